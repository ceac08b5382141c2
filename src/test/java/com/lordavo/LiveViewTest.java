/*
 * Tests live view in AcMain. Each test opens the live menu, keeps the controller, the activity,
 * the FgPlay fragment and its PlayLayout in fields, and ends by stopping every canvas player and
 * destroying the activity. node builds an online camera PlayNode from a name and a connection
 * string. play hands a list of nodes to AcMain as the picker's result for request 1. The tests
 * cover the empty layout, failed connections and retries, single-cell adds, layout and page
 * changes, traffic totals, stopping while hidden, the stop buttons, sound and talk, snapshot,
 * recording, stream quality, PTZ with presets, and face matches. Reflection reads device positions
 * from com.Player.Core.SimDevice and private fields of the page indicator.
 */
package com.lordavo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.UserImg.UserImgEntity.AddImgStruct;
import com.Player.web.response.DevItemInfo;
import com.lordavo.entity.Config;
import com.lordavo.entity.PlayLayout;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.VideoCanvas;
import com.lordavo.fragment.FgPlay;
import com.lordavo.utils.SharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.lordavo.Devices.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view: FgPlay inside AcMain, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Kept so that tests can pause and resume the activity and close can take it through to
     * destroy.
     */
    ActivityController<AcMain> controller;
    AcMain ac;
    FgPlay fg;
    PlayLayout pl;

    @Before
    public void open() throws Exception {
        // Sets the user directories that the snapshot and recording tests list afterwards.
        Config.InitUserDir("live", "test", "");
        // Microphone permission starts granted; the sound-and-talk test denies it and then grants
        // it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(AcMain.class).setup();
        ac = controller.get();
        ac.findViewById(R.id.main_menu_live).performClick();
        // The menu swaps fragments through the main looper, so it must run before main_content is
        // looked up.
        idle();
        fg = (FgPlay) ac.getSupportFragmentManager().findFragmentById(R.id.main_content);
        pl = fg.playLayout;
    }

    @After
    public void close() {
        for (VideoCanvas c : pl.canvas) c.player.Stop();
        controller.pause().stop().destroy();
    }

    /**
     * The name serves as both id and title, and the address goes into conn_params. An empty
     * address is used below for a camera that cannot connect.
     */
    static PlayNode node(String name, String address) {
        DevItemInfo d = new DevItemInfo();
        d.dwNodeId = name;
        d.node_name = name;
        d.conn_params = address;
        d.iNodeType = PlayNode.NODE_TYPE_CAMERA;
        d.online = 1;
        return PlayNode.ChangeData(d);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles before the tap so pending layout is done, and after it so the work the click posts has
     * run.
     */
    void click(int id) {
        idle();
        fg.getView().findViewById(id).performClick();
        idle();
    }

    String text(int i) {
        return ((TextView) pl.canvas[i].getView().findViewById(R.id.canvas_state)).getText().toString();
    }

    /**
     * Reads which drawable resource an ImageButton was last given, which tells the play icon from
     * the stop icon.
     */
    int icon(int id) {
        return shadowOf(((ImageButton) fg.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** menu_btn1 → AcAddToPlay (request 1) → the cameras ticked there */
    void play(PlayNode... nodes) {
        click(R.id.menu_btn1);
        ShadowActivity.IntentForResult i = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(AcAddToPlay.class.getName(), i.intent.getComponent().getClassName());
        assertEquals(1, i.requestCode);
        // No picker runs: the result holding the given nodes goes straight to AcMain.
        shadowOf(ac).receiveResult(i.intent, Activity.RESULT_OK,
                new Intent().putExtra("playList", new ArrayList<PlayNode>(Arrays.asList(nodes))));
    }

    void playOne() throws Exception {
        play(node("Gate", "camA"));
        // Waits until cell 0 is in state 2 and shows a frame.
        idleUntil(() -> pl.canvas[0].getState() == 2 && pl.canvas[0].imgVideo.getDrawable() != null);
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void startShowsSixteenEmptyCellsOnePerPage() {
        // At the start there are sixteen canvases at one per page, so the adapter has 16 pages and
        // cell 0 shows its add button.
        assertEquals(16, pl.canvas.length);
        assertEquals(1, pl.onePageNums);
        assertEquals(16, pl.getAdapter().getCount());
        assertEquals(View.VISIBLE, pl.canvas[0].btnAdd.getVisibility());
        assertEquals(ac.getString(R.string.main_category_live),
                ((TextView) fg.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void listPlaysTheCamerasAndRetriesOnlyFailedConnections() throws Exception {
        // camB is connected once with the password right before the node list gives it with wrong.
        new PlayerClient().CameraConnect("camB,admin,right");
        ((AppMain) ac.getApplication()).setNodeList(new ArrayList<PlayNode>(Arrays.asList(
                node("Gate", "camA"), node("Yard", "camB,admin,wrong"), node("Nowhere", ""), node("Spare", "camS"))));
        // At four per page, the three ticked cameras fill cells 0 to 2 and cell 3 is never
        // prepared.
        click(R.id.liveview_page_four_img);
        click(R.id.menu_btn1);
        ShadowActivity.IntentForResult i = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(1, i.requestCode);
        AcAddToPlay pick = Robolectric.buildActivity(AcAddToPlay.class, i.intent).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.lvLive);
        idleUntil(() -> rows.getAdapter().getCount() == 4);
        // Rows are built through getView and only the first three are ticked, so Spare stays out.
        for (int row = 0; row < 3; row++)
            rows.getAdapter().getView(row, null, rows).findViewById(R.id.item_select).performClick();
        pick.findViewById(R.id.start_liveview).performClick();
        // The picker's own result code and intent go back to AcMain unchanged.
        shadowOf(ac).receiveResult(i.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Cell 0 shows a frame rate such as " 25fps", cell 1 starts with the wrong-password text,
        // and cell 2 starts with the connect failure.
        idleUntil(() -> text(0).matches(" [1-9]\\d*fps") && text(1).startsWith(ac.getString(R.string.passworderro))
                && text(2).startsWith(ac.getString(R.string.connect_fail)));
        assertNotNull(pl.canvas[0].imgVideo.getDrawable());
        assertFalse(pl.canvas[3].isPrepared());
        assertEquals("Gate", ((TextView) fg.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(R.drawable.playview_play, icon(R.id.playview_cloud_stop));
        // a failed connection is tried again after 6 s; a wrong password is not
        boolean[] seen = new boolean[2];
        // Records whether each failed cell ever returns to state 1. The wait ends once cell 2
        // does, and cell 1 must never have done so by then.
        idleUntil(() -> {
            seen[0] |= pl.canvas[1].getState() == 1;
            seen[1] |= pl.canvas[2].getState() == 1;
            return seen[1];
        });
        assertFalse(seen[0]);
    }

    @Test
    public void addButtonAndDeviceListPutOneCameraInTheSelectedCell() throws Exception {
        click(R.id.liveview_page_four_img);
        // Cell 2's add button asks for a single node with request code 2.
        pl.canvas[2].btnAdd.performClick();
        ShadowActivity.IntentForResult i = shadowOf(ac).getNextStartedActivityForResult();
        assertEquals(2, i.requestCode);
        assertTrue(i.intent.getBooleanExtra("isSingleSelect", false));
        shadowOf(ac).receiveResult(i.intent, Activity.RESULT_OK, new Intent().putExtra("playNode", node("Door", "camC")));
        idleUntil(() -> pl.canvas[2].getState() == 2);
        assertEquals("Door", ((TextView) fg.getView().findViewById(R.id.tv_title)).getText().toString());

        ((AppMain) ac.getApplication()).setNodeList(new ArrayList<PlayNode>(Arrays.asList(node("Hall", "camD"))));
        // Cell 2 is still selected, so a tap in the device list is expected to play Hall in that
        // same cell.
        ac.findViewById(R.id.main_menu_devices).performClick();
        ListView list = (ListView) ac.findViewById(R.id.lvLive);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick with a null view still reaches the list's listener for position 0.
        list.performItemClick(null, 0, 0);
        idle();
        idleUntil(() -> "Hall".equals(pl.canvas[2].Name) && pl.canvas[2].getState() == 2);
    }

    @Test
    public void aCellFilledPastThePlayingOnesKeepsItsPageWhenTheLayoutChanges() throws Exception {
        // Cameras A to D fill cells 0 to 3. At nine per page, cell 5 is on the first page and is
        // filled with F through its add button.
        play(node("A", "camA"), node("B", "camB"), node("C", "camC"), node("D", "camD"));
        click(R.id.liveview_page_nine_img);
        pl.canvas[5].btnAdd.performClick();
        ShadowActivity.IntentForResult i = shadowOf(ac).getNextStartedActivityForResult();
        shadowOf(ac).receiveResult(i.intent, Activity.RESULT_OK, new Intent().putExtra("playNode", node("F", "camF")));
        idleUntil(() -> pl.canvas[5].getState() == 2);
        // Back at four per page, cell 5 falls on page 5 / 4 = 1. That page becomes current with
        // index 5 selected, and F keeps playing.
        click(R.id.liveview_page_four_img);
        assertEquals(2, pl.getAdapter().getCount());
        assertEquals(1, pl.getCurrentItem());
        assertEquals(5, pl.index);
        assertEquals("F", ((TextView) fg.getView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(pl.canvas[5].isPlayed());
    }

    /** Each visit to live view adds the bytes of all its cells to the run's traffic. */
    @Test
    public void eachVisitAddsItsTrafficToTheRun() throws Exception {
        // Holds the byte count of each visit's two cells; the app total must reach at least the
        // sum of both visits.
        long[] seen = new long[2];
        for (int visit = 0; visit < 2; visit++) {
            pl = fg.playLayout;
            click(R.id.liveview_page_four_img);
            // the second visit starts the cells kept from the first; the choice rebuilds them
            VideoCanvas[] kept = pl.canvas;
            play(node("Gate", "camA"), node("Yard", "camB"));
            // pl.canvas != kept shows that the choice rebuilt the cells, and more than 40000 bytes
            // per cell shows that traffic was counted.
            idleUntil(() -> pl.canvas != kept && pl.canvas[0].getDatacount() > 40000 && pl.canvas[1].getDatacount() > 40000);
            seen[visit] = pl.canvas[0].getDatacount() + pl.canvas[1].getDatacount();
            // Going to the devices menu and back to live ends one visit and starts the next, and
            // the visit's bytes are then in the app total.
            click(R.id.menu_btn);
            ac.findViewById(R.id.main_menu_devices).performClick();
            ac.findViewById(R.id.main_menu_live).performClick();
        }
        assertTrue(((AppMain) ac.getApplication()).getDataCount() >= seen[0] + seen[1]);
    }

    @Test
    public void layoutButtonsPinchDoubleTapAndSwipeChangeTheCellsPerPage() throws Exception {
        // Nine per page over 16 cells gives ceil(16 / 9) = 2 pages.
        click(R.id.liveview_page_nine_img);
        assertEquals(9, pl.onePageNums);
        assertEquals(2, pl.getAdapter().getCount());
        play(node("A", "camA"), node("B", "camB"), node("C", "camC"), node("D", "camD"), node("E", "camE"));
        // Five cameras at four per page fill cells 0 to 3 on page 0 and cell 4 on page 1.
        click(R.id.liveview_page_four_img);
        assertEquals(2, pl.getAdapter().getCount());
        idleUntil(() -> pl.canvas[3].getState() == 2);
        // swipe to the second page: its camera plays, the first page's stop
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 250 to x 40 over 60 ms, sent as down, two moves and up, turns to
        // the next page.
        float[] xs = { 250, 200, 120, 40 };
        for (int k = 0; k < xs.length; k++)
            pl.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, k == 0 ? MotionEvent.ACTION_DOWN
                    : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[k], 50, 0));
        // Cell 4 must reach state 2 on the new page while cell 0 reaches state 4.
        idleUntil(() -> pl.canvas[4].getState() == 2 && pl.canvas[0].getState() == 4);
        assertEquals(4, pl.index);
        View dots = fg.getView().findViewById(R.id.pageindicator);
        // currentPage and totalPage are private fields of the indicator, so they are read by
        // reflection.
        assertEquals(1, field(dots, "currentPage"));
        assertEquals(2, field(dots, "totalPage"));
        // double tap: the cell alone, then back
        doubleTap(pl.contentViews[1]);
        assertEquals(1, pl.onePageNums);
        assertTrue(((RadioButton) fg.getView().findViewById(R.id.liveview_page_one_img)).isChecked());
        doubleTap(pl.contentViews[pl.getCurrentItem()]);
        assertEquals(4, pl.onePageNums);
        // spreading two fingers over two cells: the selected cell alone
        View page = pl.contentViews[pl.getCurrentItem()];
        // Two pointers 100 px apart at y 60 spread to x 10 and x 300, a gap of 290 px, and the
        // test expects one cell per page afterwards.
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        pc[0].x = 100; pc[0].y = 60; pc[1].x = 200; pc[1].y = 60;
        touch(page, MotionEvent.ACTION_DOWN, 100, 60);
        t = SystemClock.uptimeMillis();
        // The pointer index 1 is shifted into the action bits to make a POINTER_DOWN for the
        // second finger.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        pc[0].x = 10; pc[1].x = 300;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
        assertEquals(1, pl.onePageNums);
    }

    /**
     * Reads a numeric field declared on the object's own class. getDeclaredField does not search
     * superclasses.
     */
    static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    /**
     * Sends two DOWN events in a row, then lets 300 ms of looper time pass before the caller
     * checks the result.
     */
    void doubleTap(View page) {
        touch(page, MotionEvent.ACTION_DOWN, 1, 1);
        touch(page, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void hiddenLiveViewStopsAfterFiveSecondsAndPlaysAgainWhenBack() throws Exception {
        playOne();
        controller.pause();
        // 5100 ms of looper time is just past the five seconds after which the hidden view is
        // expected to stop its cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(4, pl.canvas[0].getState());
        controller.resume();
        idleUntil(() -> pl.canvas[0].getState() == 2);
    }

    @Test
    public void stopButtonsStopAndPlayTheCellAndAll() throws Exception {
        play(node("Gate", "camA"));
        idleUntil(() -> pl.canvas[0].getState() == 2);
        click(R.id.playview_cloud_stop);
        idleUntil(() -> pl.canvas[0].getState() == 4);
        click(R.id.playview_cloud_stop);
        idleUntil(() -> pl.canvas[0].getState() == 2);
        // Stop-all takes effect at once, without a wait, and its icon turns to liveview_play; a
        // second press plays again and restores liveview_stop.
        click(R.id.playview_cloud_stop_all);
        assertEquals(4, pl.canvas[0].getState());
        assertEquals(R.drawable.liveview_play, icon(R.id.playview_cloud_stop_all));
        click(R.id.playview_cloud_stop_all);
        idleUntil(() -> pl.canvas[0].getState() == 2);
        assertEquals(R.drawable.liveview_stop, icon(R.id.playview_cloud_stop_all));
    }

    @Test
    public void soundAndTalkTurnOnAndOff() throws Exception {
        playOne();
        VideoCanvas c = pl.canvas[0];
        // Sound switches the player's voice-pause flag off, and a second press switches it back
        // on.
        click(R.id.playview_cloud_sound);
        assertFalse(c.player.GetIsVoicePause());
        click(R.id.playview_cloud_sound);
        assertTrue(c.player.GetIsVoicePause());
        // talk asks for the microphone first; refused, it stays off
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.playview_cloud_talk);
        ShadowActivity.IntentForResult ask = shadowOf(ac).getNextStartedActivityForResult();
        // The permission request is answered by hand with result -1, which is
        // PackageManager.PERMISSION_DENIED, so talk stays off and a toast explains why.
        shadowOf(ac).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.RECORD_AUDIO })
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { -1 }));
        idle();
        assertEquals(ac.getString(R.string.permission_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(c.player.GetIsPPT());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With permission granted, talk starts and a dialog shows; a second click stops it.
        click(R.id.playview_cloud_talk);
        assertTrue(c.player.GetIsPPT());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(R.id.playview_cloud_talk);
        assertFalse(c.player.GetIsPPT());
        // The talk view is push-to-talk: DOWN starts talking and UP stops it.
        View hold = fg.getView().findViewById(R.id.talk);
        touch(hold, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(c.player.GetIsPPT());
        touch(hold, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(c.player.GetIsPPT());
    }

    @Test
    public void snapshotWritesAJpegOnlyWhilePlaying() throws Exception {
        playOne();
        click(R.id.btn_snap);
        File[] files = new File(Config.UserImageDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg") && files[0].length() > 0);
        click(R.id.playview_cloud_stop);
        idleUntil(() -> pl.canvas[0].getState() == 4);
        // While stopped, snapshot is refused with only_play_snap and no second file appears.
        click(R.id.btn_snap);
        assertEquals(ac.getString(R.string.only_play_snap), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Config.UserImageDir).listFiles().length);
    }

    @Test
    public void recordWritesAnMp4OnlyWhilePlaying() throws Exception {
        playOne();
        CheckBox box = (CheckBox) fg.getView().findViewById(R.id.btn_record);
        box.performClick();
        assertTrue(pl.canvas[0].getVideoRecordState());
        // Waits until the recording file holds data before the second click stops recording.
        idleUntil(() -> new File(Config.UserVideoDir).listFiles()[0].length() > 0);
        box.performClick();
        assertFalse(pl.canvas[0].getVideoRecordState());
        File[] files = new File(Config.UserVideoDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4") && files[0].length() > 0);
        click(R.id.playview_cloud_stop);
        idleUntil(() -> pl.canvas[0].getState() == 4);
        // Record pressed while stopped is refused with a toast, and the box is left unchecked.
        box.performClick();
        idle();
        assertEquals(ac.getString(R.string.only_play_record), ShadowToast.getTextOfLatestToast());
        assertFalse(box.isChecked());
    }

    @Test
    public void qualityPopupChangesTheStream() throws Exception {
        playOne();
        click(R.id.playview_cloud_stream);
        assertTrue(fg.quiltPop.isShowing());
        // quality_clear sets stream type 1 and shows the stream_change toast; quality_high, chosen
        // through a reopened popup, sets 0.
        fg.quiltPop.getContentView().findViewById(R.id.quality_clear).performClick();
        assertEquals(1, pl.canvas[0].player.GetMediaStreamType());
        assertEquals(ac.getString(R.string.stream_change), ShadowToast.getTextOfLatestToast());
        click(R.id.playview_cloud_stream);
        fg.quiltPop.getContentView().findViewById(R.id.quality_high).performClick();
        assertEquals(0, pl.canvas[0].player.GetMediaStreamType());
    }

    /**
     * Looks up SimDevice.of by reflection, makes it accessible and calls it with the camera id.
     */
    static Object device(String id) throws Exception {
        Method of = Class.forName("com.Player.Core.SimDevice").getDeclaredMethod("of", String.class);
        of.setAccessible(true);
        return of.invoke(null, id);
    }

    /**
     * Calls position on that device; the test reads slot 0 as the pan and slots 2 to 4 after the
     * panel buttons.
     */
    static int[] position(String id) throws Exception {
        Method pos = Class.forName("com.Player.Core.SimDevice").getDeclaredMethod("position");
        pos.setAccessible(true);
        return (int[]) pos.invoke(device(id));
    }

    /**
     * Opens a PTZ panel with the radio button, then presses a button inside the latest popup
     * window.
     */
    void panel(int radio, int button) {
        fg.getView().findViewById(radio).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
    }

    @Test
    public void ptzSwipeAndPanelMoveThePlayingCamera() throws Exception {
        // progresslength 8 is stored, then the activity is paused and resumed so it takes the
        // value up; the swipe then sets speedX to 8.
        SharedPrefsUtil.putValue(ac, "progresslength", 8);
        controller.pause().resume();
        // PTZ with nothing playing is refused with the noPlay toast.
        click(R.id.playview_cloud_ptz);
        assertEquals(ac.getString(R.string.noPlay), ShadowToast.getTextOfLatestToast());
        click(R.id.liveview_page_four_img);
        play(node("Gate", "camP"), node("Yard", "camQ"));
        idleUntil(() -> pl.canvas[0].getState() == 2);
        // PTZ mode shows one cell per page, stops paging and shows the PTZ controls.
        click(R.id.playview_cloud_ptz);
        assertEquals(1, pl.onePageNums);
        assertFalse(pl.isCanScroll());
        assertEquals(View.VISIBLE, fg.getView().findViewById(R.id.layoutPTZ).getVisibility());
        // a swipe to the right turns the camera right until the stop a second later
        View page = pl.contentViews[pl.getCurrentItem()];
        touch(page, MotionEvent.ACTION_DOWN, 20, 50);
        touch(page, MotionEvent.ACTION_MOVE, 200, 50);
        touch(page, MotionEvent.ACTION_UP, 200, 50);
        assertEquals(8, field(device("camP"), "speedX"));
        // A wall-clock sleep lets the device move, then 1100 ms of looper time runs past the
        // delayed stop; the pan must then stay put over another 300 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        int pan = position("camP")[0];
        assertTrue(pan > 0);
        Thread.sleep(300);
        assertEquals(pan, position("camP")[0]);
        panel(R.id.ptz_focal_length, R.id.ptz_pop_focal_length_add);
        panel(R.id.ptz_focus, R.id.ptz_pop_focus_subtract);
        panel(R.id.ptz_aperture, R.id.ptz_pop_aperture_add);
        int[] p = position("camP");
        // After focal-length add, focus subtract and aperture add, slots 2, 3 and 4 read 2, 4 and
        // 6.
        assertEquals(2, p[2]);
        assertEquals(4, p[3]);
        assertEquals(6, p[4]);
        // preset 1 remembers the place, a call goes back to it
        panel(R.id.ptz_preset_point, R.id.preset_set);
        // ptz_auto is pressed before a leftward swipe moves camP away from the spot saved as
        // preset 1.
        fg.getView().findViewById(R.id.ptz_auto).performClick();
        touch(page, MotionEvent.ACTION_DOWN, 200, 50);
        touch(page, MotionEvent.ACTION_MOVE, 20, 50);
        touch(page, MotionEvent.ACTION_UP, 20, 50);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(position("camP")[0] != pan);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.preset_call).performClick();
        assertEquals(pan, position("camP")[0]);
        // camQ, in the other cell, never moved: only the selected camera follows PTZ.
        assertEquals(0, position("camQ")[0]);
    }

    @Test
    public void faceSeenWhilePlayingShowsInPanelListAndDetail() throws Exception {
        // Writes a 64×64 JPEG to the cache to serve as the face image stored on camF.
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ann.jpg");
        FileOutputStream out = new FileOutputStream(jpg);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AddImgStruct face = new AddImgStruct();
        face.i_iBWMode = 2;
        face.i_sImgName = "Ann";
        face.i_sImgId = "7";
        // The test requires addUserImg to return 1 for the stored face.
        assertEquals(1, new PlayerClient(ac).addUserImg("camF", face, jpg.getPath()));
        play(node("Front", "camF"));
        idleUntil(() -> pl.canvas[0].getState() == 2);
        // deviceSee is checked with the name and the id joined by an underscore.
        assertTrue(PlayerClient.deviceSee("camF", "Ann_7"));
        View panel = fg.getView().findViewById(R.id.play_snap);
        idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Name: Ann", ((TextView) panel.findViewById(R.id.user_name)).getText().toString());
        assertEquals("White list", ((TextView) panel.findViewById(R.id.user_type)).getText().toString());

        // Tapping the panel opens AcPlaySnapList with one row, and tapping that row opens the
        // detail for position 0.
        panel.performClick();
        Intent i = shadowOf(ac).getNextStartedActivity();
        assertEquals(AcPlaySnapList.class.getName(), i.getComponent().getClassName());
        AcPlaySnapList list = Robolectric.buildActivity(AcPlaySnapList.class, i).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.deviceList);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.snap_name)).getText().toString());
        rows.performItemClick(row, 0, 0);
        i = shadowOf(list).getNextStartedActivity();
        assertEquals(0, i.getIntExtra("position", -1));
        AcSnapImgDetail detail = Robolectric.buildActivity(AcSnapImgDetail.class, i).setup().get();
        assertEquals("Name: Ann", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Similarity: 90.00%", ((TextView) detail.findViewById(R.id.user_similarity)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.lib_img)).getDrawable());
    }
}
