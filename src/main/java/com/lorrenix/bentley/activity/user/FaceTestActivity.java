/*
 * Collects a name, ID number and phone number, packs them into a ParamsBean, then asks for camera
 * permission before starting a face detect and compare check. Control runs from submit to
 * checkPermissionAndDetect to startFaceDetect. The result comes back through
 * OnCompareResultListener, which stores the message in resultText and posts to resultHandler so
 * the result view is updated on the main thread. onRequestPermissionsResult calls submit again, so
 * the check restarts after a permission dialog closes. resultText is the only state the callback
 * and the handler share.
 */
package com.lorrenix.bentley.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.impl.FaceInstance;
import com.symetor.facelib.impl.FaceInterface;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.basic.module.base.BaseFragmentActivity;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.util.StringUtils;
import com.tendyron.liveness.impl.OnCompareResultListener;

import java.util.UUID;

public class FaceTestActivity extends BaseFragmentActivity {

    EditText nameInput;
    EditText idInput;
    EditText phoneInput;
    EditText resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_face);
        setToolbarTitle("人脸检测");

        nameInput = findViewById(R.id.name);
        idInput = findViewById(R.id.no);
        phoneInput = findViewById(R.id.phone);
        resultView = findViewById(R.id.result);

        findViewById(R.id.btn_commit).setOnClickListener(view -> {
            submit();
        });
    }

    /**
     * All three inputs must be non-empty by StringUtils.isEmpty. If any one is empty, only a toast
     * is shown and no permission request or detection happens.
     */
    public void submit() {
        if (!StringUtils.isEmpty(nameInput.getText().toString())
                && !StringUtils.isEmpty(idInput.getText().toString())
                && !StringUtils.isEmpty(phoneInput.getText().toString())) {

            ParamsBean paramsBean = new ParamsBean();
            paramsBean.Cst_Nm = nameInput.getText().toString();
            paramsBean.Crdt_No = idInput.getText().toString();
            paramsBean.Rmrk_1_Rcrd_Cntnt = phoneInput.getText().toString();
            paramsBean.Stm_Chnl_ID = "YOUR_CHANNEL_ID";
            paramsBean.Stm_Chnl_Txn_CD = "FACE-SZKD";
            paramsBean.txCode = "ENCBACCommFaceModelVerify";
            // A new random UUID goes into Comm_Auth_Fields on every submit, so two submits with
            // the same input still send different values.
            paramsBean.Comm_Auth_Fields = UUID.randomUUID().toString();

            checkPermissionAndDetect(paramsBean);
        } else {
            ToastUtils.show("请填写完整数据");
        }
    }

    /**
     * Detection starts only inside the callback when hasPermission is true. On denial, a dialog
     * offers to open the app settings, and its cancel button has no handler.
     */
    private void checkPermissionAndDetect(ParamsBean paramsBean) {
        PermissionUtils.requestCameraPermission(this, hasPermission -> {
            if (hasPermission) {
                // 已有相机权限，执行拍照功能
                startFaceDetect(paramsBean);
            } else {
                // 拍照缺少相机的必要权限
                DialogUtils.showConfirmNotCancelable(this,
                        "", "拍照缺少相机的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                        "设置", (dialog, which) -> PermissionUtils.openAppSettings(this), "取消", null);
            }
        });
    }

    /**
     * One facade instance receives setParams, setEsafeKey and then startDetect, in that order, so
     * the params and key are set on the same object before detection begins.
     */
    private void startFaceDetect(ParamsBean paramsBean) {
        // 获取api门面类
        FaceInterface instance = FaceInstance.getInstance();
        // 设置调用方参数
        instance.setParams(paramsBean);
        // 设置加密文本
        instance.setEsafeKey("8PPrlOYWm4b/JAx2cGVhkon4+THxgWDuy928zaK7+oR9NPTr8Q1e/yB1dA9omLvp73nIJo7tQVTETnERAsU3yiVvVCN7/9+wn5ARYZDKJtb9TE4Xe1zuyVt3z9HHC4O1iO7xK6pp5SmZTVzQ1ToQjQBnc6oPcY3Gn1cjisf1YhXqLphftQz8uwlzOPk1KzkhWeA0zGZ7qHSXa6/ZqpLAc6GUf9NsrTMcbQmN7k/drch0v+J7uk8pQR0cZ4tBWSD33Lxx4JAha2Si8dUtywr8sPs4c/iiT2z331HpVe0B8TJNRRRA72THoUZgkd0WvbmcDpxQ6+ai3Xt3Hvk3Kn/MpW/UCgdk/4+Rs4sx8/XJxSuWx+O/CEFUXFUrvOk4xCsREneJOpKunx7OfyfKTmsm3Qh4h31g0B98OYLaycJimcQ1zORVed7d99XOIAlc0UPZ9sNFYa6BEPWu7pewXU/Q1qB2XF5er9gjnMOlt9Rd/GMW9MBybI3hehKJ9ra/sEhHSEPK/V3LYr2Oe/pOYmu5FSPY+c80na3Yt3WVRl4MsdhBkqvkPGM+uKGQ8ncAySC6ol6YSL5jcHKD8j2GUtIyTB/MghrCMRE1ZPblqpdlyj0GNiUkWBTpaklZey//pGiADEOlt3qA6gQPW9gSkkTv/pHtCQ9iIgJUROW3Q35fipofHMdJsurP/jE2E99ChVtJa+luHyyKoeiX+/UmktwzEtYW7ter3Hg9lu6XaIzn+mE3gLUsEC6Lm5tayJqnFRC6MGDHX52qAROujN9PTe9tIVife6OBNJnAPFaLKeJ8a/f9A12ySugzz9llt1mbQaade+/vmdTYsnFwSROZh8nu0EBgbmY1st3SwwTFdDyqdhHWK0Iebx/+w/B10UW0hgS11Lc/wVkWEmeuCXAvtyMWdSDGu0DZMzIo12SR5+MA89PrPaDyZnOMODqhhg/mJhWU4ljEUE0sm8VpyY4df6z8fNvEJv0w5GNKPD0a2kA//Odi05X3YffmpSibXxYd43XEH6UImEIFnwWYKNQiiAOrmuHkMDNqC02SJRbCS3sKOJwkKGq+3wK+Hm/3Ffq8cHt+v6WV+OTM/tbPZBK/t0ki347hwYqg93gtgNfjkZBhm49m07Ok4u14CVwRcpXJWGhOjtIx6hXFSUU2NHSXsPyUdvDzgG5NIslfyPM7/vLHP7VmtArMkLG5Fd70Djow8iZ4UuuOJCs9eITqPrJ9K7n5QO7cO3Jj1OnR6ox87jRF4polb1Qje//fsJ+QEWGQyibW/nX59gNha5O2/tau9NgYFQ==");

        // 开启人脸检测
        instance.startDetect(this, 2, false, instance.getSequences(3),
                new OnCompareResultListener() {
                    @Override
                    public void onCompareResult(String eventCode, String msg) {
                        // Only the event code "000000" counts as success. Any other code shows a
                        // long toast with the library's message and leaves the result view as it
                        // was.
                        if ("000000".equals(eventCode)) {
                            // The field is written before the message is sent, because
                            // handleMessage reads resultText later on the main thread.
                            resultText = msg;
                            resultHandler.sendEmptyMessage(1);
                        } else {
                            ToastUtils.showLong("检测失败：" + msg);
                        }
                    }
                });
    }

    /**
     * Holds the last success message passed from the compare callback to resultHandler. It stays
     * null until the first success.
     */
    String resultText;
    // 用handler机制，放到主线程中去运行
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        // The message's what value is not checked. Any message makes the result view visible and
        // shows resultText after a success prefix.
        @Override
        public void handleMessage(Message msg) {
            resultView.setVisibility(View.VISIBLE);
            resultView.setText("成功返回：" + resultText);
        }
    };

    /**
     * Every permission result, for any request code and whether granted or not, re-runs submit.
     * That validates the inputs again and requests camera permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        submit();
    }

}
