package com.symetor.facelib.bean;

/**
 * Stand-in for the face-check SDK's com.symetor.facelib.bean.DetectParamsBean (not served by any
 * registry): the request fields that FaceImpl sets, serialised by Gson.
 */
public class DetectParamsBean {
    public String SYSTEM_TIME;
    public String Br_ID;
    public String CrdTp_Cd;
    public String Apl_Exmp_ID;
    public String Comm_Auth_Fields;
    public String Stm_Chnl_ID;
    public String Stm_Chnl_Txn_CD;
    public String Cst_ID;
    public String Cst_Nm;
    public String Crdt_No;
    public String Rmrk_1_Rcrd_Cntnt;
    public String base64_Ecrp_Txn_Inf;
    public String base64_ECD_Txn_Inf;
    public String Hmac_Val;
    public String Ext_Stm_StCd;
    public String Mftr_Str_VNo;
    public String Tmnl_Eqmt_VNo;
    public String Tmnl_Eqmt_No;
    public String Aflt_Inf_Dsc;
    public String Rsrv_5_Inf_Dsc;
    public String EcrpAfsEcrptKey_Cntnt;
}
