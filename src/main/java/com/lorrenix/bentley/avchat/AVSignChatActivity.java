/*
 * Runs the customer side of a video face-sign session. Once camera and microphone permissions are
 * granted, it creates or reopens a work order on the server, logs in to NetEase NIM with the
 * returned account, and polls the agent status every 20 seconds while no call has arrived. An
 * incoming video call is accepted through AvChatController and the local camera preview is shown.
 * NIM observers then handle hang-up, multi-device answers and the network warning. The flags
 * callEstablishing and ticketCreated decide how cancelling behaves, and the screen closes through
 * finishWithResult.
 */
package com.lorrenix.bentley.avchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.avchat.api.AgainVideoFaceSignRequest;
import com.lorrenix.bentley.avchat.api.FaceSignApiProvider;
import com.lorrenix.bentley.avchat.api.FaceSignSession;
import com.lorrenix.bentley.avchat.api.QueryStartVideoResultRequest;
import com.lorrenix.bentley.avchat.api.RefreshCloudLetterAccountRequest;
import com.lorrenix.bentley.avchat.api.ResponseTransformers;
import com.lorrenix.bentley.avchat.api.StartVideoFaceSignRequest;
import com.lorrenix.bentley.avchat.api.UserCallQueueRequest;
import com.lorrenix.bentley.avchat.callback.ResultCallback;
import com.lorrenix.bentley.avchat.callback.SimpleAVChatStateObserver;
import com.lorrenix.bentley.avchat.controller.AvChatController;
import com.lorrenix.bentley.avchat.controller.RingtonePlayer;
import com.lorrenix.bentley.avchat.receiver.CallStateManager;
import com.lorrenix.bentley.avchat.receiver.VolumeObserver;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.callback.ToastCallback;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import rx.functions.Action1;
import rx.Observable;

/**
 * 面签连线工单
 */

public class AVSignChatActivity extends BaseFragmentActivity {


    private static final String TAG = AVSignChatActivity.class.getSimpleName();


    /**
     * Pending NIM login, kept so onDestroy can abort it; it is set back to null once login
     * succeeds.
     */
    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * Queue id returned when the work order is created; hangUpBeforeAnswer sends it as the queue
     * to leave. It stays null until creation succeeds.
     */
    private Long workOrderId;
    /**
     * Work order id, read from the "work_id" extra with -1 meaning none, then replaced by the id
     * the server returns; status polling and token refresh both use it.
     */
    private Long workId;
    /**
     * Extras business_key, business_type and seat_type are sent only when startVideoFaceSign
     * creates a new order, and are null if the intent lacks them.
     */
    private String businessKey;
    private String businessType;
    private String seatType;
    // view
    private View layoutHint;
    private ImageView ivHint;
    private TextView tvHint;
    private TextView btnHint;
    private View layoutChat;
    private ViewGroup containerView;
    /**
     * Surface for the local camera preview; it is created in code and added to containerView once
     * the call is accepted.
     */
    private AVChatSurfaceViewRenderer localRender;
    private ImageView ivServeIcon;
    private TextView tvStatus;
    private View warnVolume;
    private View warnNetwork;
    private View btnCancel;

    /**
     * 视频是否重置
     */
    private boolean videoStopped = false;

    // 是否需要自行检查视频状态
    private boolean needResumeCheck = false;
    /**
     * 如果没有权限，再次检查权限
     */
    private boolean needPermissionRecheck = false;
    /**
     * 工单是否已创建
     */
    private boolean ticketCreated = false;
    /**
     * 是否收到呼叫
     * 视频是否建立
     */
    private boolean callEstablishing = false;
    /**
     * 是否重新登录过
     */
    private boolean reLoginAttempted = false;
    /**
     * Created in startCalling before any lifecycle callback uses it; it handles accepting, hanging
     * up, the call start time and the current call data.
     */
    private AvChatController avChatController;
    /**
     * Reports volume changes to updateVolumeWarning; observing starts only after NIM login and
     * stops in onDestroy.
     */
    private VolumeObserver volumeObserver;

