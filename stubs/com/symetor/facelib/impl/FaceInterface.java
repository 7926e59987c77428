package com.symetor.facelib.impl;

import android.app.Activity;

import com.symetor.facelib.bean.ParamsBean;
import com.tendyron.liveness.impl.OnCompareResultListener;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.impl.FaceInterface (not served by any
 * registry): the members that the app calls on FaceInstance.getInstance() and that the repo's
 * FaceImpl overrides.
 */
public interface FaceInterface {

    void setEsafeKey(String appkey);

    void setmURL(String mURL);

    void setTXCODE(String TXCODE);

    void setParams(String Comm_Auth_Fields, String Stm_Chnl_ID, String Stm_Chnl_Txn_CD, String Cst_ID,
                   String Cst_Nm, String Crdt_No, String MobileNo);

    void setParams(ParamsBean paramsBean);

    void startDetect(Activity activity, int difficulty, boolean voice, int[] actionSequence, int mFacing,
                     OnCompareResultListener onCompareResultListener);

    void startDetect(Activity activity, int difficulty, boolean voice, int[] actionSequence,
                     OnCompareResultListener onCompareResultListener);

    int[] getSequences(int difficulty);

    String getVersion();

    void setLivingDetectFailReg(boolean isHack);

    void setLivDeteExepInfoClet(boolean isEx);
}
