/*
 * Form for publishing a notice: the send button posts the title and content. On success the new
 * notice is broadcast on EventBus for the message list and the screen closes. A failure is shown
 * as a toast by the base class, and the form stays open.
 */
package net.dalretec.parents.view.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.*;

import de.greenrobot.event.EventBus;

import net.api.ApiType;
import net.api.subscribers.ProgressSubscriber;
import net.base.NavigationBarActivity;
import net.common.*;
import net.dalretec.parents.R;

public class ReleaseNoticeActivity extends NavigationBarActivity {

    @BindView(R.id.mEtTitle)
    EditText mEtTitle;
    @BindView(R.id.mEtContent)
    EditText mEtContent;

    public static void startTargetActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ReleaseNoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_notice);
        // Must come after setContentView, since the fields are looked up by id in the inflated
        // layout.
        ButterKnife.bind(this);
        setNavbarTitle(getString(R.string.release_notice));
    }

    public void onSendClick(View view) {
        mSubscriber = new ProgressSubscriber<>(this, mContext, true, ApiType.noticeRelease, null);
        DataLoader.getInstance(mContext).noticeRelease(mSubscriber, mEtTitle.getText().toString(), mEtContent.getText().toString());
    }

    @Override
    public void onApiResult(Object result, ApiType apiType, Object object) {
        // The event's data is the SubNotice decoded from the release answer.
        EventBus.getDefault().post(new BaseEvent(BaseEventType.EventType_Update_Teacher_Message_List, result));
        finish();
    }
}
