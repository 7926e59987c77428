/*
 * Drives the insurance calculator screen with no server. Sharing before any calculation gives a
 * toast, and a price containing a letter is refused. Two typed premium amounts then yield a total
 * that also includes three amounts the screen adds by itself.
 */
package com.lorrenix.bentley.dms;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.dms.activity.calc.InsuranceCalcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InsuranceCalcTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEnteredPremiumsAddUpWithTheirDependents() throws Exception {
        // Set inside the test because this class has no setUp method.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        InsuranceCalcActivity activity = Robolectric.buildActivity(InsuranceCalcActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsuranceCalcActivity.class)).setup().get();
        activity.findViewById(R.id.right_txt).performClick();
        // Here the toast text comes from Screens.toast rather than from a tv_toast view.
        assertEquals("计算后才可以分享哦", Screens.toast());

        EditText price = activity.findViewById(R.id.et_nakedPrice);
        price.setText("12a0000");
        // The whole text is refused because it holds a letter. The field ends up empty; it does
        // not keep the digits.
        assertEquals("", price.getText().toString());
        price.requestFocus();
        price.setText("120000");
        EditText thirdLiability = activity.findViewById(R.id.et_insureAmount1);
        thirdLiability.setText("1000");
        ((EditText) activity.findViewById(R.id.et_insureAmount2)).setText("2000");
        thirdLiability.requestFocus();
        // 三者 1000 + 车损 2000 + 不计免赔 600 + 无过责任 200 + 车上人员 50
        assertEquals("3850", ((TextView) activity.findViewById(R.id.tv_originPriceCount)).getText().toString());
        // The total is checked before the screen is saved, so the saved image shows the computed
        // sum.
        Screens.save(activity, "dms_insurance_calc_totals");
        View totals = (View) activity.findViewById(R.id.tv_originPriceCount).getParent();
        // The total's parent row must also show the original-price and guide-price labels.
        assertTrue(Screens.shows(totals, "原价") && Screens.shows(totals, "新车保险指导价"));
    }
}
