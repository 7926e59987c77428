/*
 * Runs an interactive face-motion liveness check on top of the SDK's LivenessActivity. It copies
 * the model and license assets to ScanConfig.dir, initializes the SDK and starts it without a
 * motion sequence, then a single worker thread loops processFrame to feed NV21 preview frames in.
 * The SDK's listener callbacks drive the screen: onAligned restarts the SDK with the requested
 * sequence, onMotionSet advances the pager, step icons, timer and voice, and onDetectOver saves
 * the returned images and returns their paths as the result. Pausing stops the SDK, the worker and
 * the timer, then finishes with RESULT_CANCELED.
 */
package com.lorrenix.bentley.scan.motion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.photo.util.PhotoSaver;
import com.lorrenix.bentley.scan.R;
import com.lorrenix.bentley.scan.ScanConfig;
import com.lorrenix.bentley.scan.motion.feedback.StepTimer;
import com.lorrenix.bentley.scan.motion.feedback.VoicePlayer;
import com.lorrenix.bentley.scan.motion.view.CircleTimeView;
import com.lorrenix.bentley.scan.motion.view.StepPagerAdapter;
import com.lorrenix.bentley.scan.motion.view.ViewPagerScroller;
import com.lorrenix.bentley.util.Logger;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.LivenessActivity;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MotionLivenessActivity extends LivenessActivity {

    /**
     * Indexed by step position in setupViews, so a sequence may hold at most four steps.
     */
    private static final int[] unselectedStepIcons = new int[] {
            R.drawable.common_step_normal,
            R.drawable.common_step_normal,
            R.drawable.common_step_normal,
            R.drawable.common_step_normal};
    /**
     * Highlighted icon for each step position, shown while that step is the active one.
     */
    private static final int[] selectedStepIcons = new int[] {
            R.drawable.common_step_1_selected,
            R.drawable.common_step_2_selected,
            R.drawable.common_step_3_selected,
            R.drawable.common_step_4_selected};

    /**
     * Starts true so processFrame does nothing until onCreate has started the SDK; onPause sets it
     * again, which ends the worker loop.
     */
    private boolean paused = true;

    /**
     * Toggled by the voice button and checked before every voice prompt.
     */
    private boolean voiceEnabled = true;
    /**
     * 难度
     */
    private int difficulty = 2;
    /**
     * 检测顺序
     */
    private int[] sequences = {};
    /**
     * Stays -1 until onMotionSet reports the first step; it indexes both sequences and the step
     * icons.
     */
    private int currentStep = -1;

    /**
     * Created in startDetection and torn down in stopDetection; the task holds a reference back to
     * this activity until detach clears it.
     */
    private ExecutorService executor = null;
    private MotionDetectTask detectTask = null;
    private Future detectFuture = null;

    private TextView noteText = null;
    private View layoutDetect = null;
    private View loadingView = null;

    private CameraPreviewView cameraPreview = null;

    private StepTimer timerController = null;
    private Size screenSize = null;

    private ImageView background = null;
    /**
     * Volatile because the main thread writes it and the worker reads it in processFrame; false
     * skips frame input without ending the loop, as in the 500 ms after alignment.
     */
    private volatile boolean inputEnabled = false;

    /**
     * Holds pending PhotoSaver saves so onDestroy can unsubscribe them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Difficulty is fixed at 2 and voice starts on; onCreate reads these extras back, and the
     * sequences are echoed in the success result.
     */
    public static Intent newIntent(Context startingActivity, int[] sequences) {
        Intent intent = new Intent(startingActivity, MotionLivenessActivity.class);
        intent.putExtra("extra_difficulty", 2); // 检测难度
        intent.putExtra("extra_voice", true); // 语音开关
        intent.putExtra("extra_sequences", sequences);
        return intent;
    }

    /**
     * 动作步骤
     */
    private ViewPager actionPager = null;
    /**
     * 步骤视图
     */
    private ViewGroup stepsLayout = null;

    /**
     * Order matters: permissions, views, asset copy, SDK init with the listener, then the first
     * start. Only after init and start both return OK are paused and inputEnabled cleared and the
     * frame loop started; any failing code goes through convertResultCode into the result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Result code 2 means the camera or storage permission is missing; the activity finishes
        // before any layout is inflated.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }

        setContentView(R.layout.scan_activity_liveness_motion);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
            View statusBarView = findViewById(R.id.view_status);
            ViewGroup.LayoutParams statusParams = statusBarView.getLayoutParams();
            // Resizes the status bar spacer in place to the real status bar height.
            statusParams.height = StatusBarUtils.getStatusBarHeight(this);
        }

        background = (ImageView) findViewById(R.id.background);
        background.setImageDrawable(ActivityCompat.getDrawable(this, R.drawable.common_background));

        voiceEnabled = getIntent().getBooleanExtra("extra_voice", true);
        difficulty = getIntent().getIntExtra("extra_difficulty", 2);
        int[] intExtra = getIntent().getIntArrayExtra("extra_sequences"); // 设置检测顺序
        // A missing or empty extra keeps the empty default array, so no step icons or pages are
        // built.
        if (intExtra != null && intExtra.length > 0) {
            sequences = intExtra;
        }

        // 返回按钮
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());

        // 声音按钮
        ImageView btnVoice = (ImageView) findViewById(R.id.btn_voice);
        btnVoice.setImageResource(voiceEnabled ? R.drawable.ic_volume_up : R.drawable.ic_volume_off);
        btnVoice.setOnClickListener(v -> {
            voiceEnabled = !voiceEnabled;
            ((ImageView)v).setImageResource(voiceEnabled ? R.drawable.ic_volume_up : R.drawable.ic_volume_off);

            // The voice is replayed or stopped only while a step is active and its index lies
            // within sequences.
            if (currentStep > -1 && sequences != null && currentStep < sequences.length) {
                if (voiceEnabled) {
                    VoicePlayer.getInstance().play(MotionLivenessActivity.this, sequences[currentStep]);
                } else {
                    VoicePlayer.getInstance().stop();
                }
            }
        });

        // 提示
        noteText = (TextView) findViewById(R.id.txt_note);
        // 加载中的进度
        loadingView = findViewById(R.id.pb_loading);

        screenSize = DeviceUtil.getScreenSize(this);

        // The preview is requested at 640 x 480, the same frame size processFrame passes to
        // inputData.
        initCameraView(R.id.camera_preview, true, new Size(640, 480), screenSize);
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview);

        layoutDetect = findViewById(R.id.layout_detect);
        setupViews();

        // The directory must exist before the assets are copied into it; paths are built by
        // concatenation, so ScanConfig.dir needs a trailing separator.
        File file = new File(ScanConfig.dir);
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (result) {
                Logger.error(ScanConfig.dir + "");
            }
        }
        // Both files are copied on each creation, and the copies' paths are what init receives.
        FileUtil.copyAssetsToFile(this, "SenseID_Motion_Liveness.model", ScanConfig.dir + "SenseID_Motion_Liveness.model");
        FileUtil.copyAssetsToFile(this, "SenseID_Motion_Liveness.lic", ScanConfig.dir + "SenseID_Motion_Liveness.lic");
        ResultCode ret = InteractiveLivenessApi.init(
                this,
                "",
                "",
                ScanConfig.dir + "SenseID_Motion_Liveness.lic",
                ScanConfig.dir + "SenseID_Motion_Liveness.model",
                livenessListener);

        if (ret != ResultCode.OK) {
            setResult(convertResultCode(ret));
            finish();
            return;
        }

        // This first start passes no sequence; the SDK is started again with sequences from
        // onAligned.
        ret = InteractiveLivenessApi.start(null, difficulty);
        if (ret != ResultCode.OK) {
            setResult(convertResultCode(ret));
            finish();
            return;
        }

        paused = false;
        inputEnabled = true;

        startDetection();
    }

    /**
     * Any pause ends the check. paused is set first so the worker exits at its next check, then
     * the timer, voice, SDK and worker are stopped and the activity finishes as cancelled.
     */
    @Override
    protected void onPause() {
        paused = true;
        inputEnabled = false;
        if (timerController != null) {
            timerController.cancel();
        }

        loadingView.setVisibility(View.GONE);

        VoicePlayer.getInstance().stop();
        InteractiveLivenessApi.cancel();

        stopDetection();

        setResult(RESULT_CANCELED);
        if (!isFinishing())
            finish();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the timer listener and unsubscribing pending saves keeps their callbacks from
        // reaching the finished activity.
        if (timerController != null) {
            timerController.setListener(null);
            timerController = null;
        }

        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 初始化步骤相关视图
     */
    private void setupViews() {
        // Builds one icon per entry in sequences, in order.
        stepsLayout = (ViewGroup) layoutDetect.findViewById(R.id.layout_steps);

        // 动作提示
        for (int i = 0; i < sequences.length; i++) {
            ImageView stepIcon = (ImageView) getLayoutInflater().inflate(
                    R.layout.scan_item_motion_step, stepsLayout, false);
            stepIcon.setImageResource(unselectedStepIcons[i]);
            stepsLayout.addView(stepIcon);
        }

        // 动作说明
        actionPager = (ViewPager) findViewById(R.id.pager_action);
        // Consuming every touch blocks manual swiping, so pages change only through setCurrentItem
        // in onMotionSet.
        actionPager.setOnTouchListener((v, event) -> true);
        actionPager.setAdapter(new StepPagerAdapter(sequences));

        // 动作切换速度
        try {
            Field mScroller;
            // Replaces ViewPager's private scroller with ViewPagerScroller to change the
            // page-switch speed; if the field can't be found or set, the error is printed and the
            // default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(actionPager.getContext());
            mScroller.set(actionPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // 检测限时
        CircleTimeView timeView = (CircleTimeView) findViewById(R.id.time_view);
        // The timer drives CircleTimeView and is restarted for each step in onMotionSet; the empty
        // listener means its expiry triggers nothing here.
        timerController = new StepTimer(timeView);
        timerController.setListener(() -> {});
    }

    /**
     * One worker thread runs MotionDetectTask until processFrame returns false or the task is
     * detached.
     */
    private void startDetection() {
        detectTask = new MotionDetectTask(this);
        executor = Executors.newSingleThreadExecutor();
        detectFuture = executor.submit(detectTask);
    }

    /**
     * Detaching first ends the loop at its next condition check even if the interrupt from
     * cancel(true) is swallowed; the wait after shutdown is capped at 100 ms so the main thread
     * blocks no longer.
     */
    private void stopDetection() {
        if (detectTask != null) {
            detectTask.detach();
            detectTask = null;
        }

        if (detectFuture != null) {
            detectFuture.cancel(true);
            detectFuture = null;
        }

        if (executor != null) {
            executor.shutdown();

            try {
                executor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            executor = null;
        }
    }

    /**
     * Runs on the worker thread; the return value says whether the loop should go on, false only
     * when paused.
     */
    private boolean processFrame() {
        if (paused) {
            return false;
        }

        byte[] data = getPreviewData();
        // No frame yet: sleep 10 ms instead of spinning and keep looping. An interrupt during the
        // sleep is only printed, so the loop still relies on paused or detach to end.
        if (data == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return true;
        }

        if (inputEnabled) {
            // The bound is centred in the preview's container with width / 3 as its third value; a
            // 1080 x 1920 container gives (540, 960, 360).
            View containerView = (View) cameraPreview.getParent();
            int width = containerView.getWidth();
            int height = containerView.getHeight();
            int displaySize = cameraPreview.getWidth();
            int size = cameraPreview.getHeight();

            int orientation = getCameraOrientation();

            // SDK帧检测及动作互动
            InteractiveLivenessApi.inputData(data, PixelFormat.NV21, new Size(640, 480),
                    screenSize, new Size(displaySize, size),
                    true, orientation, new BoundInfo(width / 2, height / 2, width / 3)
            );
        }

        // Checked again because onPause may have run on the main thread while inputData was
        // working.
        if (paused) {
            return false;
        }

        return true;
    }

    /**
     * UI changes from these callbacks are posted with runOnUiThread.
     */
    private OnLivenessListener livenessListener = new OnLivenessListener() {
        @Override
        public void onStatusUpdate(final FaceState stateResult, final FaceDistance distance) {
            runOnUiThread(() -> {
                // Priority order: covered face, then too close or too far, then normal detection,
                // and anything else counts as tracking lost.
                if (FaceState.COVERED.equals(stateResult)) {
                    noteText.setText(R.string.auth_face_covered);
                } else if (distance == FaceDistance.CLOSE) {
                    noteText.setText(R.string.auth_face_too_close);
                } else if (distance == FaceDistance.FAR) {
                    noteText.setText(R.string.auth_face_too_far);
                } else if (stateResult == FaceState.NORMAL) {
                    noteText.setText(R.string.auth_face_detecting);
                } else {
                    noteText.setText(R.string.auth_face_tracking_missed);
                }
            });
        }

        @Override
        public void onError(ResultCode resultCode) {
            setResult(convertResultCode(resultCode));
            finish();
        }

        @Override
        public void onDetectOver(final ResultCode code,
                                 final String livenessData,
                                 final List<byte[]> details) {
            // Success saves every returned image; any other code is mapped into the result and the
            // activity finishes.
            switch (code) {
                case OK:
                    runOnUiThread(() -> {
                        if (timerController != null) {
                            timerController.setListener(null);
                            timerController.stop();
                        }
                    });

                    final ArrayList<String> paths = new ArrayList<>();
                    // With no images the activity finishes without setting a result here.
                    if (details == null || details.size() <= 0) {
                        finish();
                        break;
                    }

                    for (int i = 0; i < details.size(); i++) {
                        // Each save adds its path in the order saves report back; when the count
                        // reaches details.size(), the result is sent. A failed save adds nothing,
                        // so the result goes out only when every image has saved.
                        PhotoSaver.Callback callback = new PhotoSaver.Callback() {
                            @Override public void onSaved(String path) {
                                paths.add(path);
                                Logger.d("motionLiveness", path);

                                if (paths.size() == details.size()) {
                                    Intent intent = new Intent();
                                    // Echoes the sequence from the starting intent, unchanged.
                                    intent.putExtra("extra_sequences", getIntent().getIntArrayExtra("extra_sequences"));
                                    intent.putStringArrayListExtra("extra_img_paths", paths);
                                    setResult(RESULT_OK, intent);

                                    finish();
                                }
                            }

                            @Override public void onFailed() {
                            }
                        };
                        Subscription subscription = PhotoSaver.save(MotionLivenessActivity.this, details.get(i), callback);
                        if (subscription != null) {
                            subscriptions.add(subscription);
                        }
                    }
                    break;
                default:
                    setResult(convertResultCode(code));
                    finish();
                    break;
            }
        }

        // Shows the spinner, hides the step UI and stops the timer and voice while the online
        // check runs.
        @Override public void onOnlineCheckBegin() {
            runOnUiThread(() -> {
                loadingView.setVisibility(View.VISIBLE);
                layoutDetect.setVisibility(View.INVISIBLE);

                if (timerController != null) {
                    timerController.setListener(null);
                    timerController.stop();
                }

                if (voiceEnabled) {
                    VoicePlayer.getInstance().stop();
                }
            });
        }

        // Flashes the success background and suspends frame input for 500 ms, then restores both;
        // in a separate post, it shows the step UI and restarts the SDK with the full sequence.
        @Override public void onAligned() {
            runOnUiThread(() -> {
                background.setImageDrawable(ActivityCompat.getDrawable(
                        MotionLivenessActivity.this, R.drawable.common_background_success));
                inputEnabled = false;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    inputEnabled = true;
                    background.setImageDrawable(ActivityCompat.getDrawable(
                            MotionLivenessActivity.this, R.drawable.common_background));
                }, 500);
            });

            runOnUiThread(() -> {
                noteText.setVisibility(View.GONE);
                layoutDetect.setVisibility(View.VISIBLE);

                // currentStep is above -1 only if a step had already started, in which case its
                // icon is highlighted again.
                if (currentStep > -1) {
                    ((ImageView) stepsLayout.getChildAt(currentStep)).setImageResource(selectedStepIcons[currentStep]);
                }
                ResultCode ret = InteractiveLivenessApi.start(sequences, difficulty);
                if (ret != ResultCode.OK) {
                    setResult(convertResultCode(ret));
                    finish();
                }
            });
        }

        // currentStep is written on the callback thread before the UI post, and the voice reads
        // sequences[currentStep]. Example: stepIndex 2 unhighlights icon 1, highlights icon 2,
        // scrolls to page 2 and restarts the timer.
        @Override public void onMotionSet(final int stepIndex, final int motionType) {
            currentStep = stepIndex;
            runOnUiThread(() -> {
                actionPager.setCurrentItem(stepIndex, true);
                if (stepIndex > 0) {
                    ((ImageView) stepsLayout.getChildAt(stepIndex - 1)).setImageResource(unselectedStepIcons[stepIndex - 1]);
                }
                ((ImageView) stepsLayout.getChildAt(stepIndex)).setImageResource(selectedStepIcons[stepIndex]);
                timerController.start(true);
            });

            if (voiceEnabled) {
                VoicePlayer.getInstance().play(MotionLivenessActivity.this, sequences[currentStep]);
            }
        }
    };

    /**
     * Static, with an explicit activity reference that detach can clear, so the running loop stops
     * pointing at the activity.
     */
    private static class MotionDetectTask implements Runnable {
        private MotionLivenessActivity activity;
        MotionDetectTask(MotionLivenessActivity activity) {
            this.activity = activity;
        }

        /**
         * Loops with an empty body while still attached and processFrame asks to continue.
         */
        @Override
        public void run() {
            while (activity != null && activity.processFrame());
        }

        public void detach() {
            activity = null;
        }
    }
}
