/*
 * Scans an identity card with the SenseID card SDK from the camera preview, or recognizes a photo
 * the user picks, and returns the fields and image URLs to the caller. onCreate copies the license
 * and model into ScanConfig.dir, initializes IdCardApi with scanListener and starts a worker that
 * feeds preview frames until scanStopped is set. Camera results are saved, uploaded and merged
 * into cardInfo; picked photos are uploaded and recognized through ApiClient. Both paths end with
 * RESULT_OK carrying cardSide and cardInfo, and every pending upload or request is held in one
 * CompositeSubscription released in onDestroy.
 */
package com.lorrenix.bentley.scan.idcard;

import android.Manifest;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.lorrenix.bentley.basic.module.util.StatusBarUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.network.RequestCallback2;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.entry.response.OcrResult;
import com.lorrenix.bentley.entry.request.OcrRequest;
import com.lorrenix.bentley.photo.upload.ImageUploader;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.scan.R;
import com.lorrenix.bentley.scan.ScanConfig;
import com.lorrenix.bentley.scan.idcard.model.IdCardData;
import com.lorrenix.bentley.scan.idcard.view.OverlayView;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;
import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnlineOnIdCardScanListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

/**
 * 身份证扫描界面
 */

public class IdCardActivity extends CameraActivity {

    /**
     * Builds the launch intent; cardSide is 1 for the front, 2 for the back or 0 for both sides,
     * and this factory sets the name-and-number-only flag to false.
     */
    public static Intent createIntent(Context context, int cardSide) {
        Intent intent = new Intent(context, IdCardActivity.class);
        intent.putExtra("extra_card_side", cardSide);
        intent.putExtra("extra_ony_name_number", false);
        return intent;
    }

    protected boolean onlyNameNumber = false;
    /**
     * Written on the UI thread and read by the scan worker in startScan, hence volatile; it starts
     * true so no loop runs before startScan.
     */
    protected volatile boolean scanStopped = true;
    protected boolean tipShown = false;
    protected int cardSide = 1;
    /**
     * Set by onOneSideSuccess and read by the scan worker to decide when to tell the user to flip
     * the card; -1 means no side recognized yet.
     */
    protected volatile int recognizedSide = -1;
    protected volatile long recognizedTimeMillis = -1;
    protected ExecutorService scanExecutor = null;
    protected View loadingView = null;
    //标识 onPause 是因为识本地图片时被触发还是手机切到后台被触发，如果是前者则不需要调用 setResult(0)
    private boolean pickingPhoto = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected OverlayView overlayView = null;
    private View scanningProgress;
    private View scanPhotoButton;
    /**
     * Collects results from either the camera path or the photo path and is returned as
     * "extra_card_info".
     */
    private IdCardData cardInfo = new IdCardData();

