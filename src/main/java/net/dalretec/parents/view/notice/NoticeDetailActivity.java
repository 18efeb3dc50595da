/*
 * Shows one notice. The id arrives as an intent extra, onCreate asks the server for its detail
 * behind a progress dialog, and onApiResult fills in the bar title and the content text.
 */
package net.dalretec.parents.view.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.api.ApiType;
import net.api.subscribers.ProgressSubscriber;
import net.base.NavigationBarActivity;
import net.common.DataLoader;
import net.dalretec.parents.R;
import net.dalretec.parents.bean.NoticeList;

public class NoticeDetailActivity extends NavigationBarActivity {

    private static final String sNoticeId = "notice_id";

    public static void startTargetActivity(Activity activity, String noticeId, boolean flag) {
        // The id is passed under the notice_id key that onCreate reads back.
        activity.startActivity(new Intent(activity, NoticeDetailActivity.class).putExtra(sNoticeId, noticeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        mSubscriber = new ProgressSubscriber<>(this, mContext, true, ApiType.noticeDetail, null);
        DataLoader.getInstance(mContext).noticeDetail(mSubscriber, getIntent().getStringExtra(sNoticeId));
    }

    @Override
    public void onApiResult(Object result, ApiType apiType, Object object) {
        // The cast holds because noticeDetail decodes into SubNotice, and errors go to onApiError
        // instead.
        NoticeList.SubNotice notice = (NoticeList.SubNotice) result;
        setNavbarTitle(notice.title);
        ((TextView) findViewById(R.id.mTvContent)).setText(notice.content);
    }
}
