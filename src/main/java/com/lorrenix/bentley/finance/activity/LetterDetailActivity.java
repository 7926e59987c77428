/*
 * Shows one pick-up letter, loaded by the id passed through start(), and lets the user confirm it
 * with an SMS or voice code or cancel it. letterRequest holds that id and is shared by the detail
 * load, the cancel call and the code check. initData binds the views before loadData, because
 * showDetail fills them when the response arrives. showDetail decides from the server flags
 * whether the code section, submit button and cancel button are shown.
 */
package com.lorrenix.bentley.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.bus.CountdownTimer;
import com.lorrenix.bentley.basic.module.util.SpanUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.RequestCallback;
import com.lorrenix.bentley.basic.service.network.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.adapter.CarListAdapter;
import com.lorrenix.bentley.finance.api.FinanceApi;
import com.lorrenix.bentley.finance.model.LetterDetailInfo;
import com.lorrenix.bentley.finance.model.SendCodeRequest;
import com.lorrenix.bentley.finance.model.request.LetterDetailRequest;
import com.lorrenix.bentley.finance.model.request.VerifyCodeRequest;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

public class LetterDetailActivity extends AbsActivity {

    private TextView nameText;
    private TextView phoneText;
    private TextView cardIdText;
    private TextView getCarTimeText;
    private TextView carNumText;
    private RecyclerView carList;
    private TextView statusText;
    private TextView timeText;
    private LinearLayout codeLayout;
    private TextView sendMobileText;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView cancelButton;
    private TextView submitButton;
    private LinearLayout buttonArea;
    private TextView sendVoiceText;
    /**
     * Blocks overlapping voice-code requests. It is set before the call and cleared on success and
     * on both error overloads.
     */
    private boolean voiceSending;

