/*
 * Shows a one-off result screen described by a ResultInfo passed in the launching intent: title,
 * icon, instruction, hint and button text. The start method sets up the flow around it. With a
 * callback, it subscribes that callback to CloseFlowEvent on RxBus. Without one, it finishes the
 * launching page at once. On creation, views are bound, the extra is read and the screen is
 * filled. The confirm button posts CloseFlowEvent and closes the screen, which runs any callback
 * registered in start.
 */
package com.lorrenix.bentley.pay.bankcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.service.PhoneUtils;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.data.model.ResultInfo;
import com.lorrenix.bentley.pay.event.CloseFlowEvent;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 通用的结果提示
 */
public class UsualResultActivity extends AbsActivity {


    private ResultInfo resultInfo;

    private TextView instructionText;
    private ImageView instructionImage;
    private TextView hintText;
    private TextView actionButton;

    /**
     * Does nothing and opens nothing when context is null.
     */
    public static void start(Context context, ResultInfo resultInfo, final Action0 backFlowCallback) {
        if (context == null) {
            return;
        }

        if (backFlowCallback != null) {
            // Every CloseFlowEvent posted while this subscription lives runs the callback, not
            // just the one from this screen's button.
            Subscription s = RxBus.getInstance().toObservable(CloseFlowEvent.class)
                    .subscribe(closeFlowEvent -> backFlowCallback.call());
            // The subscription is handed to the launching activity only when it is a
            // BaseFragmentActivity.
            if (context instanceof BaseFragmentActivity) {
                BaseFragmentActivity activity = (BaseFragmentActivity) context;
                activity.addSubscription(s);
            }
        } else if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) context;
            // With no callback, the launching page closes before the result screen opens, so going
            // back skips it.
            activity.finishPage();
        }

        // The "result_info" key must match the one read in loadResultInfo.
        Intent intent = new Intent(context, UsualResultActivity.class)
                .putExtra("result_info", resultInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_usual_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Views must be bound and the extra loaded before renderResult, which writes into those
        // fields.
        bindViews();
        loadResultInfo();
        renderResult();
    }

    private void loadResultInfo() {
        resultInfo = (ResultInfo) getIntent().getSerializableExtra("result_info");
    }

    private void bindViews() {
        instructionText = (TextView) findView(R.id.tv_instruction);
        instructionImage = (ImageView) findView(R.id.iv_instruction);
        hintText = (TextView) findView(R.id.tv_instruction_hint);
        actionButton = (TextView) findView(R.id.btn_instruction);

        hintText.setHighlightColor(ContextCompat.getColor(this, R.color.bg_grey));
        // LinkMovementMethod lets the ClickableSpan from createSignerHintText receive taps; the
        // highlight colour shows while it is pressed.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());

        actionButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // Posting before finish triggers the backFlowCallback subscribed in start.
        RxBus.getInstance().post(new CloseFlowEvent());
        finish();
    }

    private void renderResult() {
        // Without the extra, the layout keeps its defaults and the toolbar title is not set.
        if (resultInfo == null) {
            return;
        }

        setToolbarTitle(resultInfo.title);

        instructionImage.setImageResource(resultInfo.iconRes);
        instructionText.setText(resultInfo.instruction);

        // The hint value "CALL_PHONE" is a marker: instead of showing it, the hint becomes text
        // with a tappable phone number.
        if ("CALL_PHONE".equals(resultInfo.hint)) {
            hintText.setText(createSignerHintText());
        } else {
            hintText.setText(resultInfo.hint);
        }
        actionButton.setText(resultInfo.buttonText);
    }

    private SpannableStringBuilder createSignerHintText() {
        String text = getString(R.string.pay_has_none_signer, "400-0000-000");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // The span covers only the number inside the formatted string; the number has 12
        // characters, so if it starts at index 10 the span runs from 10 to 22.
        int begin = text.indexOf("400-0000-000");
        int end = begin + "400-0000-000".length();

        //字体颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ActivityCompat.getColor(this,
                R.color.orange_FF8903));
        builder.setSpan(colorSpan, begin, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        //电话呼出
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PhoneUtils.dial(UsualResultActivity.this, "400-0000-000");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the underline and the default link
                // colour, so the orange ForegroundColorSpan stays visible.
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, begin, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }
}