    /**
     * Builds the intent for reopening an existing work order; an intent without "work_id" makes
     * readIntentExtras fall back to -1, and a new order is then started from the business extras.
     */
    public static Intent newIntent(Context context, Long workOrderId) {
        Intent intent = new Intent(context, AVSignChatActivity.class);
        intent.putExtra("work_id", workOrderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_sign_chat);

        // Order matters. Views must exist before startCalling shows the hint layout. startCalling
        // creates the controller and volume observer that onPause and the login callback use. The
        // work order is created only after permissions are granted.
        readIntentExtras();
        initViews();
        startCalling();
        requestPermissions();

    }

    private void requestPermissions() {
        // Only a full grant creates the work order. On refusal the dialog either sends the user to
        // system settings, with needPermissionRecheck making onResume ask again, or closes the
        // screen.
        PermissionUtils.requestVideoPermissions(this, granted -> {
            if (granted) {
                createWorkOrder();
            } else {
                DialogUtils.showConfirmNotCancelable(this, "", "视频通话缺少必要的摄像头，麦克风权限\n请点击\"设置\"-\"权限\"-打开所需权限", "设置", (dialog, which) -> {
                    needPermissionRecheck = true;
                    PermissionUtils.openPermissionSettings(this);
                }, "取消", (dialog, which) -> {
                    finishWithResult("");
                });
            }
        });
    }

    private void readIntentExtras() {
        // 工单 id
        workId = getIntent().getLongExtra("work_id", -1);

        businessKey = getIntent().getStringExtra("business_key");

        businessType = getIntent().getStringExtra("business_type");

        seatType = getIntent().getStringExtra("seat_type");

    }

    private void initViews() {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        }

        layoutHint = findViewById(R.id.layout_av_hint);
        ivHint = (ImageView) findViewById(R.id.iv_av_hint);
        tvHint = (TextView) findViewById(R.id.tv_av_hint);
        btnHint = (TextView) findViewById(R.id.btn_av_hint);

        layoutChat = findViewById(R.id.layout_av_chat);

        containerView = (ViewGroup) findViewById(R.id.layout_av_container);
        localRender = new AVChatSurfaceViewRenderer(this);

        ivServeIcon = (ImageView) findViewById(R.id.iv_av_serve_icon);
        tvStatus = (TextView) findViewById(R.id.tv_av_status);

        warnVolume = findViewById(R.id.tv_av_warn_volume);
        warnNetwork = findViewById(R.id.tv_av_warn_network);

