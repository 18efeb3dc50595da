/*
 * Shows the teacher notice list with pull-to-refresh, page-by-page loading, detail navigation,
 * long-press delete and a shortcut to publish a notice. Refresh and load-more each set mPageNo and
 * isLoadingMore, then call loadListData, which requests teacherNoticeList. onApiResult reads
 * isLoadingMore to decide whether the page replaces or extends the adapter's rows.
 * MessageDeleteListener leaves the notice to delete in mTempNotice for the noticeDelete branch. An
 * EventType_Update_Teacher_Message_List event inserts its notice at the top without a reload.
 */
package net.dalretec.parents.view.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utilslibrary.widget.MsgDialog;
import com.utilslibrary.widget.SwipeView;

import java.util.ArrayList;

import net.api.ApiType;
import net.api.bean.ApiResult;
import net.api.subscribers.ProgressSubscriber;
import net.api.subscribers.SubscriberOnNextListener;
import net.base.NavigationBarActivity;
import net.common.BaseEvent;
import net.common.BaseEventType;
import net.common.DataLoader;
import net.dalretec.parents.R;
import net.dalretec.parents.adapter.home.TeacherMessageListAdapter;
import net.dalretec.parents.bean.NoticeList;

public class MessageListActivity extends NavigationBarActivity implements SubscriberOnNextListener {

    @BindView(R.id.mSwipeview)
    SwipeView mSwipeview;
    @BindView(R.id.mTvNodata)
    TextView mTvNodata;

    private TeacherMessageListAdapter mAdapter;
    /**
     * mPageNo starts at 0 and becomes 1 on refresh; mPageSize is both the page size sent with each
     * request and the threshold for spotting the last page.
     */
    private int mPageNo, mPageSize = 20;
    /**
     * Notice waiting for deletion; package-visible so MessageDeleteListener can set it, and
     * cleared once its row is removed.
     */
    NoticeList.SubNotice mTempNotice;
    /**
     * True while the pending request is a load-more and false for a refresh; both onApiResult and
     * onApiError branch on it.
     */
    private boolean isLoadingMore;
    private String mType;

    public static void startTargetActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MessageListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipview);
        ButterKnife.bind(this);
        setRightImage(getResources().getDrawable(R.mipmap.nav_qingjia), View.VISIBLE);
        setNavbarTitle(getString(R.string.xiaoxi_list));
        initViews();
    }

    private void initViews() {
        mSwipeview.setAdapter(mAdapter = new TeacherMessageListAdapter(this));

        mSwipeview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, so its result replaces the rows rather than
                // appending.
                mPageNo = 1;
                isLoadingMore = false;
                loadListData();
            }
        });

        mSwipeview.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before loading; onApiError steps it back if the request
                // fails, so the next load-more asks for the same page.
                mPageNo++;
                isLoadingMore = true;
                loadListData();
            }
        });

        mSwipeview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeList.SubNotice bean = mAdapter.getItem(position);
                NoticeDetailActivity.startTargetActivity(MessageListActivity.this, bean.notice_id, false);
            }
        });

        mSwipeview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeList.SubNotice bean = mAdapter.getItem(position);
                new MsgDialog(MessageListActivity.this, getString(R.string.delete_notice), new MessageDeleteListener(MessageListActivity.this, bean)).show();
                // Consume the long press so it does not also trigger a click
                return true;
            }
        });
        mSwipeview.startRefresh();
    }

    @Override
    public void onRightImgClick(View view) {
        ReleaseNoticeActivity.startTargetActivity(this);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        switch ((BaseEventType) event.type) {
            case EventType_Update_Teacher_Message_List:
                // The event's notice goes to position 0, ahead of all loaded pages.
                mAdapter.addItem((NoticeList.SubNotice) event.data, 0);
                break;
        }
    }

    private void loadListData() {
        // Hide the empty-data label; the result handler shows it again only if no rows remain.
        mTvNodata.setVisibility(View.GONE);
        mSubscriber = new ProgressSubscriber<>(this, mContext, false, ApiType.teacherNoticeList, null);
        DataLoader.getInstance(mContext).teacherNoticeList(mSubscriber, mPageNo, mPageSize);
    }

    @Override
    public void onApiResult(Object result, ApiType apiType, Object object) {
        switch (apiType) {
            case teacherNoticeList:
                if (result instanceof NoticeList) {
                    ArrayList<NoticeList.SubNotice> mList = ((NoticeList) result).data;
                    if (mList != null && mList.size() > 0) {
                        if (!isLoadingMore) {
                            // Refresh result: all rows are replaced by this page.
                            mAdapter.setmList(mList);
                            // A short page means there are no more pages: 12 rows with mPageSize
                            // 20 turns load-more off, while exactly 20 rows keeps it on.
                            if (mList.size() < mPageSize) {
                                mSwipeview.setReLoadAble(false);
                                mSwipeview.ReLoadComplete();
                            } else
                                mSwipeview.setReLoadAble(true);
                            mSwipeview.stopFreshing();
                        } else {
                            // Load-more result: the page is appended, and a short page marks the
                            // end.
                            mAdapter.addList(mList);
                            mSwipeview.stopReLoad();
                            if (mList.size() < mPageSize)
                                mSwipeview.ReLoadComplete();
                        }
                    } else {
                        // A null or empty page ends paging; the label shows if no rows are left.
                        mSwipeview.setReLoadAble(false);
                        mSwipeview.stopFreshing();
                        mSwipeview.ReLoadComplete();
                        // Only a refresh clears the rows; an empty load-more keeps what is already
                        // shown.
                        if (!isLoadingMore)
                            mAdapter.clear();
                        if (mAdapter.getCount() <= 0)
                            mTvNodata.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case noticeDelete:
                // Removes only the notice recorded by MessageDeleteListener; with none pending, a
                // noticeDelete result changes nothing.
                if (mTempNotice != null) {
                    mAdapter.removeItem(mTempNotice);
                    mTempNotice = null;
                }
                break;
        }
    }

    @Override
    public void onApiError(ApiResult apiResult, ApiType apiType, Object object) {
        mSwipeview.stopFreshing();
        // Undoes the page increment from onLoad: if page 3 fails, mPageNo returns to 2 and the
        // next load-more asks for 3 again.
        if (apiType == ApiType.teacherNoticeList && isLoadingMore) {
            mPageNo--;
            mSwipeview.stopReLoad();
        }
        super.onApiError(apiResult, apiType, object);
    }
}
