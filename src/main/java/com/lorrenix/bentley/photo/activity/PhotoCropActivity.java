/*
 * Crops a single image file with CropImageView, then compresses the result with Luban and either
 * returns its local path or uploads it and returns the URL. onCreate reads the intent into
 * photoPath, cropScale and cropMode. setupViews then wires the save action and the optional rotate
 * button before loading the photo. cropReady stays false until the load callback succeeds, so
 * saving cannot start on an unloaded image. A save runs as a chain of callbacks: cropCallback
 * reports crop failure, saveCallback starts compression on the saved file, and compressCallback
 * chooses between returning local_path and uploadFile, which returns upload_url; each error path
 * hides the progress dialog.
 */
package com.lorrenix.bentley.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.upload.ImageUploader;
import com.lorrenix.bentley.photo.view.ProgressDialogFragment;
import com.lorrenix.bentley.util.Logger;

import rx.Subscription;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @describe 图片裁剪页
 */
public class PhotoCropActivity extends BaseFragmentActivity {

    /**
     * The extra keys must match readIntent and the getBooleanExtra reads for need_rotate and
     * need_upload; cropScale is a "w:h" string such as "1:1" or "2:3".
     */
    public static Intent createIntent(Context context, String path, String cropScale, boolean showRotate, boolean needUpload) {
        Intent intent = new Intent(context, PhotoCropActivity.class);
        intent.putExtra("photo_path", path);
        intent.putExtra("crop_scale", cropScale);
        intent.putExtra("need_rotate", showRotate);
        intent.putExtra("need_upload", needUpload);
        return intent;
    }

    private CropImageView cropView;
    private View rotateButton;
    private String photoPath;
    private String cropScale;
    private CropImageView.CropMode cropMode;
    private ProgressDialogFragment progressDialog;
    /**
     * Set only by loadCallback.onSuccess; the save action ignores taps while it is false.
     */
    private boolean cropReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        setToolbarTitle("裁切");
        cropView = (CropImageView) findView(R.id.view_crop);
        rotateButton = findView(R.id.btn_rotate);

