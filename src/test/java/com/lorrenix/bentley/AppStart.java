package com.lorrenix.bentley;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorrenix.bentley.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;

import java.util.ArrayList;

/**
 * The app's start (README, "Start"): the backend stand-in, then BentleyApp (Robolectric creates it
 * from the manifest) and LogoActivity as the launcher starts it. It gives the privacy consent,
 * leaves the welcome pages, and follows each activity that is started, saving each screen under
 * target/screens/. Not part of the test suite: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        backend.put("/v1/version/checkNew.json", "{\"need_update\":0,\"version\":\"8.5.19\"}");
        backend.put("/v2/common/loadStartPage.json", "{\"startPageList\":[]}");
        backend.put("v1/index/getCarSourceInfo.json", "{}");
        backend.put("landrover/v1/index/queryGoodCar.json", "{}");
        backend.put("v1/index/getBrandList.json", "{}");

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        int step = 1;
        while (activity != null && step < 10) {
            String name = step + "_" + activity.getClass().getSimpleName();
            Screens.save(activity, name);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                // the first launch asks for consent to the privacy policy
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Screens.save(activity, name + "_agreed");
            }
            View welcome = activity.findViewById(R.id.view_welcome);
            if (welcome != null) {
                // the first launch of a version shows the welcome pages: leave them
                ArrayList<View> skip = new ArrayList<>();
                welcome.findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
                skip.get(0).performClick();
            }
            Intent next = Screens.waitForNext(activity, 8000);
            activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            step++;
        }
        backend.stop();
    }
}
