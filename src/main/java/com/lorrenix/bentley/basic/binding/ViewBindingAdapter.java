/*
 * Binding attributes for selection, visibility and loading an image from a URL.
 */
package com.lorrenix.bentley.basic.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.lorrenix.bentley.basic.service.image.ImageLoader2;

/**
 * @desc : 自定义数据绑定属性
 */
public class ViewBindingAdapter {
    @BindingAdapter(requireAll = false, value = {"isSelected"})
    public static void bindSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    @BindingAdapter(requireAll = false, value = {"visible"})
    public static void bindVisible(View view, boolean isVisible) {
        // False hides with GONE, so the view also gives up its layout space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @BindingAdapter(requireAll = false, value = {"imgUrl"})
    public static void bindImageUrl(ImageView view, String url) {
        // A null or empty URL skips loading and leaves whatever image the view already shows.
        if (null != url && !url.isEmpty()) {
            ImageLoader2.loadImage(view.getContext(), url, view);
        }
    }

}
