/*
 * RxJava 1 subscriber base that turns each emitted value and each failure into one of three
 * outcomes: onSuccess for accepted data, onStart for server-reported failures, onFinish for local
 * failures such as parsing or network errors. onNext wraps data in ApiResponse and hands it to
 * onResult, which checks BaseResponse.state and otherwise routes non-BaseResponse values to
 * handleRaw. onError maps the exception type to an ApiException error code, and for one server
 * exception type it instead shows a toast or calls the logout listener. Both onCompleted and
 * onError drop the Context, so any toast requested after termination is only logged.
 */
package com.synedex.core.subscriber;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.synedex.core.error.ApiException;
import com.synedex.core.error.ServerException;
import com.synedex.core.error.ServerException2;
import com.synedex.core.listener.ErrorListener;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.http.result.ApiResponse;
import com.synedex.core.http.util.AppSettings;
import com.synedex.core.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import rx.Subscriber;

/**
 * Subscriber 基类：统一处理响应结果和错误
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    /**
     * Nulled by clearContext once the stream ends; every UI call checks it first.
     */
    private Context mContext;
    /**
     * May be null; only used for the "2000" logout notification.
     */
    private ErrorListener listener;

    public BaseSubscriber(Context context, ErrorListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public abstract void onSuccess(T data);

    @Override
    public void onCompleted() {
        // Releases the Context on normal completion, the same as onError does.
        clearContext();
    }

    @Override
    public void onError(Throwable exception) {
        try {
            ApiException apiException;
            if (exception instanceof ServerException2) {
                ServerException2 serverException2 = (ServerException2) exception;
                // Server-side rejection: goes to onStart, the same hook onResult uses when state
                // != 1.
                apiException = new ApiException(serverException2);
                onStart(apiException);
            } else if (exception instanceof ServerException) {
                ServerException serverException = (ServerException) exception;
                // Only codes "2001" and "2000" produce a reaction; any other code on this
                // exception type is silently dropped.
                if ("2001".equals(serverException.getCode())) {
                    // 显示错误信息
                    showError(mContext, serverException);
                } else if ("2000".equals(serverException.getCode())) {
                    notifyListener(mContext, serverException.getErrorMessage());
                }
                // Null keeps the debug log below from running for this branch.
                apiException = null;
            } else if (exception instanceof JsonParseException || exception instanceof JSONException || exception instanceof ParseException) {
                // Any parse failure, whether Gson, org.json or Android's ParseException, maps to
                // "1003".
                apiException = new ApiException(exception, "1003");
                onFinish(apiException);
            } else if (exception instanceof ConnectException || exception instanceof SocketTimeoutException || exception instanceof SocketException ||
                    exception instanceof UnknownHostException) {
                // SocketTimeoutException is checked first so timeouts get "10021", while connect,
                // socket and DNS failures share "1002".
                if (exception instanceof SocketTimeoutException) {
                    apiException = new ApiException(exception, "10021");
                } else {
                    apiException = new ApiException(exception, "1002");
                }
                onFinish(apiException);
            } else if (exception instanceof SecurityException) {
                apiException = new ApiException(exception, "1004");
                onFinish(apiException);
            } else {
                apiException = new ApiException(exception, "1001");
                onFinish(apiException);
            }
            // Runs after the handler hooks, so toasts raised inside them still have a Context.
            clearContext();
            if (AppSettings.debugEnabled) {
                if (apiException != null) {
                    ThrowableExtension.printStackTrace(exception);
                    // Reached only when apiException is non-null, i.e. every branch except the
                    // plain ServerException one.
                    String s = apiException.getMessage().toString();
                    LogUtil.logError(BaseSubscriber.class.getSimpleName() + ": " + s);
                }
            }
        } catch (Exception ex) {
            // If mapping or logging throws, the Context is still released, and both the original
            // and the secondary exception are printed in debug builds.
            clearContext();
            if (AppSettings.debugEnabled) {
                if (exception != null) {
                    ThrowableExtension.printStackTrace(exception);
                }
                if (ex != null) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * 服务器返回数据，但响应码不为1时调用。
     *
     * @param e ApiException
     */
    protected void onStart(ApiException e) {
        // Errors already marked handled show no toast; subclasses may override to react
        // differently.
        if (!e.isHandled()) {
            showToast(mContext, e.getDisplayMessage());
        }
    }

    @Override
    public void onNext(T data) {
        // Uses the current Context, which is still set because termination has not happened yet.
        onResult(mContext, new ApiResponse<>(data));
    }

    /**
     * 收到响应数据时调用，默认按响应码分发。
     */
    protected void onResult(Context context, ApiResponse<T> result) {
        // Only BaseResponse values are checked for a state code; any other type skips that check
        // entirely.
        T data = result.getData();
        // 如果 Observable 要返回的数据结构是 BaseResponse，按响应码分发
        if (data instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) data;
            // 根据服务器自定义的错误码来决定成功还是失败
            if (response.state != 1) {
                // 响应码不为1，onStart
                onStart(new ApiException(new ServerException2(response.code, response.msg, response)));
            } else {
                // 响应码为1，交给 onSuccess
                onSuccess(data);
            }
        } else {
            // Default is a no-op, so non-BaseResponse data is dropped unless a subclass overrides
            // this.
            handleRaw(data);
        }
    }

    /**
     * 如果 Observable 要返回的数据结构是 BaseResponse，Subscriber 只需要继承 BaseSubscriber
     * 如果 Observable 要返回的数据结构是别的，则子类需要覆写此方法
     *
     * @param data
     */
    protected void handleRaw(T data) {

    }

    /**
     * 解析失败、连接失败等不按照自定义的错误码返回的错误，比如Json解析异常等。
     *
     * @param e ApiException
     */
    protected void onFinish(ApiException e) {
        // Same toast rule as onStart, but used for locally detected failures.
        if (!e.isHandled()) {
            showToast(mContext, e.getDisplayMessage());
        }
    }

    private void clearContext() {
        mContext = null;
    }

    private void showToast(Context context, String message) {
        if (context != null) {
            // A null or empty message is shown as an empty string.
            LogUtil.showToast(context, TextUtils.isEmpty(message) ? "" : message);
        } else {
            LogUtil.log("Subscriber 上下文为空");
        }
    }

    protected void showError(Context context, ServerException serverException) {
        // Either a missing Context or a missing exception only logs.
        if (context == null || serverException == null) {
            LogUtil.log("Subscriber 上下文为空");
        } else {
            LogUtil.showToast(context, TextUtils.isEmpty(serverException.getErrorMessage()) ? "" : serverException.getErrorMessage());
        }
    }

    private void notifyListener(Context context, String message) {
        if (listener != null) {
            // Passes the Context, which may be null if this is called after termination.
            listener.onLogout(context, message);
        }
    }
}
