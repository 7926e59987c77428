/*
 * Exercises the internal quotation form against a stub. setUp installs a user with corp verify
 * state 20 before the activity is built. The single test opens the form for seek 88 and waits for
 * the validity options from the init answer. It shows that submitting without a validity only
 * toasts and sends nothing. It then picks the second option and checks the saved quote and the
 * RESULT_OK result.
 */
package com.lorrenix.bentley.seek.ui.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.seek.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternalQuotationActivityTest {
    private static final String SAVE = "/v4/seekCar/saveSeekQuote.json";
    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mCorpVerifyState = 20;
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void aQuoteNeedsAValidityAndIsSent() throws Exception {
        // Two validity options, each pairing an hour value with a label. The one picked later, at
        // index 1, must post validHours 72.
        backend.put("/v1/seekCar/seekCarInitQuotePrice.json", "{\"validDateShowStyleList\":[{\"validDateValue\":24,\"validDateDesc\":\"1天\"},{\"validDateValue\":72,\"validDateDesc\":\"3天\"}]}");
        InternalQuotationActivity activity = Robolectric.buildActivity(InternalQuotationActivity.class,
                InternalQuotationActivity.createIntent(RuntimeEnvironment.getApplication(), "30.5", 88L, false, 3, false)).setup().get();
        // Polls until the options group has more than one child, meaning the init answer's options
        // have been added.
        Screens.until(() -> ((FlexboxLayout) activity.findViewById(R.id.valid_date_rg)).getChildCount() > 1);

        ((RadioButton) activity.findViewById(R.id.area_rb_east)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edit_adjustVal)).setText("29.8");
        ((EditText) activity.findViewById(R.id.remark_intput)).setText("现车，可看车");
        activity.findViewById(R.id.btn_sure).performClick();
        // The toast uses a custom layout, so its text is read from the tv_toast view inside it.
        assertEquals("请选择有效期", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // An empty request list shows the failed validation sent nothing.
        assertTrue(backend.requests(SAVE).isEmpty());

        FlexboxLayout validDates = activity.findViewById(R.id.valid_date_rg);
        ((RadioButton) validDates.getChildAt(1).findViewById(R.id.item_valid_date)).setChecked(true);
        Screens.save(activity, "seek_internal_quotation");
        activity.findViewById(R.id.btn_sure).performClick();
        Screens.await(backend, SAVE);
        // The result is only set after the save answer comes back, so the test polls for it.
        Screens.until(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        String sent = backend.requests(SAVE).get(0);
        // areaId "2" follows from checking the east radio button. priceAdjustVal is sent as the
        // typed string.
        assertTrue(sent, sent.contains("\"seekId\":88") && sent.contains("\"validHours\":72") && sent.contains("\"areaId\":\"2\"")
                && sent.contains("\"priceAdjustVal\":\"29.8\"") && sent.contains("\"remark\":\"现车，可看车\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
