/*
 * Builds the picture viewer with two picture URLs under ApiUrls.getOverride() and start index 1;
 * no reply is registered for either picture on the stub. One test waits for the shown picture's
 * request and for every page's progress bar to be gone, and checks that picture was requested
 * exactly once. The other recreates the activity and checks that the pager still holds both
 * pictures at index 1.
 */
package com.lorrenix.bentley.basic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.network.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendStub;

/**
 * The picture viewer opens on the picture tapped; a picture the server can't give ends its
 * spinner all the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowPicActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theTappedPictureIsShownAndAMissingOneStopsLoading() throws Exception {
        // The URLs sit under ApiUrls.getOverride(), so the picture loads reach the stub and are
        // recorded by path.
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(ApiUrls.getOverride() + "pic/1.jpg", ApiUrls.getOverride() + "pic/2.jpg"));
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                ShowPicActivity.createIntent(RuntimeEnvironment.getApplication(), pictures, 1)).setup().get();
        ViewPager pager = activity.banner.getViewPager();
        // Index 1 is the second picture, the one passed as tapped.
        assertEquals(1, pager.getCurrentItem());

        // Waits until the stub has recorded the request for the shown picture.
        Screens.await(backend, "pic/2.jpg");
        // ViewPager keeps only the pages near the current one as children, so the first and last
        // children are checked, and the loop below then covers every one.
        Screens.until(() -> pager.getChildAt(0).findViewById(R.id.progress_bar).getVisibility() == View.GONE && pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // A single recorded request shows the failed picture was fetched once, not retried.
        assertEquals(1, backend.requests("pic/2.jpg").size());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.progress_bar).getVisibility());
        }
    }

    @Test
    public void thePicturesStayWhenTheScreenIsMadeAgain() {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(ApiUrls.getOverride() + "pic/1.jpg", ApiUrls.getOverride() + "pic/2.jpg"));
        ShowPicActivity activity = Robolectric.buildActivity(ShowPicActivity.class,
                ShowPicActivity.createIntent(RuntimeEnvironment.getApplication(), pictures, 1)).setup().recreate().get();
        // Both pictures must remain: a count of 2 and position 1 after the rebuild.
        assertEquals(2, activity.banner.getViewPager().getAdapter().getCount());
        assertEquals(1, activity.banner.getViewPager().getCurrentItem());
    }
}
