/*
 * Binds two seek entries, given as JSON strings, into a LinearLayout through the seek module from
 * ModuleLocator, as another part of the app would. It then checks the cards added. The first card
 * (deposit 0) shows its carInfo as title and hides the frozen-deposit line. The second card
 * (deposit 500) reads "已冻结订金：500元". Clicking a card starts a screen whose long extra "seek_id" is
 * that entry's seekId.
 */
package com.lorrenix.bentley.seek;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.rpc.ModuleLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekModuleTest {

    @Test
    public void seekCardsAreDrawnForAnotherPartAndOpenTheirDetail() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with the host as context, so a card's click lands as a start on the host's shadow.
        LinearLayout container = new LinearLayout(host);
        ModuleLocator.getSeekModule().bindSeekList(container, new ArrayList<>(Arrays.asList(
                "{\"seekId\":301,\"seekType\":1,\"carInfo\":\"奥迪A6L 2024款\",\"cityName\":\"杭州\",\"deposit\":0}",
                "{\"seekId\":302,\"seekType\":2,\"carInfo\":\"宝马5系\",\"deposit\":500}")));

        // One child per JSON string, in the list's order, which the index-based checks below rely
        // on.
        assertEquals(2, container.getChildCount());
        View first = container.getChildAt(0);
        assertEquals("奥迪A6L 2024款", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.freeze_money_tv).getVisibility());
        assertEquals("已冻结订金：500元", ((TextView) container.getChildAt(1).findViewById(R.id.freeze_money_tv)).getText().toString());

        container.getChildAt(1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // The id must arrive as a long: getLongExtra falls back to 0 both when the extra is
        // missing and when it was stored as another type.
        assertEquals(302L, detail.getLongExtra("seek_id", 0));
    }
}