    private OnlineOnIdCardScanListener scanListener = new OnlineOnIdCardScanListener() {
        @Override
        public void onOnlineCheckBegin() {
            // Only shown here and hidden again in onPause, which also covers pauses that cut a
            // check short.
            runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));
        }

        @Override
        public void onOneSideSuccess(final IdCardInfo idCardInfo) {
            // Records which side was read and when, so the scan loop can show the flip-card tip
            // about one second later instead of immediately replacing this success text.
            recognizedSide = idCardInfo.getSide();
            recognizedTimeMillis = SystemClock.uptimeMillis();
            IdCardActivity.this.runOnUiThread(() ->
                    overlayView.setText(R.string.auth_card_success, Color.parseColor("#53EFA0")));
        }

        @Override
        public void onSuccess(final IdCardInfo idCardInfo) {
            if (idCardInfo != null) {
                // Falls back to a Pictures folder under internal storage when external storage is
                // unavailable; mkdir creates just that last folder.
                File picDir = IdCardActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (picDir == null) {
                    picDir = new File(IdCardActivity.this.getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
                if (!picDir.exists()) {
                    if (picDir.mkdir()) {
                        Logger.printDebug("picDir创建成功");
                    }
                }
                // One timestamp serves both images of a double-sided result, so FRONT_ and BACK_
                // files from the same scan share a suffix.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String timeStamp = timeStampFormat.format(new Date());

                if(idCardInfo.getSide() == 2 || idCardInfo.getSide() == 0){
                    cardInfo.authority = idCardInfo.getAuthority();
                    cardInfo.timeLimit = idCardInfo.getTimeLimit();
                    if(idCardInfo.getBackImage() != null){
                        final String imagePath = picDir.getPath() + File.separator +  "BACK_" + timeStamp + ".jpg";

                        ImageUtil.saveBitmapToFile(idCardInfo.getBackImage(),imagePath);

                        // The returned subscription is kept so onDestroy can stop a pending
                        // upload; the callback sets the URL that finishIfComplete checks.
                        Subscription subscription = ImageUploader.upload(IdCardActivity.this, imagePath, false, new ImageUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                cardInfo.backImageUrl = url;
                                cardInfo.backImagePath = imagePath;
                                cardInfo.hasBack = true;

                                finishIfComplete();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.show("上传图片失败");
                                // Any single failed upload ends the scan without setting a result
                                // here.
                                finish();
                            }
                        });
                        if(subscription != null){
                            subscriptions.add(subscription);
                        }
                    }
                }

                if(idCardInfo.getSide() == 1 || idCardInfo.getSide() == 0) {
                    cardInfo.name = idCardInfo.getName();
                    cardInfo.sex = idCardInfo.getSex();
                    cardInfo.nation = idCardInfo.getNation();
                    cardInfo.birthday = idCardInfo.getBirthday();
                    cardInfo.address = idCardInfo.getAddress();
                    cardInfo.number = idCardInfo.getNumber();
                    if(idCardInfo.getFrontImage() != null){
                        final String imagePath = picDir.getPath() + File.separator + "FRONT_" + timeStamp + ".jpg";
                        ImageUtil.saveBitmapToFile(idCardInfo.getFrontImage(), imagePath);

                        Subscription subscription = ImageUploader.upload(IdCardActivity.this, imagePath, false, new ImageUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                cardInfo.frontImageUrl = url;
                                cardInfo.frontImagePath = imagePath;
                                cardInfo.hasFront = true;

                                finishIfComplete();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.show("上传图片失败");
                                finish();
                            }
                        });
                        if(subscription != null){
                            subscriptions.add(subscription);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(ResultCode errorCode) {
            setResult(convertResultCode(errorCode));
            finish();
        }

        // Returns until every side that cardSide requires has an uploaded URL. With cardSide 0, if
        // the front upload finishes first, backImageUrl is still empty and nothing happens; when
        // the back upload then succeeds, both are set and the activity returns RESULT_OK.
        private void finishIfComplete(){
            if((cardSide == 2 || cardSide == 0) && StringUtils.isEmpty(cardInfo.backImageUrl)){
                //反面需要扫但反面未完成
                return;
            } else if((cardSide == 1 || cardSide == 0) && StringUtils.isEmpty(cardInfo.frontImageUrl)){
                //正面需要扫但正面未完成
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("extra_card_side", cardSide);
            intent.putExtra("extra_card_info", cardInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without camera and storage permission, the activity returns result code 2 and stops
        // before any layout or SDK setup.
        boolean requested = this.checkPermission(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!requested) {
            setResult(2);
            finish();
            return;
        }
        setContentView(R.layout.scan_activity_idcard);

        // On Lollipop and later the status bar is painted black and a spacer view is sized to its
        // height so content sits below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtils.setStatusBarColor(this, Color.BLACK);
            findViewById(R.id.view_status).getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        }

        findViewById(R.id.img_back).setOnClickListener(v -> finish());

        // Read before the overlay tip is chosen and before scanning, since both the tip text and
        // every frame sent to the SDK depend on it.
        cardSide = getIntent().getIntExtra("extra_card_side", 1);
        onlyNameNumber = getIntent().getBooleanExtra("extra_ony_name_number", false);

        this.overlayView = (OverlayView) this.findViewById(R.id.overlay);
        final int tipId = cardSide == 0
                ? R.string.auth_card_tip_auto
                : (cardSide == 1 ? R.string.auth_card_tip_front : R.string.auth_card_tip_back);
        this.overlayView.setText(tipId, Color.WHITE);

        loadingView = this.findViewById(R.id.pb_loading);

        scanningProgress = findViewById(R.id.pb_scanning);
        scanPhotoButton = findViewById(R.id.btn_scan_photo);
        scanPhotoButton.setOnClickListener(v -> openPhotoWall());

        initCameraView(R.id.camera_preview, false, null,
                DeviceUtil.getScreenSize(this));

        // The assets have to be copied into ScanConfig.dir before IdCardApi.init, which reads the
        // license and model from those paths.
        File ScanSDKDir = new File(ScanConfig.dir);
        if (!ScanSDKDir.exists()) {
            boolean ret = ScanSDKDir.mkdirs();
            if (ret) {
                Logger.printInfo(ScanConfig.dir + " mkdirs");
            }
        }
        FileUtil.copyAssetsToFile(getApplicationContext(),
                "M_Idcard_Mobile_3.1.0.model", ScanConfig.dir + "M_Idcard_Mobile_3.1.0.model");
        FileUtil.copyAssetsToFile(getApplicationContext(),
                "SenseID_OCR.lic", ScanConfig.dir + "SenseID_OCR.lic");

        // Registers scanListener as the receiver of all scan callbacks, so a failed init returns
        // the converted code and skips startScan.
        ResultCode resultCode = IdCardApi.init(
                ScanConfig.dir + "SenseID_OCR.lic",
                ScanConfig.dir + "M_Idcard_Mobile_3.1.0.model",
                "YOUR_SENSEID_API_KEY", "YOUR_SENSEID_API_SECRET",
                scanListener);
        if (resultCode != ResultCode.OK) {
            setResult(convertResultCode(resultCode));
            finish();
            return;
        }

        startScan();
    }

    /**
     * Stops the worker loop, cancels SDK work and waits briefly for the thread. Unless the pause
     * comes from the photo picker, it reports RESULT_CANCELED and finishes, so sending the app to
     * the background ends the scan.
     */
    @Override
    protected void onPause() {
        scanStopped = true;
        IdCardApi.cancel();
        stopScan();
        loadingView.setVisibility(View.GONE);

        if(!pickingPhoto){
            setResult(RESULT_CANCELED);
            if(!isFinishing()){
                finish();
            }
        }
        super.onPause();
    }

    /**
     * Each call creates a fresh single-thread executor whose loop polls preview frames, sleeping
     * 10 ms when none is ready, and hands each frame to IdCardApi with the overlay's card
     * rectangle, cardSide and the camera orientation.
     */
    protected void startScan() {
        scanStopped = false;
        scanExecutor = Executors.newSingleThreadExecutor();
        scanExecutor.execute(() -> {
            while (true) {
                if (scanStopped) {
                    break;
                }
                final byte[] imageData = getPreviewData();
                if (imageData == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                IdCardApi.inputScanImage(imageData, getPreviewSize(), overlayView.getCardRect(),
                        cardSide, onlyNameNumber ? 33 : 0, getCameraOrientation(),
                        DeviceUtil.getScreenSize(IdCardActivity.this));
                // Shows the flip-card tip once, more than 1000 ms after a side was recognized;
                // after reading front side 1 it asks for the back, otherwise for the front.
                // tipShown stops it from repeating even though the timestamp is reset.
                if (recognizedSide > -1 && !tipShown
                        && SystemClock.uptimeMillis() - recognizedTimeMillis > 1000) {
                    recognizedTimeMillis = -1;
                    tipShown = true;
                    runOnUiThread(() -> overlayView.setText(recognizedSide == 1
                                    ? R.string.auth_card_scan_tip_back
                                    : R.string.auth_card_scan_tip_front,
                            Color.WHITE));
                }
                // scanStopped is checked both before and after each frame, so a stop takes effect
                // within one SDK call.
                if (scanStopped) {
                    break;
                }
            }
        });
    }

    /**
     * shutdown does not interrupt the running loop, which exits only once scanStopped is true, so
     * callers set that flag first as onPause does. The wait is capped at 100 ms, and the reference
     * is cleared either way.
     */
    protected void stopScan() {
        if (scanExecutor != null) {
            scanExecutor.shutdown();
            try {
                scanExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanExecutor = null;
        }
    }

    /**
     * Unsubscribing drops every pending image upload and OCR request, so their callbacks no longer
     * run on this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscriptions != null){
            subscriptions.unsubscribe();
        }
    }

    /**
     * pickingPhoto keeps the pause caused by the picker from cancelling the activity. The extras
     * ask for one image, cropped to 8:5 with rotation, and request code 16 is matched in
     * onActivityResult.
     */
    private void openPhotoWall() {
        pickingPhoto = true;
        Intent intent = new Intent(this, PhotoWallActivity.class);
        intent.putExtra("media_type", 1);
        intent.putExtra("max_num", 1);
        intent.putExtra("is_crop", true);
        intent.putExtra("crop_scale", "8:5");
        intent.putExtra("need_rotate", true);

        startActivityForResult(intent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK with data, including a cancelled picker, finishes the activity.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 16:
                    String path = data.getStringExtra("local_path");
                    recognizePhoto(path);
                    break;
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * Disables the picker button and shows progress while the picked file uploads; recognition
     * starts only after an uploaded URL exists, and an upload failure deletes the local file and
     * finishes.
     */
    private void recognizePhoto(final String path){
        scanPhotoButton.setEnabled(false);
        scanningProgress.setVisibility(View.VISIBLE);
        Subscription subscription = ImageUploader.upload(this, path, false, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // 上传成功时进行识别
                recognizeOnServer(path, url);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show("上传图片失败");
                deleteLocalFile(path);
                finish();
            }
        });
        if(subscription != null){
            subscriptions.add(subscription);
        }
    }

    /**
     * Sends the uploaded URL for server OCR. On success the local path is kept as the side's image
     * path; on either error the picked file is deleted and finishWithResult is called with a
     * failure message.
     */
    private void recognizeOnServer(final String path, String url) {
        scanPhotoButton.setEnabled(false);
        scanningProgress.setVisibility(View.VISIBLE);
        OcrRequest request = new OcrRequest();
        request.imageUrl = url;
        Subscription subscription = ApiClient.getInstance().recognize(request)
                .compose(RequestTransformer.withLoading(this, new RequestCallback2() {
                    @Override
                    public void onError(String errorCode, String message) {
                        super.onError(errorCode, message);
                        scanPhotoButton.setEnabled(true);
                        deleteLocalFile(path);
                        finishWithResult("扫描失败");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        scanPhotoButton.setEnabled(true);
                        deleteLocalFile(path);
                        finishWithResult("网络错误");
                    }
                })).subscribe(ocrResult -> {
                    scanPhotoButton.setEnabled(true);
                    scanningProgress.setVisibility(View.GONE);
                    OcrResult.FrontInfo idCardFront = ocrResult.front;
                    OcrResult.BackInfo idCardBack = ocrResult.back;
                    // A side counts only when the reported side string matches and its matching
                    // info block is present; anything else is treated as a recognition failure.
                    if ("FRONT".equals(ocrResult.side) && idCardFront != null) {
                        cardInfo.name = idCardFront.name;
                        cardInfo.sex = idCardFront.sex;
                        cardInfo.nation = idCardFront.nation;
                        cardInfo.birthday = idCardFront.birthday;
                        cardInfo.number = idCardFront.number;
                        cardInfo.address = idCardFront.address;
                        cardInfo.frontImageUrl = idCardFront.imageUrl;
                        cardInfo.frontImagePath = path;
                        cardInfo.hasFront = true;
                        finishWithResult("识别成功");
                    } else if ("BACK".equals(ocrResult.side) && idCardBack != null) {
                        cardInfo.authority = idCardBack.authority;
                        cardInfo.timeLimit = idCardBack.timeLimit;
                        cardInfo.backImageUrl = idCardBack.imageUrl;
                        cardInfo.backImagePath = path;
                        cardInfo.hasBack = true;
                        finishWithResult("识别成功");
                    } else {
                        finishWithResult("识别失败");
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * For cardSide 0 both sides are required: while one is missing, a confirm dialog prefixes msg
     * and offers to pick another photo or quit. For example, after a recognized front, hasBack is
     * still false, so the back is requested. Other sides return cardInfo at once.
     */
    private void finishWithResult(String msg){
        if(cardSide == 0){
            if(!cardInfo.hasBack && !cardInfo.hasFront){
                DialogUtils.showConfirm(IdCardActivity.this, "",
                        msg + "，请选择身份证任意面上传",
                        (dialog, which) -> openPhotoWall(),
                        (dialog, which) -> finish());
                return;
            }
            if(!cardInfo.hasFront){
                DialogUtils.showConfirm(IdCardActivity.this, "",
                        msg + "，请选择身份证正面上传",
                        (dialog, which) -> openPhotoWall(),
                        (dialog, which) -> finish());
                return;
            }
            if(!cardInfo.hasBack){
                DialogUtils.showConfirm(IdCardActivity.this, "",
                        msg + "，请选择身份证反面上传",
                        (dialog, which) -> openPhotoWall(),
                        (dialog, which) -> finish());
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("extra_card_side", cardSide);
        intent.putExtra("extra_card_info", cardInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * A missing file is ignored, and a failed delete only skips the log line.
     */
    private void deleteLocalFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            boolean ret = file.delete();
            if (ret) {
                Logger.printInfo(file.getPath() + " delete");
            }
        }
    }
}
