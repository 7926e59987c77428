/*
 * Settings for a guide overlay that highlights a target view. It holds a listener, a cancel flag,
 * a mask colour, guide components, enter and exit animators, the anchor and indicator views with
 * pixel offsets, anchor and align types, the cutout's margins, a background alpha defaulting to
 * 1.0f, a corner radius and a shape type. All fields are public and there are no setters. The four
 * resolve methods pick each cutout side's margin through a fallback chain: the side's own value if
 * nonzero, then a shared axis value, then the general margin.
 */
package com.lorrenix.bentley.basic.module.view.guide;

import androidx.annotation.AnimatorRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import android.view.View;

import com.lorrenix.bentley.basic.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 高亮显示配置,用于添加分类说明
 *
 */
public class Configuration {

    /* 通用 */
    public GuideView.GuideListener listener;
    public boolean cancelable;
    @ColorInt
    public int maskColor;
    public List<GuideView.GuideComponent> guideComponents;
    /**
     * Defaults to animator_show; exitAnimation below defaults to animator_hide.
     */
    @AnimatorRes
    public int enterAnimation = R.animator.animator_show;
    @AnimatorRes
    public int exitAnimation = R.animator.animator_hide;
    // 添加到的锚点View
    public View targetView;
    // 指示图View
    public View customView;
    // 相对于锚点View的偏移量
    @Px
    public int offsetX;
    @Px
    public int offsetY;
    // 锚点类型
    public int anchorType;
    // 指示图位于锚点View的类型
    public int alignType;

    /* 镂空距离 */
    @Px
    public int margin;
    @Px
    public int horizontalMargin;
    @Px
    public int verticalMargin;
    @Px
    public int topMargin;
    @Px
    public int rightMargin;
    @Px
    public int bottomMargin;
    @Px
    public int leftMargin;
    // 镂空背景透明度
    public float alpha = 1.0f;

    /* 镂空形状 */
    // 圆角
    @Px
    public int radius;
    // 形状类型
    public int shapeType;

    /**
     * 处理不同变距是存在为0的情况
     *
     * @return 容错处理后的变距
     */
    public int resolveTopMargin() {
        // Zero counts as unset, so an explicit zero top margin cannot win over a nonzero
        // horizontalMargin or margin. For example, topMargin 0, horizontalMargin 0 and margin 8
        // return 8.
        if (topMargin != 0) {
            return topMargin;
        }

        // Top and bottom both take horizontalMargin as their second choice.
        if (horizontalMargin != 0) {
            return horizontalMargin;
        }

        return margin;
    }

    /**
     * 处理不同变距是存在为0的情况
     *
     * @return 容错处理后的变距
     */
    public int resolveBottomMargin() {
        if (bottomMargin != 0) {
            return bottomMargin;
        }

        if (horizontalMargin != 0) {
            return horizontalMargin;
        }

        return margin;
    }

    /**
     * 处理不同变距是存在为0的情况
     *
     * @return 容错处理后的变距
     */
    public int resolveLeftMargin() {
        if (leftMargin != 0) {
            return leftMargin;
        }

        // Left and right both take verticalMargin as their second choice. For example, leftMargin
        // 0 and verticalMargin 12 return 12 whatever margin is.
        if (verticalMargin != 0) {
            return verticalMargin;
        }

        return margin;
    }

    /**
     * 处理不同变距是存在为0的情况
     *
     * @return 容错处理后的变距
     */
    public int resolveRightMargin() {
        if (rightMargin != 0) {
            return rightMargin;
        }

        if (verticalMargin != 0) {
            return verticalMargin;
        }

        return margin;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AlignType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShapeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnchorType {
    }
}
