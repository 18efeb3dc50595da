/*
 * Receives a request's outcome; apiType and object are the ones given to the subscriber.
 */
package net.api.subscribers;

import net.api.ApiType;
import net.api.bean.ApiResult;

public interface SubscriberOnNextListener {
    void onApiResult(Object result, ApiType apiType, Object object);

    void onApiError(ApiResult apiResult, ApiType apiType, Object object);
}
