/*
 * Builds the RxJava 1 transformers that server calls are composed with. The private check chain
 * moves subscription to the io scheduler and delivery to the main thread. It turns a thrown error
 * into a call to the Callback and an empty stream, and lets through only replies that isSuccess
 * accepts. unwrap and withData add a map to the result field of ApiResult. The public factories
 * differ only in name and return check, unwrap or withData, except schedulers and its aliases,
 * which only switch threads, and bindLifecycle and applyDefault, which return the stream
 * unchanged. No state is kept between calls: each factory call makes a fresh transformer that
 * holds its own context and callback.
 */
package com.lorrenix.bentley.basic.service.net;

import android.content.Context;

import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.callback.Callback;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.model.ApiEnvelope;
import com.lorrenix.bentley.entry.model.ApiResponse;
import com.lorrenix.bentley.entry.model.ApiResult;
import com.lorrenix.bentley.util.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * What every request goes through: it runs on the io scheduler and answers on the main thread; a
 * failed request goes to Callback.onFailure; a reply whose code asks for a new login syncs the
 * session; a reply with any other code than the success code goes to Callback.onRefused(code,
 * message). Only replies with the success code go on, unwrapped to their result (the factories
 * below, under the names the screens use), or whole (toResponse, forResponse, handleResult).
 */
public class RequestTransformer {

    /**
     * Taken from the enum when the class loads, so it is "200". isSuccess compares codes to it
     * with equals, so a null code never matches.
     */
    public static final String SUCCESS_CODE = LoginResult.RESULT_SUC.getCode();

    /**
     * Package-level entry with the login check on. ResultTransformer and RxTransformers compose it
     * directly, and toResponse, forResponse, handleResult and createRaw return it.
     */
    static <R> Observable.Transformer<R, R> check(final Context context, final Object listener) {
        return check(context, listener, true);
    }

