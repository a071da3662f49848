/*
 * Checks that an indoor run is stored in record_history when it ends, and that the history screens
 * then list, open, sync and delete it against the fake server of the Backend rule. Every test
 * first calls saveIndoorRun, which drives StepServiceTest's indoor run with simulated strides,
 * saves the run and reads its single row back through RecordHistoryDao. Uploads succeed unless
 * refuseUploads makes record/synchro fail, which leaves the row marked unsynced until the history
 * screen's synchronize button sends it. The other helpers open RunHistoryActivity, wait for its
 * server answer, and read or click rows of the ListView inside pull_refresh_view.
 */
package com.evnevel.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnevel.Accelerometer;
import com.evnevel.Backend;
import com.evnevel.Host;
import com.evnevel.R;
import com.evnevel.Services;
import com.evnevel.activity.home.HistoryDetailsActivity;
import com.evnevel.activity.home.RunHistoryActivity;
import com.evnevel.activity.startrun.RoomRunningActivity;
import com.evnevel.bill.ProtocolBill;
import com.evnevel.model.PointModel;
import com.evnevel.model.RunHistoryModel;
import com.evnevel.utils.StepService;
import com.evnevel.utils.StepServiceTest;
import com.zenmelia.teamlibrary.ApplicationEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.RunClubServer;

