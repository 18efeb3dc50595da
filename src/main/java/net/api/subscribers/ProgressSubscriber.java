/*
 * Carries one request's outcome to a listener, together with the request's ApiType and a
 * caller-supplied object. When showProgress is true, a progress dialog opens at construction, so
 * the subscriber should be built on the UI thread just before the request starts. onNext and
 * onError each close that dialog before calling the listener.
 */
package net.api.subscribers;

import android.app.ProgressDialog;
import android.content.Context;

import net.api.ApiType;
import net.api.bean.ApiResult;

public class ProgressSubscriber<T> {

    private final SubscriberOnNextListener mListener;
    private final ApiType mApiType;
    private final Object mObject;
    private ProgressDialog mDialog;

    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, boolean showProgress, ApiType apiType, Object object) {
        mListener = listener;
        mApiType = apiType;
        mObject = object;
        if (showProgress)
            mDialog = ProgressDialog.show(context, null, null);
    }

    public void dismissProgressDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    public void onNext(T result) {
        dismissProgressDialog();
        mListener.onApiResult(result, mApiType, mObject);
    }

    public void onError(ApiResult apiResult) {
        dismissProgressDialog();
        mListener.onApiError(apiResult, mApiType, mObject);
    }
}
