/*
 * Retrofit declarations of the trade backend calls, covering buyer guarantee deposits, secure
 * transaction orders, group-buy invoices, settlement and vouchers, and stocked-car orders. Each
 * method POSTs its single argument as the request body, serialized by the converter of the
 * Retrofit instance that creates the interface, and returns an RxJava 1 Observable of ApiResult
 * wrapping the typed payload. Retrofit does not send the request until the Observable is
 * subscribed. Instances are obtained through TradeApiProvider. The two createOrder overloads post
 * to the same path, and Java chooses between them by the static type of the body argument.
 */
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

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 交易相关接口
 */
public interface TradeApi {

    /**
     * 获取保证金信息
     */
    @POST("/v1/buyerGuarantee/getGuaranteeInfo.json")
    Observable<ApiResult<GuaranteeInfo>> getGuaranteeInfo(@Body PagedQuery body);


    /**
     * 退保证金
     */
    @POST("/v1/secureTrans/unfreezeGuarantee.json")
    Observable<ApiResult<Object>> unfreeze(@Body ReturnApplyRequest body);

    /**
     * 获取流转记录
     */
    @POST("/v1/buyerGuarantee/getCorpFreezeAmountRecord.json")
    Observable<ApiResult<List<TransactionInfo>>> getFreezeRecords(@Body PagedQuery body);

    /**
     * 充值保证金
     */
    @POST("/v1/buyerGuarantee/rechargeGuarantee.json")
    Observable<ApiResult<PayOrderInfo>> rechargeGuarantee(@Body AmountRequest body);

    /**
     * 获取交易原因信息
     */
    @POST("/v1/secureTrans/reasonList.json")
    Observable<ApiResult<List<String>>> getReasonList(@Body TypeRequest2 body);

    /**
     * Grants guarantee authorization for the users in the request body; the result payload is an
     * untyped Object.
     */
    @POST("/v1/buyerGuarantee/authorizeGuarantee.json")
    Observable<ApiResult<Object>> authorizeGuarantee(@Body UserListRequest body);

    /**
     * Takes the same UserListRequest body as authorizeGuarantee and differs from it only in the
     * path it posts to.
     */
    @POST("/v1/buyerGuarantee/removeAuthorizeGuarantee.json")
    Observable<ApiResult<Object>> removeAuthorizeGuarantee(@Body UserListRequest body);


    /**
     * Returns the bare list of nested TradeInfo.SellerInfo entries, whereas getGuaranteeList wraps
     * its result in SellerList.
     */
    @POST("/v1/secureTrans/saleList.json")
    Observable<ApiResult<List<TradeInfo.SellerInfo>>> getSellerList(@Body SellerKeywordRequest body);

    /**
     * The path is getCreditSellers even though the method is named getGuaranteeList; the body is
     * an AuthRequest.
     */
    @POST("/v1/buyerGuarantee/getCreditSellers.json")
    Observable<ApiResult<SellerList>> getGuaranteeList(@Body AuthRequest body);

    /**
     * 获得该车的报价信息
     */
    @POST("/v2/seekCar/getQuoteInfo.json")
    Observable<ApiResult<TradeInfo>> getQuoteDetail(@Body QuoteSeekRequest body);

    /**
     * Returns the same TradeInfo type as getQuoteDetail, but from the v1 secureTrans carInfo path
     * with a CarIdRequest body.
     */
    @POST("/v1/secureTrans/carInfo.json")
    Observable<ApiResult<TradeInfo>> getSeekDetail(@Body CarIdRequest body);

    /**
     * 订单列表
     */
    @POST("/v3/secureTrans/orderList.json")
    Observable<ApiResult<OrderListInfo>> getOrderList(@Body TypeRequest body);

    /**
     * 订单详情
     */
    @POST("/v2/secureTrans/orderDetail.json")
    Observable<ApiResult<EnsureOrderDetail>> getOrderDetail(@Body OrderTypeRequest body);

    /**
     * 更新订单 卖家
     */
    @POST("/v1/secureTrans/saleModifyOrder.json")
    Observable<ApiResult<Object>> saleModifyOrder(@Body OrderSubmitForm form);

    /**
     * 更新订单 买家
     */
    @POST("/v1/secureTrans/buyerModifyOrder.json")
    Observable<ApiResult<Object>> buyerModifyOrder(@Body OrderSubmitForm form);

