/*
 * Builds the auth-info and admittance filing requests as Observables. Each one is composed with
 * RequestTransformer and the caller's Callback, and callers get typed results. queryVerifyInfo is
 * the shared base for the query types 1, 2 and 5. The fetch methods map its AuthInfo to the person
 * part, the company part or both, then write the matching verify states into the session user
 * through a read-modify-write on SessionHolder. fetchVerifyWithAdmittance zips the type-5 query
 * with the filing query and stores the filing result inside the returned AuthInfo.
 */
package com.lorrenix.bentley.basicbiz.verify;

import android.content.Context;

import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.net.ApiClient;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.entry.domain.AuthInfo;
import com.lorrenix.bentley.entry.domain.UserInfo;
import com.lorrenix.bentley.entry.model.DeviceParams;
import com.lorrenix.bentley.entry.request.QueryTypeRequest;

import rx.functions.Func1;
import rx.Observable;

public class VerifyHelper {
    private static Observable<AuthInfo> queryVerifyInfo(Context context, final int queryType, final Callback callback) {
        final QueryTypeRequest request = new QueryTypeRequest();
        request.queryType = queryType;
        // The caller's callback is used both by RequestTransformer and by the null check below, so
        // every refusal path reaches the same handler.
        return ApiClient.getApi().queryAuthInfo(request)
                .compose(RequestTransformer.create(context, callback))
                .filter(new Func1<AuthInfo, Boolean>() {
                    @Override
                    public Boolean call(AuthInfo authInfo) {
                        boolean isOk = true;
                        // A null response is not treated as an error. The callback's onRefused
                        // gets an empty code and a message, and false is returned for that
                        // response.
                        if (authInfo == null) {
                            isOk = false;
                            callback.onRefused("", "无法查询到认证信息");
                        }
                        return isOk;
                    }
                });
    }

    public static Observable<AuthInfo.PersonCheckInfo> fetchPersonVerify(final Context context, final Callback callback) {
        // Type 1 is mapped to the person part. The second map stores that part's state in the
        // session user before passing it on.
        return queryVerifyInfo(context, 1, callback).map(new Func1<AuthInfo, AuthInfo.PersonCheckInfo>() {
            @Override
            public AuthInfo.PersonCheckInfo call(AuthInfo authInfo) {
                return authInfo.getPersonInfo();
            }
        }).map(new Func1<AuthInfo.PersonCheckInfo, AuthInfo.PersonCheckInfo>() {
            @Override
            public AuthInfo.PersonCheckInfo call(AuthInfo.PersonCheckInfo personCheckInfo) {
                // Reads the current user, changes one field and sets it back, so the person state
                // is saved without touching the other fields.
                UserInfo user = SessionHolder.getUser();
                user.mPersonVerifyState = personCheckInfo.mPersonVerifyState;
                SessionHolder.setUser(user);
                return personCheckInfo;
            }
        });
    }

    public static Observable<AuthInfo.CompanyCheckInfo> fetchCompanyVerify(final Context context, final Callback callback) {
        // Same as fetchPersonVerify, but it uses type 2 and the company part and stores the
        // company auth status.
        return queryVerifyInfo(context, 2, callback).map(new Func1<AuthInfo, AuthInfo.CompanyCheckInfo>() {
            @Override
            public AuthInfo.CompanyCheckInfo call(AuthInfo authInfo) {
                return authInfo.getCompanyInfo();
            }
        }).map(new Func1<AuthInfo.CompanyCheckInfo, AuthInfo.CompanyCheckInfo>() {
            @Override
            public AuthInfo.CompanyCheckInfo call(AuthInfo.CompanyCheckInfo companyCheckInfo) {
                UserInfo user = SessionHolder.getUser();
                user.mCorpVerifyState = companyCheckInfo.getCompanyAuthStatus();
                SessionHolder.setUser(user);
                return companyCheckInfo;
            }
        });
    }

    public static Observable<AuthInfo> fetchAllVerify(final Context context, final Callback callback) {
        // Type 5 carries both parts, so both session states are updated from one response.
        return queryVerifyInfo(context, 5, callback).map(new Func1<AuthInfo, AuthInfo>() {
            @Override
            public AuthInfo call(AuthInfo authInfo) {
                UserInfo user = SessionHolder.getUser();
                user.mPersonVerifyState = authInfo.getPersonInfo().mPersonVerifyState;
                user.mCorpVerifyState = authInfo.getCompanyInfo().getCompanyAuthStatus();
                SessionHolder.setUser(user);
                return authInfo;
            }
        });
    }

    /**
     * 查询是否准入备案
     */
    public static Observable<Boolean> queryAdmittanceApply(final Context context, final Callback callback) {
        // Emits the server's Boolean unchanged, and callers treat null as false. Each call builds
        // new DeviceParams.
        return ApiClient.getApi().queryAdmittanceApply(new DeviceParams())
                .compose(RequestTransformer.create(context, callback));
    }

    /**
     * 同时查询认证信息和准入备案状态
     */
    public static Observable<AuthInfo> fetchVerifyWithAdmittance(final Context context, final Callback callback) {
        QueryTypeRequest request = new QueryTypeRequest();
        // Uses the same combined query type as fetchAllVerify.
        request.queryType = 5;

        // zip emits only after both requests emit. Both share the callback, so a refusal from
        // either one reaches it.
        return Observable.zip(
                queryVerifyInfo(context, request.queryType, callback),
                ApiClient.getApi().queryAdmittanceApply(new DeviceParams()).compose(RequestTransformer.create(context, callback)),
                (authInfo, isAdmittance) -> {
                    // A true filing result stores 20 and false or null stores 0, after which the
                    // session states are updated as in fetchAllVerify.
                    authInfo.getAdmittanceApplyCheckInfo().admittanceApplyState = isAdmittance != null && isAdmittance ? 20 : 0;
                    UserInfo user = SessionHolder.getUser();
                    user.mPersonVerifyState = authInfo.getPersonInfo().mPersonVerifyState;
                    user.mCorpVerifyState = authInfo.getCompanyInfo().getCompanyAuthStatus();
                    SessionHolder.setUser(user);
                    return authInfo;
                });
    }


}
