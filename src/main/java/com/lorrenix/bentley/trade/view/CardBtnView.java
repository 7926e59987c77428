/*
 * Lays out a row of small text buttons: a left group, a flexible gap, then a right group pushed to
 * the trailing edge. setButtons rebuilds every child from two lists of CardButtonItem, and
 * createButton turns each item into a styled TextView carrying the item's click listener. Height
 * defaults to 42dp unless the parent fixes it exactly.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.trade.R;

import java.util.List;

public class CardBtnView extends LinearLayout {

    public CardBtnView(Context context) {
        this(context, null);
    }

    public CardBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any non-exact height spec (wrap_content or at-most) is replaced by an exact 42dp, so the
        // row never sizes itself to its children.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(42), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setButtons(List<CardButtonItem> left, List<CardButtonItem> right) {
        setPadding(dpToPx(5), 0, dpToPx(5), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clearing first lets setButtons be called again to replace the row rather than append to
        // it.
        removeAllViews();
        if (left != null && left.size() != 0) {
            for (CardButtonItem item : left) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(26));
                params.setMargins(dpToPx(10), 0, 0, 0);
                addView(createButton(item), params);
            }
        }

        // Weight 1 with zero width makes this Space take all leftover width, pushing the
        // right-hand buttons to the end.
        addView(new Space(getContext()), new LayoutParams(0, dpToPx(26), 1));
        if (right != null && right.size() != 0) {
            // Right items are added in reverse, so right.get(0) ends at the far edge: [A, B, C]
            // renders as gap, C, B, A.
            for (int index = right.size() - 1; index >= 0; index--) {
                CardButtonItem item = right.get(index);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(26));
                params.setMargins(0, 0, dpToPx(10), 0);
                addView(createButton(item), params);
            }


        }
    }

    private TextView createButton(CardButtonItem item) {
        TextView textView = new TextView(getContext());
        textView.setText(item.text);
        // The size is given in pixels computed from dp, so it does not follow the user's font
        // scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(dpToPx(50));
        textView.setPadding(dpToPx(7.5f), 0, dpToPx(7.5f), 0);
        // Style 1 is an orange outline with orange text, 2 a solid orange with white text, any
        // other value a grey outline with dark grey text.
        switch (item.style) {
            case 1:
                textView.setBackgroundResource(R.drawable.btn_bg_stroke_ff8903);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.btn_bg_solid_ff8903);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            default:
                textView.setBackgroundResource(R.drawable.btn_bg_stroke_af);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));
                break;
        }

        textView.setOnClickListener(item.listener);

        return textView;
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 42dp is 115.5 + 0.5, giving 116 px.
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

    public static class CardButtonItem {
        private String text;
        private OnClickListener listener;
        private int style;

        public CardButtonItem(String text, int style, OnClickListener listener) {
            this.text = text;
            this.style = style;
            this.listener = listener;
        }

        /**
         * The listener is read only when createButton runs, so changing it after setButtons does
         * not affect a button already shown.
         */
        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        public String getText() {
            return text;
        }

        public OnClickListener getListener() {
            return listener;
        }
    }
}
