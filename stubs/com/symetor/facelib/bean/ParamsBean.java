package com.symetor.facelib.bean;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.bean.ParamsBean (not served by any registry):
 * only the fields that the app and FaceImpl read or set.
 */
public class ParamsBean {
    public String Comm_Auth_Fields;
    public String Stm_Chnl_ID;
    public String Stm_Chnl_Txn_CD;
    public String Cst_ID;
    public String Cst_Nm;
    public String Crdt_No;
    public String Rmrk_1_Rcrd_Cntnt;
    public String txCode;
}
