/*
 * Builds styled text one segment at a time. Builder holds the pending segment in text and a set of
 * pending style fields. Each append or build runs applySpans, which appends the pending text and
 * attaches a span for every style set since the last segment over exactly that text, then clears
 * each style it applied. Setters only record values, so their order within a segment does not
 * matter. They must come before the append or build that closes the segment:
 * from("a").setBold().append("b").build() bolds only "a".
 */
package com.lorrenix.bentley.basic.module.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.AppContext;
import com.lorrenix.bentley.basic.module.view.span.CenteredImageSpan;

/**
 * 文本样式构建工具，{@link Builder#setImage} 可选用自定义的图片样式
 */
public class SpanUtils {

    /**
     * Return a new Builder for create.
     *
     * @param text The text.
     * @return a new {@link Builder}
     */
    public static Builder from(@NonNull final CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        /**
         * The pending segment, which the next applySpans appends to builder. The constructor and
         * append replace null with an empty string.
         */
        private CharSequence text;

        /**
         * The accumulated output; it only grows, by one segment per applySpans call.
         */
        private SpannableStringBuilder builder;

        /**
         * Flag used for most spans. It is reset to SPAN_EXCLUSIVE_EXCLUSIVE after every segment,
         * so text later inserted at either edge of a span is not covered by it.
         */
        private int spanFlags;

        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int quoteColor;
        private float relativeSize;
        private float scaleX;
        private boolean hasStrikethrough;
        private boolean hasUnderline;
        private boolean hasSuperscript;
        private boolean hasSubscript;
        private boolean hasBold;

        private boolean hasItalic;   //斜体
        private boolean hasBoldItalic;
        private String typefaceFamily;
        private Layout.Alignment alignment;
        private Bitmap bitmap;
        private boolean hasBitmap;
        private Drawable drawable;
        private boolean hasDrawable;
        private boolean hasResImage;
        private Uri imageUri;
        private boolean hasUriImage;

        @DrawableRes
        private int imageRes;

        private boolean useCustomImage;
        private ClickableSpan clickSpan;
        private String url;
        private boolean hasBlur;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;
        private boolean hasLeadingMargin;
        private int leadingFirstIndent;
        private int leadingRestIndent;
        private boolean hasBullet;
        private int bulletGap;
        private int bulletRadius;

        /**
         * Marker meaning no foreground, background or quote color is pending; a caller color
         * exactly equal to it is treated as unset and skipped.
         */
        private int unsetColor = 0x12000000;

        private Builder(final CharSequence text) {
            this.text = text == null ? "" : text;
            spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            foregroundColor = unsetColor;
            backgroundColor = unsetColor;
            quoteColor = unsetColor;
            // -1 marks relativeSize and scaleX as unset; applySpans compares against it and
            // restores it after use.
            relativeSize = -1f;
            scaleX = -1f;
            builder = new SpannableStringBuilder();
        }

        /**
         * Set the color of foreground.
         *
         * @param color The color of foreground.
         * @return the single {@link Builder} instance
         */
        public Builder setForegroundColor(@ColorInt final int color) {
            foregroundColor = color;
            return this;
        }

        /**
         * Set the color of background.
         *
         * @param color The color of background.
         * @return the single {@link Builder} instance
         */
        public Builder setBackgroundColor(@ColorInt final int color) {
            backgroundColor = color;
            return this;
        }

        /**
         * Set the proportion of text size.
         * <p>{@code <1} for narrow</p>
         * <p>{@code >1} for zoom</p>
         *
         * @param proportion The proportion of text size.
         * @return the single {@link Builder} instance
         */
        public Builder setRelativeSize(final float proportion) {
            relativeSize = proportion;
            return this;
        }

        /**
         * Set the underline.
         *
         * @return the single {@link Builder} instance
         */
        public Builder setUnderline() {
            hasUnderline = true;
            return this;
        }

        public Builder setBold() {
            hasBold = true;
            return this;
        }

        /**
         * When applied, useCustomImage picks CenteredImageSpan over the platform ImageSpan. The
         * image span covers the segment's text, and ImageSpan draws the image in place of that
         * text.
         */
        public Builder setImage(@DrawableRes int imageRes, boolean useCustomImage) {
            this.imageRes = imageRes;
            this.hasResImage = true;
            this.useCustomImage = useCustomImage;
            return this;
        }

        /**
         * The span is attached to the current segment only. Passing the same instance for a later
         * segment moves it there, because setSpan on an already-attached object relocates it.
         */
        public Builder setClickSpan(@NonNull ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Append a new span.
         *
         * @param text The text.
         * @return the single {@link Builder} instance
         */
        public Builder append(final CharSequence text) {
            // Closes the current segment with its pending styles before replacing the text; a null
            // argument starts an empty segment.
            applySpans();
            this.text = text == null ? "" : text;
            return this;
        }

        /**
         * Return the span builder.
         *
         * @return the span builder
         */
        public SpannableStringBuilder build() {
            // Closes the last segment and returns the builder field itself, so later appends on
            // this Builder also change the returned text.
            applySpans();
            return builder;
        }

        private void applySpans() {
            // start and end bracket only the text appended in this call: for
            // from("ab").append("c").build(), the second segment gets start 2 and end 3.
            int start = builder.length();
            builder.append(text);
            int flag = spanFlags;
            int end = builder.length();
            if (foregroundColor != unsetColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
                foregroundColor = unsetColor;
            }
            if (backgroundColor != unsetColor) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flag);
                backgroundColor = unsetColor;
            }
            if (hasLeadingMargin) {
                builder.setSpan(new LeadingMarginSpan.Standard(leadingFirstIndent, leadingRestIndent), start, end, flag);
                hasLeadingMargin = false;
            }
            if (quoteColor != unsetColor) {
                // Quote and bullet spans use flags 0 rather than the stored spanFlags.
                builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = unsetColor;
            }
            if (hasBullet) {
                builder.setSpan(new BulletSpan(bulletGap, bulletRadius), start, end, 0);
                hasBullet = false;
            }
            if (relativeSize != -1) {
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, flag);
                relativeSize = -1;
            }
            if (scaleX != -1) {
                builder.setSpan(new ScaleXSpan(scaleX), start, end, flag);
                scaleX = -1;
            }
            if (hasStrikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, flag);
                hasStrikethrough = false;
            }
            if (hasUnderline) {
                builder.setSpan(new UnderlineSpan(), start, end, flag);
                hasUnderline = false;
            }
            if (hasSuperscript) {
                builder.setSpan(new SuperscriptSpan(), start, end, flag);
                hasSuperscript = false;
            }
            if (hasSubscript) {
                builder.setSpan(new SubscriptSpan(), start, end, flag);
                hasSubscript = false;
            }
            if (hasBold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
                hasBold = false;
            }
            if (hasItalic) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, flag);
                hasItalic = false;
            }
            if (hasBoldItalic) {
                builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, flag);
                hasBoldItalic = false;
            }
            if (typefaceFamily != null) {
                builder.setSpan(new TypefaceSpan(typefaceFamily), start, end, flag);
                typefaceFamily = null;
            }
            if (alignment != null) {
                builder.setSpan(new AlignmentSpan.Standard(alignment), start, end, flag);
                alignment = null;
            }
            // At most one image span per segment, in priority order bitmap, drawable, uri,
            // resource. A lower-priority image set together with a higher one is not applied now
            // and stays pending for the next segment.
            if (hasBitmap || hasDrawable || hasUriImage || hasResImage) {
                if (hasBitmap) {
                    builder.setSpan(new ImageSpan(AppContext.getApplication(), bitmap), start, end, flag);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    builder.setSpan(new ImageSpan(drawable), start, end, flag);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUriImage) {
                    builder.setSpan(new ImageSpan(AppContext.getApplication(), imageUri), start, end, flag);
                    imageUri = null;
                    hasUriImage = false;
                } else if (hasResImage) {
                    if(useCustomImage) {
                        builder.setSpan(new CenteredImageSpan(AppContext.getApplication(), imageRes), start, end, flag);
                    } else {
                        builder.setSpan(new ImageSpan(AppContext.getApplication(), imageRes), start, end, flag);
                    }
                    imageRes = 0;
                    hasResImage = false;
                }
            }

            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, flag);
                clickSpan = null;
            }
            if (url != null) {
                builder.setSpan(new URLSpan(url), start, end, flag);
                url = null;
            }

            if (hasBlur) {
                // blurRadius and blurStyle are read only when hasBlur is set, and are not reset
                // afterward.
                builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, flag);
                hasBlur = false;
            }
            spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }

    }
}
