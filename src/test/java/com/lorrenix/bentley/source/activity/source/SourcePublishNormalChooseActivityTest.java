/*
 * Checks the publish-method chooser opened through createIntent with a parse-page URL. The single
 * button starts the model picker. The notice button shows a notice panel whose left button dials a
 * number. The batch button opens a web page with the given URL and finishes the chooser. The steps
 * run on one screen in this order, and each next started activity is read right after its click.
 */
package com.lorrenix.bentley.source.activity.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.source.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourcePublishNormalChooseActivityTest {

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
    }

    private static Activity open() {
        // The URL given here is the one the batch button must hand on as the "url" extra.
        return Robolectric.buildActivity(SourcePublishNormalChooseActivity.class,
                SourcePublishNormalChooseActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/parse?task=8")).setup().get();
    }

    @Test
    public void singleOpensTheModelPickerBatchTheParsePageAndTheNoticeDials() throws Exception {
        Activity activity = open();
        Screens.save(activity, "source_publish_normal_choose");
        activity.findViewById(R.id.btn_single).performClick();
        // Single publishing goes straight to the model picker.
        assertEquals(SourceCarSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btm_notice).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notice).getVisibility());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a dialer for this exact dial intent, so the package manager can resolve it
        // when the left button fires.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        activity.findViewById(R.id.btn_left).performClick();
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:4000000000", shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.btn_batch).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/parse?task=8", web.getStringExtra("url"));
        // Besides opening the page with the URL unchanged, the batch choice finishes the chooser.
        assertTrue(activity.isFinishing());
    }
}