        btnCancel = findViewById(R.id.btn_av_cancel);
        // Both the bottom cancel button and the hint button set in startCalling go through
        // cancelCall.
        btnCancel.setOnClickListener(v -> cancelCall());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needResumeCheck is set only by onPause, so the first onResume after onCreate skips the
        // controller resume and only later returns call onActivityResume.
        if (needResumeCheck) {
            avChatController.onActivityResume();
            needResumeCheck = false;
        }
        // Set when the user was sent to permission settings; asking again on return lets a newly
        // granted permission create the work order.
        if (needPermissionRecheck) {
            requestPermissions();
            needPermissionRecheck = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        avChatController.onActivityPause();
        needResumeCheck = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A login still in flight is aborted; loginFuture is already null if login succeeded.
        if (loginFuture != null) {
            loginFuture.abort();
        }
        // endCall is wrapped so that onDestroy still unregisters observers, stops the volume
        // observer, logs out and stops the ringtone even if hanging up throws; stopVideo does
        // nothing here if the video was already stopped.
        try {
            endCall(2);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        // Unregisters the same observer instances that were registered after login.
        observeIncomingCall(false);
        observeCallEvents(false);
        if (volumeObserver != null) {
            volumeObserver.stopObserving();
        }
        logoutNim();

        RingtonePlayer.getInstance().stop();

    }

    private void startCalling() {
        // The screen starts on the hint layout with a cancel button; the chat layout appears only
        // when showChatStatus runs.
        showHintLayout(R.drawable.icon_chat_calling, "正在视频连接...", "取消", v -> cancelCall());

        avChatController = new AvChatController(this, null);

        volumeObserver = new VolumeObserver(this);
        volumeObserver.setListener(volume -> {
            updateVolumeWarning(volume);
        });


    }

    /**
     * 创建工单
     */
    private void createWorkOrder() {
        // The ringtone plays while the order is created and the agent is awaited;
        // onlineAckObserver and onDestroy stop it.
        RingtonePlayer.getInstance().play(RingtonePlayer.RingType.RING);
        // 初始化连线工单
        Observable request;

        // -1 means no existing order was passed in. A known id reopens that order with
        // againVideoFaceSign; otherwise startVideoFaceSign creates one from the business extras.
        if (workId.longValue() != -1) {
            AgainVideoFaceSignRequest req = new AgainVideoFaceSignRequest();
            req.workOrderId = workId;
            request = FaceSignApiProvider.getApi().againVideoFaceSign(req).compose(ResponseTransformers.extractData(this, new Callback() {}));
        } else {
            StartVideoFaceSignRequest req = new StartVideoFaceSignRequest();
            req.businessKey = businessKey;
            req.businessType = businessType;
            req.seatType = seatType;
            request = FaceSignApiProvider.getApi().startVideoFaceSign(req).compose(ResponseTransformers.extractData(this, new Callback() {}));
        }

        // On success the response replaces both ids: queueId becomes workOrderId and the server's
        // workOrderId becomes workId, so later polling and token refresh use the server's id.
        // Login and polling then start together.
        addSubscription(request.subscribe((Action1<FaceSignSession>) createResp -> {
            Logger.error(TAG, "工单创建成功！");
            ticketCreated = true;
            workOrderId = createResp.queueId;
            workId = createResp.workOrderId;
            // 登录云信
            loginNim(createResp.accId, createResp.token);

            // 查询当前待服务的客服
            queryServiceStatus();
        }));
    }

    /**
     * 查询服务状态
     */
    private void queryServiceStatus() {
        // Once a call has arrived, any pending 20-second retry is removed, so the query that
        // follows is the last one.
        if (callEstablishing) {
            getHandler().removeCallbacks(retryRunnable);
        }

        // 查询待服务客服
        QueryStartVideoResultRequest request = new QueryStartVideoResultRequest();
        request.workOrderId = workId;

        // With a call in progress the response only updates the agent label and icon. Otherwise
        // status 4 closes the screen with the busy message, and any other status schedules another
        // query after 20000 ms (20 seconds).
        addSubscription(FaceSignApiProvider.getApi().queryStartVideoResult(request).compose(ResponseTransformers.extractData(this, new Callback() {}))
                .subscribe(resp -> {
                    if (callEstablishing) {
                        showChatStatus("工号" + resp.seatInfoId + " 为您服务", resp.staffSex);
                    } else {
                        // 如果客服正在接待（4）退出
                        if (resp.status != 4) {
                            getHandler().postDelayed(retryRunnable, 20000);
                        } else {
                            finishWithResult("对方繁忙");
                        }
                    }
                }));
    }

    /**
     * Posted on the activity handler to run queryServiceStatus again; keeping a single instance
     * lets removeCallbacks cancel it.
     */
    private Runnable retryRunnable = this::queryServiceStatus;


    private void updateVolumeWarning(int volume) {
        // A level of 2 or less shows the low-volume warning; for example, 2 shows it and 3 hides
        // it.
        if (volume <= 2) {
            warnVolume.setVisibility(View.VISIBLE);
        } else {
            warnVolume.setVisibility(View.GONE);
        }
    }

    /**
     * The hint and chat layouts are exclusive: this shows the hint with its icon, text and button
     * action, and hides the chat view.
     */
    private void showHintLayout(@DrawableRes int icon, String hint, String btnText, View.OnClickListener listener) {
        layoutChat.setVisibility(View.GONE);
        layoutHint.setVisibility(View.VISIBLE);
        ivHint.setImageResource(icon);
        tvHint.setText(hint);
        btnHint.setText(btnText);
        btnHint.setOnClickListener(listener);
    }

    private void showChatStatus(String status, Integer sex) {
        layoutChat.setVisibility(View.VISIBLE);
        layoutHint.setVisibility(View.GONE);
        tvStatus.setText(status);
        // Sex 1 shows the male agent icon and any other positive value the female one. Null, 0 or
        // a negative value, such as the -1 passed after accepting, keeps the current icon.
        if (sex != null && sex > 0) {
            ivServeIcon.setImageResource(sex == 1 ? R.drawable.icon_serve_man : R.drawable.icon_serve_woman);
        }
    }

    /**
     * 登录云信
     */
    private void loginNim(String account, String token) {
        // The future is stored so that a later success can clear it and onDestroy can abort it.
        loginFuture = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginFuture.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param);
            }

