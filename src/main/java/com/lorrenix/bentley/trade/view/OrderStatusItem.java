/*
 * Draws one step of an order progress bar: a step number, a name, and optional connector lines on
 * the left and right. The XML attributes set the number, name and which lines show; the mark
 * methods then switch the number to the active background and color the chosen lines orange.
 */
package com.lorrenix.bentley.trade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrenix.bentley.trade.R;

public class OrderStatusItem extends RelativeLayout {
    private TextView numberView;
    private TextView nameView;
    private View leftLine;
    private View rightLine;

    public OrderStatusItem(Context context) {
        this(context, null);
    }

    public OrderStatusItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatusItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout as this view's child, so the returned
        // rootView is this view and the lookups run on it.
        View rootView = layoutInflater.inflate(R.layout.trade_item_order_status, this, true);
        bindViews(rootView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderStatusItem);

        String step = typedArray.getString(R.styleable.OrderStatusItem_step);
        String textName = typedArray.getString(R.styleable.OrderStatusItem_text_name);
        // Both lines stay hidden unless the attribute sets them true.
        boolean hasLineLeft = typedArray.getBoolean(R.styleable.OrderStatusItem_has_line_left, false);
        boolean hasLineRight = typedArray.getBoolean(R.styleable.OrderStatusItem_has_line_right, false);
        numberView.setText(step);
        leftLine.setVisibility(hasLineLeft ? VISIBLE : GONE);
        rightLine.setVisibility(hasLineRight ? VISIBLE : GONE);
        nameView.setText(textName);
        typedArray.recycle();
    }

    private void bindViews(View rootView) {
        numberView = (TextView) rootView.findViewById(R.id.number);
        nameView = (TextView) rootView.findViewById(R.id.name);
        leftLine = rootView.findViewById(R.id.line_left);
        rightLine = rootView.findViewById(R.id.line_right);
    }

    /**
     * None of the mark methods resets a background or color, so marks only add up on a view;
     * markLeftActive followed by markRightActive gives the same result as markBothActive.
     */
    public void markStepActive() {
        numberView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.trade_order_status_background2));
    }

    public void markLeftActive() {
        numberView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.trade_order_status_background2));
        // Coloring a hidden line changes nothing visible, since the visibility stays as the
        // attributes set it.
        leftLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933));
    }

    public void markRightActive() {
        numberView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.trade_order_status_background2));
        rightLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933));
    }

    public void markBothActive() {
        numberView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.trade_order_status_background2));
        rightLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933));
        leftLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange_FF9933));
    }

    /**
     * Only the name changes; the step number stays as set from XML.
     */
    public void setText(CharSequence text) {
        nameView.setText(text);
    }
}
