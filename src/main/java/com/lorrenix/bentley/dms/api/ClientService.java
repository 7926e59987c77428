/*
 * Declares the dms module's HTTP endpoints for Retrofit, one method per relative path, each
 * returning an RxJava 1 Observable of ApiResult around the reply type. As with Retrofit's Rx
 * adapter, a call sends nothing until its Observable is subscribed. getInstance builds the
 * implementation through ServiceFactory, and instance and get simply call it. Several reply types
 * are the ones the module's adapters display, such as SellerItem, PosterItem, HomeData and
 * ContactChange.
 */
package com.lorrenix.bentley.dms.api;

import com.lorrenix.bentley.basic.service.service.ServiceFactory;
import com.lorrenix.bentley.dms.domain.AgreementStatus;
import com.lorrenix.bentley.dms.domain.ApplyForm;
import com.lorrenix.bentley.dms.domain.ApplyInfo;
import com.lorrenix.bentley.dms.domain.ClientDetail;
import com.lorrenix.bentley.dms.domain.ContactChange;
import com.lorrenix.bentley.dms.form.ClientForm;
import com.lorrenix.bentley.dms.model.ClueQuery;
import com.lorrenix.bentley.dms.model.FollowForm;
import com.lorrenix.bentley.dms.request.ClientDetailRequest;
import com.lorrenix.bentley.dms.request.ClientSaveRequest;
import com.lorrenix.bentley.dms.domain.ClientCheckResponse;
import com.lorrenix.bentley.dms.domain.ClueAssignPage;
import com.lorrenix.bentley.dms.domain.ClueDetail;
import com.lorrenix.bentley.dms.domain.ClueListResponse;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.dms.domain.FollowRecord;
import com.lorrenix.bentley.dms.domain.PosterDetail;
import com.lorrenix.bentley.dms.domain.PosterGroups;
import com.lorrenix.bentley.dms.domain.PosterItem;
import com.lorrenix.bentley.dms.domain.Quotation;
import com.lorrenix.bentley.dms.domain.RevisitInfo;
import com.lorrenix.bentley.dms.domain.SellerItem;
import com.lorrenix.bentley.dms.domain.SellerTodo;
import com.lorrenix.bentley.dms.domain.SourceItem;
import com.lorrenix.bentley.dms.domain.report.Report;
import com.lorrenix.bentley.dms.domain.report.ReportState;
import com.lorrenix.bentley.dms.domain.CommentListResponse;
import com.lorrenix.bentley.dms.domain.CommentPage;
import com.lorrenix.bentley.dms.domain.MsgModelCategoryResult;
import com.lorrenix.bentley.dms.domain.ProtocolInfo;
import com.lorrenix.bentley.dms.domain.home.HomeData;
import com.lorrenix.bentley.dms.query.ClueListQuery;
import com.lorrenix.bentley.dms.query.CluePerformanceQuery;
import com.lorrenix.bentley.dms.query.ClueReportSellerQuery;
import com.lorrenix.bentley.dms.query.ClueReportSeriesQuery;
import com.lorrenix.bentley.dms.query.ClueTodoQuery;
import com.lorrenix.bentley.dms.request.AssignRequest;
import com.lorrenix.bentley.dms.request.ClueBatchRequest;
import com.lorrenix.bentley.dms.request.ClueIdRequest;
import com.lorrenix.bentley.dms.request.HomeRequest;
import com.lorrenix.bentley.dms.request.QuotationDetailRequest;
import com.lorrenix.bentley.dms.request.QuotationSaveRequest;
import com.lorrenix.bentley.dms.domain.QuotationDetail;
import com.lorrenix.bentley.dms.request.CommentDeleteRequest;
import com.lorrenix.bentley.dms.request.CommentReplyRequest;
import com.lorrenix.bentley.dms.request.CommentRequestParams;
import com.lorrenix.bentley.dms.request.HistoryQuery;
import com.lorrenix.bentley.dms.request.MobileCheckRequest;
import com.lorrenix.bentley.dms.request.PosterRequest;
import com.lorrenix.bentley.dms.request.RevisitQueryRequest;
import com.lorrenix.bentley.dms.request.ReportRequest;
import com.lorrenix.bentley.dms.request.RevisitRequest;
import com.lorrenix.bentley.dms.request.RevisitSaveRequest;
import com.lorrenix.bentley.dms.request.MsgModelDeleteRequest;
import com.lorrenix.bentley.dms.request.MsgModelSaveRequest;
import com.lorrenix.bentley.dms.request.SourceAddRequest;
import com.lorrenix.bentley.dms.request.SourceDeleteRequest;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.entry.model.AgreeResult;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.entry.model.DataWrapper;
import com.lorrenix.bentley.entry.model.DmsRequest;
import com.lorrenix.bentley.entry.model.RevisitQueryResult;
import com.lorrenix.bentley.entry.request.FollowUpQuery;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Retrofit API for the dms module. Every call POSTs its argument as the body.
 */