    /**
     * One request object for the whole screen. Its letterId is set once in initData and read by
     * loadDetail, cancelLetter and submitCode.
     */
    private LetterDetailRequest letterRequest = new LetterDetailRequest();
    /**
     * Used for both the initial "语音认证" link and the later "重发" link; each tap calls sendVoiceCode.
     * It is drawn in orange with no underline.
     */
    private ClickableSpan voiceSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            sendVoiceCode();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ActivityCompat.getColor(LetterDetailActivity.this, R.color.orange_FF8903));
            ds.setUnderlineText(false);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        bindViews();
        setToolbarTitle("提车委托函详情");
        // The id put in by start(). If the extra is missing, -1 is sent to the server.
        letterRequest.letterId = getIntent().getIntExtra("letter_id", -1);
        loadData();
    }

    /**
     * Runs from initData, not initViews, and must come before loadData so the fields exist when
     * showDetail runs. Cancel and submit get their listeners by looking up their ids again.
     */
    private void bindViews() {
        nameText = (TextView) findView(R.id.tv_name);
        phoneText = (TextView) findView(R.id.tv_phone);
        cardIdText = (TextView) findView(R.id.tv_card_id);
        getCarTimeText = (TextView) findView(R.id.tv_get_car_time);
        carNumText = (TextView) findView(R.id.tv_car_num);
        carList = (RecyclerView) findView(R.id.rv_car_list);
        statusText = (TextView) findView(R.id.status);
        timeText = (TextView) findView(R.id.time);
        codeLayout = (LinearLayout) findView(R.id.layout_code);
        sendMobileText = (TextView) findView(R.id.tv_send_mobile);
        codeEdit = (EditText) findView(R.id.et_code);
        sendCodeButton = (TextView) findView(R.id.btn_code_send);
        cancelButton = (TextView) findView(R.id.btn_cancel_letter);
        submitButton = (TextView) findView(R.id.btn_submit);
        buttonArea = (LinearLayout) findView(R.id.btn_area);
        sendCodeButton.setOnClickListener(v -> sendCode());
        sendVoiceText = (TextView) findView(R.id.tv_send_voice);
        SpannableStringBuilder ssb = SpanUtils.from("收不到短信？请使用")
                .append("语音认证")
                .setClickSpan(voiceSpan)
                .build();
        sendVoiceText.setText(ssb);
        sendVoiceText.setMovementMethod(LinkMovementMethod.getInstance());
        findView(R.id.btn_cancel_letter).setOnClickListener(v -> cancelLetter());
        findView(R.id.btn_submit).setOnClickListener(v -> submitCode());
    }

    private void submitCode() {
        // The button is disabled first to block repeated taps. The empty-code path and any failed
        // verify request turn it back on.
        submitButton.setEnabled(false);
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            submitButton.setEnabled(true);
            return;
        }
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.code = code;
        request.letterId = letterRequest.letterId;
        showProgress();
        // The error handlers call showContent and re-enable the button, so the user can correct
        // the code and retry. A business error shows the server message, and a network failure
        // shows the shared network-error text.
        addSubscription(FinanceApi.getInstance().verifyCode(request)
                .compose(RequestTransformer.bindCallback(this, new RequestCallback2() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        showContent();
                        ToastUtils.show(errorMsg);
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showContent();
                        ToastUtils.showResId(R.string.common_net_error);
                        submitButton.setEnabled(true);
                    }
                }))
                .subscribe(result -> {
                    // A verified code opens the letter list with false as its flag and closes this
                    // detail screen.
                    startActivity(LetterListActivity.newIntent(this, false));
                    finish();
                }));
    }

    private void sendCode() {
        sendCodeButton.setEnabled(false);
        addSubscription(FinanceApi.getInstance().sendCode(new SendCodeRequest())
                .compose(RequestTransformer.bindCallback(this, new RequestCallback2() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        sendCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        sendCodeButton.setEnabled(true);
                    }
                }))
                .flatMap(result -> {
                    ToastUtils.show("已发送");
                    return CountdownTimer.countdown(60);
                })
                .subscribe(i -> {
                    if (i != null) {
                        // The button stays disabled while the countdown is not zero, so a value of
                        // 30 shows "30秒后重试". At 0 it is enabled again as "重新获取".
                        sendCodeButton.setEnabled(i == 0);
                        sendCodeButton.setText(i == 0 ? "重新获取" : String.valueOf(i) + "秒后重试");
                    }
                }));
    }

    private void sendVoiceCode() {
        if (!voiceSending) {
            voiceSending = true;
            SendCodeRequest request = new SendCodeRequest();
            // Type 1 marks the voice request; sendCode leaves the type at its default.
            request.type = 1;
            addSubscription(FinanceApi.getInstance().sendCode(request)
                    .compose(RequestTransformer.bindCallback(this, new RequestCallback2() {
                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            super.onError(errorCode, errorMsg);
                            voiceSending = false;
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            voiceSending = false;
                        }
                    }))
                    .subscribe(result -> {
                        voiceSending = false;
                        ToastUtils.show("已发送");
                        SpannableStringBuilder ssb = SpanUtils.from("语音认证已经发送，请注意接听电话，")
                                .append("重发")
                                .setClickSpan(voiceSpan)
                                .build();
                        sendVoiceText.setText(ssb);
                    }));
        }
    }

    private void cancelLetter() {
        // Cancels using the shared letterRequest. A business error only shows the server message,
        // and a network failure switches to the network error page. Success shows a toast and
        // closes the screen.
        Subscription subscription = FinanceApi.getInstance().cancel(letterRequest)
                .compose(RequestTransformer.bindCallback(this, new RequestCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetError();
                    }
                }))
                .subscribe(result -> {
                    ToastUtils.show("取消成功");
                    finish();
                });
        subscriptions.add(subscription);
    }

    protected void loadData() {
        showLoading();
        loadDetail();
    }

    private void loadDetail() {
        Subscription subscription = FinanceApi.getInstance().getLetterDetail(letterRequest)
                .compose(RequestTransformer.bindCallback(this, new RequestCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // Error code "201" is treated as "nothing to show", with the server
                        // message as the empty text. Other business errors keep the content
                        // visible and toast the message.
                        if ("201".equals(errorCode)) {
                            showEmpty();
                            setEmptyText(errorMsg);
                        } else {
                            showContent();
                            ToastUtils.show(errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetError();
                        ToastUtils.showResId(R.string.common_net_error);
                    }
                }))
                .subscribe(result -> {
                    // The loading state is hidden before showDetail, which may still switch to the
                    // empty view if data is null.
                    hideLoading();
                    showDetail(result.data);
                });
        subscriptions.add(subscription);
    }

    private void showDetail(final LetterDetailInfo detail) {
        if (detail == null) {
            showEmpty();
            return;
        }
        nameText.setText(detail.name);
        phoneText.setText(detail.phone);
        cardIdText.setText(detail.cardId);
        getCarTimeText.setText(detail.getCarTime);
        statusText.setText(detail.status);
        timeText.setText(detail.time);
        // The code input and submit button are visible only when canOperate is true and the letter
        // is not expired. canOperate false, or true with isExpired() true, hides both.
        if (!detail.canOperate) {
            codeLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            if (detail.isExpired()) {
                codeLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            } else {
                codeLayout.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }
        // When canCancel is false the whole button area is hidden, not only the cancel button.
        if (detail.canCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            buttonArea.setVisibility(View.GONE);
        }
        // Only the masked form of the mobile number is shown next to the code input.
        sendMobileText.setText("验证码将发送至手机: " + StringUtils.maskPhone(detail.mobile));
        // Only the count is colored. For carCount 3 the text reads "共3辆" with "3" in orange.
        SpannableStringBuilder ssb = SpanUtils.from("共").append(String.valueOf(detail.carCount))
                .setForegroundColor(ContextCompat.getColor(this, R.color.orange_FF8903))
                .append("辆")
                .build();
        carNumText.setText(ssb);
        carList.setLayoutManager(createLayoutManager());
        // Nested scrolling is turned off, and each call makes a fresh adapter that is refreshed
        // before the car list is set.
        carList.setNestedScrollingEnabled(false);
        CarListAdapter adapter = new CarListAdapter(this);
        carList.setAdapter(adapter);
        adapter.refresh();
        adapter.setData(detail.cars);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finance_activity_letter_detail;
    }

    /**
     * Entry point for other screens. The id goes in under "letter_id", the key initData reads
     * back.
     */
    public static void start(Context context, int letterId) {
        Intent intent = new Intent(context, LetterDetailActivity.class);
        intent.putExtra("letter_id", letterId);
        context.startActivity(intent);
    }
}
