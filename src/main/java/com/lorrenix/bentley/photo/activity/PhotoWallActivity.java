/*
 * Runs a media picking flow. onCreate reads the mode from the intent or from saved state, asks for
 * album or camera permission, then opens the Matisse picker (request 19) or the camera (request
 * 61). onActivityResult puts the chosen paths into the paths field and calls handleResult.
 * handleResult branches into video compression and upload, image cropping (requests 43 and 52),
 * image upload, or a plain return. Results leave as the "path" or "video_path" extra, as an RxBus
 * post when a tag is set, or as a web bridge callback intent. The static factories build the
 * intents that select these modes.
 */
package com.lorrenix.bentley.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.bus.RxBus;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.webbridge.WebBridgeHelper;
import com.lorrenix.bentley.entry.response.FileInfo;
import com.lorrenix.bentley.photo.matisse.Matisse;
import com.lorrenix.bentley.photo.matisse.MimeType;
import com.lorrenix.bentley.photo.matisse.filter.ItemFilter;
import com.lorrenix.bentley.photo.matisse.internal.utils.MediaCapture;
import com.lorrenix.bentley.photo.matisse.internal.entity.CaptureStrategy;
import com.lorrenix.bentley.photo.matisse.internal.entity.IncapableCause;
import com.lorrenix.bentley.photo.matisse.internal.entity.Item;
import com.lorrenix.bentley.photo.model.batch.ImageBatch;
import com.lorrenix.bentley.photo.model.batch.ImageItem;
import com.lorrenix.bentley.photo.upload.ImageCompressUploader;
import com.lorrenix.bentley.photo.upload.ImageUploadTask;
import com.lorrenix.bentley.photo.upload.VideoUploader;
import com.lorrenix.bentley.photo.util.VideoUtils;
import com.lorrenix.bentley.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallActivity extends BaseFragmentActivity {

    /**
     * 1 means images and 2 means videos. Any other value, including the 0 that captureIntent
     * leaves, offers all media types without a camera tile, and handleResult treats it as images.
     */
    private int mediaType;
    private String tag = "";
    private boolean single;
    /**
     * Forced to 1 when single is set; otherwise it defaults to 9 when the intent has no max_num.
     */
    private int maxNum;
    /**
     * Video length limit in minutes, default 3. The picker filter compares it against
     * item.duration, which is in milliseconds.
     */
    private int maxMinute;
    /**
     * Set only when this instance started the camera itself. After recreation it is null, and
     * capturedPath holds the file the camera writes to.
     */
    private MediaCapture capture;
    private String capturedPath;
    /**
     * Replaced on each picker or camera result and read by handleResult, cropBatch and uploadAll.
     */
    private ArrayList<String> paths = new ArrayList<>();

    /**
     * Single image mode: onCreate turns single into maxNum 1, and showSingleMediaType follows the
     * same flag.
     */
    public static Intent singleImageIntent(Context context) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("media_type", 1);
        intent.putExtra("single", true);
        return intent;
    }

    public static Intent imageIntent(Context context, int maxNum) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("media_type", 1);
        intent.putExtra("max_num", maxNum);
        return intent;
    }

    /**
     * Video mode allows one item, and handleResult reads only the first path.
     */
    public static Intent videoIntent(Context context, int maxMinutes) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("media_type", 2);
        intent.putExtra("max_minute", maxMinutes);
        intent.putExtra("max_num", 1);
        return intent;
    }

    /**
     * need_upload sends picked images to ImageUploadTask instead of returning local paths;
     * secure_upload is handed to that task as its secure flag.
     */
    public static Intent uploadImageIntent(Context context, int maxNum) {
        Intent intent = imageIntent(context, maxNum);
        intent.putExtra("need_upload", true);
        intent.putExtra("secure_upload", false);
        return intent;
    }

    public static Intent secureUploadIntent(Context context, int maxNum) {
        Intent intent = imageIntent(context, maxNum);
        intent.putExtra("need_upload", true);
        intent.putExtra("secure_upload", true);
        return intent;
    }

    /**
     * Built on the plain upload intent, so secure_upload is false, but secure_loan makes uploadAll
     * use ImageCompressUploader and return a JSON list of file records.
     */
    public static Intent secureLoanIntent(Context context, int maxNum) {
        Intent intent = uploadImageIntent(context, maxNum);
        intent.putExtra("secure_loan", true);
        return intent;
    }

    public static Intent videoUploadIntent(Context context, int maxMinutes) {
        Intent intent = videoIntent(context, maxMinutes);
        intent.putExtra("need_upload", true);
        return intent;
    }

    /**
     * No media_type is set, so mediaType stays 0. onCreate opens the camera directly, and with
     * need_upload the photo goes through ImageUploadTask and returns to a bridge caller as one
     * quoted string.
     */
    public static Intent captureIntent(Context context) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("extra_capture", true);
        intent.putExtra("need_upload", true);
        return intent;
    }

    /**
     * Reads the list that finishWithPaths stores under "path"; it is null when the result carried
     * no such extra.
     */
    public static ArrayList<String> pathsFrom(Intent intent) {
        return intent.getStringArrayListExtra("path");
    }

    /** Names that other screens use for the factories and the result above. */
    public static Intent newIntent(Context context) {
        return singleImageIntent(context);
    }

    public static Intent newIntent(Context context, int maxNum) {
        return imageIntent(context, maxNum);
    }

    public static Intent createIntent(Context context) {
        return singleImageIntent(context);
    }

    public static Intent createIntent(Context context, int maxNum) {
        return imageIntent(context, maxNum);
    }

    public static ArrayList<String> getResult(Intent intent) {
        return pathsFrom(intent);
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return pathsFrom(intent);
    }

    public static ArrayList<String> getSelectedPaths(Intent intent) {
        return pathsFrom(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these five values and the pending capture path are saved and restored. Flags such
        // as "need_upload" are read again from getIntent() wherever they are used.
        if (savedInstanceState != null) {
            mediaType = savedInstanceState.getInt("media_type");
            tag = savedInstanceState.getString("tag");
            single = savedInstanceState.getBoolean("single");
            maxNum = single ? 1 : savedInstanceState.getInt("max_num");
            maxMinute = savedInstanceState.getInt("max_minute");
            capturedPath = savedInstanceState.getString("captured_path");
        } else {
            Intent intent = getIntent();
            mediaType = intent.getIntExtra("media_type", 0);
            tag = intent.getStringExtra("tag");
            single = intent.getBooleanExtra("single", false);
            // Example: an intent with single=true and max_num=5 still yields maxNum 1; an intent
            // with neither extra yields 9.
            maxNum = single ? 1 : intent.getIntExtra("max_num", 9);
            maxMinute = intent.getIntExtra("max_minute", 3);
        }

        // A saved capture path means the camera result for request 61 is still to come, so neither
        // a permission request nor the picker is started again.
        if (capturedPath != null) {
            // The camera was already started before the activity was recreated.
        } else if (getIntent().getBooleanExtra("extra_capture", false)) {
            // After the capture permission is granted, MediaCapture writes to a file exposed
            // through the named FileProvider authority, and the camera result comes back as
            // request 61.
            PermissionUtils.requestCapturePermission(this, granted -> {
                if (granted) {
                    capture = new MediaCapture(this);
                    capture.setCaptureStrategy(new CaptureStrategy(true, "com.lorrenix.bentley.android.fileprovider"));
                    capture.dispatchCapture(this, 61);
                } else {
                    // Without permission the user can only open settings or cancel, and both
                    // choices close this screen.
                    String tips = "照相缺少读取存储的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限";
                    DialogUtils.showConfirmNotCancelable(this, "", tips, "设置", (dialog, which) -> {
                        PermissionUtils.openSettings(this);
                        finish();
                    }, "取消", (dialog, which) -> finish());
                }
            });
        } else {
            // 权限申请
            Set<MimeType> types;
            boolean capturable;
            // Only image mode shows a camera tile in the picker; video and mixed modes offer
            // gallery items only.
            if (mediaType == 1) {
                types = MimeType.ofImage();
                capturable = true;
            } else if (mediaType == 2) {
                types = MimeType.ofVideo();
                capturable = false;
            } else {
                types = MimeType.ofAll();
                capturable = false;
            }

            // The picker's selection comes back as request 19.
            PermissionUtils.requestAlbumPermission(this, granted -> {
                if (granted) {
                    Matisse.from(this)
                            .choose(types)
                            .countable(true)
                            .capturable(capturable)
                            .captureStrategy(new CaptureStrategy(true, "com.lorrenix.bentley.android.fileprovider"))
                            .showSingleMediaType(single)
                            .maxSelectable(maxNum)
                            .addFilter(new ItemFilter() {
                                @Override
                                public IncapableCause filter(Context context, Item item) {
                                    // Longer items are refused with a message. With the default of
                                    // 3 minutes the limit is 3 * 60 * 1000 = 180000 ms, so a
                                    // 180000 ms clip passes and a 180001 ms clip is refused.
                                    if (item.duration > maxMinute * 60 * 1000) {
                                        String tips = String.format(Locale.getDefault(), "视频长度需要小于%d分钟", maxMinute);
                                        return new IncapableCause(tips);
                                    } else {
                                        return null;
                                    }
                                }
                            })
                            .forResult(19);
                } else {
                    String tips = "相册缺少读取存储的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限";
                    DialogUtils.showConfirmNotCancelable(this, "", tips, "设置", (dialog, which) -> {
                        PermissionUtils.openSettings(this);
                        finish();
                    }, "取消", (dialog, which) -> finish());
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("media_type", mediaType);
        outState.putString("tag", tag);
        outState.putBoolean("single", single);
        outState.putInt("max_num", maxNum);
        outState.putInt("max_minute", maxMinute);
        // The live capture's path is preferred so that a camera launched by this instance survives
        // recreation; otherwise the path restored earlier is carried forward.
        outState.putString("captured_path", capture != null ? capture.getCapturedPath() : capturedPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result, whether from the picker, the camera or a crop screen,
        // closes this screen without setting a result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode) {
            case 19:
                paths = new ArrayList<>(Matisse.obtainResult(data));
                handleResult();
                break;
            case 43:
            // Crop screens already produce the final result, so their data is passed back
            // unchanged.
            case 52: {
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            case 61:
                // After recreation capture is null, so the path saved in onSaveInstanceState is
                // used.
                final String path = capture != null ? capture.getCapturedPath() : capturedPath;
                paths = new ArrayList<>();
                paths.add(path);
                handleResult();

                break;
            default:
                break;
        }
    }

    private void handleResult() {
        // With nothing selected it returns without setting a result or finishing.
        if (paths == null || paths.size() == 0) {
            return;
        }
        boolean isVideo = mediaType == 2;
        if (isVideo) {
            final boolean needUpload = getIntent().getBooleanExtra("need_upload", false);
            final String path = paths.get(0);
            // A negative duration skips the dialog and compression entirely; otherwise the user
            // must confirm compression first.
            long duration = VideoUtils.getVideoDuration(path);
            if (duration < 0) {
                if (needUpload) {
                    uploadVideo(path);
                } else {
                    finishWithVideo(path);
                }
            } else {
                // Compressed output goes under a "video" directory in the app cache.
                final String cachePath = new File(getCacheDir(), "video").getAbsolutePath();
                // The estimate rounds minutes down and adds one: 150000 ms gives 150000 / 1000 /
                // 60 = 2, shown as 3 minutes, and a 20 s clip shows 1.
                DialogUtils.showConfirmNotCancelable(this, "",
                        String.format("需要对视频进行压缩，预计耗时%s分钟", String.valueOf(duration / 1000 / 60 + 1)),
                        (dialog, which) -> VideoUtils.compressVideo(path, cachePath, new VideoUtils.CompressCallback() {
                            @Override
                            public void onStart() {
                                showLoadingMessage("视频压缩中...");
                            }

                            @Override
                            public void onError(String tips) {
                                // A compression error closes the screen with only a toast.
                                hideLoading();
                                ToastUtils.show(tips);
                                finish();
                            }

                            @Override
                            public void onSuccess(String compressedPath) {
                                hideLoading();
                                if (needUpload) {
                                    uploadVideo(compressedPath);
                                } else {
                                    finishWithVideo(compressedPath);
                                }
                            }
                        }), null);
            }
        } else {
            // Cropping takes precedence over upload; cropSingle hands need_upload on to the crop
            // screen.
            if (getIntent().getBooleanExtra("is_crop", false)) {
                // maxNum decides which crop screen is used, not the number of photos picked: a
                // multi-select picker with one photo chosen still goes to the batch crop screen.
                if (maxNum > 1) {
                    cropBatch(paths);
                } else {
                    cropSingle(paths.get(0));
                }
            } else if (getIntent().getBooleanExtra("need_upload", false)) {
                uploadAll();
            } else {
                finishWithPaths(paths);
            }
        }
    }

    private void finishWithPaths(final ArrayList<String> pathList) {
        // With a tag, the list is broadcast as an ImageBatch over RxBus instead of being set as
        // the activity result.
        if (StringUtils.isNotBlank(tag)) {
            ImageBatch batch = new ImageBatch();
            batch.title = tag;
            batch.images = pathList;
            RxBus.getInstance().post(batch);
            finish();
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("path", pathList);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void finishWithVideo(final String videoPath) {
        // A tagged video is posted as an ImageItem named after the tag; otherwise the path returns
        // under "video_path".
        if (StringUtils.isNotBlank(tag)) {
            ImageItem item = new ImageItem();
            item.name = tag;
            item.value = videoPath;
            RxBus.getInstance().post(item);
        } else {
            Intent data = new Intent();
            data.putExtra("video_path", videoPath);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void cropSingle(String path) {
        // crop_scale and need_rotate are read straight from the launching intent, and the crop
        // screen's answer arrives as request 43.
        Intent intent = PhotoCropActivity.createIntent(this,
                path,
                getIntent().getStringExtra("crop_scale"),
                getIntent().getBooleanExtra("need_rotate", false),
                getIntent().getBooleanExtra("need_upload", false));
        startActivityForResult(intent, 43);
    }

    private void cropBatch(ArrayList<String> paths) {
        Intent intent = PhotoBatchCropActivity.createIntent(this,
                paths,
                getIntent().getStringExtra("crop_scale"));
        // The batch crop screen's answer arrives as request 52.
        startActivityForResult(intent, 52);
    }

    private void uploadAll() {
        if (getIntent().getBooleanExtra("secure_loan", false)) {
            // The listener is called with running counts. It returns early once the screen is
            // finishing, so no loading messages are shown on a closing activity.
            new ImageCompressUploader((successSize, failSize, totalSize, fileInfoList) -> {
                if (isFinishing()) {
                    return;
                }

                // Zero finished items marks the first call, before any upload has completed.
                if (successSize + failSize == 0) {
                    showLoadingMessage("请稍后...");
                }

                // The work is done once every item has succeeded or failed. For example, a total
                // of 3 with 2 successes and 1 failure completes here and builds the JSON from
                // fileInfoList.
                if (successSize + failSize >= totalSize) {
                    hideLoading();
                    if (successSize == 0) {
                        ToastUtils.show("上传失败");
                    } else {
                        try {
                            JSONArray array = new JSONArray();
                            for (FileInfo fileInfo : fileInfoList) {
                                JSONObject object = new JSONObject();
                                object.put("filePath", fileInfo.filePath);
                                object.put("fileId", fileInfo.fileId);
                                object.put("avatarPath", fileInfo.avatarPath);
                                array.put(object);
                            }

                            // The JSON array of filePath, fileId and avatarPath objects is
                            // delivered only as a web bridge callback.
                            if (WebBridgeHelper.isFromBridge(getIntent())) {
                                Intent bridgeResult = WebBridgeHelper.createCallbackIntent(getIntent(), array.toString());
                                setResult(RESULT_OK, bridgeResult);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String tipFormat = "共 %d 张图片上传中...\n成功 %d 张，失败 %d 张";
                    showLoadingMessage(String.format(Locale.getDefault(), tipFormat, totalSize, successSize, failSize));
                }
            }).start(paths);

        } else {
            // secure_upload is false for uploadImageIntent and true for secureUploadIntent.
            final boolean secure = getIntent().getBooleanExtra("secure_upload", false);
            new ImageUploadTask(this, paths, secure, new ImageUploadTask.TaskListener() {
                @Override
                public void onStart() {
                    showLoadingMessage("请稍后...");
                }

                @Override
                public void onProgress(int totalSize, int successSize, int failSize) {
                    String tipFormat = "共 %d 张图片上传中...\n成功 %d 张，失败 %d 张";
                    showLoadingMessage(String.format(Locale.getDefault(), tipFormat, totalSize, successSize, failSize));
                }

                @Override
                public void onComplete(ArrayList<String> results) {
                    hideLoading();
                    // An empty results list shows a toast and does not finish the screen.
                    if (results.size() == 0) {
                        ToastUtils.showLong("上传失败");
                    } else if (WebBridgeHelper.isFromBridge(getIntent())) {
                        Intent result;
                        // A camera capture yields one photo, so the bridge gets a single JSON
                        // string; picker uploads are returned as a JSON array.
                        if (getIntent().getBooleanExtra("extra_capture", false)) {
                            result = WebBridgeHelper.createCallbackIntent(getIntent(), JSONObject.quote(results.get(0)));
                        } else {
                            result = WebBridgeHelper.createCallbackIntent(getIntent(), StringUtils.toJsonArray(results));
                        }
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        // Outside the bridge, uploaded results go through the same tag or "path"
                        // delivery as local paths.
                        finishWithPaths(results);
                    }
                }
            }).start();
        }
    }

    private void uploadVideo(String videoPath) {
        // Progress callbacks replace this message with the uploaded percentage.
        showLoadingMessage("视频正在上传，请稍后");
        VideoUploader.upload(this, videoPath, new VideoUploader.UploadCallback() {
            @Override
            public void onSuccess(String vpath) {
                hideLoading();
                if (WebBridgeHelper.isFromBridge(getIntent())) {
                    // The bridge receives the uploaded path as one JSON string literal; other
                    // callers get it through finishWithVideo.
                    Intent result = WebBridgeHelper.createCallbackIntent(getIntent(), JSONObject.quote(vpath));
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    finishWithVideo(vpath);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                ToastUtils.show("上传失败，" + error);
                finish();
            }

            @Override
            public void onProgress(int percentage) {
                showLoadingMessage("视频已上传" + percentage + "%...");
            }
        });
    }
}
