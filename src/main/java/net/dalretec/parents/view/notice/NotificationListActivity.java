/*
 * Shows a notice list filtered by the type string passed in the starting Intent, with
 * pull-to-refresh, page-by-page loading, detail navigation and long-press delete. Refresh and
 * load-more each set mPageNo and isLoadingMore, then loadListData requests noticeList with mType.
 * onApiResult uses isLoadingMore to replace or extend the adapter's rows.
 * NotificationDeleteListener stores the notice to delete in mTempNotice so the noticeDelete branch
 * can remove it. Opening an item marks it read locally before the detail screen starts.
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
import net.common.DataLoader;
import net.dalretec.parents.R;
import net.dalretec.parents.adapter.home.NotifyListAdapter;
import net.dalretec.parents.bean.NoticeList;

public class NotificationListActivity extends NavigationBarActivity implements SubscriberOnNextListener {

    @BindView(R.id.mSwipeview)
    SwipeView mSwipeview;
    @BindView(R.id.mTvNodata)
    TextView mTvNodata;

    private NotifyListAdapter mAdapter;
    private int mPageNo, mPageSize = 20;
    NoticeList.SubNotice mTempNotice;
    private boolean isLoadingMore;
    /**
     * Intent extra key shared by startTargetActivity, which writes the notice type, and initViews,
     * which reads it back.
     */
    private static final String sType = "type";
    private String mType;

    /**
     * noticeType is sent unchanged as the type filter of every list request this screen makes.
     */
    public static void startTargetActivity(Activity activity, String noticeType) {
        Intent mIntent = new Intent(activity, NotificationListActivity.class);
        mIntent.putExtra(sType, noticeType);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipview);
        ButterKnife.bind(this);
        // This screen has no right-side navigation action.
        setRightImage(null, View.GONE);
        setNavbarTitle(getString(R.string.notification_list));
        initViews();
    }

    private void initViews() {
        // Read before the first load is triggered, since loadListData sends mType with each page
        // request.
        mType = getIntent().getStringExtra(sType);

        mSwipeview.setAdapter(mAdapter = new NotifyListAdapter(this));

        mSwipeview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                isLoadingMore = false;
                loadListData();
            }
        });

        mSwipeview.setOnReLoadListener(new SwipeView.OnReLoadListener() {
            @Override
            public void onLoad() {
                mPageNo++;
                isLoadingMore = true;
                loadListData();
            }
        });

        mSwipeview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeList.SubNotice bean = mAdapter.getItem(position);
                // Marks the row read only in memory, and notifyDataSetChanged redraws it; nothing
                // in this handler sends the read state to the server.
                bean.isread = 1;
                NoticeDetailActivity.startTargetActivity(NotificationListActivity.this, bean.notice_id, false);
                mAdapter.notifyDataSetChanged();
            }
        });

        mSwipeview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeList.SubNotice bean = mAdapter.getItem(position);
                new MsgDialog(NotificationListActivity.this, getString(R.string.delete_notice), new NotificationDeleteListener(NotificationListActivity.this, bean)).show();
                // Consume the long press so it does not also trigger a click
                return true;
            }
        });
        mSwipeview.startRefresh();
    }

    private void loadListData() {
        mTvNodata.setVisibility(View.GONE);
        mSubscriber = new ProgressSubscriber<>(this, mContext, false, ApiType.noticeList, null);
        DataLoader.getInstance(mContext).noticeList(mSubscriber, mType, mPageNo, mPageSize);
    }

    @Override
    public void onApiResult(Object result, ApiType apiType, Object object) {
        removeDialogCustom();
        switch (apiType) {
            case noticeList:
                if (result instanceof NoticeList) {
                    ArrayList<NoticeList.SubNotice> mList = ((NoticeList) result).data;
                    if (mList != null && mList.size() > 0) {
                        if (!isLoadingMore) {
                            // Refresh result: the old rows are cleared and replaced by this page.
                            mAdapter.clear();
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
                        // A null or empty page ends paging; only a refresh clears the rows, and
                        // the empty label appears when none remain.
                        mSwipeview.setReLoadAble(false);
                        mSwipeview.stopFreshing();
                        mSwipeview.ReLoadComplete();
                        if (!isLoadingMore) {
                            mAdapter.clear();
                        }
                        if (mAdapter.getCount() <= 0)
                            mTvNodata.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case noticeDelete:
                // Removes only the notice recorded by NotificationDeleteListener; with none
                // pending, a noticeDelete result changes nothing.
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
        if (apiType == ApiType.noticeList && isLoadingMore) {
            mPageNo--;
            mSwipeview.stopReLoad();
        }
        super.onApiError(apiResult, apiType, object);
    }
}
