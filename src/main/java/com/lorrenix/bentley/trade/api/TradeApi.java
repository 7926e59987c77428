package com.lorrenix.bentley.trade.api;

import com.lorrenix.bentley.entry.domain.pay.PayOrderInfo;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.PagedQuery;
import com.lorrenix.bentley.entry.request.ReturnApplyRequest;
import com.lorrenix.bentley.trade.entry.SettlementResult;
import com.lorrenix.bentley.trade.entry.domian.ApiResponse;
import com.lorrenix.bentley.trade.entry.domian.CarModel;
import com.lorrenix.bentley.trade.entry.domian.CreateOrderRequest;
import com.lorrenix.bentley.trade.entry.domian.CustomerServiceOrder;
import com.lorrenix.bentley.trade.entry.domian.GuaranteeInfo;
import com.lorrenix.bentley.trade.entry.domian.InvoiceInfo;
import com.lorrenix.bentley.trade.entry.domian.InvoiceInfoList;
import com.lorrenix.bentley.trade.entry.domian.ItemFeeSummary;
import com.lorrenix.bentley.trade.entry.domian.LoanInfo;
import com.lorrenix.bentley.trade.entry.domian.MaterialInfo;
import com.lorrenix.bentley.trade.entry.domian.OrderListInfo;
import com.lorrenix.bentley.trade.entry.domian.PhotoGroup;
import com.lorrenix.bentley.trade.entry.domian.SellerList;
import com.lorrenix.bentley.trade.entry.domian.ServiceCharge;
import com.lorrenix.bentley.trade.entry.domian.SignerCheckInfo;
import com.lorrenix.bentley.trade.entry.domian.SignerInfo;
import com.lorrenix.bentley.trade.entry.domian.StockedCarList;
import com.lorrenix.bentley.trade.entry.domian.TradeInfo;
import com.lorrenix.bentley.trade.entry.domian.TransactionInfo;
import com.lorrenix.bentley.trade.entry.domian.VisitorVoucher;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;
import com.lorrenix.bentley.trade.entry.request.AmountRequest;
import com.lorrenix.bentley.trade.entry.request.AuthRequest;
import com.lorrenix.bentley.trade.entry.request.CarIdRequest;
import com.lorrenix.bentley.trade.entry.request.CarOrderRequest;
import com.lorrenix.bentley.trade.entry.request.CarUniqueRequest;
import com.lorrenix.bentley.trade.entry.request.CertificateRequest;
import com.lorrenix.bentley.trade.entry.request.EncryptedKeyRequest;
import com.lorrenix.bentley.trade.entry.request.InvoiceRequest;
import com.lorrenix.bentley.trade.entry.request.OrderCancelRequest;
import com.lorrenix.bentley.trade.entry.request.OrderCloseRequest;
import com.lorrenix.bentley.trade.entry.request.OrderConfirmRequest;
import com.lorrenix.bentley.trade.entry.request.OrderDetailRequest;
import com.lorrenix.bentley.trade.entry.request.OrderIdRequest;
import com.lorrenix.bentley.trade.entry.request.OrderNoRequest;
import com.lorrenix.bentley.trade.entry.request.OrderRefRequest;
import com.lorrenix.bentley.trade.entry.request.OrderStatusRequest;
import com.lorrenix.bentley.trade.entry.request.OrderSubmitForm;
import com.lorrenix.bentley.trade.entry.request.OrderSubmitRequest;
import com.lorrenix.bentley.trade.entry.request.OrderTypeRequest;
import com.lorrenix.bentley.trade.entry.request.ProductRequest;
import com.lorrenix.bentley.trade.entry.request.QuoteSeekRequest;
import com.lorrenix.bentley.trade.entry.request.RefundApplyForm;
import com.lorrenix.bentley.trade.entry.request.RejectReasonRequest;
import com.lorrenix.bentley.trade.entry.request.RejectionRequest;
import com.lorrenix.bentley.trade.entry.request.ReturnFixRequest;
import com.lorrenix.bentley.trade.entry.request.SellerKeywordRequest;
import com.lorrenix.bentley.trade.entry.request.ShipmentImagesRequest;
import com.lorrenix.bentley.trade.entry.request.ShipmentRequest;
import com.lorrenix.bentley.trade.entry.request.TakeCarOrderRequest;
import com.lorrenix.bentley.trade.entry.request.TypeRequest;
import com.lorrenix.bentley.trade.entry.request.TypeRequest2;
import com.lorrenix.bentley.trade.entry.request.UserListRequest;
import com.lorrenix.bentley.trade.entry.request.VoucherIdRequest;
import com.lorrenix.bentley.trade.entry.request.VoucherRequest;
import com.lorrenix.bentley.trade.entry.request.WarehouseCarRequest;
import com.lorrenix.bentley.trade.entry.request.WtoCarListRequest;

