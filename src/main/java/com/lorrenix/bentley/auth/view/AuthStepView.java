/*
 * Draws a horizontal row of step items, one inflated item per label, styled as completed before
 * the current index, selected at it and pending after it. Labels and the zero-based current index
 * come from XML attributes when the view is built, or later through either setStep overload: one
 * reads a string-array resource and the other takes the labels directly. Each render first removes
 * all children, so repeated calls replace the row instead of adding to it.
 */
package com.lorrenix.bentley.auth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenix.bentley.auth.AuthResources;
import com.lorrenix.bentley.auth.AuthResources.AuthIdRes;
import com.lorrenix.bentley.auth.AuthResources.AuthLayoutRes;
import com.lorrenix.bentley.auth.AuthResources.Color2;
import com.lorrenix.bentley.auth.AuthResources.Styleable;

public class AuthStepView extends LinearLayout {


    public AuthStepView(Context context) {
        this(context, null);
    }

    public AuthStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Orientation is forced to horizontal before rendering. The current index defaults to 0, and
     * an absent label attribute gives null, which renders an empty row. The TypedArray is recycled
     * once both values are read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.AuthStepView);
        CharSequence[] steps = typedArray.getTextArray(Styleable.AuthStepView_auth_step);
        int selectedStep = typedArray.getInt(Styleable.AuthStepView_auth_cur_step, 0);
        typedArray.recycle();
        setStep(steps, selectedStep);
    }


    public void setStep(@ArrayRes int stepsId, int selectedStep) {
        setStep(getContext().getResources().getStringArray(stepsId), selectedStep);
    }

    public void setStep(CharSequence[] steps, int selectedStep) {
        renderSteps(getContext(), steps, selectedStep);
    }


    private void renderSteps(Context context, CharSequence[] steps, int selectedStep) {
        removeAllViews();

        // The old children are already gone at this point, so null or empty labels leave the view
        // blank.
        if (steps == null || steps.length <= 0) {
            return;
        }
        int colorOrange = ContextCompat.getColor(context, Color2.orange_FF8903);
        int colorWhite = ContextCompat.getColor(context, Color2.grey_C0CCDA);
        int colorTxtWhite = ContextCompat.getColor(context, Color2.white);
        int colorTxtDark = ContextCompat.getColor(context, Color2.black_373737);


        int length = steps.length;
        for (int i = 0; i < length; i++) {
            View step = View.inflate(context, AuthLayoutRes.auth_view_step, null);
            View leftLine = step.findViewById(AuthIdRes.view_left_line);
            View rightLine = step.findViewById(AuthIdRes.view_right_line);
            TextView tvStep = (TextView) step.findViewById(AuthIdRes.tv_step);
            TextView tvDesc = (TextView) step.findViewById(AuthIdRes.tv_desc);
            tvDesc.setText(steps[i]);
            // INVISIBLE keeps each line's space in the item layout while hiding the connectors at
            // the row's two ends; a single step hides both lines.
            if (i == 0) {
                leftLine.setVisibility(INVISIBLE);
            }

            if (i == length - 1) {
                rightLine.setVisibility(INVISIBLE);
            }
            // Example with four labels and selectedStep 2: items 0 and 1 show the completed
            // drawable with no number, item 2 shows "3" in bold on the selected drawable, and item
            // 3 shows "4" on the normal drawable. A negative index makes every item pending; an
            // index at or past the length makes every item completed.
            if (i < selectedStep) {
                tvStep.setBackgroundResource(AuthResources.Drawable2.auth_svg_step_completed);
                tvStep.setText("");
                tvDesc.setTextColor(colorWhite);
                leftLine.setBackgroundColor(colorOrange);
                rightLine.setBackgroundColor(colorOrange);
            } else if (i == selectedStep) {
                tvStep.setBackgroundResource(AuthResources.Drawable2.auth_svg_step_selected);
                tvStep.setTextColor(colorTxtWhite);
                tvStep.setText(String.valueOf(i + 1));
                tvDesc.setTextColor(colorTxtDark);
                tvDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                leftLine.setBackgroundColor(colorOrange);
                rightLine.setBackgroundColor(colorWhite);
            } else {
                tvStep.setBackgroundResource(AuthResources.Drawable2.auth_svg_step_normal);
                tvStep.setTextColor(colorWhite);
                tvStep.setText(String.valueOf(i + 1));
                tvDesc.setTextColor(colorWhite);
                leftLine.setBackgroundColor(colorWhite);
                rightLine.setBackgroundColor(colorWhite);
            }

            // Zero width with weight 1 gives every step an equal share of the row's width.
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;

            addView(step, params);
        }
    }
}
