package app.liveness;

import com.sensetime.senseid.ccb.sdk.liveness.interactive.OnLivenessListener;

/**
 * Stand-in for the liveness SDK's session (vendor code, served by no registry): the library it drives
 * and the listener it hands on, as LivenessInitTask reads them.
 */
public class LivenessSession {
    public LivenessLibrary mLibrary = new LivenessLibrary();
    public OnLivenessListener mListenerWrap;
}