import f.b.a_2;
import f.b.o;

import g.d_2;

import java.util.List;

/**
 * 交易相关接口
 */
public interface TradeApi {

    /**
     * 获取保证金信息
     */
    @o(a = "/v1/buyerGuarantee/getGuaranteeInfo.json")
    d_2<ApiResult<GuaranteeInfo>> getGuaranteeInfo(@a_2 PagedQuery body);


    /**
     * 退保证金
     */
    @o(a = "/v1/secureTrans/unfreezeGuarantee.json")
    d_2<ApiResult> unfreezeGuarantee(@a_2 ReturnApplyRequest body);

    /**
     * 获取流转记录
     */
    @o(a = "/v1/buyerGuarantee/getCorpFreezeAmountRecord.json")
    d_2<ApiResult<List<TransactionInfo>>> getCorpFreezeAmountRecord(@a_2 PagedQuery body);

    /**
     * 充值保证金
     */
    @o(a = "/v1/buyerGuarantee/rechargeGuarantee.json")
    d_2<ApiResult<PayOrderInfo>> rechargeGuarantee(@a_2 AmountRequest body);

    /**
     * 获取交易原因信息
     */
    @o(a = "/v1/secureTrans/reasonList.json")
    d_2<ApiResult<List<String>>> getReasonList(@a_2 TypeRequest2 body);

    /**
     * Pairs with removeAuthorizeGuarantee: both send a UserListRequest, and only the path differs.
     */
    @o(a = "/v1/buyerGuarantee/authorizeGuarantee.json")
    d_2<ApiResult> authorizeGuarantee(@a_2 UserListRequest body);

    @o(a = "/v1/buyerGuarantee/removeAuthorizeGuarantee.json")
    d_2<ApiResult> removeAuthorizeGuarantee(@a_2 UserListRequest body);


    /**
     * The result is a list of TradeInfo.SellerInfo, not a full TradeInfo.
     */
    @o(a = "/v1/secureTrans/saleList.json")
    d_2<ApiResult<List<TradeInfo.SellerInfo>>> getSaleList(@a_2 SellerKeywordRequest body);

    /**
     * Shares the buyerGuarantee path prefix with the guarantee calls above, but the result is a
     * SellerList.
     */
    @o(a = "/v1/buyerGuarantee/getCreditSellers.json")
    d_2<ApiResult<SellerList>> getCreditSellers(@a_2 AuthRequest body);

    /**
     * 获得该车的报价信息
     */
    @o(a = "/v2/seekCar/getQuoteInfo.json")
    d_2<ApiResult<TradeInfo>> getQuoteInfo(@a_2 QuoteSeekRequest body);

    /**
     * Returns the same TradeInfo type as getQuoteInfo, but is keyed by a CarIdRequest on a v1
     * path.
     */
    @o(a = "/v1/secureTrans/carInfo.json")
    d_2<ApiResult<TradeInfo>> getCarInfo(@a_2 CarIdRequest body);

    /**
     * 订单列表
     */
    @o(a = "/v3/secureTrans/orderList.json")
    d_2<ApiResult<OrderListInfo>> getOrderList(@a_2 TypeRequest body);

    /**
     * 订单详情
     */
    @o(a = "/v2/secureTrans/orderDetail.json")
    d_2<ApiResult<EnsureOrderDetail>> getOrderDetail(@a_2 OrderTypeRequest body);

    /**
     * 更新订单 卖家
     */
    @o(a = "/v1/secureTrans/saleModifyOrder.json ")
    d_2<ApiResult> saleModifyOrder(@a_2 OrderSubmitForm form);

    /**
     * 更新订单 买家
     */
    @o(a = "/v1/secureTrans/buyerModifyOrder.json")
    d_2<ApiResult> buyerModifyOrder(@a_2 OrderSubmitForm form);

