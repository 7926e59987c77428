/*
 * Tests batch publishing of pasted car text against a stubbed backend, with a signed-in user. The
 * first test submits empty text and expects the empty-input toast. It then pastes two lines,
 * submits, and checks the request body and that the success screen opens. The second test opens
 * the batch list for task 55 through the source module's openBatchList. It feeds three results,
 * two with status 2 and one with status 1, and checks that the hint counts two successes and one
 * failure.
 */
package com.lorrenix.bentley.source.activity.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenix.bentley.Screens;
import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.rpc.ModuleLocator;
import com.lorrenix.bentley.source.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class SourceBatchPublishActivityTest {

    private static final String SUBMIT = "v2/txtImport/submitCarTxt.json";

    private BackendStub backend;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        backend = BackendStub.start();
        UserInfo user = new UserInfo();
        user.mSessionId = "s-1";
        SessionHolder.setUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
        SessionHolder.clear();
    }

    @Test
    public void aPastedListIsSubmittedAndTheResultScreenOpens() throws Exception {
        // The submit endpoint answers with a bare boolean true.
        backend.put(SUBMIT, true);
        Activity activity = Robolectric.buildActivity(SourceBatchPublishActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        // The first click, with the text box still empty, must raise the toast asking for text and
        // is not expected to open any screen.
        assertEquals("请输入文本内容", Screens.toast());

        ((EditText) activity.findViewById(R.id.edit_source)).setText("宝马530Li 豪华套装 白/棕 45.8万\n奥迪A6L 45TFSI 黑/黑 39万");
        activity.findViewById(R.id.btn_submit).performClick();
        Intent next = Screens.waitForNext(activity, 2000);

        String sent = backend.requests(SUBMIT).get(0);
        // The body must carry the pasted text and a validTime of 1天, which the test never entered,
        // so the value comes from the screen itself.
        assertTrue(sent, sent.contains("宝马530Li") && sent.contains("\"validTime\":\"1天\""));
        assertEquals(SourceBatchSucActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theBatchResultCountsSuccessesAndFailures() throws Exception {
        backend.put("v1/txtImport/getPublishResult.json", "[{\"section\":\"宝马530Li 45.8万\",\"status\":2,\"gmtTxtCreate\":1765800000000},"
                + "{\"section\":\"奥迪A6L\",\"status\":2,\"gmtTxtCreate\":1765800000000},{\"section\":\"看图\",\"status\":1,\"gmtTxtCreate\":1765800000000}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLocator.getSourceModule().openBatchList(host, 55L);
        // The intent that openBatchList started on the host is taken from the shadow and used to
        // build the list screen, since Robolectric does not launch it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SourceBatchListActivity.class, intent).setup().get();
        // Two entries with status 2 and one with status 1 give the hint 共发布成功2辆，发布失败1辆, two
        // published and one failed, so status 2 is counted as success.
        Screens.until(() -> ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString().contains("共发布成功2辆，发布失败1辆"));

        // The task id given to openBatchList must reach the result request.
        assertTrue(backend.requests("v1/txtImport/getPublishResult.json").get(0).contains("\"taskId\":55"));
        String hint = ((TextView) activity.findViewById(R.id.tv_hint)).getText().toString();
        assertTrue(hint, hint.contains("共发布成功2辆，发布失败1辆"));
        Screens.save(activity, "source_batch_list");
    }
}