    /**
     * Posts to acceptOrder and, unlike the other order-state calls, returns a PayOrderInfo payload
     * instead of Object.
     */
    @POST("/v1/secureTrans/acceptOrder.json")
    Observable<ApiResult<PayOrderInfo>> takeEnsureOrder(@Body OrderRefRequest body);

    /**
     * 创建交易
     */
    @POST("/v2/secureTrans/createOrder.json")
    Observable<ApiResult<String>> createOrder(@Body CarOrderRequest body);

    /**
     * 创建交易
     */
    @POST("/v2/secureTrans/createOrder.json")
    Observable<ApiResult<String>> createOrder(@Body TakeCarOrderRequest body);

    /**
     * 交易确认
     */
    @POST("/v1/secureTrans/confirmCar.json")
    Observable<ApiResult<Object>> confirmTakeCar(@Body OrderCloseRequest body);

    /**
     * 退车申请
     */
    @POST("/v1/secureTrans/returnOrder.json")
    Observable<ApiResult<Object>> returnFix(@Body ReturnFixRequest body);

    /**
     * 取消交易
     */
    @POST("/v1/secureTrans/cancelOrder.json")
    Observable<ApiResult<Object>> cancelOrder(@Body RejectReasonRequest body);

    /**
     * 拒绝订单
     */
    @POST("/v1/secureTrans/rejectOrder.json")
    Observable<ApiResult<Object>> rejectOrder(@Body RejectionRequest body);

    /**
     * 申请退款
     */
    @POST("/v1/secureTrans/applyRefund.json")
    Observable<ApiResult<Object>> applyCustomerService(@Body CertificateRequest body);

    /**
     * The response payload is deserialized into CreateOrderRequest, so the same type serves as
     * both server reply and order input.
     */
    @POST("/v2/groupBuy/groupBuyInfo.json")
    Observable<ApiResult<CreateOrderRequest>> getGroupBuyInfo(@Body ProductRequest body);

    /**
     * Looks up invoice info for an order using an OrderCancelRequest body.
     */
    @POST("/v1/groupBuy/uploadInvoiceInfoPage.json")
    Observable<ApiResult<InvoiceInfo>> getInvoiceInfoByOrder(@Body OrderCancelRequest body);

    /**
     * Returns the invoice list; lookOverInvoiceInfoDetail returns a single entry from the same
     * group of paths.
     */
    @POST("/v1/groupBuy/lookOverInvoiceInfoList.json")
    Observable<ApiResult<InvoiceInfoList>> getInvoiceList(@Body OrderSubmitRequest body);

    /**
     * Fetches one invoice's detail using a CarUniqueRequest body.
     */
    @POST("/v1/groupBuy/lookOverInvoiceInfoDetail.json")
    Observable<ApiResult<InvoiceInfo>> lookOverInvoiceInfoDetail(@Body CarUniqueRequest body);

    /**
     * addInvoice and updateInvoice share the InvoiceRequest body and differ only in the
     * buyerUpload and buyerModify paths.
     */
    @POST("/v1/groupBuy/buyerUploadInvoiceInfo.json")
    Observable<ApiResult<Object>> addInvoice(@Body InvoiceRequest body);

    /**
     * Posts the same InvoiceRequest type to the buyerModifyInvoiceInfo path.
     */
    @POST("/v1/groupBuy/buyerModifyInvoiceInfo.json")
    Observable<ApiResult<Object>> updateInvoice(@Body InvoiceRequest body);

    /**
     * Cancels signing for the order described by an OrderStatusRequest body.
     */
    @POST("/v1/groupBuy/cancelSign.json")
    Observable<ApiResult<Object>> cancelSign(@Body OrderStatusRequest body);

    /**
     * Posts shipment details to a v3 path and returns the charge as a ServiceCharge.
     */
    @POST("/v3/secureTrans/logisticsDelivery.json")
    Observable<ApiResult<ServiceCharge>> getLogisticsFee(@Body ShipmentRequest body);

    /**
     * Posts to confirmReleaseCar and returns a SignerInfo payload.
     */
    @POST("/v2/groupBuy/confirmReleaseCar.json")
    Observable<ApiResult<SignerInfo>> releaseCar(@Body OrderIdRequest body);

    /**
     * Takes the same OrderIdRequest body as releaseCar but returns CarModel data from
     * releaseCarInfo.
     */
    @POST("/v1/groupBuy/releaseCarInfo.json")
    Observable<ApiResult<CarModel>> getReleaseCarInfo(@Body OrderIdRequest body);