    /**
     * The only order action here whose result is PayOrderInfo, the same type rechargeGuarantee
     * returns. Changing PayOrderInfo affects both.
     */
    @o(a = "/v1/secureTrans/acceptOrder.json")
    d_2<ApiResult<PayOrderInfo>> acceptOrder(@a_2 OrderRefRequest body);

    /**
     * 创建交易
     */
    @o(a = "/v2/secureTrans/createOrder.json")
    d_2<ApiResult<String>> createOrder(@a_2 CarOrderRequest body);

    /**
     * 创建交易
     */
    @o(a = "/v2/secureTrans/createOrder.json")
    d_2<ApiResult<String>> createOrderFromForm(@a_2 TakeCarOrderRequest body);

    /**
     * 交易确认
     */
    @o(a = "/v1/secureTrans/confirmCar.json")
    d_2<ApiResult> confirmCar(@a_2 OrderCloseRequest body);

    /**
     * 退车申请
     */
    @o(a = "/v1/secureTrans/returnOrder.json")
    d_2<ApiResult> returnOrder(@a_2 ReturnFixRequest body);

    /**
     * 取消交易
     */
    @o(a = "/v1/secureTrans/cancelOrder.json")
    d_2<ApiResult> cancelOrder(@a_2 RejectReasonRequest body);

    /**
     * 拒绝订单
     */
    @o(a = "/v1/secureTrans/rejectOrder.json")
    d_2<ApiResult> rejectOrder(@a_2 RejectionRequest body);

    /**
     * 申请退款
     */
    @o(a = "/v1/secureTrans/applyRefund.json")
    d_2<ApiResult> applyRefund(@a_2 CertificateRequest body);

    /**
     * The response is parsed into CreateOrderRequest, so changing that class also changes how this
     * response is read.
     */
    @o(a = "/v2/groupBuy/groupBuyInfo.json")
    d_2<ApiResult<CreateOrderRequest>> getGroupBuyInfo(@a_2 ProductRequest body);

    /**
     * Takes an OrderCancelRequest for the invoice upload page. The request class decides which
     * fields are sent, so swapping it changes the payload.
     */
    @o(a = "/v1/groupBuy/uploadInvoiceInfoPage.json")
    d_2<ApiResult<InvoiceInfo>> uploadInvoiceInfoPage(@a_2 OrderCancelRequest body);

    /**
     * Invoice list and invoice detail use different request types: OrderSubmitRequest here and
     * CarUniqueRequest for detail.
     */
    @o(a = "/v1/groupBuy/lookOverInvoiceInfoList.json")
    d_2<ApiResult<InvoiceInfoList>> lookOverInvoiceInfoList(@a_2 OrderSubmitRequest body);

    @o(a = "/v1/groupBuy/lookOverInvoiceInfoDetail.json")
    d_2<ApiResult<InvoiceInfo>> lookOverInvoiceInfoDetail(@a_2 CarUniqueRequest body);

    /**
     * Upload and modify send the same InvoiceRequest; only the path distinguishes them.
     */
    @o(a = "/v1/groupBuy/buyerUploadInvoiceInfo.json")
    d_2<ApiResult> uploadBuyerInvoiceInfo(@a_2 InvoiceRequest body);

    @o(a = "/v1/groupBuy/buyerModifyInvoiceInfo.json")
    d_2<ApiResult> buyerModifyInvoiceInfo(@a_2 InvoiceRequest body);

    @o(a = "/v1/groupBuy/cancelSign.json")
    d_2<ApiResult> cancelSign(@a_2 OrderStatusRequest body);

    /**
     * On a v3 path, and the result is parsed as ServiceCharge.
     */
    @o(a = "/v3/secureTrans/logisticsDelivery.json")
    d_2<ApiResult<ServiceCharge>> getLogisticsDelivery(@a_2 ShipmentRequest body);

    /**
     * confirmReleaseCar is on v2 while releaseCarInfo stays on v1, and both send OrderIdRequest.
     * Moving one version does not move the other.
     */
    @o(a = "/v2/groupBuy/confirmReleaseCar.json")
    d_2<ApiResult<SignerInfo>> confirmReleaseCar(@a_2 OrderIdRequest body);

    @o(a = "/v1/groupBuy/releaseCarInfo.json")
    d_2<ApiResult<CarModel>> releaseCarInfo(@a_2 OrderIdRequest body);

