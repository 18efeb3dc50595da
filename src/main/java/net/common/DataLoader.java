/*
 * Sends notice requests to the server as form posts on an AsyncTask and hands the decoded answer
 * to a ProgressSubscriber on the main thread. Each public method names a call and the class to
 * decode into, and post does the work. An instance holds only a Context, and getInstance makes a
 * new one on every call. Success goes to onNext; a non-zero code or a failure goes to onError.
 */
package net.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.*;

import java.io.InputStreamReader;
import java.net.*;

import net.api.bean.ApiResult;
import net.api.subscribers.ProgressSubscriber;
import net.dalretec.parents.R;
import net.dalretec.parents.bean.NoticeList;

public class DataLoader {

    private final Context mContext;

    private DataLoader(Context context) {
        mContext = context;
    }

    public static DataLoader getInstance(Context context) {
        return new DataLoader(context);
    }

    public void teacherNoticeList(ProgressSubscriber s, int pageNo, int pageSize) {
        post(s, "teacherList", NoticeList.class, "page_no", "" + pageNo, "page_size", "" + pageSize);
    }

    public void noticeList(ProgressSubscriber s, String type, int pageNo, int pageSize) {
        post(s, "list", NoticeList.class, "type", type, "page_no", "" + pageNo, "page_size", "" + pageSize);
    }

    public void noticeDelete(ProgressSubscriber s, String noticeId) {
        post(s, "delete", ApiResult.class, "notice_id", noticeId);
    }

    public void noticeDetail(ProgressSubscriber s, String noticeId) {
        post(s, "detail", NoticeList.SubNotice.class, "notice_id", noticeId);
    }

    public void noticeRelease(ProgressSubscriber s, String title, String content) {
        post(s, "release", NoticeList.SubNotice.class, "title", title, "content", content);
    }

    // An ApiResult class is read from the whole answer, any other from its data.
    private void post(final ProgressSubscriber s, final String call, final Class<?> resultClass, final String... fields) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                ApiResult apiResult = new ApiResult();
                try {
                    String form = "";
                    // Fields come as name, value pairs; a null value drops its pair, and each pair
                    // ends with '&'. Example: page 2 with size 20 gives page_no=2&page_size=20&.
                    for (int i = 0; i < fields.length; i += 2)
                        if (fields[i + 1] != null)
                            form += fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8") + "&";
                    // The address is server_url plus notice/ plus the call name, for example
                    // notice/teacherList.
                    URLConnection connection = new URL(mContext.getString(R.string.server_url) + "notice/" + call).openConnection();
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.getBytes());
                    Gson gson = new Gson();
                    JsonObject answer = gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class);
                    apiResult = gson.fromJson(answer, ApiResult.class);
                    // NoticeList extends ApiResult, so it is read from the whole answer with its
                    // list under data; SubNotice is read from data itself.
                    if (apiResult.code == 0)
                        return gson.fromJson(ApiResult.class.isAssignableFrom(resultClass) ? answer : answer.get("data"), resultClass);
                } catch (Exception e) {
                    // A failure while connecting or reading the stream keeps the fresh object and
                    // marks it -1 with the network error text, which the base activity shows as a
                    // toast.
                    apiResult.code = -1;
                    apiResult.msg = mContext.getString(R.string.net_error);
                }
                return apiResult;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A decoded success that is itself an ApiResult, such as a NoticeList or a delete
                // answer, has code 0 and so still goes to onNext.
                if (result instanceof ApiResult && ((ApiResult) result).code != 0)
                    s.onError((ApiResult) result);
                else
                    s.onNext(result);
            }
        }.execute();
    }
}
