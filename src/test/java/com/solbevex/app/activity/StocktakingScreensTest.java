/*
 * Exercises the stocktaking list under Robolectric, together with the camera, confirmation and VIN
 * screens it starts. Each test begins from a two-car task that is saved through the plugin's
 * saveTaskInfo call and opened with goToStocktasking. Tests then click through rows, dialogs and
 * follow-on screens, and check the tab labels, the stored car entries, what the inherited stub
 * server received and the javascript the web view loaded last. Every follow-on screen is built
 * from the Intent queued by the previous one. Clicks whose effects are posted to the main looper
 * are followed by later().
 */
package com.solbevex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.function.CameraPapersActivity;
import com.solbevex.app.adapter.PhotographAdapter;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.weight.PagerTab;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stocktaking list (StocktakingActivity, opened by CfsPlugin goToStocktasking) and the screens
 * it leads to, each built from the Intent the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class StocktakingScreensTest extends OnBackEnd {
    /**
     * Kept so that teardown, and the EventBus test, can drive the list through pause, stop and
     * destroy.
     */
    private ActivityController<StocktakingActivity> controller;
    private StocktakingActivity list;

    @Before
    public void start() throws Exception {
        // Two cars, LVIN0001 and LVIN0002, with step ids S1/S2 and sort numbers 1/2. The sort
        // number later becomes the upload field name.
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            items.put(new JSONObject().put("stepState", "9").put("vinNo", "LVIN000" + i).put("stepId", "S" + i)
                    .put("sortNo", "" + i).put("brand", "{\"品牌\":\"奥迪\",\"颜色\":\"白\"}"));
        }
        JSONObject task = new JSONObject().put("taskNo", "T1").put("busiType", "汽车盘库").put("busiCode", "1")
                .put("taskState", "执行中").put("taskItems", items);
        // The plugin takes a JSON array of strings: the task JSON first, then two more values.
        front.call("CfsPlugin", "saveTaskInfo", new JSONArray().put(task.toString()).put("13800000000").put("Li").toString());
        // This queues the list's start Intent rather than building the activity, so the next line
        // has to read it back.
        front.call("CfsPlugin", "goToStocktasking", "[\"T1\"]");
        // setup() runs create, start and resume on an activity built from exactly the Intent the
        // plugin sent.
        controller = Robolectric.buildActivity(StocktakingActivity.class, nextStarted()).setup();
        list = controller.get();
        // Settles posted work before any test reads the tabs or rows.
        later();
    }

    @After
    public void stop() {
        // Skips a list that a test has already destroyed itself.
        if (!list.isDestroyed()) {
            controller.pause().stop().destroy(); // its fragments leave the EventBus
        }
    }

    /**
     * Each call removes the Intent it returns from Robolectric's queue, so a second call yields
     * the next started screen, or null when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main thread's work, also what is posted for up to a second and a half later. */
    private static void later() {
        // Advances the paused main looper's clock and runs every task that is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private String tab(int i) {
        // The label carries the tab's car count in parentheses, which is what the tests compare.
        return ((PagerTab) list.findViewById(R.id.pager_tab)).tabs.get(i).getText().toString();
    }

    /** The tab's list rows as laid out. */
    private RecyclerView rows(int tab) {
        // Page index equals tab index here, because both pager pages are attached children in tab
        // order.
        View page = ((ViewPager) list.findViewById(R.id.view_pager)).getChildAt(tab);
        return page.findViewById(R.id.rv_list);
    }

    private static AlertDialog dialog() {
        // Reads the dialog the preceding click opened, since each new dialog replaces the latest
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Queries the database on every call, so it reflects what the screens saved; it returns null
     * when no entry has that VIN.
     */
    private PanKuQingDanEntry car(String vin) {
        for (PanKuQingDanEntry entry : new SQLManager(list).queryAllPanKuQingDanEntry()) {
            if (entry.getCarVIN().equals(vin)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Reason indexes map to stored remarks one higher, e.g. index 2 is stored as "3-…" and index 0
     * as "1-…".
     */
    private void notFound(int row, int reason) {
        rows(0).getChildAt(row).findViewById(R.id.btn_noCar).performClick();
        shadowOf(dialog()).clickOnItem(reason);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
    }

    /** 拍照 on the first row of the first tab, through the camera screen to the confirmation. */
    private Activity photograph() throws Exception {
        // The first row of the first tab is LVIN0001 while nothing has yet been moved to the other
        // tab.
        rows(0).getChildAt(0).findViewById(R.id.btn_photo).performClick();
        Intent intent = nextStarted();
        assertEquals(CameraPapersActivity.class.getName(), intent.getComponent().getClassName());
        // The camera is installed with orientation 0 before the screen is built, so that the
        // screen opens the test camera.
        TestCamera.install(0);
        Activity camera = Robolectric.buildActivity(CameraPapersActivity.class, intent).setup().get();
        camera.findViewById(R.id.btn_take).performClick(); // the car
        camera.findViewById(R.id.btn_sure).performClick();
        Thread.sleep(1000); // the screen takes one tap a second
        camera.findViewById(R.id.btn_take).performClick(); // its VIN
        camera.findViewById(R.id.btn_sure).performClick();
        // The second confirmation closes the camera screen and queues the confirmation screen that
        // is built next.
        assertTrue(camera.isFinishing());
        return Robolectric.buildActivity(AffirmPhotoActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void theTabsCountTheTasksCarsAndTheSearchFiltersByVin() {
        // Both cars start on the first tab and none on the second.
        assertEquals("未盘库(2辆)", tab(0));
        assertEquals("已盘库(0辆)", tab(1));
        assertEquals(2, rows(0).getChildCount());
        ((EditText) list.findViewById(R.id.et_search)).setText("0002");
        // The filter's result is posted, so the label and rows are read only after the looper
        // runs; the count then drops from 2 to 1.
        later();
        assertEquals("未盘库(1辆)", tab(0));
        assertEquals(1, rows(0).getChildCount());
        assertEquals("LVIN0002", ((TextView) rows(0).getChildAt(0).findViewById(R.id.tv_carVIN)).getText().toString());
    }

    @Test
    public void notFoundStoresTheReasonAndMovesTheCar() {
        // This is the second row (LVIN0002) with the third reason.
        notFound(1, 2);
        assertEquals("3-正常售出", car("LVIN0002").getNoPhotosRemark());
        // Marking a car not found sets its isPhoto to 1 as well, and that flag is what moves it to
        // the second tab.
        assertEquals(1, car("LVIN0002").getIsPhoto());
        assertEquals("未盘库(1辆)", tab(0));
        assertEquals("已盘库(1辆)", tab(1));
        assertEquals("LVIN0002", ((TextView) rows(1).getChildAt(0).findViewById(R.id.tv_carVIN)).getText().toString());
    }

    @Test
    public void aConfirmedPhotoMarksTheCarPhotographedAndCarVinShowsIt() throws Exception {
        Activity affirm = photograph();
        // Tapping the photo opens the VIN screen, whose Intent is read next.
        affirm.findViewById(R.id.imageView).performClick();
        Activity vin = Robolectric.buildActivity(CarVINActivity.class, nextStarted()).setup().get();
        // The VIN photo must have reached the image view before the test goes on to the
        // confirmation.
        WebFront.await(() -> ((ImageView) vin.findViewById(R.id.pv_carVIN)).getDrawable() != null);

        Thread.sleep(1000); // the screen takes one tap a second
        affirm.findViewById(R.id.btn_affirm).performClick();
        later();
        PanKuQingDanEntry car = car("LVIN0001");
        assertEquals(1, car.getIsPhoto());
        // Both stored paths must point at files that exist on disk, one for the car and one for
        // its VIN.
        assertTrue(new File(car.getPhotoPath()).isFile());
        assertTrue(new File(car.getCarVINphotoPath()).isFile());
        assertEquals("已盘库(1辆)", tab(1));
    }

    @Test
    public void submitUploadsTheTaskAndCallsBackTheWebFront() throws Exception {
        // The first car is photographed and confirmed, and the remaining car is marked not found
        // below, so no car is left undone.
        photograph().findViewById(R.id.btn_affirm).performClick();
        later();
        notFound(0, 0);
        list.findViewById(R.id.btn_isStocktaking_submit).performClick();
        // The submit button asks for confirmation first; only the positive button uploads.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebFront.await(list::isFinishing);

        // Each car is a field named by its sort number with the value "VIN&stepId". ismust2 holds
        // car 2's remark, and car 1's photo is the file COMMONPHOTO1.
        Upload upload = server.uploads("T1").get(0);
        assertEquals("LVIN0001&S1", upload.field("1"));
        assertEquals("LVIN0002&S2", upload.field("2"));
        assertEquals("1-私移", upload.field("ismust2"));
        assertNotNull(upload.file("COMMONPHOTO1"));
        front.idle();
        // The callback passes the task number and a flag: 0 here, where a car was photographed,
        // and 1 in the test where the cars were only remarked.
        assertEquals("javascript:cfsplugin.returnFromCollection(\"T1,0\")",
                shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
        // A successful upload sets the task's step to 1 and deletes every car entry.
        assertEquals(1, new SQLManager(list).queryTaskInfoEntryByTaskNo("T1").getStep());
        assertTrue(new SQLManager(list).queryAllPanKuQingDanEntry().isEmpty());
    }

    @Test
    public void aCarWithNeitherPhotoNorRemarkBlocksTheSubmit() throws Exception {
        // The first car is remarked and the second is left with neither a photo nor a remark.
        notFound(0, 0);
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Submitting from the second tab shows that the check covers cars that are not on the
        // visible page.
        list.findViewById(R.id.btn_isStocktaking_submit).performClick();
        assertEquals("您还有1辆车未盘，请向4s店确认车辆原因并备注！", shadowOf(dialog()).getMessage().toString());
        Thread.sleep(1000); // the screen takes one tap a second
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        // Confirming the warning switches back to the first tab, where the unfinished car is
        // listed, and nothing is uploaded.
        assertEquals(0, ((ViewPager) list.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(server.uploads().isEmpty());
    }

    @Test
    public void anUnreadableAnswerEndsTheUploadAndOneOfRemarkedCarsOnlyCompletes() throws Exception {
        // Both cars get a remark, but their isPhoto is left as stored.
        for (String vin : new String[]{"LVIN0001", "LVIN0002"}) {
            PanKuQingDanEntry car = car(vin);
            car.setNoPhotosRemark("1-私移"); // not photographed, but remarked
            new SQLManager(list).updatePanKuQingDanEntry(car);
        }
        // The reply has status 200 but an HTML body; the screen treats it as a failure, shows a
        // toast and stays open.
        server.fail("/logic/order/upload.action", 200, "<html>502 Bad Gateway</html>");
        list.findViewById(R.id.btn_isStocktaking_submit).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebFront.await(() -> "上传失败，可能网络状态不好,请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());

        // After recovery, a second submit on the same screen succeeds.
        server.recover("/logic/order/upload.action");
        Thread.sleep(1000); // the screen takes one tap a second
        list.findViewById(R.id.btn_isStocktaking_submit).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebFront.await(list::isFinishing);
        front.idle();
        assertEquals("javascript:cfsplugin.returnFromCollection(\"T1,1\")",
                shadowOf((WebView) front.appView.getView()).getLastLoadedUrl());
    }

    @Test
    public void aRecycledRowShowsTheButtonsOfItsNewCar() {
        String info = "{\"品牌\":\"奥迪\"}";
        // The three cars are: remarked with isPhoto 1, photographed with a photo path, and
        // untouched with isPhoto 0.
        PhotographAdapter adapter = new PhotographAdapter(R.layout.item_car_photo, Arrays.asList(
                new PanKuQingDanEntry(null, "1", "T1", "S1", "LVIN0001", info, 1, "1-私移", null, null, null, null, null),
                new PanKuQingDanEntry(null, "2", "T1", "S2", "LVIN0002", info, 1, null, "/p.jpg", null, null, null, null),
                new PanKuQingDanEntry(null, "3", "T1", "S3", "LVIN0003", info, 0, null, null, null, null, null, null)));
        // A single holder is bound three times, the way a recycled row would be; the first tab's
        // list only serves as its parent.
        BaseViewHolder row = adapter.onCreateViewHolder(rows(0), 0);
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(row, i); // not found (补拍, 已备注), photographed, then neither
        }
        // After the last bind, the row must show the untouched car's buttons and labels, not those
        // left by earlier binds.
        assertEquals(View.VISIBLE, row.getView(R.id.btn_noCar).getVisibility());
        assertEquals("拍照", ((Button) row.getView(R.id.btn_photo)).getText().toString());
        assertEquals("没找着", ((Button) row.getView(R.id.btn_noCar)).getText().toString());
    }

    @Test
    public void anAffirmScreenWithoutItsCarShowsPlaceholdersAndTheClosedListLeavesTheEventBus() {
        // An Intent with no extras, so the screen has no car to show.
        Activity affirm = Robolectric.buildActivity(AffirmPhotoActivity.class, new Intent(list, AffirmPhotoActivity.class)).setup().get();
        assertEquals("xxxxx", ((TextView) affirm.findViewById(R.id.tv_carVIN)).getText().toString());
        controller.pause().stop().destroy();
        // Destroying the list must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(list));
    }
}