    /**
     * The method name drops the signer prefix that the path keeps; search by path when matching
     * server logs.
     */
    @o(a = "/v1/groupBuy/signerApplyChangingAsset.json")
    d_2<ApiResult<SignerCheckInfo>> applyChangingAsset(@a_2 OrderDetailRequest body);

    /**
     * applySettlement, getSettlementInfo and lookOverSendVoucherList all send OrderConfirmRequest,
     * so a field change there reaches all three.
     */
    @o(a = "/v1/groupBuy/applySettlement.json")
    d_2<ApiResult<SettlementResult>> applySettlement(@a_2 OrderConfirmRequest body);

    @o(a = "/v1/groupBuy/getSettlementInfo.json")
    d_2<ApiResult<ItemFeeSummary>> getSettlementInfo(@a_2 OrderConfirmRequest body);

    /**
     * Same path as applyRefund, sent with a RefundApplyForm instead of a CertificateRequest. As
     * with createOrder and createOrderFromForm, one path serves two request types, and both must
     * match what that endpoint accepts.
     */
    @o(a = "/v1/secureTrans/applyRefund.json")
    d_2<ApiResult> applyRefundV2(@a_2 RefundApplyForm body);

    @o(a = "/v1/groupBuy/lookOverSendVoucherDetail.json")
    d_2<ApiResult<MaterialInfo>> lookOverSendVoucherDetail(@a_2 VoucherRequest body);

    /**
     * Upload and removeSendVoucher return ApiResult with no typed data.
     */
    @o(a = "/v1/groupBuy/saleUploadSendVoucher.json")
    d_2<ApiResult> uploadSendVoucher(@a_2 ShipmentImagesRequest body);

    @o(a = "/v1/groupBuy/lookOverSendVoucherList.json")
    d_2<ApiResult<VisitorVoucher>> lookOverSendVoucherList(@a_2 OrderConfirmRequest body);

    @o(a = "/v1/groupBuy/removeSendVoucher.json")
    d_2<ApiResult> removeSendVoucher(@a_2 VoucherIdRequest body);

    /**
     * 售后订单详情
     */
    @o(a = "/v1/secureTrans/returnOrderDetail.json")
    d_2<ApiResult<CustomerServiceOrder>> getReturnOrderDetail(@a_2 ReturnApplyRequest form);

    /**
     *  售后取消申请 不再退款
     */
    @o(a = "/v1/secureTrans/cancelApplyRefund.json")
    d_2<ApiResult> cancelApplyRefund(@a_2 ReturnApplyRequest form);

    // 获得调拨车辆信息
    @o(a = "/v2/stockedcar/salerAllocatedCar.json")
    d_2<ApiResult<LoanInfo>> getSalerAllocatedCar(@a_2 WtoCarListRequest houseCarIdRequest);

    //车库取消保证金
    @o(a = "/v1/seekCarBid/thawEarnestMoney.json")
    d_2<ApiResult> thawEarnestMoney(@a_2 OrderCloseRequest request);

    //卖家获取分配给自己的车源
    @o(a = "/v1/stockedcar/salerAccessAllocatedCarList.json")
    d_2<ApiResult<StockedCarList>> getSalerAccessAllocatedCarList(@a_2 OrderNoRequest body);

    //车库提醒买家确认接车
    @o(a = "/v1/seekCarBid/remindBuyerConfirm.json")
    d_2<ApiResult> remindBuyerConfirm(@a_2 ReturnApplyRequest request);

    //下单前校验
    @o(a = "/v1/stockedOrder/preValidation.json")
    d_2<ApiResult<ApiResponse>> preValidateOrder(@a_2 WarehouseCarRequest request);

    //创建订单
    @o(a = "/v1/stockedOrder/createOrder.json")
    d_2<ApiResult<String>> createStockedOrder(@a_2 TakeCarOrderRequest body);

    //获取车辆相关图片
    @o(a = "/v1/stockedcar/getStockedCarPhotos.json")
    d_2<ApiResult<PhotoGroup>> getStockedCarPhotos(@a_2 EncryptedKeyRequest body);

    /**
     * The only call here whose result data is a Boolean.
     */
    @o(a = "/v1/secureTrans/confirmTakeSeckillCar.json")
    d_2<ApiResult<Boolean>> confirmTakeSeckillCar(@a_2 ReturnApplyRequest body);

}
