package com.lorrenix.bentley.basic.module.route;

import android.content.Context;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.rpc.ModuleNotAssembledException;
import com.lorrenix.bentley.rpc.route.IntentRouter;

//提供模块间跳转的路由枚举
public enum ModuleRouteCode {
    TYPE_NO(-1, ""),
    TYPE_H5(0, "activity://platform/web"),//路径（内部H5链接）
    TYPE_SKU_DETAIL(1, "activity://source/detail"),//sku详情
    TYPE_SKU_LIST(2, "activity://source/list"),//sku车列表
    TYPE_RESOURCE(3, "fragment_platform_resource"),//车源首页
    TYPE_ACCOUNT_SETTING(11, "activity://platform/employee"),//账号设置
    TYPE_SOURCE_MANAGER(12, "activity://source/manager"),//车源管理
    TYPE_LOAN(15, "activity://loan/order"),//金融订单列表
    TYPE_NOTIFICATION_MSG(16, "activity://msg/message"),//消息列表
    TYPE_SELLER_DETAIL(17, "activity://source/sellerDetail"),//卖家主页
    TYPE_COMPANY_IDENTITY(18, "activity://auth/infoAuth"),//公司认证
    TYPE_SEEK_CAR(19, "fragment_seek_search"),//寻车
    TYPE_MY_INFO(20, "fragment_platform_user"),//我的信息
    TYPE_SEEK_CAR_DETAIL(21, "activity://seek/detail"),//寻车详情
    TYPE_LOAN_APPLY(22, "activity://loan/create"),//贷款申请
    TYPE_INFO_IDENTITY(23, "activity://auth/infoAuth"),//个人认证
    TYPE_MY_SEEK_CAR(26, "fragment_seek_my_clue"),//我的寻车
    TYPE_LOAN_LIST(27, "activity://loan/order"),//贷款列表
    TYPE_COMPANY_INFO(28, "activity://auth/infoAuth"),//公司信息
    TYPE_ORDER_DETAIL(29, "activity://loan/detail"),//贷款订单详情
    TYPE_ON_SEEK_CAR(30, "path_seek_publish"),//发布寻车线索
    TYPE_CAR_SOURCE(31, "path_source_publish"),//车源发布
    TYPE_ENSURE_ORDER_LIST(33, "activity://trade/orderList"),//进货担保订单列表
    TYPE_ENSURE_ORDER_DETAIL(34, "activity://trade/ensureDetail"),//进货担保订单详情
    TYPE_TOGETHER_ORDER_DETAIL(35, "activity://trade/groupDetail"),//拼团详情
    TYPE_GUARANTEE_CUSTOM_DETAIL(36, "activity://trade/customService"),
    TYPE_TMS_HOME(40, "activity://logistics/publish"),//物流发布
    TYPE_FINANCE_HOME(50, "activity_finance_home"),//金融首页
    TYPE_TRANSPORT_ORDER_DETAIL(41, "activity://logistics/waybillDetail"),//物流运单详情
    TYPE_TRANSPORT_CAR_LIST_BY_ID(43, "activity://logistics/carInfo_by_id"),//根据车辆ID查询车辆信息
    TYPE_GUARANTEE_SERVICE(51, "activity://trade/buyerGuarantee"),//进货担保
    TYPE_LOGISTICS_HOME(53, "activity://logistics/home"),//物流首页
    TYPE_TRANSPORT_ORDER_LIST(54, "activity://logistics/waybillList"),//物流委托管理
    TYPE_SELL_CAR_PAGE(55, "activity://platform/sellCar"),//卖车喵首页
    TYPE_SELL_SECURE_ORDER_LIST(58, "activity://trade/orderListSell"),//订单列表（卖车喵）
    TYPE_SEEK_QUOTE(59, "fragment_seek_quote"),//我要报价
    TYPE_SOURCE_PUBLISH_CHOOSE(60, "activity://source/publishChoose"),
    TYPE_TRANSPORT_CAR_LIST_BY_NO(61, "activity://logistics/carInfo_by_no"),//根据车牌号、底盘尾号查找车辆
    TYPE_ALL_SERVICE(62, "activity://platform/allService"),// 全部服务
    TYPE_FINANCE_ORDER(63, "activity://loan/orderEntrance"),// 金融订单入口
    TYPE_MY_BUY_CAR_SEEK(64, "activity://seek/mySeekCar"),// 我的买车线索
    /**
     * Empty path: getEnum still returns this constant, and isNeedGo reports true for it.
     */
    TYPE_MY_WAREHOUSE_CAR(65, ""),
    TYPE_MY_DEPOSITORY_ACCOUNT(66, "activity://pay/depositoryAccount"),// 存管账户
    TYPE_MY_BALANCE(67, "activity://pay/myBalance"),// 我的余额
    TYPE_MY_BANKCARD(68, "activity://pay/myBankcard"),// 我的银行卡
    TYPE_SELL_WAREHOUSE_CAR(69, ""),// 中转库车源
    TYPE_SOURCE_TXT_PARSE(71, "activity://source/batchList"),// 一键发布车源导入界面
    TYPE_ENSURE_ORDER_DETAIL_V2(72, "activity://trade/ensureDetailV2"),// 进货担保交易详情
    TYPE_ORDER_REFUND_DETAIL(73, "activity://trade/refundDetail"),//退款详情
    TYPE_ORDER_REFUND_DETAIL_V2(74, "activity://trade/refundDetail2"),// 退款详情
    TYPE_ORDER_GROUP_BUY_DETAIL(75, "activity://trade/groupDetail"),// 拼团详情
    TYPE_ORDER_SEEK_BID_DETAIL(76, "activity://trade/seekBidDetail"),// 买家竞投详情
    TYPE_ORDER_GARAGE_SECOND_DETAIL(77, "activity://trade/garageSecondDetail"),// 车库车 订单详情
    TYPE_ORDER_GARAGE_SECOND_DETAIL_V2(78, "activity://trade/garageSecondDetailV2"),// 车库车 订单详情V2
    TYPE_LOGISTICS_WAYBILL_DETAIL_BY_NO(79, "activity://logistics/waybillDetailByNo"),// 物流信息（通过运单号）
    TYPE_LETTER_DETAIL(80, "activity_letter_detail"),// 站内信详情
    TYPE_MAIN(81, "activity://platform/main"),// 主页
    TYPE_SEEK_MY_BID_DETAIL(82, "activity://seek/my_bid_detail"),// 我的竞标详情

