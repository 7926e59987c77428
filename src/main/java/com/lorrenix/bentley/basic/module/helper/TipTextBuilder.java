/*
 * Wraps a SpanUtils.Builder behind a private constructor, so instances come only from of, start or
 * create, which all do the same thing.
 */
package com.lorrenix.bentley.basic.module.helper;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import androidx.annotation.ColorInt;

import com.lorrenix.bentley.basic.module.util.SpanUtils;

/**
 * SpanUtils' builder under the names the certification screens use: each style applies to the
 * text appended last.
 */
public class TipTextBuilder {

    private final SpanUtils.Builder builder;

    private TipTextBuilder(CharSequence text) {
        builder = SpanUtils.from(text);
    }

    public static TipTextBuilder of(CharSequence text) {
        return new TipTextBuilder(text);
    }

    public static TipTextBuilder start(CharSequence text) {
        return of(text);
    }

    public static TipTextBuilder create(CharSequence text) {
        return of(text);
    }

    public TipTextBuilder append(CharSequence text) {
        builder.append(text);
        return this;
    }

    /**
     * color and withColor are the same call, each colouring only the most recently appended text.
     */
    public TipTextBuilder color(@ColorInt int color) {
        builder.setForegroundColor(color);
        return this;
    }

    public TipTextBuilder withColor(@ColorInt int color) {
        return color(color);
    }

    /**
     * For the click to fire, the TextView showing the result needs a movement method such as
     * LinkMovementMethod.
     */
    public TipTextBuilder clickable(ClickableSpan span) {
        builder.setClickSpan(span);
        return this;
    }

    /**
     * Returns what SpanUtils' build produces: the starting text plus all appended parts with their
     * styles.
     */
    public SpannableStringBuilder build() {
        return builder.build();
    }
}