public interface ClientService {

    /**
     * Delegates to ServiceFactory's create on each call, and the two aliases below return whatever
     * this returns.
     */
    static ClientService getInstance() {
        return ServiceFactory.getInstance().create(ClientService.class);
    }

    static ClientService instance() {
        return getInstance();
    }

    static ClientService get() {
        return getInstance();
    }

    /**
     * Paths are relative, so Retrofit resolves them against the base URL of the instance that
     * created this service.
     */
    @POST("v1/dms/protocol/detail.json")
    Observable<ApiResult<ProtocolInfo>> getProtocol(@Body DmsRequest request);

    /**
     * Agreeing and reading the status send the same DmsRequest body as reading the protocol, each
     * to its own path.
     */
    @POST("v1/dms/protocol/agree.json")
    Observable<ApiResult<AgreeResult>> agreeProtocol(@Body DmsRequest request);

    @POST("v1/dms/protocol/status.json")
    Observable<ApiResult<AgreementStatus>> queryProtocolStatus(@Body DmsRequest request);

    /**
     * The reply is the raw AgreeResult type with no type argument, as for every add, update,
     * delete and save call here.
     */
    @POST("v1/dms/source/add.json")
    Observable<ApiResult<AgreeResult>> addSource(@Body SourceAddRequest request);

    /**
     * The source list arrives three layers deep: ApiResult, then AgreeResult, then DataWrapper
     * around the List of SourceItem.
     */
    @POST("v1/dms/source/list.json")
    Observable<ApiResult<AgreeResult<DataWrapper<List<SourceItem>>>>> loadSources(@Body DmsRequest request);

    @POST("v1/dms/source/delete.json")
    Observable<ApiResult<AgreeResult>> deleteSource(@Body SourceDeleteRequest request);

    @POST("v1/dms/msgModel/add.json")
    Observable<ApiResult<AgreeResult>> addMsgModel(@Body MsgModelSaveRequest request);

    @POST("v1/dms/msgModel/update.json")
    Observable<ApiResult<AgreeResult>> updateMsgModel(@Body MsgModelSaveRequest request);

    @POST("v1/dms/msgModel/delete.json")
    Observable<ApiResult<AgreeResult>> deleteMsgModel(@Body MsgModelDeleteRequest request);

    /**
     * Comment lists reuse FollowUpQuery, the same body type as getKeyClues, getFollowUps,
     * getUnassignedClues and getPresetPosters.
     */
    @POST("v1/dms/comment/list.json")
    Observable<ApiResult<CommentListResponse>> getCommentList(@Body FollowUpQuery request);

    /**
     * Message templates come back grouped in MsgModelCategoryResult; add and update both post
     * MsgModelSaveRequest, to different paths.
     */
    @POST("v1/dms/msgModel/list.json")
    Observable<ApiResult<MsgModelCategoryResult>> getMsgModelList(@Body DmsRequest request);

    /**
     * Despite its name this posts to otherList.json, while the clue/list.json path belongs to
     * getClues.
     */
    @POST("v1/dms/clue/otherList.json")
    Observable<ApiResult<ClueListResponse>> getClueList(@Body ClueListQuery request);

    @POST("v1/dms/clue/keyList.json")
    Observable<ApiResult<ClueListResponse>> getKeyClues(@Body FollowUpQuery request);

    @POST("v1/dms/clue/batchList.json")
    Observable<ApiResult<ClueListResponse>> getBatchClues(@Body ClueBatchRequest request);

    /**
     * getClueList, getKeyClues, getBatchClues, getFollowUps, the to-do, performance and report
     * lists, and getClues all decode into ClueListResponse, each with its own query body.
     */
    @POST("v1/dms/clue/followUpList.json")
    Observable<ApiResult<ClueListResponse>> getFollowUps(@Body FollowUpQuery request);

