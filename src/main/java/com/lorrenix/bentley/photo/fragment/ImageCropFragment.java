/*
 * Shows an image in a crop view, crops the chosen area to a temporary JPEG, uploads it, and
 * reports the uploaded URL back to the host activity. The path and ratio string come from the
 * arguments set in newInstance; onCreateView reads them and sets the crop mode, so it must run
 * before onActivityCreated loads the image. A network URL is first fetched as a bitmap and cached
 * to a file named by the URL's MD5; a local path is loaded directly. Both routes go through a
 * FileProvider URI. The done button drives crop, save and upload through three library callbacks,
 * and the upload subscription is kept so onDestroy can cancel it.
 */
package com.lorrenix.bentley.photo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.basic.service.image.ImageSourceUtils;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.upload.ImageUploader;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.Md5Util;
import com.lorrenix.bentley.util.StringUtils;

import rx.Subscription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropFragment extends Fragment {
    private CropImageView cropView;
    private View doneButton;
    private View progressView;

    /**
     * Either a network URL or a local file path; it is also returned unchanged as the origin in
     * onCropped.
     */
    private String cropPath;
    /**
     * Ratio string such as "1:1" or "4:3"; null or empty selects free (CUSTOM) cropping.
     */
    private String cropType;

    /**
     * Set only when the host context implements CropCallback; otherwise it stays null and every
     * notification is skipped.
     */
    private CropCallback callback;

    /**
     * onCropStart fires when a crop begins. onCropEnd fires after a crop error, a save error, or
     * an upload success or failure. onCropped fires only after a successful upload, just after
     * onCropEnd.
     */
    public interface CropCallback {
        void onCropped(String origin, String cropedUrl);

        void onCropStart();

        void onCropEnd();
    }

    /**
     * The bundle keys written here are read back in onCreateView.
     */
    public static ImageCropFragment newInstance(String cropPath, String cropType) {
        ImageCropFragment imageCropFragment = new ImageCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("crop_path", cropPath);
        bundle.putString("crop_type", cropType);
        imageCropFragment.setArguments(bundle);
        return imageCropFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CropCallback) {
            callback = (CropCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_crop, container, false);
        cropView = (CropImageView) rootView.findViewById(R.id.view_crop);
        // Caps the cropped output at 4000 by 4000 pixels and encodes it as JPEG; the view is
        // excluded from automatic view-state saving.
        cropView.setOutputMaxSize(4000, 4000);
        cropView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        cropView.setSaveEnabled(false);

        doneButton = rootView.findViewById(R.id.btn_done);
        progressView = rootView.findViewById(R.id.view_progress);
        // The click starts the crop, save and upload chain in saveCroppedImage.
        doneButton.setOnClickListener(v -> saveCroppedImage());
        Bundle bundle = getArguments();
        if (bundle != null) {
            cropPath = bundle.getString("crop_path");
            cropType = bundle.getString("crop_type");
        }
        // Must follow the argument read, because applyCropMode depends on cropType.
        applyCropMode();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Disables the done button until loadListener reports success or error, or the network
        // fetch fails.
        showProgress();
        if (ImageSourceUtils.isNetworkUrl(cropPath)) {
            ImageLoader2.loadBitmap(getActivity(), cropPath, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                              Transition<? super Bitmap> transition) {
                    File file = null;
                    try {
                        // Naming the file by the URL's MD5 maps the same URL to the same cache
                        // file each time, so a later load can reuse it.
                        file = ImageSourceUtils.createImageFile(getActivity(), Md5Util.md5(cropPath), false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An existing cached file keeps fileReady true and is loaded without being
                    // rewritten.
                    boolean fileReady = file != null;
                    if (file != null && !file.exists()) {
                        // write the bitmap only when the file does not exist yet
                        FileOutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(file);
                            // Quality 100 keeps the cached copy as close to the downloaded bitmap
                            // as JPEG allows.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            fileReady = false;
                        } finally {
                            if (fOut != null) {
                                try {
                                    fOut.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (fileReady) {
                        // Progress stays visible here; loadListener hides it once the crop view
                        // finishes loading.
                        loadImage(file);
                    } else {
                        ToastUtils.show("图片加载失败");
                        hideProgress();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    ToastUtils.show("图片加载失败");
                    hideProgress();
                }
            });
        } else {
            // The local path is used as is; a missing or unreadable file surfaces through
            // loadListener.onError.
            loadImage(new File(cropPath));
        }
    }

    /**
     * FileProvider.getUriForFile requires the file to lie under a path configured for this
     * authority and throws IllegalArgumentException otherwise.
     */
    private void loadImage(File file) {
        Uri uri = FileProvider.getUriForFile(getActivity(),
                "com.lorrenix.bentley.android.fileprovider", file);
        cropView.startLoad(uri, loadListener);
    }

    /**
     * Creates an empty temp file as the crop destination. The crop outcome goes to cropListener
     * and the written file goes to saveListener.
     */
    private void saveCroppedImage() {
        File tempFile = null;
        try {
            tempFile = ImageSourceUtils.createTempImageFile(getActivity(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is null only when creation threw, so no crop is attempted.
        if (tempFile == null) {
            ToastUtils.show("裁剪错误");
        } else {
            // Notifies onCropStart and blocks repeated taps until one of the listeners calls
            // enableDone.
            disableDone();
            cropView.startCrop(Uri.fromFile(tempFile), cropListener, saveListener);
        }
    }

    /**
     * Holds the running upload so onDestroy can cancel it; it stays null until a save succeeds.
     */
    private Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps upload callbacks from touching this fragment after it is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private final LoadCallback loadListener = new LoadCallback() {
        @Override
        public void onSuccess() {
            hideProgress();
        }

        @Override
        public void onError() {
            hideProgress();
            ToastUtils.show("加载失败");
        }
    };

    /**
     * Success needs no action because the flow continues in saveListener; on error the button is
     * re-enabled.
     */
    private final com.isseiaoki.simplecropview.callback.CropCallback cropListener = new com.isseiaoki.simplecropview.callback.CropCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {

        }

        @Override
        public void onError() {
            enableDone();
            ToastUtils.show("裁剪失败");
        }
    };

    private final SaveCallback saveListener = new SaveCallback() {
        @Override
        public void onSuccess(final Uri uri) {
            // uri.getPath() works here because the output URI was built with Uri.fromFile, so its
            // path is the temp file's path.
            subscription = ImageUploader.upload(getActivity(), uri.getPath(), false,
                    new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            enableDone();
                            // delete the crop image
                            File file = new File(uri.getPath());
                            // The temp file is deleted after both upload success and upload
                            // failure.
                            if (file.exists() && file.delete()) {
                                Logger.printInfo(file.getAbsolutePath() + " delete");
                            }
                            // enableDone runs first, so the host receives onCropEnd before
                            // onCropped.
                            onCropFinished(url);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            enableDone();
                            ToastUtils.show(errorMsg);
                            // delete the crop image
                            File file = new File(uri.getPath());
                            if (file.exists() && file.delete()) {
                                Logger.printInfo(file.getAbsolutePath() + " delete");
                            }

                        }
                    });
        }

        @Override
        public void onError() {
            enableDone();
            ToastUtils.show("保存失败");
        }
    };

    /**
     * While progress is shown, the done button is disabled, so a crop cannot start on an image
     * that has not loaded.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        doneButton.setEnabled(true);
    }

    private void disableDone() {
        if (callback != null) {
            callback.onCropStart();
        }
        doneButton.setEnabled(false);
    }

    private void enableDone() {
        if (callback != null) {
            callback.onCropEnd();
        }
        doneButton.setEnabled(true);
    }

    private void onCropFinished(String url) {
        ToastUtils.show("裁剪完成");
        if (callback != null) {
            // Passes the original cropPath, not the MD5 cache file, together with the uploaded
            // URL.
            callback.onCropped(cropPath, url);
        }
    }

    /**
     * Example: "9:16" matches a preset and selects RATIO_9_16. "4:3" matches no preset, splits
     * into ["4","3"] and becomes setCustomRatio(4, 3). "wide" splits into one part and falls back
     * to CUSTOM.
     */
    private void applyCropMode() {
        if (StringUtils.isEmpty(cropType)) {
            cropView.setCropMode(CropImageView.CropMode.CUSTOM);
            return;
        }
        switch (cropType) {
            case "1:1":
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                return;
            case "3:4":
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                return;
            case "9:16":
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                return;
        }

        //自定义宽高比模式
        String[] split = cropType.split(":");
        // Any string that does not split into exactly two parts, such as "16:9:2", gets free
        // cropping.
        if (split.length != 2) {
            cropView.setCropMode(CropImageView.CropMode.CUSTOM);
            return;
        }
        // Integer.parseInt throws NumberFormatException when either part is not an integer, for
        // example "a:b".
        cropView.setCustomRatio(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }
}
