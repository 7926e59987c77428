/*
 * Checks the image viewer opened with a list of picture URLs and a single title. The indicator
 * counts pages as current/total, and the note keeps showing that one title on a page that has no
 * title of its own.
 */
package com.lorrenix.bentley.photo;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewerActivityTest {

    @Test
    public void thePicturesArePagedAndALackingTitleRepeatsTheLast() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // As the refund and contract screens open it: a list of pictures, one title for them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
        // Two pictures, so the indicator reads 1/2 on open.
        intent.putExtra(ImageViewerActivity.EXTRA_IMAGES, new ArrayList<>(Arrays.asList("http://127.0.0.1/p/1.jpg", "http://127.0.0.1/p/2.jpg")));
        intent.putExtra(ImageViewerActivity.EXTRA_TITLE, "退款凭证");
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        TextView indicator = activity.findViewById(R.id.tv_indicator);
        TextView note = activity.findViewById(R.id.tv_note);
        assertEquals("1/2", indicator.getText().toString());
        assertEquals("退款凭证", note.getText().toString());

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals("退款凭证", note.getText().toString());
    }
}
