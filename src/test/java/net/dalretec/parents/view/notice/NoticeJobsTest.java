package net.dalretec.parents.view.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.utilslibrary.widget.SwipeView;

import java.nio.file.*;
import java.util.concurrent.*;

import net.base.NavigationBarActivity;
import net.dalretec.parents.R;
import net.dalretec.parents.adapter.home.TeacherMessageListAdapter;
import net.dalretec.parents.bean.NoticeList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private HttpServer mServer;
    private SwipeView mSwipeView;
    private ListView mList;

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    // The server stand-in with notices T1..T<count> (C<i> their content), then the newer lines given.
    private void startServer(int count, String typeAndOwn, String newer) throws Exception {
        for (int i = count; i > 0; i--)
            newer = typeAndOwn + "\tT" + i + "\tC" + i + "\n" + newer;
        Path seed = Files.writeString(Files.createTempFile("seed", ""), newer);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        mServer = SchoolServer.start(Uri.parse(url).getPort(), seed.toString());
    }

    private <T extends NavigationBarActivity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        mSwipeView = activity.findViewById(R.id.mSwipeview);
        mList = mSwipeView.getListView();
        return activity;
    }

    // Answers come from another thread: the main looper runs while they arrive.
    private static void run(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++)
            run(1);
        assertTrue(condition.call());
    }

    private void waitForRows(int count, String first) throws Exception {
        waitFor(() -> mList.getCount() == count && item(0).title.equals(first));
    }

    private NoticeList.SubNotice item(int position) {
        return ((TeacherMessageListAdapter) mList.getAdapter()).getItem(position);
    }

    @Test
    public void teacherListPagesItsOwnNotices() throws Exception {
        startServer(25, "1\t1", "1\t0\tT26\tC26");
        MessageListActivity activity = open(MessageListActivity.class, null);
        waitForRows(20, "T25");
        mList.setSelection(19);
        waitForRows(25, "T25");
        // Paging has ended: a further page would come back empty and show the label.
        mList.setSelection(24);
        run(30);
        assertEquals(View.GONE, activity.mTvNodata.getVisibility());
    }

    @Test
    public void failedRequestShowsItsMessageAndEmptyListTheLabel() throws Exception {
        MessageListActivity activity = open(MessageListActivity.class, null);
        waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mSwipeView.isRefreshing());
        startServer(0, "", "");
        mSwipeView.startRefresh();
        waitFor(() -> activity.mTvNodata.getVisibility() == View.VISIBLE);
    }

    @Test
    public void notificationListFiltersByType() throws Exception {
        startServer(21, "1\t0", "2\t0\tT22\tC22");
        open(NotificationListActivity.class, new Intent().putExtra("type", "1"));
        waitForRows(20, "T21");
        mList.setSelection(19);
        waitForRows(21, "T21");
        open(NotificationListActivity.class, null);
        waitForRows(20, "T22");
    }

    @Test
    public void clickOpensTheNoticeAndMarksItRead() throws Exception {
        startServer(3, "1\t0", "");
        NotificationListActivity activity = open(NotificationListActivity.class, null);
        waitForRows(3, "T3");
        mList.performItemClick(null, 1, 1);
        assertEquals(1, item(1).isread);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        waitFor(() -> "C2".contentEquals(((TextView) detail.findViewById(R.id.mTvContent)).getText()));
        assertEquals("T2", ((TextView) detail.findViewById(R.id.mNavTitle)).getText().toString());

        mSwipeView.startRefresh();
        waitFor(() -> !mSwipeView.isRefreshing());
        assertEquals(1, item(1).isread);
        assertEquals(0, item(0).isread);
        Robolectric.buildActivity(NoticeDetailActivity.class, intent.putExtra("notice_id", "9")).setup();
        waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Cancels, then deletes the second row; a refresh shows it gone from the server too.
    private void deleteSecondRow(int count, String last) throws Exception {
        waitForRows(count, "T3");
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            mList.getOnItemLongClickListener().onItemLongClick(mList, null, 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            run(30);
        }
        mSwipeView.startRefresh();
        waitFor(() -> !mSwipeView.isRefreshing());
        assertEquals(count - 1, mList.getCount());
        assertEquals(last, item(count - 2).title);
    }

    @Test
    public void longPressDeletesInBothLists() throws Exception {
        startServer(3, "1\t1", "");
        open(MessageListActivity.class, null);
        deleteSecondRow(3, "T1");
        open(NotificationListActivity.class, null);
        deleteSecondRow(2, "T3");
    }

    @Test
    public void publishedNoticeGoesFirst() throws Exception {
        startServer(2, "1\t1", "");
        MessageListActivity activity = open(MessageListActivity.class, null);
        waitForRows(2, "T2");
        activity.findViewById(R.id.mNavRight).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ReleaseNoticeActivity release = Robolectric.buildActivity(ReleaseNoticeActivity.class, intent).setup().get();
        View send = release.findViewById(R.id.mBtnSend);
        send.performClick();
        waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        release.mEtTitle.setText("New");
        send.performClick();
        waitFor(release::isFinishing);
        // Put first by the event at once, with no list request.
        assertEquals("New", item(0).title);
        assertEquals(3, mList.getCount());
        assertFalse(mSwipeView.isRefreshing());
    }
}