    /**
     * getTodos and getSellerTodos take the same ClueTodoQuery and differ only in path.
     */
    @POST("v1/dms/clue/todoList.json")
    Observable<ApiResult<ClueListResponse>> getTodos(@Body ClueTodoQuery request);

    @POST("v1/dms/clue/sellerTodoList.json")
    Observable<ApiResult<ClueListResponse>> getSellerTodos(@Body ClueTodoQuery request);

    @POST("v1/dms/clue/performanceList.json")
    Observable<ApiResult<ClueListResponse>> getPerformanceList(@Body CluePerformanceQuery request);

    @POST("v1/dms/clue/sellerReportList.json")
    Observable<ApiResult<ClueListResponse>> getSellerClueList(@Body ClueReportSellerQuery request);

    @POST("v1/dms/clue/seriesReportList.json")
    Observable<ApiResult<ClueListResponse>> getSeriesClueList(@Body ClueReportSeriesQuery request);

    @POST("v1/dms/quotation/history.json")
    Observable<ApiResult<List<Quotation>>> getHistoryQuotations(@Body HistoryQuery request);

    /**
     * Its SellerItem type is the one SellerAdapter lists.
     */
    @POST("v1/dms/seller/list.json")
    Observable<ApiResult<List<SellerItem>>> getSellerList(@Body DmsRequest request);

    @POST("v1/dms/clue/assign.json")
    Observable<ApiResult<AgreeResult>> assignSeller(@Body AssignRequest request);

    @POST("v1/dms/clue/unassignedList.json")
    Observable<ApiResult<ClueAssignPage>> getUnassignedClues(@Body FollowUpQuery request);

    /**
     * Unlike the clue to-do lists, this returns a plain List of SellerTodo under the report path.
     */
    @POST("v1/dms/report/sellerTodo.json")
    Observable<ApiResult<List<SellerTodo>>> fetchSellerTodo(@Body DmsRequest request);

    /**
     * query and the RevisitQueryRequest overload of queryRevisitSetting post the same body type to
     * the same path but decode the reply differently: here wrapped in AgreeResult and DataWrapper,
     * there as RevisitInfo directly.
     */
    @POST("v1/dms/revisit/query.json")
    Observable<ApiResult<AgreeResult<DataWrapper<RevisitInfo>>>> query(@Body RevisitQueryRequest request);

    /**
     * A bare save posts RevisitSaveRequest to the revisit save path, while saveFollowRevisit and
     * saveDefeatRevisit post RevisitRequest to their own paths.
     */
    @POST("v1/dms/revisit/save.json")
    Observable<ApiResult<AgreeResult>> save(@Body RevisitSaveRequest request);

    /**
     * Java picks this overload or the DmsRequest one by the argument's static type, and the
     * DmsRequest one posts to followSetting.json.
     */
    @POST("v1/dms/revisit/query.json")
    Observable<ApiResult<RevisitInfo>> queryRevisitSetting(@Body RevisitQueryRequest request);

    @POST("v1/dms/poster/home.json")
    Observable<ApiResult<PosterGroups>> getPosters(@Body DmsRequest request);

    /**
     * PosterItem is the type PosterAdapter shows.
     */
    @POST("v1/dms/poster/presetList.json")
    Observable<ApiResult<List<PosterItem>>> getPresetPosters(@Body FollowUpQuery request);

    @POST("v1/dms/poster/create.json")
    Observable<ApiResult<PosterDetail>> createPoster(@Body PosterRequest request);

    @POST("v1/dms/revisit/followSetting.json")
    Observable<ApiResult<AgreeResult<RevisitQueryResult>>> queryRevisitSetting(@Body DmsRequest request);

    @POST("v1/dms/revisit/saveFollow.json")
    Observable<ApiResult<AgreeResult>> saveFollowRevisit(@Body RevisitRequest request);

    /**
     * fetchReport and fetchReportState take the same ReportRequest; ReportState is one of the item
     * types ReportAdapter draws, alongside Report.Rate nested in Report.
     */
    @POST("v1/dms/report/summary.json")
    Observable<ApiResult<Report>> fetchReport(@Body ReportRequest request);

    @POST("v1/dms/report/state.json")
    Observable<ApiResult<ReportState>> fetchReportState(@Body ReportRequest request);

    /**
     * Reads the defeat setting as a FollowRecord, the same reply type that getFollowSetting
     * returns.
     */
    @POST("v1/dms/revisit/defeatSetting.json")
    Observable<ApiResult<FollowRecord>> queryDefeatRevisit(@Body DmsRequest request);

