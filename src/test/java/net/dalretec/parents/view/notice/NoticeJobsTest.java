package net.dalretec.parents.view.notice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.utilslibrary.widget.SwipeView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.dalretec.parents.R;
import net.dalretec.parents.adapter.home.TeacherMessageListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import server.SchoolServer;

// The jobs, through the real activities against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private HttpServer mServer;

    @After
    public void stopServer() {
        if (mServer != null)
            mServer.stop(0);
    }

    // Seeds notices T<i> / C<i>, oldest first.
    private void startServer(int to, int own, String type, String newer) throws Exception {
        File seed = File.createTempFile("seed", ".tsv");
        String lines = "";
        for (int i = 1; i <= to; i++)
            lines += type + "\t" + own + "\tT" + i + "\tC" + i + "\n";
        Files.writeString(seed.toPath(), lines + newer);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        mServer = SchoolServer.start(Uri.parse(url).getPort(), seed.getPath());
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

    private static String title(ListView list, int position) {
        return ((TeacherMessageListAdapter) list.getAdapter()).getItem(position).title;
    }

    @Test
    public void teacherListPagesItsOwnNotices() throws Exception {
        startServer(25, 1, "1", "1\t0\tT26\tC26");
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        ListView list = activity.mSwipeview.getListView();
        waitFor(() -> list.getCount() == 20 && title(list, 0).equals("T25"));
        list.setSelection(19);
        waitFor(() -> list.getCount() == 25);
        // Paging has ended: a further page would come back empty and show the label.
        list.setSelection(24);
        run(30);
        assertEquals(View.GONE, activity.mTvNodata.getVisibility());
    }

    @Test
    public void emptyTeacherListShowsNoData() throws Exception {
        startServer(0, 1, "1", "");
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        waitFor(() -> activity.mTvNodata.getVisibility() == View.VISIBLE);
    }

    @Test
    public void notificationListFiltersByType() throws Exception {
        startServer(21, 0, "1", "2\t0\tT22\tC22");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class).putExtra("type", "1");
        ListView list = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get().mSwipeview.getListView();
        waitFor(() -> list.getCount() == 20 && title(list, 0).equals("T21"));
        list.setSelection(19);
        waitFor(() -> list.getCount() == 21);

        ListView all = Robolectric.setupActivity(NotificationListActivity.class).mSwipeview.getListView();
        waitFor(() -> all.getCount() == 20 && title(all, 0).equals("T22"));
    }

    @Test
    public void clickOpensTheNoticeAndMarksItRead() throws Exception {
        startServer(3, 0, "1", "");
        NotificationListActivity activity = Robolectric.setupActivity(NotificationListActivity.class);
        ListView list = activity.mSwipeview.getListView();
        TeacherMessageListAdapter adapter = (TeacherMessageListAdapter) list.getAdapter();
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertEquals(1, adapter.getItem(1).isread);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        waitFor(() -> "C2".contentEquals(((TextView) detail.findViewById(R.id.mTvContent)).getText()));
        assertEquals("T2", ((TextView) detail.findViewById(R.id.mNavTitle)).getText().toString());

        Object before = adapter.getItem(1);
        activity.mSwipeview.startRefresh();
        waitFor(() -> adapter.getItem(1) != before);
        assertEquals(1, adapter.getItem(1).isread);
        assertEquals(0, adapter.getItem(0).isread);

        Robolectric.buildActivity(NoticeDetailActivity.class, intent.putExtra("notice_id", "9")).setup();
        waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Cancels, then deletes the second row; a refresh shows it gone from the server too.
    private static void deleteSecondRow(SwipeView swipeView, int count, String last) throws Exception {
        ListView list = swipeView.getListView();
        waitFor(() -> list.getCount() == count);
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            run(30);
        }
        swipeView.startRefresh();
        waitFor(() -> !swipeView.isRefreshing());
        assertEquals(count - 1, list.getCount());
        assertEquals(last, title(list, count - 2));
    }

    @Test
    public void longPressDeletesInBothLists() throws Exception {
        startServer(3, 1, "1", "");
        deleteSecondRow(Robolectric.setupActivity(MessageListActivity.class).mSwipeview, 3, "T1");
        deleteSecondRow(Robolectric.setupActivity(NotificationListActivity.class).mSwipeview, 2, "T3");
    }

    @Test
    public void publishedNoticeGoesFirst() throws Exception {
        startServer(2, 1, "1", "");
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        ListView list = activity.mSwipeview.getListView();
        waitFor(() -> list.getCount() == 2);
        activity.findViewById(R.id.mNavRight).performClick();
        ReleaseNoticeActivity release = Robolectric.buildActivity(ReleaseNoticeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        release.findViewById(R.id.mBtnSend).performClick();
        waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));

        release.mEtTitle.setText("New");
        release.findViewById(R.id.mBtnSend).performClick();
        waitFor(release::isFinishing);
        // Put first by the event at once, with no list request.
        assertEquals(3, list.getCount());
        assertEquals("New", title(list, 0));
        assertFalse(activity.mSwipeview.isRefreshing());
    }

    @Test
    public void failedRequestStopsTheSpinnerAndShowsTheMessage() throws Exception {
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.mSwipeview.isRefreshing());
    }
}