            void handleLoginSuccess(LoginInfo param) {
                Logger.error(TAG, "云信登录成功！");
                loginFuture = null;
                // Call observers and the volume observer are registered only after login, so no
                // call is seen before it.
                observeIncomingCall(true);
                observeCallEvents(true);
                volumeObserver.startObserving();
            }

            @Override
            public void onFailed(int code) {
                // Only one token refresh is tried: the first failure fetches fresh credentials
                // through refreshNimToken and logs in again, and a second failure closes the
                // screen. An exception closes it at once.
                if (reLoginAttempted) {
                    finishWithResult("云信登录失败");
                    return;
                }
                refreshNimToken();
            }

            @Override
            public void onException(Throwable exception) {
                finishWithResult("云信登录异常");
            }
        });
    }


    /**
     * 再试
     */
    private void refreshNimToken() {
        // Set before the request so that a failure of the next login ends the screen instead of
        // refreshing again.
        reLoginAttempted = true;
        // 刷新token，重新执行登录
        RefreshCloudLetterAccountRequest request = new RefreshCloudLetterAccountRequest();
        request.workOrderId = workId;
        // Refusal or failure of the refresh request closes the screen; on success loginNim runs
        // again with the new account and token.
        addSubscription(FaceSignApiProvider.getApi().refreshCloudLetterAccount(request).compose(ResponseTransformers.extractData(this, new ToastCallback() {
            @Override
            public void onRefused(String code, String message) {
                finishWithResult("云信刷新失败");
            }

            @Override
            public void onFailure(Throwable e) {
                finishWithResult("云信刷新异常");
            }
        })).subscribe(token -> {
            loginNim(token.accId, token.token);
        }));
    }

    private void logoutNim() {
        // Called from onDestroy whether or not login ever succeeded.
        NIMClient.getService(AuthService.class).logout();
    }


    //来电监听
    private Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            // callEstablishing is set first, so queryServiceStatus cancels pending retries and,
            // when its answer arrives, shows the agent's number instead of scheduling another
            // query.
            callEstablishing = true;
            queryServiceStatus();
            // has incoming call or created call
            if (CallStateManager.getInstance().getState() == CallStateManager.CallState.IDLE && AVChatManager.getInstance().getCurrentChatId() == 0) {
                // accept it and then join
                avChatController.onIncomingCall(data);

                // The call is accepted as video only when CallStateManager reports IDLE and no
                // chat id is active. On success the local preview is set up and shown; on error
                // the screen closes with a call error message.
                avChatController.accept(AVChatType.VIDEO, new ResultCallback<Void>() {

                    @Override
                    public void onSuccess(Void v) {

                        // 初始化自己的视频流
                        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);
                        // The renderer is detached from any earlier parent first, because
                        // Android's addView rejects a view that already has a parent.
                        if (localRender.getParent() != null) {
                            ((ViewGroup) localRender.getParent()).removeView(localRender);
                        }
                        containerView.removeAllViews();
                        containerView.addView(localRender);
                        // Draws the preview surface over other media surfaces in the window so
                        // that it stays visible.
                        localRender.setZOrderMediaOverlay(true);

                        // 初始化音量
                        int volume = volumeObserver.getVolume();
                        updateVolumeWarning(volume);

                        // -1 leaves the agent icon unchanged; see showChatStatus.
                        showChatStatus("等待坐席接入...", -1);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        finishWithResult("通话异常");
                    }
                });
            } else {
                // reject it
                AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
            }
        }
    };

    //响应接听
    private SimpleAVChatStateObserver channelObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
            Logger.info(TAG, "audioFile -> " + audioFile + " videoFile -> " + videoFile);
            // Only 200 counts as a successful join. Codes 101, 401 and 417 map to timeout,
            // verification and invalid-call messages, and any other code maps to a
            // server-connection error; each is shown on AVSignResultActivity before this screen
            // closes.
            if (code == 200) {
                Logger.info(TAG, "onConnectServer success");
            } else {
                Intent intent;

                if (code == 101) {
                    intent = AVSignResultActivity.newIntent(AVSignChatActivity.this, R.drawable.icon_chat_cancel, "视频连接超时", "取消");
                } else if (code == 401) {
                    intent = AVSignResultActivity.newIntent(AVSignChatActivity.this, R.drawable.icon_chat_cancel, "视频验证失败", "取消");
                } else if (code == 417) {
                    intent = AVSignResultActivity.newIntent(AVSignChatActivity.this, R.drawable.icon_chat_cancel, "无效的通话", "取消");
                } else {
                    intent = AVSignResultActivity.newIntent(AVSignChatActivity.this, R.drawable.icon_chat_cancel, "连接服务器错误", "取消");
                }

                startActivity(intent);
                // An empty message means no toast repeats what the result screen shows.
                finishWithResult("");
            }
        }

        @Override
        public void onCallEstablished() {
            Logger.info(TAG, "onCallEstablished");
            // 成功接通
            if (avChatController.getStartTime() == 0) {
                avChatController.setStartTime(SystemClock.elapsedRealtime());
            }
        }

        @Override
        public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
            super.onNetworkQuality(account, quality, stats);
            // Quality 2 or higher shows the network warning; lower values hide it.
            if (quality >= 2) {
                warnNetwork.setVisibility(View.VISIBLE);
            } else {
                warnNetwork.setVisibility(View.GONE);
            }
        }
    };

    // 处理方法
    private void hangUpBeforeAnswer() {
        Logger.debug("xyz", "manualHangUpBeforeReceive");
        UserCallQueueRequest request = new UserCallQueueRequest();
        // Uses the queue id from work-order creation; cancelCall calls this only when
        // ticketCreated is true, so the id has been set.
        request.queueId = workOrderId;
        showLoadingMessage("挂断中...");
        // A true result closes the screen; false keeps it open with a toast so the user can try
        // again.
        addSubscription(FaceSignApiProvider.getApi().userCallQueueOperator(request).compose(ResponseTransformers.extractData(this, createRequestCallback())).subscribe(success -> {
            hideLoading();

            if (success) {
                finishWithResult("已挂断");
            } else {
                ToastUtils.show("挂断失败");
            }

        }));
    }

    /**
     * 对方挂断或者拒绝
     */
    Observer<AVChatCommonEvent> hangUpObserver = avChatHangUpInfo -> {
        // Hang-ups for other chat ids are ignored. For the current call, the local video stops,
        // the controller handles the hang-up, and the completion result screen opens.
        AVChatData data = avChatController.getCurrentData();
        if (data != null && data.getChatId() == avChatHangUpInfo.getChatId()) {
            onCallStateChanged(2);

            startActivity(AVSignResultActivity.newIntent(this, R.drawable.icon_chat_complete, "视频连接已完成", "确定"));
        }
    };

    /**
     * 多端登陆处理
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = ackInfo -> {
        // Another device on the same account acted on this call. The ringtone stops, a toast names
        // the device using the client-type codes mapped below, and the screen closes; an unknown
        // type skips the toast but still closes the screen.
        AVChatData data = avChatController.getCurrentData();
        if (data != null && data.getChatId() == ackInfo.getChatId()) {
            // 停止铃声
            RingtonePlayer.getInstance().stop();

            // 显示提示
            String client;
            switch (ackInfo.getClientType()) {
                case 0x01:
                    client = "Android";
                    break;
                case 0x02:
                    client = "iOS";
                    break;
                case 0x04:
                    client = "Windows";
                    break;
                case 0x10:
                    client = "Web";
                    break;
                case 0x40:
                    client = "Mac";
                    break;
                default:
                    client = null;
                    break;
            }
            if (client != null) {
                // The event type decides whether the toast says the call was answered or rejected
                // on that device.
                ToastUtils.show("通话已在" + client + "端被" + (ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！" : "拒绝！"));
            }

            finishWithResult("");
        }
    };


    /**
     * Registers or unregisters incomingCallObserver with one flag, so onDestroy can pass false to
     * undo the registration made after login.
     */
    void observeIncomingCall(boolean observe) {
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, observe);
    }

    /**
     * Registers or unregisters, by the same flag, the channel-state, hang-up, multi-device ack,
     * phone-state and NIM online-status observers. It is called with true after login and with
     * false in onDestroy.
     */
    void observeCallEvents(boolean observe) {
        // 监听通话状态
        AVChatManager.getInstance().observeAVChatState(channelObserver, observe);

        // 对方挂断或者拒绝
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, observe);

        // 多端登陆处理
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, observe);

        //响应电话挂断
        CallStateManager.getInstance().observeState(stateObserver, observe);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, observe);

    }

    /**
     * 电话状态
     */
    Observer<Integer> stateObserver = state -> onCallStateChanged(6);

    /**
     * 云信登录状态的监听
     */
    Observer<StatusCode> loginStatusObserver = code -> {
        if (code.wontAutoLogin()) {
        }
    };


    /**
     * Chooses how to leave based on progress. With a call under way it hangs up and closes; with a
     * work order created but no call yet it asks the server to remove the user from the queue;
     * before the order exists it just closes.
     */
    private void cancelCall() {
        if (callEstablishing) {
            endCall(2);
            finishWithResult("");
        } else {
            if (ticketCreated) {
                hangUpBeforeAnswer();
            } else {
                finishWithResult("");
            }
        }
    }


    // 主动退出
    private void endCall(int type) {
        // 停止本地视频
        stopVideo();

        // Hangs up through the controller only after the local video has stopped; onDestroy also
        // calls this with type 2.
        avChatController.hangUp(type);
    }

    // 被动退出
    private void onCallStateChanged(int type) {
        // Type 6 comes from the phone-state observer: it hangs up the video call with type 2 and
        // closes. Other types, such as 2 from the hang-up observer, stop the local video and pass
        // the type to onHangUp without closing here.
        if (type == 6) {
            avChatController.hangUp(2);
            finishWithResult("");
        } else {
            // 停止本地视频
            stopVideo();

            avChatController.onHangUp(type);
        }
    }

    /**
     * 停止本地视频
     */
    public void stopVideo() {
        // The flag makes this run once: when cancelCall is followed by onDestroy, the preview is
        // stopped and video disabled only the first time.
        if (!videoStopped) {
            videoStopped = true;// The video has stopped
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
    }


    /**
     * The empty override disables the back key, so the screen is closed through the cancel buttons
     * or finishWithResult.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * 关闭当前页面，返回结果
     */
    private void finishWithResult(String errorMessage) {
        // A blank message, as passed by plain cancels, closes the screen without a toast.
        if (StringUtils.isNotBlank(errorMessage)) {
            ToastUtils.show(errorMessage);
        }
        // H5注入，返回
        if (WebBridgeHelper.isFromBridge(getIntent())) {
            // When the screen was launched from the H5 bridge, the caller receives RESULT_OK with
            // an empty callback payload whatever the outcome.
            setResult(Activity.RESULT_OK, WebBridgeHelper.createCallbackIntent(getIntent(), ""));
        }

        finish();
    }
}
