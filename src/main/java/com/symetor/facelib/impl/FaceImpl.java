/*
 * Runs one face liveness session and reports its outcome to the caller. startDetect stores the
 * caller's activity and listener, refreshes the device id in the background and runs checkParams;
 * only if every check passes does it launch CcbIntentActivity with the detection options. The
 * activity reports back through onDetectResultListener. A captured image leads to faceCompare,
 * which builds an encrypted, signed payload from the fields filled by setParams and setTXCODE,
 * posts it to mURL and passes the decoded outcome to the caller's OnCompareResultListener.
 * Detection errors instead post one of two registration requests, gated by hackOpen and expOpen.
 * The setters must run before startDetect, since the checks and payloads read these shared fields.
 */
package com.symetor.facelib.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bangcle.everisk.core.RiskStubAPI;
import com.symetor.facelib.CcbIntentActivity;
import com.symetor.facelib.bean.DetectParamsBean;
import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.bean.liveActNo;
import com.symetor.facelib.util.OkHttp3Util;
import com.symetor.facelib.util.StringUtil;
import com.symetor.facelib.util.ThreadUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensetime.senseid.ccb.sdk.liveness.interactive.InteractiveLivenessApi;
import com.tendyron.liveness.impl.LivenessInstance;
import com.tendyron.liveness.impl.OnCompareResultListener;
import com.tendyron.liveness.impl.OnDetectResultListener;
import com.tendyron.liveness.motion.ActivityUtils;
import com.tendyron.liveness.motion.util.ESafeUtils;
import com.tendyron.liveness.motion.util.LogUtil;
import com.tendyron.liveness.motion.util.sm4.SM4Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceImpl implements FaceInterface {
    //路由地址
    private String mURL = "https://gateway.example:442/common/TXRoute";
    /**
     * Set only by startDetect and null until then, so a getudid run from the constructor skips its
     * work.
     */
    private Activity mActivity;
    // 是否黑客攻击日志登记开关
    private boolean hackOpen = true;
    // 是否异常登记
    private boolean expOpen = true;

    /*客户端通用透传字段
     */
    private String Comm_Auth_Fields;
    /*
    系统渠道编号
     */
    private String Stm_Chnl_ID;
    /*
    系统渠道交易码 App调用的交易编码
     */
    private String Stm_Chnl_Txn_CD;
    /*
    客户编号 客户信息一
     */
    private String Cst_ID;
    /*
    客户姓名
     */
    private String Cst_Nm;
    /*证件号码*/
    private String Crdt_No;
    /*手机号码*/
    private String MobileNo;
    /*系统默认唯一识别码*/
    private String Tmnl_Eqmt_No = "";
    /*设备及系统信息
     */
    private String Mftr_Str_VNo = "01||02||01||01||21||" + InteractiveLivenessApi.getVersion() + ".01";
    /*终端设备版本号*/
    private String Tmnl_Eqmt_VNo = getVersion();
    /*动作数
     */
    private String default_liveActNo = "{\"liveActNo\":\"3\"}";
    /**
     * Both start as the default action-count JSON and are replaced in startActivity. Aflt_Inf_Dsc
     * goes into the compare payload, and Rsrv_5_Inf_Dsc goes into both registration payloads.
     */
    private String Aflt_Inf_Dsc = default_liveActNo;;
    private String Rsrv_5_Inf_Dsc =default_liveActNo;
    /*活体图像base64数据
     */
    private String base64Str;
    /*Hmac值
     */
    private String ssyHmac;
    /*外部流程状态码
     */
    private String Ext_Stm_StCd;

    /**
     * Set by setEsafeKey. checkParams rejects an empty value with code 1204; otherwise the value
     * is passed to ESafeUtils.initESafe and to the launched activity as FACE_ESAFE.
     */
    private String appkey;
    /**
     * SM4 secret key that checkSettingPermiss uses to decrypt the Action_Sequence.lic asset.
     */
    private String key = "YOUR_SM4_KEY_HEX";
    /**
     * 返回交易数据
     */
    private OnCompareResultListener onCompareResultListener;
    /**
     * Sent as TXCODE in the compare request. The value "ENCBACCommFaceModelVerify" switches three
     * things: error registration, the field that carries Comm_Auth_Fields in the payload, and the
     * field checked in the response.
     */
    private String TXCODE;

    public FaceImpl() {
        LogUtil.d("ccbfacelog"," get FaceImpl ...");
        // mActivity is still null at this point, so this background run does nothing; startDetect
        // calls getudid again once the activity is known.
        getudid();
    }

    /**
     * Runs on a worker thread and reads the cached id from the "device" preferences into
     * Tmnl_Eqmt_No. With no cached id, it takes the RiskStubAPI id and stores it. With a cached
     * id, the field keeps the cached value for this session, but a differing RiskStubAPI id is
     * written to preferences, so a later call picks up the change. Nothing waits for this task, so
     * Tmnl_Eqmt_No stays "" until it finishes.
     */
    private void getudid() {
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mActivity != null) {
                        LogUtil.d("ccbfacelog"," getudid ...");
                        SharedPreferences shared = mActivity.getSharedPreferences("device", Context.MODE_PRIVATE);
                        String tmnl_eqmt_no = shared.getString("Tmnl_Eqmt_No", "");
                        if (TextUtils.isEmpty(tmnl_eqmt_no)) {
                            Tmnl_Eqmt_No = RiskStubAPI.getEveriskUdid();
                            LogUtil.d("ccbfacelog","tmnl_eqmt_no is null");
                            shared.edit().putString("Tmnl_Eqmt_No", Tmnl_Eqmt_No).apply();
                        } else {
                            Tmnl_Eqmt_No = tmnl_eqmt_no;
                            LogUtil.d("ccbfacelog","tmnl_eqmt_no not null");
                            String everiskUdid = RiskStubAPI.getEveriskUdid();
                            if(!Tmnl_Eqmt_No.equals(everiskUdid)){
                                shared.edit().putString("Tmnl_Eqmt_No", everiskUdid).apply();
                                LogUtil.e("ccbfacelog"," Tmnl_Eqmt_No is change !");
                            }else {
                                LogUtil.d("ccbfacelog","tmnl_eqmt_no is not change");
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("ccbfacelog"," Exception " +e.getMessage());
                }
            }
        });

    }

    @Override
    public void setEsafeKey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * Replaces the default route for all three posts: compare, attack registration and exception
     * registration.
     */
    @Override
    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    /**
     * 设置交易代码
     * @param TXCODE 交易代码
     */
    @Override
    public void setTXCODE(String TXCODE){
        this.TXCODE = TXCODE;
    }

    /**
     * 设置参数
     *
     * @param Comm_Auth_Fields    客户端通用透传字段
     * @param Stm_Chnl_ID         系统渠道编号
     * @param Stm_Chnl_Txn_CD     系统渠道交易码 App调用的交易编码
     * @param Cst_ID         客户编号 客户信息一，客户编号和证件号码不能同时为空
     * @param Cst_Nm         客户姓名
     * @param Crdt_No         证件号码
     * @param MobileNo            手机号码
     */
    @Override
    public void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID, String Cst_Nm, String Crdt_No, String MobileNo) {
        this.Comm_Auth_Fields = Comm_Auth_Fields;
        this.Stm_Chnl_ID = Stm_Chnl_ID;
        this.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        this.Cst_ID = Cst_ID;
        this.Cst_Nm = Cst_Nm;
        this.Crdt_No = Crdt_No;
        this.MobileNo = MobileNo;
    }

    /**
     * 设置参数
     * @param paramsBean   参数集合
     */
    @Override
    public void setParams(ParamsBean paramsBean) {
        // A null bean leaves every field as it was. Unlike the seven-argument overload, this one
        // also sets TXCODE, and it takes MobileNo from Rmrk_1_Rcrd_Cntnt.
        if(paramsBean != null) {
            this.Comm_Auth_Fields = paramsBean.Comm_Auth_Fields;
            this.Stm_Chnl_ID = paramsBean.Stm_Chnl_ID;
            this.Stm_Chnl_Txn_CD = paramsBean.Stm_Chnl_Txn_CD;
            this.Cst_ID = paramsBean.Cst_ID;
            this.Cst_Nm = paramsBean.Cst_Nm;
            this.Crdt_No = paramsBean.Crdt_No;
            this.MobileNo = paramsBean.Rmrk_1_Rcrd_Cntnt;
            this.TXCODE = paramsBean.txCode;
        }
    }



    /**
     * Passed to CcbIntentActivity in startActivity. Each callback stores its data into the shared
     * fields before the request builders read them.
     */
    private OnDetectResultListener onDetectResultListener = new OnDetectResultListener() {
        @Override
        public void onImageBack(byte[] data, String mac,String base64Str) {
            // The image and its HMAC must be stored before faceCompare runs, because getESafeData
            // puts both into the payload and signs the image.
            FaceImpl.this.base64Str = base64Str;
            FaceImpl.this.ssyHmac = mac;
            faceCompare();
        }

        @Override
        public void onDetectResult(String code, String msg) {
            // Passes the activity's own outcome to the caller unchanged; no request is sent for
            // it.
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(code, msg);
            }
        }

        @Override
        public void onDetectError(boolean ishack,String errorcode,String base64) {// 如果登记是需要base64Str 赋值
            LogUtil.e("ccbfacelog"," onDetectError  isHack "+ishack + " errorCode "+errorcode);
            // The error code and image are stored first, because the registration builders read
            // Ext_Stm_StCd and base64Str.
            FaceImpl.this.Ext_Stm_StCd = errorcode;
            FaceImpl.this.base64Str = base64;

            // For the compare transaction code, the hack flag is ignored: only exception
            // registration is sent, and only when expOpen is set.
            if(TextUtils.equals("ENCBACCommFaceModelVerify",TXCODE)){ // 比对接口特殊处理
                if(expOpen) {
                    livDeteExepInfoClet();
                }
                return;
            }

            // Otherwise, a hack sends attack registration when hackOpen is set, and a non-hack
            // error sends exception registration when expOpen is set. For example, ishack true
            // with hackOpen false sends nothing; it does not fall back to exception registration.
            if(ishack){
                if(hackOpen) {
                    livingDetectFailReg();
                }
            }else if(expOpen) {
                livDeteExepInfoClet();
            }
        }
    };

    /**
     * Main entry point. Results come back only through the listener, either from checkParams or
     * from the launched activity. getudid runs again here because mActivity is now set.
     */
    @Override
    public void startDetect(Activity activity, int difficulty, boolean voice, int[] ActionSequence, int mFacing, OnCompareResultListener onCompareResultListener) {
        this.mActivity = activity;
        this.onCompareResultListener = onCompareResultListener;
        getudid();
        checkParams(activity, difficulty, voice, ActionSequence, mFacing);
    }

    @Override
    public void startDetect(Activity activity, int difficulty, boolean voice, int[] ActionSequence, OnCompareResultListener onCompareResultListener) {
        this.mActivity = activity;
        this.onCompareResultListener = onCompareResultListener;
        // Defaults the camera facing to 1. The delegated call assigns the activity and listener a
        // second time.
        int mFacing = 1;
        startDetect(activity, difficulty, voice, ActionSequence, mFacing, onCompareResultListener);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, reporting one code and message.
     * The order is: empty appkey (1204), failed initESafe (1203), missing permissions (1201),
     * empty TXCODE (4002), then the customer fields (4001). With no listener set, a failure ends
     * silently.
     */
    private void checkParams(Activity activity, int difficulty, boolean voice, int[] ActionSequence, int mFacing) {
        if (TextUtils.isEmpty(appkey)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(1204),
                        ActivityUtils.getLivenessErrorMessage(1204, mActivity));
            }
            return;
        }
        // initESafe must succeed here, because later payload encryption, signing and decryption
        // all go through ESafeUtils.esafe.
        if(!ESafeUtils.initESafe(mActivity, appkey)){
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(1203),
                        ActivityUtils.getLivenessErrorMessage(1203, mActivity));
            }
            return;
        }
        ArrayList<String> permissionNeedList = new ArrayList<>();
        // Below API 23, runtime permission checks do not apply, so the block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionNeedList.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionNeedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // A missing camera or storage permission ends the attempt with 1201. No permission is
            // requested here, so the caller must obtain it and call startDetect again.
            if (permissionNeedList != null && permissionNeedList.size() != 0) {
                permissionNeedList.toArray(new String[permissionNeedList.size()]);
                if (onCompareResultListener != null) {
                    onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(1201),
                            ActivityUtils.getLivenessErrorMessage(1201, mActivity));
                }
                return;
            }
        }
        if(TextUtils.isEmpty(TXCODE)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4002),
                        ActivityUtils.getLivenessErrorMessage(4002, mActivity));
            }
            return;
        }
        if (TextUtils.isEmpty(Comm_Auth_Fields)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "Comm_Auth_Fields客户端通用透传字段为空");
            }
            return;
        }
        if (TextUtils.isEmpty(Stm_Chnl_ID)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "Stm_Chnl_ID系统渠道编号为空");
            }
            return;
        }
        if (TextUtils.isEmpty(Stm_Chnl_Txn_CD)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "Stm_Chnl_Txn_CD系统渠道交易码为空");
            }
            return;
        }
        // Either id is enough. For example, Cst_ID "" with Crdt_No "" fails with 4001, while
        // Cst_ID "" with a valid Crdt_No passes. A non-empty Crdt_No must still pass
        // StringUtil.isIdCardNum.
        if (TextUtils.isEmpty(Cst_ID) && TextUtils.isEmpty(Crdt_No)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "Cst_ID客户编号或Crdt_No证件号码不能同时为空");
            }
            return;
        }
        if (!TextUtils.isEmpty(Crdt_No)) {
            if (!StringUtil.isIdCardNum(Crdt_No)) {
                if (onCompareResultListener != null) {
                    onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                            "证件号码格式错误");
                }
                return;
            }
        }
        if (TextUtils.isEmpty(MobileNo)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "MobileNo手机号码为空");
            }
            return;
        }
        if (TextUtils.isEmpty(Stm_Chnl_ID)) {
            if (onCompareResultListener != null) {
                onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4001),
                        "缺少Stm_Chnl_ID系统渠道编号");
            }
            return;
        }
        startActivity(activity, difficulty, voice, ActionSequence, mFacing);
    }

    /**
     * ActionSequence must be non-null because its length is read. For example, a length of 4 gives
     * {"liveActNo":"4"}. That count is used only when the app's package name is listed in the
     * license asset; otherwise both fields fall back to the default count of 3.
     */
    private void startActivity(Activity activity, int difficulty, boolean voice, int[] ActionSequence, int mFacing) {
        String liveActNo= getStringliveActNo(String.valueOf(ActionSequence.length));
        if(checkSettingPermiss(activity)){
            this.Rsrv_5_Inf_Dsc = liveActNo;
            this.Aflt_Inf_Dsc = liveActNo;
        }else {
            this.Aflt_Inf_Dsc = default_liveActNo;
            this.Rsrv_5_Inf_Dsc = default_liveActNo;
        }
        Intent intent = new Intent(activity, CcbIntentActivity.class);
        intent.putExtra("FACE_DIFFICULTY", difficulty);
        intent.putExtra("FACE_VOICE", voice);
        intent.putExtra("FACE_COUNT", ActionSequence);
        intent.putExtra("EXTRA_FACING", mFacing);
        intent.putExtra("FACE_ESAFE", appkey);
        activity.startActivity(intent);
        // The listener is registered on CcbIntentActivity through a static setter right after the
        // launch request. Results from that activity therefore reach this instance's
        // onDetectResultListener.
        CcbIntentActivity.setOnDetectResultListener(onDetectResultListener);
    }

    /**
     * Serializes the count as a string field with HTML escaping off. For example, "5" becomes
     * {"liveActNo":"5"}.
     */
    private String getStringliveActNo(String liveActNo){
        liveActNo instance = new liveActNo();
        instance.liveActNo = liveActNo;
        Type type = new TypeToken<liveActNo>() {}.getType();
        String mresult = new GsonBuilder().disableHtmlEscaping().create().toJson(instance, type);
        return mresult;
    }

    /****************************************************比对请求****************************************************/
    private void faceCompare() {
        // Called from onImageBack. The encrypted payload from getESafeData is wrapped with the
        // security module's system, app, MP code and version, plus TXCODE.
        String ccbParam = getESafeData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYS_CODE", ESafeUtils.esafe.getSYS_CODE());
            jsonObject.put("APP_NAME", ESafeUtils.esafe.getAPP_NAME());
            jsonObject.put("MP_CODE", ESafeUtils.esafe.getMP_CODE());
            jsonObject.put("SEC_VERSION", ESafeUtils.esafe.getVersion());
            jsonObject.put("TXCODE", TXCODE);
            jsonObject.put("ccbParam", ccbParam);
        } catch (Exception e) {
        }
        String json = jsonObject.toString();
        LogUtil.e("ccbfacelog", "============请求参数jsonObject===========TXCODE: " + TXCODE + " Stm_Chnl_ID: " + Stm_Chnl_ID +
                " Stm_Chnl_Txn_CD: " + Stm_Chnl_Txn_CD + " url: "+mURL);
        OkHttp3Util.doPostJson(mURL, json, new Callback() {
            String strRet = "";
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("ccbfacelog", "============faceCompare网络请求失败===========" + e.getMessage());
                if (onCompareResultListener != null) {
                    onCompareResultListener.onCompareResult(ActivityUtils.getNetCode(4007),
                            e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                try {
                    // Only HTTP 200 bodies are parsed. Any other status is reported as
                    // getNetCode(status) with the response message; for example, 502 gives
                    // getNetCode(502).
                    if (code == 200) {
                        strRet = response.body().string();
                        LogUtil.e("ccbfacelog", "=============faceCompare网络请求成功===================" + strRet);
                        JSONObject responseJson = new JSONObject(strRet);
                        // getString throws when a key is absent, which lands in the catch below
                        // and reports 4008.
                        String res_Rtn_Code = responseJson.getString("Res_Rtn_Code");
                        String res_Rtn_Msg = responseJson.getString("Res_Rtn_Msg");
                        String ret_Enc_Inf = responseJson.getString("Ret_Enc_Inf");
                        // On "000000", Ret_Enc_Inf is decrypted and parsed as JSON. The auth value
                        // echoed back must equal the one sent, or the caller gets 5000 instead of
                        // the decrypted text. For the compare code, the echo is read from
                        // Apl_Exmp_ID, because getESafeData sent the value under that name.
                        if (res_Rtn_Code.equals("000000")) {
                            String ESafeSYYDecrypt_Str = ESafeUtils.esafe.syyDecrypt(ret_Enc_Inf);
                            LogUtil.e("ccbfacelog", "=============faceCompare查询成功=================== "+ res_Rtn_Code);
                            JSONObject qData = new JSONObject(ESafeSYYDecrypt_Str);
                            if(TextUtils.equals("ENCBACCommFaceModelVerify",TXCODE)){
                                String comm_auth_fields = qData.optString("Apl_Exmp_ID");
                                if (TextUtils.equals(Comm_Auth_Fields, comm_auth_fields)) {
                                    if (onCompareResultListener != null) {
                                        onCompareResultListener.onCompareResult(res_Rtn_Code, ESafeSYYDecrypt_Str);
                                    }
                                } else {
                                    if (onCompareResultListener != null) {
                                        onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(5000),
                                                ActivityUtils.getLivenessErrorMessage(5000, mActivity));
                                    }
                                }
                                return;
                            }
                            String comm_auth_fields = qData.optString("Comm_Auth_Fields");
                            if (TextUtils.equals(Comm_Auth_Fields, comm_auth_fields)) {
                                if (onCompareResultListener != null) {
                                    onCompareResultListener.onCompareResult(res_Rtn_Code, ESafeSYYDecrypt_Str);
                                }
                            } else {
                                if (onCompareResultListener != null) {
                                    onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(5000),
                                            ActivityUtils.getLivenessErrorMessage(5000, mActivity));
                                }
                            }
                        } else {
                            LogUtil.e("ccbfacelog", "=============faceCompare查询失败===================" + res_Rtn_Code);
                            // Failure results append the server trace id to the message. If that
                            // key is missing, the catch reports 4008 instead.
                            String SYS_EVT_TRACE_ID = responseJson.getString("SYS_EVT_TRACE_ID");
                            if (onCompareResultListener != null) {
                                onCompareResultListener.onCompareResult(res_Rtn_Code, res_Rtn_Msg + " SYS_EVT_TRACE_ID: " + SYS_EVT_TRACE_ID);
                            }
                        }
                    } else {
                        if (onCompareResultListener != null) {
                            onCompareResultListener.onCompareResult(ActivityUtils.getNetCode(code), response.message());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("ccbfacelog", e.getMessage());
                    if (onCompareResultListener != null) {
                        onCompareResultListener.onCompareResult(ActivityUtils.getOtherCode(4008),
                                ActivityUtils.getLivenessErrorMessage(4008, mActivity));
                    }
                }
            }
        });
    }
    // 获取esafe 加密数据
    private String getESafeData() {
        // Fills a DetectParamsBean with fixed branch and credential-type codes and with the stored
        // session fields. For the compare code, Comm_Auth_Fields goes into Apl_Exmp_ID; otherwise
        // it goes into its own field.
        DetectParamsBean encParamsBean = new DetectParamsBean();
        encParamsBean.SYSTEM_TIME = generateSystemTime();
        encParamsBean.Br_ID = "000000000";
        encParamsBean.CrdTp_Cd = "1010";
        if(TextUtils.equals("ENCBACCommFaceModelVerify",TXCODE)) {
            encParamsBean.Apl_Exmp_ID = Comm_Auth_Fields;
        }else {
            encParamsBean.Comm_Auth_Fields = Comm_Auth_Fields;
        }
        encParamsBean.Stm_Chnl_ID = Stm_Chnl_ID;
        encParamsBean.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        encParamsBean.Cst_ID = Cst_ID;
        encParamsBean.Cst_Nm = Cst_Nm;
        encParamsBean.Crdt_No = Crdt_No;
        encParamsBean.Rmrk_1_Rcrd_Cntnt = MobileNo;
        encParamsBean.base64_Ecrp_Txn_Inf = base64Str;
        encParamsBean.Hmac_Val = ssyHmac;

        encParamsBean.Mftr_Str_VNo = Mftr_Str_VNo;
        encParamsBean.Tmnl_Eqmt_VNo = Tmnl_Eqmt_VNo;
        encParamsBean.Tmnl_Eqmt_No = Tmnl_Eqmt_No;
        encParamsBean.Aflt_Inf_Dsc = Aflt_Inf_Dsc;

        StringBuilder sb = new StringBuilder();
        // Builds the text to sign as time||name||id||image, preferring Crdt_No over Cst_ID. For
        // example, time t, name n, empty Crdt_No, Cst_ID c and image i give "t||n||c||i". With
        // both ids empty, the result is "t||n||||i".
        sb.append(encParamsBean.SYSTEM_TIME).append("||").append(Cst_Nm).append("||");
        if (!TextUtils.isEmpty(Crdt_No)) {
            sb.append(Crdt_No);
        } else if (!TextUtils.isEmpty(Cst_ID)) {
            sb.append(Cst_ID);
        }
        sb.append("||").append(base64Str);
        String Ecrp_Data = sb.toString();
        // The SM2 signature is stored in the bean before serialization, so it travels inside the
        // encrypted JSON.
        String signature = ESafeUtils.esafe.sm2SignData(Ecrp_Data);
        encParamsBean.EcrpAfsEcrptKey_Cntnt = signature;
        Type type = new TypeToken<DetectParamsBean>() {
        }.getType();
        String mresult = new GsonBuilder().disableHtmlEscaping().create().toJson(encParamsBean, type);

        // The JSON is parsed back only to log the two action-count fields.
        DetectParamsBean detectParamsBean = new Gson().fromJson(mresult,DetectParamsBean.class);
        LogUtil.e("ccbfacelog","动作数：liveActNo  " +detectParamsBean.Aflt_Inf_Dsc + " "+detectParamsBean.Rsrv_5_Inf_Dsc);

        // If syyEncrypt throws or returns null, "" is sent as ccbParam.
        String jsonData = "";
        try {
            jsonData = ESafeUtils.esafe.syyEncrypt(mresult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData == null ? "" : jsonData;
    }

    // 黑客攻击登记
    private void livingDetectFailReg() {
        // Uses the same envelope as faceCompare with the fixed code LivingDetectFailReg. The
        // outcome is only logged; the caller's listener is never told.
        String ccbParam = getLivingDetectFailRegESafeData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYS_CODE", ESafeUtils.esafe.getSYS_CODE());
            jsonObject.put("APP_NAME", ESafeUtils.esafe.getAPP_NAME());
            jsonObject.put("MP_CODE", ESafeUtils.esafe.getMP_CODE());
            jsonObject.put("SEC_VERSION", ESafeUtils.esafe.getVersion());
            jsonObject.put("TXCODE", "LivingDetectFailReg");
            jsonObject.put("ccbParam", ccbParam);
        } catch (Exception e) {
        }
        String json = jsonObject.toString();
        LogUtil.e("ccbfacelog", "============请求参数jsonObject===========TXCODE LivingDetectFailReg url "+mURL);
        OkHttp3Util.doPostJson(mURL, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("ccbfacelog", "============livingDetectFailReg网络请求失败===========" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                try {
                    if (code == 200) {
                        String strRet = response.body().string();
                        LogUtil.e("ccbfacelog", "============livingDetectFailReg网络请求成功=================== "+ strRet);
                        JSONObject responseJson = new JSONObject(strRet);
                        String res_Rtn_Code = responseJson.getString("Res_Rtn_Code");
                        String res_Rtn_Msg = responseJson.getString("Res_Rtn_Msg");
                        String ret_Enc_Inf = responseJson.getString("Ret_Enc_Inf");
                        if (res_Rtn_Code.equals("000000")) {
                            String ESafeSYYDecrypt_Str = ESafeUtils.esafe.syyDecrypt(ret_Enc_Inf);
                            LogUtil.e("ccbfacelog", "=============livingDetectFailReg查询成功=================== "+ res_Rtn_Code);
                        } else {
                            LogUtil.e("ccbfacelog", "=============livingDetectFailReg查询失败=================== " + res_Rtn_Msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("ccbfacelog", e.getMessage());
                }
            }
        });
    }

    // 登记加密数据
    private String getLivingDetectFailRegESafeData() {
        // Unlike the compare payload, this has no branch code, auth field, mobile number, HMAC or
        // signature. The image goes under base64_ECD_Txn_Inf, and it adds Ext_Stm_StCd and
        // Rsrv_5_Inf_Dsc.
        DetectParamsBean encParamsBean = new DetectParamsBean();
        encParamsBean.SYSTEM_TIME = generateSystemTime();
        encParamsBean.CrdTp_Cd = "1010";
        encParamsBean.Stm_Chnl_ID = Stm_Chnl_ID;
        encParamsBean.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        encParamsBean.Cst_ID = Cst_ID;
        encParamsBean.Cst_Nm = Cst_Nm;
        encParamsBean.Crdt_No = Crdt_No;
        encParamsBean.base64_ECD_Txn_Inf = base64Str;
        encParamsBean.Ext_Stm_StCd = Ext_Stm_StCd;

        encParamsBean.Mftr_Str_VNo = Mftr_Str_VNo;
        encParamsBean.Tmnl_Eqmt_VNo = Tmnl_Eqmt_VNo;
        encParamsBean.Tmnl_Eqmt_No = Tmnl_Eqmt_No;
        encParamsBean.Rsrv_5_Inf_Dsc = Rsrv_5_Inf_Dsc;

        Type type = new TypeToken<DetectParamsBean>() {
        }.getType();
        String mresult = new GsonBuilder().disableHtmlEscaping().create().toJson(encParamsBean, type);

        String jsonData = "";
        try {
            jsonData = ESafeUtils.esafe.syyEncrypt(mresult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData == null ? "" : jsonData;
    }

    // 异常登记
    private void livDeteExepInfoClet() {
        // Uses the same envelope with the fixed code LivDeteExepInfoClet. As with attack
        // registration, the result is only logged.
        String ccbParam = getlivDeteExepInfoClet();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SYS_CODE", ESafeUtils.esafe.getSYS_CODE());
            jsonObject.put("APP_NAME", ESafeUtils.esafe.getAPP_NAME());
            jsonObject.put("MP_CODE", ESafeUtils.esafe.getMP_CODE());
            jsonObject.put("SEC_VERSION", ESafeUtils.esafe.getVersion());
            jsonObject.put("TXCODE", "LivDeteExepInfoClet");
            jsonObject.put("ccbParam", ccbParam);
        } catch (Exception e) {
        }
        String json = jsonObject.toString();
        LogUtil.e("ccbfacelog", "============请求参数jsonObject===========TXCODE LivDeteExepInfoClet url "+mURL);
        OkHttp3Util.doPostJson(mURL, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("ccbfacelog", "============livDeteExepInfoClet网络请求失败===========" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                try {
                    if (code == 200) {
                        String strRet = response.body().string();
                        LogUtil.e("ccbfacelog", "============livDeteExepInfoClet网络请求成功=================== "+ strRet);
                        JSONObject responseJson = new JSONObject(strRet);
                        String res_Rtn_Code = responseJson.getString("Res_Rtn_Code");
                        String res_Rtn_Msg = responseJson.getString("Res_Rtn_Msg");
                        String ret_Enc_Inf = responseJson.getString("Ret_Enc_Inf");
                        if (res_Rtn_Code.equals("000000")) {
                            String ESafeSYYDecrypt_Str = ESafeUtils.esafe.syyDecrypt(ret_Enc_Inf);
                            LogUtil.e("ccbfacelog", "=============livDeteExepInfoClet查询成功=================== "+ res_Rtn_Code);
                        } else {
                            LogUtil.e("ccbfacelog", "=============livDeteExepInfoClet查询失败=================== " + res_Rtn_Msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d("ccbfacelog", e.getMessage());
                }
            }
        });
    }

    // 登记加密数据
    private String getlivDeteExepInfoClet() {
        // Same fields as the attack registration payload, except that no image is included.
        DetectParamsBean encParamsBean = new DetectParamsBean();
        encParamsBean.SYSTEM_TIME = generateSystemTime();
        encParamsBean.CrdTp_Cd = "1010";
        encParamsBean.Stm_Chnl_ID = Stm_Chnl_ID;
        encParamsBean.Stm_Chnl_Txn_CD = Stm_Chnl_Txn_CD;
        encParamsBean.Cst_ID = Cst_ID;
        encParamsBean.Cst_Nm = Cst_Nm;
        encParamsBean.Crdt_No = Crdt_No;
        encParamsBean.Ext_Stm_StCd = Ext_Stm_StCd;

        encParamsBean.Mftr_Str_VNo = Mftr_Str_VNo;
        encParamsBean.Tmnl_Eqmt_VNo = Tmnl_Eqmt_VNo;
        encParamsBean.Tmnl_Eqmt_No = Tmnl_Eqmt_No;
        encParamsBean.Rsrv_5_Inf_Dsc = Rsrv_5_Inf_Dsc;

        Type type = new TypeToken<DetectParamsBean>() {
        }.getType();
        String mresult = new GsonBuilder().disableHtmlEscaping().create().toJson(encParamsBean, type);

        DetectParamsBean detectParamsBean = new Gson().fromJson(mresult,DetectParamsBean.class);
        String jsonData = "";
        try {
            jsonData = ESafeUtils.esafe.syyEncrypt(mresult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData == null ? "" : jsonData;
    }

    /**
     * Decrypts the Action_Sequence.lic asset with SM4 CBC using key, splits it on commas and
     * returns true when any entry exactly equals the package name. Entries are not trimmed, so
     * "a.b, c.d" does not match package c.d. A missing asset throws IOException and yields false.
     */
    private boolean checkSettingPermiss(Activity activity){
        boolean result = false;
        try {
            String packageName = activity.getPackageName();
            LogUtil.e("ccbfacelog","checkSettingPermiss  packageName = "+packageName);
            InputStream inputStream = activity.getAssets().open("Action_Sequence.lic");
            String license = getString(inputStream);
            SM4Utils sm4 = new SM4Utils();
            sm4.secretKey = key;
            String decrytData = sm4.decryptData_CBC(license);
            if(!TextUtils.isEmpty(decrytData)){
                String[] split = decrytData.split(",");
                for(int i =0 ;i<split.length; i++){
                    if(TextUtils.equals(split[i],packageName)){
                        result = true;
                        LogUtil.e("checkSettingPermiss: "," result = "+split[i]);
                        return result;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the whole stream as UTF-8 and appends "\n" after every line, including the last. For
     * example, a one-line file "abc" returns "abc\n", and that text is what gets decrypted.
     */
    private String getString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);

        String line;
        StringBuffer stringBuffer = new StringBuffer("");

        try {
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }


    private void enExt1To1FaceModelCreate() {
    }

    @Override
    public int[] getSequences(int difficulty) {
        // Delegates to the LivenessInstance singleton, which chooses the action sequence for the
        // given difficulty.
        return LivenessInstance.getInstance().getSequences(difficulty);
    }


    @Override
    public String getVersion() {
        // This string also fills Tmnl_Eqmt_VNo when the object is built, so every payload carries
        // it.
        return "2.0.0.06";
    }
    @Override
    public void setLivingDetectFailReg(boolean isHack){
        // Gates attack registration in onDetectError; it has no effect for the compare transaction
        // code.
        hackOpen = isHack;
    }
    @Override
    public void setLivDeteExepInfoClet(boolean isEx){
        // Gates exception registration, including the compare-code path in onDetectError.
        expOpen = isEx;
    }
    private static String generateSystemTime() {
        // Returns a 14-digit local timestamp used as SYSTEM_TIME and as the first element of the
        // signed text.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }
}
