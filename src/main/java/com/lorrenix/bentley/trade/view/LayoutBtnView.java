/*
 * Lays out a full-width bar of text buttons that share the width by weight. setBtnList rebuilds
 * the children from LayoutButtonItem values over a grey background, and createButton styles each
 * as a colored TextView with the item's listener. Height is 45dp unless the parent fixes it
 * exactly.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.trade.R;

import java.util.List;

public class LayoutBtnView extends LinearLayout {

    public LayoutBtnView(Context context) {
        super(context);
    }

    public LayoutBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(45), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Each button has zero width and the item's weight, so weights 1 and 2 give one third and two
     * thirds of the bar; weight 0 gives a zero-width button.
     */
    public void setBtnList(List<LayoutButtonItem> list) {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_E7E7E7));
        removeAllViews();
        if (list != null && list.size() != 0) {
            for (int index = 0, count = list.size(); index < count; index++) {
                LayoutButtonItem item = list.get(index);

                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                // A 1 px top margin (pixels, not dp) lets the grey background show as a thin line
                // above every button.
                params.topMargin = 1;
                params.weight = item.weight;
                addView(createButton(item), params);
            }
        }
    }

    private TextView createButton(LayoutButtonItem item) {
        TextView textView = new TextView(getContext());
        textView.setText(item.text);
        // The size is set in pixels from dp, so the user's font scale does not change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        textView.setGravity(Gravity.CENTER);
        // Style 1 is white with dark text, 2 matches the grey bar so its top line blends in, and
        // any other value is orange with white text.
        switch (item.style) {
            case 1:
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));
                break;
            case 2:
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_E7E7E7));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_626262));
                break;
            default:
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933));
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
        }

        textView.setOnClickListener(item.listener);

        return textView;
    }


    public static class LayoutButtonItem {
        private String text;
        private OnClickListener listener;
        private int style;
        private int weight;

        public LayoutButtonItem(String text, int style, int weight, OnClickListener listener) {
            this.text = text;
            this.style = style;
            this.weight = weight;
            this.listener = listener;
        }

    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 45dp gives 90 + 0.5, truncated to 90 px.
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

}