    private static <R> Observable.Transformer<R, R> check(final Context context, final Object listener, final boolean loginCheck) {
        // A listener that is not a Callback (a view, a tag or null) gives null here. Every
        // notification below is then skipped, while the filtering still happens.
        final Callback callback = listener instanceof Callback ? (Callback) listener : null;
        // observeOn comes before onErrorResumeNext and filter, so onFailure, the toast, the
        // session sync and onRefused all run on the main thread.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    // Only the message is logged, not the stack trace.
                    Logger.printInfo(throwable.getMessage());
                    if (callback != null) {
                        callback.onFailure(throwable);
                    }
                    // Swapping the error for an empty stream means the subscriber gets onCompleted
                    // with no item and never onError. Screens therefore learn of a failed request
                    // only through the Callback. An exception thrown later in filter or map sits
                    // below this operator and is not caught here.
                    return Observable.empty();
                })
                .filter(response -> response != null && isSuccess(context, response, callback, loginCheck));
    }

    /**
     * Decides whether a reply goes on, and does the side effects for those that do not. It reads
     * code and message from whichever of the three envelope types the reply is. It checks the
     * login codes before the success code, so with loginCheck on a login code never reaches
     * onRefused.
     */
    private static boolean isSuccess(Context context, Object response, Callback callback, boolean loginCheck) {
        String code;
        String message;
        if (response instanceof ApiResult) {
            code = ((ApiResult) response).mResultCode;
            message = ((ApiResult) response).mErrDesc;
        } else if (response instanceof ApiEnvelope) {
            code = ((ApiEnvelope) response).code;
            message = ((ApiEnvelope) response).message;
        } else if (response instanceof ApiResponse) {
            code = ((ApiResponse) response).code;
            message = ((ApiResponse) response).message;
        } else {
            // Any other type has no code to check and passes, so a plain payload type composed
            // with check is only rescheduled.
            return true;
        }
        // toEnum matches codes exactly. A null or unknown code gives RESULT_OTHER, which is
        // neither a login code nor success.
        LoginResult result = LoginResult.toEnum(code);
        // Example: code "302" with loginCheck on syncs the session and drops the reply without
        // telling the callback. With loginCheck off (withData, withActivity), the same reply fails
        // the success test below and goes to onRefused("302", message).
        if (loginCheck && result.isToLogin()) {
            if (result.isAccountError()) {
                // Shown only for code "301", before the sync that both login codes trigger.
                ToastUtils.show("账号异常，请拨打客服热线:4000000000");
            }
            // context is passed as given; the factories with no context argument
            // (handleError(Object), checkResult) pass null here.
            SessionHelper.sync(context);
            return false;
        }
        // Every code other than "200" is refused, such as "303", "304" or a null code. The
        // callback gets the raw code, which may be null.
        if (!SUCCESS_CODE.equals(code)) {
            if (callback != null) {
                callback.onRefused(code, message);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs the same checks as check with loginCheck on, then hands on only the result field. A
     * success reply whose result is null is emitted as null, since RxJava 1 map allows it.
     */
    private static <T> Observable.Transformer<ApiResult<T>, T> unwrap(Context context, Object listener) {
        return observable -> observable.compose(RequestTransformer.<ApiResult<T>>check(context, listener))
                .map(response -> response.result);
    }

    /**
     * No callback, so failed requests and refused codes end the stream silently. Login codes still
     * cause the toast for "301" and the session sync.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> of(Context context) {
        return unwrap(context, null);
    }

    /**
     * The answer as it came: the screen reads its codes itself (branch search).
     */
    public static <R> Observable.Transformer<R, R> bindLifecycle(Context context) {
        // Returns the stream unchanged: no threads and no checks, and context is not used. The
        // caller must pick schedulers and read codes itself.
        return observable -> observable;
    }

    /**
     * Same as of: unwrap with no callback. Nothing in this chain refers to a lifecycle.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> bindToLifecycle(Context context) {
        return unwrap(context, null);
    }

    /**
     * Identity transformer like bindLifecycle, without even a context.
     */
    public static <R> Observable.Transformer<R, R> applyDefault() {
        return observable -> observable;
    }

    /**
     * For the login request itself: the codes that ask for a login (account error, unknown
     * session) go to the callback like any other.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> withData(Context context, Object callback) {
        // loginCheck false is the only difference from unwrap. With it, "301" gives no toast and
        // no session sync, and goes to onRefused instead.
        return observable -> observable.compose(RequestTransformer.<ApiResult<T>>check(context, callback, false))
                .map(response -> response.result);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> createForLogin(Context context, Object callback) {
        // Identical to withData.
        return withData(context, callback);
    }

    public static <R> Observable.Transformer<R, R> withActivity(Context context, Object callback) {
        // Login-code handling is off as in withData, but the whole reply is kept rather than its
        // result.
        return check(context, callback, false);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> createAllowNull(Context context, Object callback) {
        // This and the ApiResult factories below that take a context and an Object return
        // unwrap(context, callback) unchanged. That means the login check is on, the callback is
        // told only if it is a Callback, and the result is unwrapped.
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> actionTransformer(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> apply(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyDefaultCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyRequest(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyWithCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> attach(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> attachWithToast(Context context, Object callback) {
        // No toast is shown here apart from the account-error one in isSuccess. Refusals reach the
        // callback as in the other factories.
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bind(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindDialogCallback(Context context, Object callback) {
        // Nothing here opens or closes a dialog; the behaviour is plain unwrap.
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindPageRequest(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindRequest(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> create(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> createForList(Context context, Object callback) {
        return unwrap(context, callback);
    }


    public static <T> Observable.Transformer<ApiResult<T>, T> createWithCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> dialogTransformer(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forAction(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forActivity(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forContext(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forData(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forDialog(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forPage(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forQuery(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forReply(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forRequest(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forResult(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> handle(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> handleData(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * Errors are handled as in every unwrap factory: onFailure for thrown errors, onRefused for
     * codes other than the success code.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> handleErrors(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> pageTransformer(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> toResult(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transform(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformData(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformForDialog(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformForPage(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformWithCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformWithDialog(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * No loading state is managed in this chain; it is unwrap.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> transformWithLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformWithToast(Context context, Object callback) {
        return unwrap(context, callback);
    }


    public static <T> Observable.Transformer<ApiResult<T>, T> withCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withCallbackAndToast(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withContext(Context context, Object callback) {
        return unwrap(context, callback);
    }


    public static <T> Observable.Transformer<ApiResult<T>, T> withDefaultCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withDialog(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withErrorHandler(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withErrorView(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withPage(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withPageState(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withResponse(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withResult(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withToastCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withToastHandler(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * A Callback passed here still gets onFailure and onRefused, since this is plain unwrap.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> createSilent(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyErrorHandling(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> handlePageError(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> transformPage(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withStateView(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> handleError(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> createWithHandler(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> createForDialog(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> applyWithLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> handleResponse(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> requestWithErrorHandler(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> requestWithCallback(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * Context is null here, so a login code calls SessionHelper.sync with null.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> handleError(Object callback) {
        return unwrap(null, callback);
    }

    /**
     * Context only, no callback; same as of.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> request(Context context) {
        return unwrap(context, null);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindContext(Context context) {
        return unwrap(context, null);
    }

    /**
     * Neither context nor callback. Only the filtering, the "301" toast and the sync with a null
     * context remain.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> checkResult() {
        return unwrap(null, null);
    }

    /**
     * Keeps the whole reply after the checks, with the login check on. R is not bound to an
     * envelope type, so a reply of any other type passes isSuccess unchecked.
     */
    public static <R> Observable.Transformer<R, R> createRaw(Context context, Object callback) {
        return check(context, callback);
    }

    /**
     * Only the threads: io for the request, the main thread for the answer.
     */
    public static <R> Observable.Transformer<R, R> schedulers() {
        // Thread switch only: errors reach the subscriber's onError, and every reply is emitted
        // whatever its code.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <R> Observable.Transformer<R, R> applySchedulers() {
        // Same as schedulers, as is ioToMain.
        return schedulers();
    }

    public static <R> Observable.Transformer<R, R> ioToMain() {
        return schedulers();
    }

    // The second argument of these is a loading view, tag or callback, as the screen has it; only
    // a Callback is told of errors (the same holds for all factories).

    public static <T> Observable.Transformer<ApiResult<T>, T> bindLoading(Context context, Object callback) {
        // Plain unwrap with the callback; this code neither shows nor hides a loading view.
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindTo(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> bindToWithLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forLoad(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> forSubmit(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withPageLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> withDialogLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * Same chain as withLoading; the two names do not differ in behaviour.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> withoutLoading(Context context, Object callback) {
        return unwrap(context, callback);
    }

    /**
     * toResponse, forResponse and handleResult all return check with login handling on and keep
     * the whole reply. The subscriber reads its fields itself after a success code.
     */
    public static <R> Observable.Transformer<R, R> toResponse(Context context, Object callback) {
        return check(context, callback);
    }

    public static <R> Observable.Transformer<R, R> forResponse(Context context, Object callback) {
        return check(context, callback);
    }

    public static <R> Observable.Transformer<R, R> handleResult(Context context, Object callback) {
        return check(context, callback);
    }
}
