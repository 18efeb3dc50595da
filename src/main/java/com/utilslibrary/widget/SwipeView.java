/*
 * Pull-to-refresh layout that owns one ListView and adds load-more, which calls the reload
 * listener once the list is scrolled to its last row. Refresh goes through the standard listener,
 * and startRefresh also calls that listener directly. setReLoadAble(true) arms load-more. The
 * callback then sets mReLoading, so further scroll events do nothing until stopReLoad or
 * setReLoadAble clears it. ReLoadComplete disarms load-more until setReLoadAble(true) is called
 * again.
 */
package com.utilslibrary.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.*;

public class SwipeView extends SwipeRefreshLayout {

    public interface OnReLoadListener {
        void onLoad();
    }

    private final ListView mListView;
    private OnRefreshListener mRefreshListener;
    private OnReLoadListener mReLoadListener;
    private boolean mReLoadAble, mReLoading;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(mListView = new ListView(context));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows, the first visible at 15 and 5 visible, 20 >= 20 fires; an
                // empty list gives 0 >= 0, so it fires too when armed.
                if (mReLoadAble && !mReLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mReLoading = true;
                    mReLoadListener.onLoad();
                }
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Kept so startRefresh can call it, because setRefreshing(true) shows the spinner without
        // notifying the listener.
        super.setOnRefreshListener(mRefreshListener = listener);
    }

    public void startRefresh() {
        setRefreshing(true);
        mRefreshListener.onRefresh();
    }

    public void stopFreshing() {
        setRefreshing(false);
    }

    public void setOnReLoadListener(OnReLoadListener listener) {
        mReLoadListener = listener;
    }

    public void setReLoadAble(boolean reLoadAble) {
        mReLoadAble = reLoadAble;
        mReLoading = false;
    }

    public void stopReLoad() {
        mReLoading = false;
    }

    public void ReLoadComplete() {
        mReLoadAble = false;
    }
}
