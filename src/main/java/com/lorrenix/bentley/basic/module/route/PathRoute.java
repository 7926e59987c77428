package com.lorrenix.bentley.basic.module.route;

import com.lorrenix.bentley.util.StringUtils;

/**
 * webView通过注册类型匹配路径
 */
public enum PathRoute {
    //来自baseWebView
    TYPE_H5("webview", "activity://platform/web"),//路径（内部H5链接）
    TYPE_AUTH("auth", "activity://auth/infoAuth"),//认证
    TYPE_SKU_DETAIL("detail", "activity://source/detail"),//sku详情
    TYPE_SKU_LIST("search", "activity://source/list"),//sku车列表
    TYPE_ORDER("loanOrder", "activity://loan/order"),//金融订单列表
    TYPE_SEEK_CAR_SQUARE("seekCarSquare", "fragment_seek_search"),//求购车广场
    TYPE_SEEK_CAR_DETAIL("seekCarDetail", "activity://seek/detail"),//求购车详情
    TYPE_MY_SEEK_CAR_CLEW("mySeekCarClew", "fragment_seek_my_clue"),//我的寻车线索
    TYPE_SEEK_INDEX("seekIndex", "fragment_seek_search"),//寻车首页
    TYPE_RESOURCE("source", "fragment_platform_resource"),//车源首页
    /**
     * The key "default" also resolves here, giving the same result as the fallback.
     */
    TYPE_DEFAULT("default", "activity://platform/main"),//返回首页
    TYPE_PAYMENT_APPLY("paymentApply", "activity://loan/statementDetail"),
    TYPE_LOGISTICS("logistics", "activity://loan/logistics"),//物流
    TYPE_TOGETHER_TRADE("tuanTrade", "activity://trade/groupCreate"),//拼团
    TYPE_CREDIT("credit", "activity://loan/credit"),
    TYPE_MAIN_INVITE("inviteFriends", "activity://platform/main/invite"),//邀请注册
    TYPE_SOURCE_MANAGE("sourceManage", "activity://source/manager"),//车源管理
    TYPE_SEEK_PUBLISH("seekPublish", "path_seek_publish"),//发布求购
    TYPE_MY("my", "fragment_platform_user"),//我的
    TYPE_FINANCE("finance", "activity_finance_home"),//金融首页
    TYPE_LOGISTICS_INDEX("logisticsIndex", "activity://logistics/home"),//物流首页
    TYPE_ENTRUSTMENT_LIST("entrustmentList", "activity_entrustment_list"),//物流委托列表
    TYPE_APPLY_ENTRUSTMENT("applyEnturstment", "activity_apply_enturstment"),//物流申请委托页
    TYPE_CUSTOMER_SERVICE("customerService", "activity_customer_service"),
    TYPE_LOGIN("login", "activity_login"),
    TYPE_GARAGE_SECOND("miaocheku", "activity://trade/garageSecondOrder"),//车库车交易
    TYPE_GARAGE_SECOND_DETAIL("secondGarageDetail", "activity://trade/garageSecondDetailV2"),//车库车交易详情
    TYPE_SOURCE_PUBLISH_CHOOSE("sourcePublishChoose", "activity://source/publishChoose"),//来源于h5
    TYPE_AUTH_COMPANY("companyAuth", "activity://auth/infoAuth"),//公司认证
    TYPE_AUTH_SIGN("signAuth", "activity://auth/infoAuth"),//签名认证
    TYPE_GUARANTEE_UP("guaranteeUp", "activity://auth/guaranteeUp"),//gh d文件上传
    TYPE_GUARANTEE_MAIL("guaranteeMail", "activity://auth/guaranteeMail"),//gh 邮寄信息
    TYPE_MODEL_DETAIL("goCarModelDetail", "activity://source/modelDetail"),//车型详情
    TYPE_SELECT_MODEL("selectModel", ""),//客户端选择车型
    TYPE_SELECT_COLOR("selectColor", ""),//颜色选择
    TYPE_GET_SESSION_ID("getSessionId", ""),//获取easeMob回话ID
    TYPE_SHARE_WEB("shareWeb", ""),//获取分享内容
    TYPE_NATIVE_JUMP("nativeJump", ""),//客户端内跳转界面
    TYPE_SHOW_APP_HOME("show_app_home", "");//回到客户端首页


    /**
     * mType is the key getEnum matches against; every constant sets it to a non-null literal,
     * which lets getEnum call equals on it directly.
     */
    private String mType,mPath;
    PathRoute(String type, String path){
        this.mType = type;
        this.mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public String getType() {
        return mType;
    }

    /**
     * Type names are unique, so at most one constant can match. For example, "finance" yields
     * TYPE_FINANCE with "activity_finance_home", while "Finance" matches nothing and yields
     * TYPE_DEFAULT.
     */
    public static PathRoute getEnum(String typeId){
        if (!StringUtils.isEmpty(typeId)){
            for (PathRoute route : PathRoute.values()){
                if (route.getType().equals(typeId))
                    return route;
            }
            return TYPE_DEFAULT;
        }else {
            return TYPE_DEFAULT;
        }

    }
}
