/*
 * Runs LivenessInitTask with licence and model file names and inspects the session afterwards. It
 * checks that the listener got onError with STID_E_LICENSE_INVALID rather than onInitialized. It
 * also checks that the session's library received the app package name as customer id.
 */
package app.liveness;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.common.type.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessInitTaskTest {

    @Test
    public void refusedLicenceReportsAnErrorNotInitialized() {
        // A one-element array lets the anonymous listener store a result that the test reads
        // afterwards.
        final ResultCode[] reported = new ResultCode[1];
        LivenessSession session = new LivenessSession();
        session.mListenerWrap = new OnLivenessListener() {
            @Override public void onInitialized() {
                // Success is recorded as OK, so a wrongly accepted licence fails the assertion
                // below instead of leaving null.
                reported[0] = ResultCode.OK;
            }

            @Override public void onError(ResultCode resultCode) {
                reported[0] = resultCode;
            }
        };
        // run() is called directly on the test thread; the assertions that follow expect the
        // listener to have fired before it returns.
        new LivenessInitTask(session, RuntimeEnvironment.getApplication(), "run.lic", "d.model", "a.model", "f.model", "h.model").run();

        assertEquals(ResultCode.STID_E_LICENSE_INVALID, reported[0]);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), session.mLibrary.mCustomerId);
    }
}
