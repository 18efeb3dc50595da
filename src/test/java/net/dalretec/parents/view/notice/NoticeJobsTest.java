/*
 * Robolectric tests that drive the notice screens against the in-memory school server on the port
 * given in server_url. Each test seeds the server and opens screens with AsyncTasks run inline. It
 * then idles the main looper so results reach the UI before it checks rows, toasts and views. The
 * tests cover paging, load-more retry after a network failure, type filtering, marking a notice
 * read, deleting by long press and putting a released notice first.
 */
package net.dalretec.parents.view.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.utilslibrary.widget.SwipeView;

import java.nio.file.*;
import java.util.concurrent.TimeUnit;

import net.dalretec.parents.R;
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

    // Notices T1..T<count> (content C<i>), then the newer lines.
    private void startServer(int count, String typeAndOwn, String newer) throws Exception {
        // Built backwards so the file lists T1 first; the server lists newest first, so T<count>,
        // or the newer line, heads page 1.
        for (int i = count; i > 0; i--)
            newer = typeAndOwn + "\tT" + i + "\tC" + i + "\n" + newer;
        Path seed = Files.writeString(Files.createTempFile("seed", ""), newer);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        mServer = SchoolServer.start(Uri.parse(url).getPort(), seed.toString());
    }

    private <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        // Runs each AsyncTask's background work on the calling thread; its result still waits in
        // the main looper until idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        mSwipeView = activity.findViewById(R.id.mSwipeview);
        // Screens without a swipe view keep the previous list, so later assertions still check the
        // list screen.
        mList = mSwipeView == null ? mList : mSwipeView.getListView();
        return activity;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private NoticeList.SubNotice item(int position) {
        return (NoticeList.SubNotice) mList.getItemAtPosition(position);
    }

    private void assertRows(int count, String first) {
        assertEquals(count, mList.getCount());
        assertEquals(first, item(0).title);
    }

    private void failLoadMoreThenRetry(int count) throws Exception {
        mServer.stop(0);
        // Row 19 is the last row of a 20-row page, so this scroll asks for the next page while the
        // server is down. The second scroll asks again once the server is back.
        mList.setSelection(19);
        idle();
        startServer(count, "1\t1", "");
        mList.setSelection(19);
        idle();
    }

    @Test
    public void teacherListPagesItsOwnNotices() throws Exception {
        MessageListActivity activity = open(MessageListActivity.class, null);
        // No server is running yet, so the first load fails with the network error toast.
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(mSwipeView.isRefreshing());
        startServer(20, "1\t1", "");
        mSwipeView.startRefresh();
        idle();
        failLoadMoreThenRetry(40);
        // Example: the first server gave T20..T1; the new one holds T1..T40, whose page 2 is again
        // T20..T1, so there are 40 rows starting at T20.
        assertRows(40, "T20");
        // An empty next page keeps the rows; an empty refresh clears them.
        mList.setSelection(39);
        idle();
        assertEquals(View.GONE, activity.mTvNodata.getVisibility());
        mServer.stop(0);
        startServer(0, "", "");
        mSwipeView.startRefresh();
        idle();
        assertEquals(0, mList.getCount());
        assertEquals(View.VISIBLE, activity.mTvNodata.getVisibility());
    }

    @Test
    public void notificationListFiltersByType() throws Exception {
        // 21 own type-1 notices plus a newer type-2 one that is not the teacher's; with no type
        // filter, the newer one heads the list.
        startServer(21, "1\t1", "2\t0\tT22\tC22");
        open(NotificationListActivity.class, null);
        assertRows(20, "T22");
        open(NotificationListActivity.class, new Intent().putExtra("type", "1"));
        assertRows(20, "T21");
        // Page 2 of the 21 type-1 notices holds only T1, giving 21 rows.
        failLoadMoreThenRetry(21);
        assertRows(21, "T21");
    }

    @Test
    public void clickOpensTheNoticeAndMarksItRead() throws Exception {
        startServer(3, "1\t0", "");
        NotificationListActivity activity = open(NotificationListActivity.class, null);
        // Position 1 is T2, since the list runs T3, T2, T1.
        mList.performItemClick(null, 1, 1);
        assertEquals(1, item(1).isread);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NoticeDetailActivity detail = open(NoticeDetailActivity.class, intent);
        assertEquals("C2", ((TextView) detail.findViewById(R.id.mTvContent)).getText().toString());
        assertEquals("T2", ((TextView) detail.findViewById(R.id.mNavTitle)).getText().toString());
    }

    private void deleteSecondRow(int count, String last) {
        // First the positive button, which MsgDialog labels cancel and which must leave the row,
        // then the negative one, which deletes it.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            mList.getOnItemLongClickListener().onItemLongClick(mList, null, 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        mSwipeView.startRefresh();
        idle();
        assertEquals(count - 1, mList.getCount());
        assertEquals(last, item(count - 2).title);
    }

    @Test
    public void longPressDeletesInBothLists() throws Exception {
        startServer(3, "1\t1", "");
        open(MessageListActivity.class, null);
        deleteSecondRow(3, "T1");
        open(NotificationListActivity.class, null);
        // The server now holds T3 and T1, so deleting row 1 leaves only T3.
        deleteSecondRow(2, "T3");
    }

    @Test
    public void publishedNoticeGoesFirst() throws Exception {
        startServer(2, "1\t1", "");
        MessageListActivity activity = open(MessageListActivity.class, null);
        Object second = item(1);
        activity.findViewById(R.id.mNavRight).performClick();
        ReleaseNoticeActivity release = open(ReleaseNoticeActivity.class, shadowOf(activity).getNextStartedActivity());
        View send = release.findViewById(R.id.mBtnSend);
        send.performClick();
        idle();
        // An empty title gets the server's error message as a toast, and the screen stays open.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        release.mEtTitle.setText("New");
        send.performClick();
        idle();
        assertTrue(release.isFinishing());
        assertRows(3, "New");
        // The old second row moved to position 2 as the same object, so the new notice was
        // inserted rather than the list reloaded.
        assertSame(second, item(2));
    }
}
