/*
 * Shows one zoomable image, from a network URL or a local file, and can overlay a watermark label.
 * It can also save network images through a download button. Arguments are read in onCreate, so
 * url and withWater are ready before onCreateView decides whether the button is shown and before
 * onActivityCreated starts loading. Saving first asks for storage permission; if it is refused, a
 * dialog offers to open the system settings. Both load paths route the drawable through
 * setDrawable, which also sets the watermark's visibility.
 */
package com.lorrenix.bentley.photo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.util.PhotoSaveUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class ImagePreviewFragment extends Fragment {
    /**
     * Treated as a network URL when ImageSourceUtils.isNetworkUrl accepts it, otherwise as a local
     * file path.
     */
    private String url;
    /**
     * When true, the watermark label is shown once an image is set, and the download button stays
     * hidden.
     */
    private boolean withWater;

    private ImageViewTouch imageView;
    private ProgressBar loadingBar;
    private TextView waterMark;
    private ImageView downloadButton;

    /**
     * The bundle keys written here are read back in onCreate.
     */
    public static ImagePreviewFragment newInstance(String url, boolean withWater) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isWithWater", withWater);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            // If the key is absent, the value defaults to false, which means no watermark.
            withWater = bundle.getBoolean("isWithWater", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageViewTouch) rootView.findViewById(R.id.iv_detail);
        // FIT_TO_SCREEN scales the image to fit the view at the initial zoom.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.image_detail_loading);
        waterMark = (TextView) rootView.findViewById(R.id.image_detail_water);

        downloadButton = (ImageView) rootView.findViewById(R.id.btn_download);
        // Download is offered only for unwatermarked network images. Otherwise the button is
        // hidden and its listener cleared, so a stale click handler cannot fire.
        if (!withWater && ImageSourceUtils.isNetworkUrl(url)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(v -> saveImage(url));
        } else {
            downloadButton.setVisibility(View.GONE);
            downloadButton.setOnClickListener(null);
        }
        return rootView;
    }


    /**
     * Does nothing while detached. When permission is granted, the single URL is passed to
     * PhotoSaveUtils. When it is denied, a confirm dialog's first button opens app settings and
     * its cancel button has no action.
     */
    private void saveImage(final String url) {
        if (getActivity() != null) {
            imageView.setDrawingCacheEnabled(true);
            PermissionUtils.requestStoragePermission(getActivity(),
                    isGranted -> {
                        if (isGranted) {
                            PhotoSaveUtils.savePhotos(new String[]{url});
                        } else {
                            DialogUtils.showConfirm(getActivity(), "",
                                    "当前应用缺少写入手机存储的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                                    "设置",
                                    (dialog, which) -> PermissionUtils.openSettings(getActivity()),
                                    "取消",
                                    null);
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loads need an attached activity as their context, so nothing is loaded while
        // detached.
        if (getActivity() != null) {
            if (ImageSourceUtils.isNetworkUrl(url)) {
                // On the network path the bar is hidden once the resource is ready or the load fails.
                loadingBar.setVisibility(View.VISIBLE);
                ImageLoader2.loadUrl(getActivity(), url, R.color.no_color,
                        new ImageViewTarget<Drawable>(imageView) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                setDrawable(resource);
                            }

                            @Override
                            public void setDrawable(@Nullable Drawable resource) {
                                imageView.setImageDrawable(resource);
                                if (withWater) {
                                    waterMark.setVisibility(View.VISIBLE);
                                } else {
                                    waterMark.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                          @Nullable Transition<? super Drawable>
                                                  transition) {
                                // The superclass call sets the resource through setResource before
                                // the bar is hidden.
                                super.onResourceReady(resource, transition);
                                loadingBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // The bar is also hidden on failure, so it never stays visible
                                // after a failed load.
                                super.onLoadFailed(errorDrawable);
                                loadingBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // On the local-file path the loading bar is never shown or hidden, and only the
                // image and watermark are updated.
                ImageLoader2.loadFile(getActivity(), new File(url), R.color.no_color,
                        new ImageViewTarget<Drawable>(imageView) {
                            @Override
                            protected void setResource(@Nullable Drawable resource) {
                                setDrawable(resource);
                            }

                            @Override
                            public void setDrawable(@Nullable Drawable resource) {
                                imageView.setImageDrawable(resource);
                                if (withWater) {
                                    waterMark.setVisibility(View.VISIBLE);
                                } else {
                                    waterMark.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource,
                                          @Nullable Transition<? super Drawable>
                                                  transition) {
                                // Only delegates to Glide's default handling, which sets the
                                // resource through setResource and setDrawable.
                                super.onResourceReady(resource, transition);
                            }
                        });
            }
        }
    }
}