/** Run records kept on the device: saved by the run screen, read back by the history screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordHistoryDaoTest {
    /**
     * Supplies backend.server, whose routes the tests replace and whose "runs" table they read to
     * see what was uploaded.
     */
    @Rule
    public final Backend backend = new Backend();
    /**
     * Set only by saveIndoorRun; stop tears down the service and screen only when this is
     * non-null, so both must be set together.
     */
    private ActivityController<RoomRunningActivity> screen;
    private ServiceController<StepService> service;

    /** The database (EvnevelDB) outlives Robolectric's Application of each test: start empty, as a fresh install. */
    @Before
    public void freshRecords() {
        // A null where clause removes every row, which lets saveIndoorRun demand exactly one saved
        // run for the signed-in user.
        db().delete("record_history", null, null);
    }

    @After
    public void stop() {
        if (screen != null) {
            service.destroy();
            // Walks the run screen through its remaining lifecycle steps in order, after its step
            // service has been destroyed.
            screen.pause().stop().destroy();
        }
    }

    private static SQLiteDatabase db() {
        // Goes through the ApplicationEx singleton on each call, so it reaches the database of the
        // application now running.
        return ApplicationEx.getInstance().getDatabase();
    }

    /** The server refuses to take uploaded runs. */
    private void refuseUploads() {
        backend.server.route("record/synchro", call -> {
            // Throwing this Failure makes the upload call fail, so the saved run keeps its
            // unsynced mark locally.
            throw new RunClubServer.Failure("服务器繁忙");
        });
    }

    /** An indoor run of 120 steps (0.13 km) saved at its end and uploaded. */
    private RunHistoryModel saveIndoorRun() throws Exception {
        // Stored in the fields before any assertion, so stop still tears the run down if a later
        // step fails.
        screen = StepServiceTest.startIndoorRun("runner");
        service = Services.start(StepService.class);
        RoomRunningActivity run = screen.get();
        Accelerometer.strides(120, 400);
        // Polls until the distance shown reaches 0.13 km, the value the 120 strides produce, so
        // the saved run has a known distance.
        Host.await(() -> "0.13".equals(StepServiceTest.distance(run)));
        run.findViewById(R.id.tv_complete).performClick();
        // Completing opens a dialog; its save button stores the run and ends the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // The table is read only after the run screen finishes, so the save has happened by then.
        Host.await(run::isFinishing);
        // Filters by the current uid from ProtocolBill; freshRecords leaves no rows from other
        // tests.
        List<RunHistoryModel> saved = RecordHistoryDao.getInstance().getList(db(), ProtocolBill.getInstance().getUid());
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /** Opens the run history and waits for the server's answer: the total of its runs, or none ("暂无数据"). */
    private static Activity history() throws Exception {
        // Clearing earlier toasts keeps the wait below from matching a "暂无数据" shown by a previous
        // history screen.
        ShadowToast.reset();
        Activity history = Host.open(new Intent(RuntimeEnvironment.getApplication(), RunHistoryActivity.class));
        // Either outcome ends the wait: a toast for an empty answer, or a non-empty total for a
        // list of runs.
        Host.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()) || total(history).length() > 0);
        return history;
    }

    private static String total(Activity history) {
        // Reads the summed distance with its unit, for example "0.13km".
        return ((TextView) history.findViewById(R.id.tv_distance)).getText().toString();
    }

    /**
     * Clicks the first run row; performItemClick is given a freshly built view for that row with
     * its position and id.
     */
    public static void open(Activity history) {
        ListView list = list(history);
        // Header views come before the data rows, so their count is the position of the first run.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
    }

    /**
     * pull_refresh_view must hold a ListView among its children: the loop has no other end than
     * finding one.
     */
    private static ListView list(Activity screen) {
        ViewGroup pull = screen.findViewById(R.id.pull_refresh_view);
        for (int i = 0; ; i++) {
            if (pull.getChildAt(i) instanceof ListView) {
                return (ListView) pull.getChildAt(i);
            }
        }
    }

    /** The distances of the rows the history screen lists. */
    public static String rows(Activity history) {
        ListView list = list(history);
        StringBuilder rows = new StringBuilder();
        // Starts after the header views and reads the distance of each row; an empty list yields
        // "", which the tests use to check deletion.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_distance)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void runUploadedAtItsEndIsListedAndOpenedFromTheServer() throws Exception {
        RunHistoryModel run = saveIndoorRun();
        // "0" marks a run the server accepted at the end of the run, unlike the "1" of a refused
        // upload.
        assertEquals("0", run.getIs_sycn());
        // The local key is the dateline string with the uid appended.
        assertEquals(run.getDateline() + ProtocolBill.getInstance().getUid(), run.getDb_id());
        RunHistoryModel byId = RecordHistoryDao.getInstance().getKey(db(), run.getDb_id());
        assertEquals("0.13", byId.getDistance());
        assertEquals("2", byId.getType());
        List<PointModel> track = byId.getTrack();
        // data_length holds the number of track points as a string.
        assertEquals(byId.getData_length(), String.valueOf(track.size()));
        PointModel end = track.get(track.size() - 1);
        // The last track point carries the run's whole distance.
        assertEquals("0.13", end.getDis());
        // the server keeps the run as sent, under the runner
        JSONObject stored = backend.server.store.table("runs").get(0);
        // All six values are compared as one list, so a mismatch shows every field the server
        // stored at once.
        assertEquals(Arrays.asList(ProtocolBill.getInstance().getUid(), "0.13", "2", byId.getDateline(), byId.getRuntime(), track.size()),
                Arrays.asList(stored.getString("uid"), stored.getString("distance"), stored.getString("type"),
                        stored.getString("dateline"), stored.getString("runtime"), stored.getJSONArray("track").size()));

        // the history lists it from the server, not among the runs to sync, and opens it from there
        Activity history = history();
        assertEquals("0.13", rows(history));
        assertEquals("0.13km", total(history));
        // Host.run lets the history screen go on before the sync button is checked, as the
        // refused-upload test does before finding it shown.
        Host.run(history, 600);
        // Hidden because the only run is already synced.
        assertEquals(false, history.findViewById(R.id.tv_synchronize).isShown());
        open(history);
        // Host.run returns the screen the click started, here the details screen.
        Activity details = Host.run(history, 500);
        assertEquals(HistoryDetailsActivity.class, details.getClass());
        // The details come from the server, so the test waits for the distance to appear before
        // reading the other fields.
        Host.await(() -> "0.13km".equals(text(details, R.id.tv_distance)));
        assertEquals(Arrays.asList("0.13km", byId.getConsume() + "Kcal", byId.getSpeed() + "km/h"), Arrays.asList(
                text(details, R.id.tv_distance), text(details, R.id.tv_cost), text(details, R.id.tv_hours_v)));
        // its chart runs through the uploaded track up to its end
        Field chart = HistoryDetailsActivity.class.getDeclaredField("map");
        // The private "map" field is read by reflection; its key 0.13 must map to the end point's
        // run time as a Double.
        chart.setAccessible(true);
        assertEquals(Double.valueOf(end.getRt()), ((Map<?, ?>) chart.get(details)).get(0.13));

        // deleting it there deletes it on the server
        details.findViewById(R.id.teamlibrary_title_right_icon).performClick();
        // The title's right icon asks for confirmation; the positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion removes both the server's copy and the local row, and the reopened history
        // lists nothing.
        assertEquals(0, backend.server.store.table("runs").size());
        assertNull(RecordHistoryDao.getInstance().getKey(db(), run.getDb_id()));
        assertEquals("", rows(history()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void runTheServerRefusedIsListedUntilSynced() throws Exception {
        // The refusal is set before the run, so the upload at its end fails.
        refuseUploads();
        RunHistoryModel run = saveIndoorRun();
        // "1" marks the run as still to be synced.
        assertEquals("1", run.getIs_sycn());
        Activity history = history();
        assertEquals("0.13", rows(history));
        Host.run(history, 600);
        // Shown now because a local run is waiting to be synced.
        assertEquals(true, history.findViewById(R.id.tv_synchronize).isShown());
        history.findViewById(R.id.tv_synchronize).performClick();
        // Waits until the synchronize click has sent the run and the local row is marked "0".
        Host.await(() -> "0".equals(RecordHistoryDao.getInstance().getKey(db(), run.getDb_id()).getIs_sycn()));
        assertEquals("0", RecordHistoryDao.getInstance().getKey(db(), run.getDb_id()).getIs_sycn());
        JSONObject stored = backend.server.store.table("runs").get(0);
        // The server's copy matches the local distance, dateline and track length.
        assertEquals(Arrays.asList("0.13", run.getDateline(), RecordHistoryDao.getInstance().getKey(db(), run.getDb_id()).getTrack().size()),
                Arrays.asList(stored.getString("distance"), stored.getString("dateline"), stored.getJSONArray("track").size()));
    }

    @Test
    public void runOpensFromTheHistoryAndIsDeletedThere() throws Exception {
        // With uploads refused the run exists only on the device, so opening and deleting it work
        // from the local record.
        refuseUploads();
        RunHistoryModel run = saveIndoorRun();
        Activity history = history();
        open(history);
        Activity details = Host.run(history, 500);
        assertEquals(HistoryDetailsActivity.class, details.getClass());
        assertEquals("0.13km", ((TextView) details.findViewById(R.id.tv_distance)).getText().toString());

        details.findViewById(R.id.teamlibrary_title_right_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(details::isFinishing);
        assertNull(RecordHistoryDao.getInstance().getKey(db(), run.getDb_id()));
        assertEquals("", rows(history()));
    }
}