        readIntent();
        setupViews();
    }

    private void readIntent() {
        if (getIntent() != null) {
            photoPath = getIntent().getStringExtra("photo_path");
            cropScale = getIntent().getStringExtra("crop_scale");
            cropMode = parseCropMode(cropScale);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void setupViews() {
        setRightTextRes(R.string.common_save, v -> {
            if (cropReady) {
                showProgress();
                // Output goes to a timestamped JPEG in the app's external pictures folder, capped
                // at 4000 by 4000 pixels.
                String fileName = "IMAGE_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
                File file = new File(getPictureDir(), fileName);

                cropView.setOutputMaxSize(4000, 4000);
                cropView.setCompressFormat(Bitmap.CompressFormat.JPEG);
                cropView.startCrop(Uri.fromFile(file), cropCallback, saveCallback);
            }
        });

        if (getIntent().getBooleanExtra("need_rotate", false)) {
            rotateButton.setVisibility(View.VISIBLE);
            rotateButton.setOnClickListener(v -> rotateCrop());
        } else {
            rotateButton.setVisibility(View.GONE);
        }

        loadPhoto();
    }

    public void loadPhoto() {
        showProgress();
        // Turns off the view's own state saving, so after recreation the image comes from this
        // reload rather than from a restored view state.
        cropView.setSaveEnabled(false);
        File cameraFile = new File(photoPath);
        // The file is exposed through a FileProvider content URI; the authority string must match
        // the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, "com.lorrenix.bentley.android.fileprovider", cameraFile);
        cropView.startLoad(uri, loadCallback);

    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance();
        }
        progressDialog.show(getSupportFragmentManager(), "progressDialogFragment");
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    private void uploadFile(String path) {
        Subscription listSub = ImageUploader.upload(this, path, false, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                hideProgress();
                Intent upIntent = new Intent();
                upIntent.putExtra("upload_url", url);
                setResult(RESULT_OK, upIntent);

                File file = new File(path);
                // Once the upload succeeds the compressed local copy is deleted; only a successful
                // delete is logged.
                if (file.exists() && file.delete()) {
                    Logger.printInfo(file.getAbsolutePath() + " delete");
                }
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
                hideProgress();
            }
        });
        // A null subscription from ImageUploader.upload is skipped rather than passed to
        // addSubscription.
        if (listSub != null) {
            addSubscription(listSub);
        }
    }

    /**
     * Only "1:1", "3:4" and "9:16" map to fixed modes; anything else, including "4:3" or "2:3",
     * becomes CUSTOM and is applied as a ratio when the image loads.
     */
    public CropImageView.CropMode parseCropMode(String cropScale) {
        CropImageView.CropMode cropMode;
        switch (cropScale) {
            case "1:1":
                cropMode = CropImageView.CropMode.SQUARE;
                break;
            case "3:4":
                cropMode = CropImageView.CropMode.RATIO_3_4;
                break;
            case "9:16":
                cropMode = CropImageView.CropMode.RATIO_9_16;
                break;
            default:
                cropMode = CropImageView.CropMode.CUSTOM;
                break;
        }
        return cropMode;
    }

    public void rotateCrop() {
        // For CUSTOM the stored ratio string is flipped, e.g. "2:3" becomes "3:2" with
        // setCustomRatio(3, 2), so the next tap flips it back; a string without exactly two parts
        // is left alone.
        if (cropMode == CropImageView.CropMode.CUSTOM) {
            String[] scales = cropScale.split(":");
            if (scales.length == 2) {
                cropScale = scales[1] + ":" + scales[0];
                cropView.setCustomRatio(Integer.parseInt(scales[1]), Integer.parseInt(scales[0]));
            }
        } else {
            // Fixed modes toggle 3:4 with 4:3 and 9:16 with 16:9; SQUARE stays as it is but is
            // applied again.
            if (cropMode == CropImageView.CropMode.RATIO_3_4) {
                cropMode = CropImageView.CropMode.RATIO_4_3;
            } else if (cropMode == CropImageView.CropMode.RATIO_4_3) {
                cropMode = CropImageView.CropMode.RATIO_3_4;
            } else if (cropMode == CropImageView.CropMode.RATIO_9_16) {
                cropMode = CropImageView.CropMode.RATIO_16_9;
            } else if (cropMode == CropImageView.CropMode.RATIO_16_9) {
                cropMode = CropImageView.CropMode.RATIO_9_16;
            }
            cropView.setCropMode(cropMode);
        }
    }

    private File getPictureDir() {
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            hideProgress();
            cropReady = true;
            // A CUSTOM scale with two parts, e.g. "2:3", becomes setCustomRatio(2, 3); one that
            // does not split into two parts is applied as plain CUSTOM mode.
            if (cropMode == CropImageView.CropMode.CUSTOM) {
                String[] cropScales = cropScale.split(":");
                if (cropScales.length != 2) {
                    cropView.setCropMode(cropMode);
                } else {
                    cropView.setCustomRatio(Integer.parseInt(cropScales[0]), Integer.parseInt(cropScales[1]));
                }
            } else {
                cropView.setCropMode(cropMode);
            }
        }

        @Override
        public void onError() {
            hideProgress();
            ToastUtils.show("加载失败");
        }
    };

    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {
            hideProgress();
            ToastUtils.show("裁剪失败");
        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri saveUri) {
            // Compresses the saved crop into the same pictures folder; files under 200 KB are left
            // uncompressed by Luban's ignoreBy threshold.
            Luban.with(PhotoCropActivity.this)
                    .load(saveUri.getPath())
                    .ignoreBy(200)
                    .setTargetDir(getPictureDir().getPath())
                    .setCompressListener(compressCallback)
                    .launch();
        }

        @Override
        public void onError() {
            hideProgress();
            ToastUtils.show("保存失败");
        }
    };

    private final OnCompressListener compressCallback = new OnCompressListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(File file) {
            // need_upload decides the result: upload_url after uploadFile succeeds, or the
            // compressed file's local_path returned directly.
            if (getIntent().getBooleanExtra("need_upload", false)) {
                uploadFile(file.getPath());
            } else {
                Intent intent = new Intent();
                intent.putExtra("local_path", file.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            hideProgress();
            ToastUtils.show("压缩失败");
        }
    };
}