    TYPE_EDIT_BANK_CARD(83, "activity_edit_bank_card"),// 编辑银行卡

    // 空赚订阅发布
    TYPE_SEEK_BID_PUBLISH(90, "path_seek_bid_publish"),// 空赚订阅发布
    TYPE_SEEK_NORMAL_PUBLISH(91, "path_seek_normal_publish"),// 找车线索发布
    TYPE_SOURCE_NORMAL_PUBLISH(92, "path_source_normal_publish"),// 车源发布
    TYPE_SOURCE_SUBSCRIBE_MANAGER(93, "activity://source/subscribeManager"),// 订阅管理
    TYPE_SOURCE_SUBSCRIBE_MESSAGE(94, "activity://source/subscribeMessage"),// 订阅消息
    TYPE_MY_CHAT_SIGN(95, "activity://platform/myChatSign"),// 设置个性签名
    TYPE_FIND_CROP(96, "activity://source/findCrop"),// 去找车


    TYPE_DEFAULT(100, "");

    private int mTypeId;
    /**
     * mPath is what IntentRouter.go receives through getPath, while mTypeId is read only by
     * getEnum.
     */
    private String mPath;


    ModuleRouteCode(int typeId,String path){
        this.mTypeId=typeId;
        this.mPath=path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Linear scan over values() in declaration order. The comparison unboxes typeId, so it
     * compares values, not Integer identity. Example: 41 returns TYPE_TRANSPORT_ORDER_DETAIL and
     * 42 matches nothing, so it returns TYPE_DEFAULT. 100 matches TYPE_DEFAULT itself, so callers
     * can't tell it from an unknown id.
     */
    public static ModuleRouteCode getEnum(Integer typeId){
        if (typeId!=null){
            for (ModuleRouteCode code : ModuleRouteCode.values()){
                if (typeId==code.mTypeId)
                    return code;
            }
            return TYPE_DEFAULT;
        }else {
            return TYPE_DEFAULT;
        }
    }

    /**
     * False for TYPE_DEFAULT (null, unknown or 100) and for TYPE_NO (-1); true for every other id,
     * including those whose path is empty.
     */
    public static boolean isNeedGo(Integer typeId){
        ModuleRouteCode code=getEnum(typeId);
        if (code==TYPE_DEFAULT)
           return false;
        else if (code==TYPE_NO)
            return false;
        else
            return true;
    }

    /**
     * Skips only TYPE_DEFAULT, so -1 and the empty-path ids are still handed to IntentRouter.go
     * with an empty path; isNeedGo is the stricter check.
     */
    public static void go(Context context,Integer typeId, String params){
        ModuleRouteCode code=getEnum(typeId);
        if (code!=TYPE_DEFAULT){
            try {
                IntentRouter.go(context,code.getPath(),params);
            } catch (ModuleNotAssembledException e) {
                ToastUtils.show(e.getModuleNoExistStr());
            }
        }
    }
}
