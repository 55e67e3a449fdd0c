/*
 * Test helpers that drive the workflow screens under Robolectric. startBackEnd starts the stub
 * back end from a JSON data file, routes plain HTTP through it as a proxy, grants device
 * permissions and fixes camera and media behaviour, so it must run before any screen opens.
 * collection builds, or captures from the web front, the Intent that opens the flow list. show,
 * listed and open start an activity, run its main looper and wait for its list. row lays the list
 * out so a row's views exist, and the tap, photo, sign, remark and upload helpers act on those
 * views, then read back the next started Intent or the saved UploadEntry.
 */
package com.solbevex.app.workflow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.workflow.activity.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The workflow tests' stand-ins, collection Intent, screens, rows and dialogs. */
final class Flows {
    private Flows() {
    }

    /** The back end on this package's data (as WebFront.startBackEnd), and the device. */
    static BackEnd startBackEnd() throws IOException {
        // The standard proxy properties send plain-HTTP connections to the stub server's port, so
        // app code keeps its own host names and still reaches the stub.
        BackEnd server = BackEnd.start(Paths.get("src/test/resources/workflow/data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Granting these up front keeps the screens from stopping at runtime permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        TestCamera.install(0);
        // Every media source reports a 12000 ms duration and no preparation delay, so players see
        // a 12-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        return server;
    }

    /** The Intent CfsPlugin's goToWorkflow sends to a collection app, for this app's FlowActivity. */
    static Intent collection(String order, String billtype, String code) {
        // The cast picks the String overload of putExtra, so "name" is present with a null value;
        // a bare null would be ambiguous.
        return new Intent(RuntimeEnvironment.getApplication(), FlowActivity.class).putExtra("ordercode", order)
                .putExtra("billtype", billtype).putExtra("billtypecode", code).putExtra("name", (String) null);
    }

    /** The same, sent by the web front's call itself. */
    static Intent collection(WebFront front, String order, String billtype, String code) {
        // With a package of that name installed, the plugin sees the collection app as present
        // when goToWorkflow runs.
        PackageInfo collectionApp = new PackageInfo();
        collectionApp.packageName = "cn.net.brirazo.workflow";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(collectionApp);
        // The three values are joined into a JSON array string without escaping, so they must not
        // contain quotes or backslashes.
        front.call("CfsPlugin", "goToWorkflow", "[\"" + order + "\",\"" + billtype + "\",\"" + code + "\"]");
        // The captured Intent keeps its extras but is retargeted to this app's FlowActivity so it
        // can be started here.
        return shadowOf(front.activity).getNextStartedActivity().setClass(RuntimeEnvironment.getApplication(), FlowActivity.class);
    }

    static FlowActivity open(Intent intent) {
        return listed(show(FlowActivity.class, intent));
    }

    /** The screen, once its list is filled. */
    static <T extends Activity> T listed(T screen) {
        // The list counts as filled as soon as the screen has given the RecyclerView an adapter;
        // WebFront.await polls until then.
        WebFront.await(() -> screen.<RecyclerView>findViewById(R.id.recyclerview).getAdapter() != null);
        return screen;
    }

    static OrderDescActivity orders() {
        return listed(show(OrderDescActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDescActivity.class)));
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Advancing the main looper 100 ms runs whatever the screen posted with a delay up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Robolectric does not lay views out by itself; measuring at exactly 720×4000 and laying
        // out makes the RecyclerView bind the rows that fit. A position whose row falls beyond
        // 4000 px has no holder, and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String state(FlowActivity flow, int position) {
        return text(row(flow, position), R.id.item_tv_flow_bank_statue);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Intent tapNode(FlowActivity flow, int position) {
        // The tap goes to the row's centre area, and the screen the row starts is returned through
        // next.
        row(flow, position).findViewById(R.id.rl_item_center).performClick();
        return next(flow);
    }

    /** The next screen started (permission prompts left out), or null. */
    static Intent next(Activity activity) {
        // Each call takes Intents off the activity's started queue, so a later call sees only what
        // was started afterwards. Intents without a component, the implicit ones, are dropped, and
        // null comes back once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = next(activity);
        // Asserts the component's class name; if nothing was started, the null Intent throws
        // NullPointerException here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** WebFront.await for device threads, which may take longer. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 30-second deadline. Each round idles the main looper so results posted from background
        // threads are delivered, then sleeps 20 ms so those threads can run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void remark(String text) {
        // The remark is typed into the most recently shown dialog, then its OK view is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_remark)).setText(text);
        dialog.findViewById(R.id.tv_next_step_ok).performClick();
    }

    static UploadEntry saved(String nodeCode) {
        // greenDAO's unique() gives null when no entry has this node code.
        return MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().queryBuilder()
                .where(UploadEntryDao.Properties.FlowNodeCode.eq(nodeCode)).unique();
    }

    static void photo(Activity camera, boolean ok) {
        // The shutter first, then either the confirm view or the retake view.
        camera.findViewById(R.id.tv_flow_take).performClick();
        camera.findViewById(ok ? R.id.tv_flow_ok : R.id.tv_flow_take_again).performClick();
    }

    static void sign(ElectronicSignatureActivity pad) {
        // A down at (10,10) and an up at (60,40) on the pad's first child draw one stroke, so the
        // pad has content before submit.
        View drawing = ((ViewGroup) pad.findViewById(R.id.fl_signature_pad)).getChildAt(0);
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.tv_signature_submit).performClick();
    }

    /** Business 8: two photos of node 1, then the signature of node 2 (optional) when sign. */
    static FlowActivity photographed(Intent collection, boolean sign) {
        FlowActivity flow = open(collection);
        // Photo node 1 is row 0. The first shot is retaken and the second confirmed, after which
        // the camera must start the signature screen.
        CameraPapersActivity camera = show(CameraPapersActivity.class, tapNode(flow, 0));
        photo(camera, false);
        photo(camera, true);
        Intent signature = next(camera, ElectronicSignatureActivity.class);
        if (sign) {
            sign(show(ElectronicSignatureActivity.class, signature));
        }
        return flow;
    }

    static FileUploadActivity uploadScreen(FlowActivity flow) {
        // The upload menu item must start FileUploadActivity, which is then opened.
        shadowOf(flow).clickMenuItem(R.id.action_upload);
        return show(FileUploadActivity.class, next(flow, FileUploadActivity.class));
    }

    static void upload(FlowActivity flow) {
        FileUploadActivity upload = uploadScreen(flow);
        tapUpload(upload);
        // The upload counts as done once the upload screen starts finishing.
        WebFront.await(upload::isFinishing);
    }

    /** Quicker taps than 500 ms are ignored. */
    static void tapUpload(FileUploadActivity upload) {
        // Moving the clock one second past the screen's start clears the 500 ms window, so the
        // click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        upload.findViewById(R.id.tv_file_upload).performClick();
    }
}