    @POST("v1/dms/revisit/saveDefeat.json")
    Observable<ApiResult<AgreeResult>> saveDefeatRevisit(@Body RevisitRequest request);

    /**
     * queryContact and checkNewByMobile both send MobileCheckRequest but go to different paths and
     * return different reply types.
     */
    @POST("v1/dms/contact/query.json")
    Observable<ApiResult<ContactInfo>> queryContact(@Body MobileCheckRequest request);

    @POST("v1/dms/series/list.json")
    Observable<ApiResult<List<SeriesInfo>>> getSeriesList(@Body DmsRequest request);

    @POST("v1/dms/comment/detail.json")
    Observable<ApiResult<CommentPage>> getCommentDetail(@Body CommentRequestParams request);

    /**
     * addComment and deleteComment each have their own request type, and both reply with raw
     * AgreeResult.
     */
    @POST("v1/dms/comment/add.json")
    Observable<ApiResult<AgreeResult>> addComment(@Body CommentReplyRequest request);

    @POST("v1/dms/comment/delete.json")
    Observable<ApiResult<AgreeResult>> deleteComment(@Body CommentDeleteRequest request);

    /**
     * getClueDetail and deleteClue share ClueIdRequest, so one request object can serve both
     * calls.
     */
    @POST("v1/dms/clue/detail.json")
    Observable<ApiResult<ClueDetail>> getClueDetail(@Body ClueIdRequest request);

    @POST("v1/dms/clue/delete.json")
    Observable<ApiResult<AgreeResult>> deleteClue(@Body ClueIdRequest request);

    /**
     * The generic name request covers the home index, and its HomeData holds the Item type that
     * HomeAdapter lists.
     */
    @POST("v1/dms/home/index.json")
    Observable<ApiResult<HomeData>> request(@Body HomeRequest request);

    @POST("v1/dms/client/checkMobile.json")
    Observable<ApiResult<ClientCheckResponse>> checkNewByMobile(@Body MobileCheckRequest request);

    /**
     * Quotation detail and save use separate request types, while past quotations come from
     * getHistoryQuotations as a List of Quotation.
     */
    @POST("v1/dms/quotation/detail.json")
    Observable<ApiResult<QuotationDetail>> getQuotationDetail(@Body QuotationDetailRequest request);

    @POST("v1/dms/quotation/save.json")
    Observable<ApiResult<AgreeResult>> saveQuotation(@Body QuotationSaveRequest request);

    /**
     * getApplyInfo reads with a plain DmsRequest, while submitApply posts the ApplyForm itself as
     * the body.
     */
    @POST("v1/dms/apply/info.json")
    Observable<ApiResult<ApplyInfo>> getApplyInfo(@Body DmsRequest request);

    @POST("v1/dms/apply/submit.json")
    Observable<ApiResult<AgreeResult>> submitApply(@Body ApplyForm request);

    @POST("v1/dms/clue/list.json")
    Observable<ApiResult<ClueListResponse>> getClues(@Body ClueQuery request);

    /**
     * Returns ClueDetail like getClueDetail, but from followInfo.json with a ClueQuery body.
     */
    @POST("v1/dms/clue/followInfo.json")
    Observable<ApiResult<ClueDetail>> getFollow(@Body ClueQuery request);

    @POST("v1/dms/follow/setting.json")
    Observable<ApiResult<FollowRecord>> getFollowSetting(@Body DmsRequest request);

    @POST("v1/dms/follow/save.json")
    Observable<ApiResult<AgreeResult>> saveFollow(@Body FollowForm request);

    /**
     * Client detail, save and update each use their own body type: ClientDetailRequest,
     * ClientSaveRequest and ClientForm.
     */
    @POST("v1/dms/client/detail.json")
    Observable<ApiResult<ClientDetail>> getClientDetail(@Body ClientDetailRequest request);

    @POST("v1/dms/client/save.json")
    Observable<ApiResult<AgreeResult>> saveClient(@Body ClientSaveRequest request);

    @POST("v1/dms/client/update.json")
    Observable<ApiResult<AgreeResult>> updateClient(@Body ClientForm request);

    /**
     * Reply items are ContactChange, the type SourceAdapter selects among, whereas loadSources
     * returns SourceItem from source/list.json.
     */
    @POST("v1/dms/client/sourceList.json")
    Observable<ApiResult<List<ContactChange>>> getSourceList(@Body DmsRequest request);
}