    /**
     * Posts to signerApplyChangingAsset and returns a SignerCheckInfo payload.
     */
    @POST("/v1/groupBuy/signerApplyChangingAsset.json")
    Observable<ApiResult<SignerCheckInfo>> checkSignerCar(@Body OrderDetailRequest body);

    /**
     * confirmSettle and getSettleDetail share the OrderConfirmRequest body; one applies settlement
     * and the other reads the ItemFeeSummary.
     */
    @POST("/v1/groupBuy/applySettlement.json")
    Observable<ApiResult<SettlementResult>> confirmSettle(@Body OrderConfirmRequest body);

    /**
     * Reads the settlement summary from getSettlementInfo.
     */
    @POST("/v1/groupBuy/getSettlementInfo.json")
    Observable<ApiResult<ItemFeeSummary>> getSettleDetail(@Body OrderConfirmRequest body);

    /**
     * Posts to the same applyRefund.json path as applyCustomerService, but with a RefundApplyForm
     * body instead of a CertificateRequest.
     */
    @POST("/v1/secureTrans/applyRefund.json")
    Observable<ApiResult<Object>> applyRefund(@Body RefundApplyForm body);

    /**
     * Fetches one send-voucher's MaterialInfo detail.
     */
    @POST("/v1/groupBuy/lookOverSendVoucherDetail.json")
    Observable<ApiResult<MaterialInfo>> getSendVoucherDetail(@Body VoucherRequest body);

    /**
     * Uploads send-voucher images through saleUploadSendVoucher.
     */
    @POST("/v1/groupBuy/saleUploadSendVoucher.json")
    Observable<ApiResult<Object>> uploadSendVoucher(@Body ShipmentImagesRequest body);

    /**
     * Lists send vouchers using the same OrderConfirmRequest body as the settlement calls.
     */
    @POST("/v1/groupBuy/lookOverSendVoucherList.json")
    Observable<ApiResult<VisitorVoucher>> getSendVoucherList(@Body OrderConfirmRequest body);

    /**
     * Removes one send voucher identified by a VoucherIdRequest body.
     */
    @POST("/v1/groupBuy/removeSendVoucher.json")
    Observable<ApiResult<Object>> deleteSendVoucher(@Body VoucherIdRequest body);

    /**
     * 售后订单详情
     */
    @POST("/v1/secureTrans/returnOrderDetail.json")
    Observable<ApiResult<CustomerServiceOrder>> getReturnOrderDetail(@Body ReturnApplyRequest form);

    /**
     *  售后取消申请 不再退款
     */
    @POST("/v1/secureTrans/cancelApplyRefund.json")
    Observable<ApiResult<Object>> cancelApplyRefund(@Body ReturnApplyRequest form);

    // 获得调拨车辆信息
    @POST("/v2/stockedcar/salerAllocatedCar.json")
    Observable<ApiResult<LoanInfo>> allocateCars(@Body WtoCarListRequest houseCarIdRequest);

    //车库取消保证金
    @POST("/v1/seekCarBid/thawEarnestMoney.json")
    Observable<ApiResult<Object>> unfreezeEarnest(@Body OrderCloseRequest request);

    //卖家获取分配给自己的车源
    @POST("/v1/stockedcar/salerAccessAllocatedCarList.json")
    Observable<ApiResult<StockedCarList>> getStockedCarList(@Body OrderNoRequest body);

    //车库提醒买家确认接车
    @POST("/v1/seekCarBid/remindBuyerConfirm.json")
    Observable<ApiResult<Object>> remindUnfreeze(@Body ReturnApplyRequest request);

    //下单前校验
    @POST("/v1/stockedOrder/preValidation.json")
    Observable<ApiResult<ApiResponse>> preValidateOrder(@Body WarehouseCarRequest request);

    //创建订单
    @POST("/v1/stockedOrder/createOrder.json")
    Observable<ApiResult<String>> createTakeCarOrder(@Body TakeCarOrderRequest body);

    //获取车辆相关图片
    @POST("/v1/stockedcar/getStockedCarPhotos.json")
    Observable<ApiResult<PhotoGroup>> getWarehousePhotos(@Body EncryptedKeyRequest body);

    /**
     * The only endpoint here whose payload is typed Boolean; the others return Object or a domain
     * type.
     */
    @POST("/v1/secureTrans/confirmTakeSeckillCar.json")
    Observable<ApiResult<Boolean>> confirmPickup(@Body ReturnApplyRequest body);

}
