/*
 * Runs when the delete dialog's left button is pressed: it stores the chosen notice in the
 * activity's mTempNotice, then asks DataLoader to delete it, with the activity as listener for the
 * result.
 */
package net.dalretec.parents.view.notice;

import com.utilslibrary.widget.MsgDialog;

import net.api.ApiType;
import net.api.subscribers.ProgressSubscriber;
import net.common.DataLoader;
import net.dalretec.parents.bean.NoticeList;

// Sends the delete request for the chosen notice; the list drops it once the request succeeds
class MessageDeleteListener implements MsgDialog.LeftBtnClickListener {

    final MessageListActivity activity;
    final NoticeList.SubNotice bean;


    MessageDeleteListener(MessageListActivity activity, NoticeList.SubNotice bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick() {
        // Set before the request, because the success callback reads this field to find the row to
        // drop.
        activity.mTempNotice = bean;
        activity.mSubscriber = new ProgressSubscriber<>(activity, activity.mContext, true, ApiType.noticeDelete, null);
        DataLoader.getInstance(activity.mContext).noticeDelete(activity.mSubscriber, bean.notice_id);
    }
}
