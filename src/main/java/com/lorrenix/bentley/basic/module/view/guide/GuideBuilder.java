/*
 * Builds overlay guides for an activity, each guide gathering its target, mask, highlight and
 * bubble settings in its own Configuration before a GuideView displays them. A single guide is
 * shown at once with show(); step guides are queued with add() and shown one at a time, since each
 * one's dismiss callback polls the next from the shared deque. The showing flag, shared by all
 * guides of one builder, decides whether add() must start the queue itself. The many setter
 * aliases all write the same few Configuration fields and return the guide for chaining.
 */
package com.lorrenix.bentley.basic.module.view.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.AnimatorRes;
import androidx.annotation.LayoutRes;

import java.util.ArrayDeque;

/**
 * 新手引导：newGuide/create/begin 得到单个引导，设好目标与引导布局后 show；
 * newStep/bubble 依次加入多步引导，前一步关闭后显示下一步，lastStep 的一步关闭后回调 OnFinishListener
 */
public class GuideBuilder {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Activity activity;
    /**
     * Step guides waiting to be shown, oldest first; the one on screen has already been polled
     * off.
     */
    private final ArrayDeque<Guide> steps = new ArrayDeque<>();
    /**
     * True while a queued step is on screen; cleared when showNext finds the queue empty, so the
     * next add() starts showing again.
     */
    private boolean showing;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public Guide newGuide() {
        return new Guide(false);
    }

    public Guide create() {
        return newGuide();
    }

    public Guide begin() {
        return newGuide();
    }

    public Guide newStep() {
        return new Guide(true);
    }

    public Guide bubble() {
        return newStep();
    }

    /**
     * Only steps made here carry a finish listener, and it fires when that step is dismissed,
     * before the next queued step (if any) is shown.
     */
    public Guide lastStep(OnFinishListener listener) {
        Guide step = newStep();
        step.finishListener = listener;
        return step;
    }

    private void showNext() {
        Guide next = steps.poll();
        // Set before showNow so an add() made during display queues behind this step instead of
        // showing a second overlay.
        showing = next != null;
        if (next != null) {
            next.showNow();
        }
    }

    /**
     * Inner class so every guide reaches the builder's activity and its step queue.
     */
    public class Guide {
        private final Configuration configuration = new Configuration();
        private final boolean step;
        private OnFinishListener finishListener;
        private Runnable onDismiss;

        /**
         * Defaults for every guide: the builder's mask color and shape type 1, which GuideView
         * draws as a rounded rectangle because only 0 gives an oval.
         */
        Guide(boolean step) {
            this.step = step;
            configuration.maskColor = 0x99000000;
            configuration.shapeType = 1;
        }

        public Guide setTargetView(View view) {
            configuration.targetView = view;
            return this;
        }

        public Guide setTarget(View view) {
            return setTargetView(view);
        }

        public Guide target(View view) {
            return setTargetView(view);
        }

        public Guide anchor(View view) {
            return setTargetView(view);
        }

        public Guide setAlpha(int alpha) {
            // Converts a 0 to 255 value into a fraction, e.g. 128 gives about 0.502; GuideView
            // multiplies the mask color's own alpha by it.
            configuration.alpha = alpha / 255f;
            return this;
        }

        public Guide setMaskColor(int color) {
            configuration.maskColor = color;
            return this;
        }

        public Guide setBackgroundColor(int color) {
            return setMaskColor(color);
        }

        public Guide maskColor(int color) {
            return setMaskColor(color);
        }

        public Guide fullScreen(boolean fullScreen) {
            // Clearing the target removes the cut-out and centers nothing; false leaves an earlier
            // target in place.
            if (fullScreen) {
                configuration.targetView = null;
            }
            return this;
        }

        public Guide setHighlightCorner(int radius) {
            configuration.radius = radius;
            return this;
        }

        public Guide setHighlightPadding(int padding) {
            configuration.margin = padding;
            return this;
        }

        public Guide setPadding(int padding) {
            return setHighlightPadding(padding);
        }

        public Guide padding(int padding) {
            return setHighlightPadding(padding);
        }

        /** 0 圆形，其余为圆角矩形 */
        public Guide setHighlightShape(int shape) {
            configuration.shapeType = shape;
            return this;
        }

        public Guide setShape(int shape) {
            return setHighlightShape(shape);
        }

        public Guide setHighlightStyle(int shape) {
            return setHighlightShape(shape);
        }

        public Guide setMode(int mode) {
            return setHighlightShape(mode);
        }

        public Guide setGuideView(View view) {
            configuration.customView = view;
            return this;
        }

        public Guide bubbleView(View view) {
            return setGuideView(view);
        }

        public Guide setGuideLayout(@LayoutRes int layout) {
            // Inflated with no parent, so the layout root's own layout params are dropped and
            // GuideView adds it as wrap-content.
            return setGuideView(LayoutInflater.from(activity).inflate(layout, null));
        }

        public Guide setLayout(@LayoutRes int layout) {
            return setGuideLayout(layout);
        }

        public Guide layout(@LayoutRes int layout) {
            return setGuideLayout(layout);
        }

        public Guide bubbleLayout(@LayoutRes int layout) {
            return setGuideLayout(layout);
        }

        public Guide setOffsetY(int offsetY) {
            configuration.offsetY = offsetY;
            return this;
        }

        public Guide setGuideOffset(int offsetY) {
            return setOffsetY(offsetY);
        }

        public Guide setVerticalOffset(int offsetY) {
            return setOffsetY(offsetY);
        }

        public Guide setOffset(int offsetX, int offsetY) {
            // Sets both offsets, while offset and offsetX change only the horizontal one.
            configuration.offsetX = offsetX;
            return setOffsetY(offsetY);
        }

        public Guide offset(int offsetX) {
            configuration.offsetX = offsetX;
            return this;
        }

        public Guide offsetX(int offsetX) {
            return offset(offsetX);
        }

        public Guide setAlign(int align) {
            configuration.alignType = align;
            return this;
        }

        public Guide alignment(int align) {
            return setAlign(align);
        }

        public Guide direction(int align) {
            return setAlign(align);
        }

        public Guide setEnterAnimator(@AnimatorRes int animator) {
            configuration.enterAnimation = animator;
            return this;
        }

        public Guide setEnterAnimation(@AnimatorRes int animator) {
            return setEnterAnimator(animator);
        }

        public Guide setExitAnimator(@AnimatorRes int animator) {
            configuration.exitAnimation = animator;
            return this;
        }

        public Guide setExitAnimation(@AnimatorRes int animator) {
            return setExitAnimator(animator);
        }

        public Guide onDismiss(Runnable onDismiss) {
            // Runs first when the overlay is dismissed, before the finish listener and before the
            // next step is shown.
            this.onDismiss = onDismiss;
            return this;
        }

        /** 单个引导：立即显示 */
        public void show() {
            // A step guide shown this way still pulls the next queued step when it is dismissed,
            // because showNow checks only the step flag.
            showNow();
        }

        /** 多步引导：加入队列，没有正在显示的一步时立即显示 */
        public GuideBuilder add() {
            // Returns the builder so further steps can be chained; only the first add() while
            // nothing is showing displays a step right away.
            steps.add(this);
            if (!showing) {
                showNext();
            }
            return GuideBuilder.this;
        }

        private void showNow() {
            // The listener is rebuilt on every display so it sees the current onDismiss and
            // finishListener values.
            configuration.listener = () -> {
                if (onDismiss != null) {
                    onDismiss.run();
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                if (step) {
                    showNext();
                }
            };
            new GuideView(activity, configuration).show(activity);
        }
    }
}
