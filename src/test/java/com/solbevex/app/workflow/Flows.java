package com.solbevex.app.workflow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.workflow.activity.CameraPapersActivity;
import com.solbevex.app.workflow.activity.ElectronicSignatureActivity;
import com.solbevex.app.workflow.activity.FileUploadActivity;
import com.solbevex.app.workflow.activity.FlowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the workflow tests share: the back-end stand-in on this package's data (business 9 with
 * every node screen, 8 a repeated photo and an optional signature, 7 three required nodes), the
 * device (permissions, cameras, media), the collection Intent and the screens' rows and dialogs.
 */
final class Flows {
    private Flows() {
    }

    /** Starts the stand-in on src/test/resources/workflow/data.json, as WebFront.startBackEnd does. */
    static BackEnd startBackEnd() throws IOException {
        BackEnd server = BackEnd.start(Paths.get("src/test/resources/workflow/data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        grantAndEquip();
        return server;
    }

    /** The device: permissions granted, a back and a front camera, media that plays for 12 s. */
    private static void grantAndEquip() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
    }

    /** The Intent CfsPlugin's goToWorkflow sends to a collection app, for this app's FlowActivity. */
    static Intent collection(String order, String billtype, String code) {
        return new Intent(RuntimeEnvironment.getApplication(), FlowActivity.class).putExtra("ordercode", order)
                .putExtra("billtype", billtype).putExtra("billtypecode", code).putExtra("name", (String) null);
    }

    /** The web front's call itself: CfsPlugin's goToWorkflow, its Intent delivered to this app's FlowActivity. */
    static Intent collection(WebFront front, String order, String billtype, String code) {
        PackageInfo collectionApp = new PackageInfo();
        collectionApp.packageName = "cn.net.brirazo.workflow";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(collectionApp);
        front.call("CfsPlugin", "goToWorkflow", "[\"" + order + "\",\"" + billtype + "\",\"" + code + "\"]");
        Intent sent = shadowOf(front.activity).getNextStartedActivity();
        return sent.setClass(RuntimeEnvironment.getApplication(), FlowActivity.class);
    }

    /** Opens the flow list from the Intent and waits for its rows. */
    static FlowActivity open(Intent intent) {
        FlowActivity flow = show(FlowActivity.class, intent);
        RecyclerView list = flow.findViewById(R.id.recyclerview);
        WebFront.await(() -> list.getAdapter() != null);
        return flow;
    }

    /** Builds the screen from the Intent, shown and laid out. */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The list row at position, laid out. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The status line of the flow list's row. */
    static String state(FlowActivity flow, int position) {
        return text(row(flow, position), R.id.item_tv_flow_bank_statue);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row's node and returns the Intent of the screen it opens. */
    static Intent tapNode(FlowActivity flow, int position) {
        row(flow, position).findViewById(R.id.rl_item_center).performClick();
        return next(flow);
    }

    /** The next screen the activity started (permission prompts left out), or null. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Asserts that the next screen started is screen and returns its Intent. */
    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Like WebFront.await, for device threads that may take longer (30 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the remark into the dialog on top and confirms it. */
    static void remark(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_remark)).setText(text);
        dialog.findViewById(R.id.tv_next_step_ok).performClick();
    }

    /** The saved node of that node code (an UploadEntry of the order's sign). */
    static UploadEntry saved(String nodeCode) {
        return MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().queryBuilder()
                .where(UploadEntryDao.Properties.FlowNodeCode.eq(nodeCode)).unique();
    }

    /**
     * The collection of business 8: two photos of node 1, then the signature of node 2 (optional) when sign;
     * returns the flow list.
     */
    static FlowActivity photographed(Intent collection, boolean sign) {
        FlowActivity flow = open(collection);
        CameraPapersActivity camera = show(CameraPapersActivity.class, tapNode(flow, 0));
        photo(camera, false);
        photo(camera, true);
        Intent signature = next(camera, ElectronicSignatureActivity.class);
        if (sign) {
            ElectronicSignatureActivity pad = show(ElectronicSignatureActivity.class, signature);
            View drawing = ((ViewGroup) pad.findViewById(R.id.fl_signature_pad)).getChildAt(0);
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
            pad.findViewById(R.id.tv_signature_submit).performClick();
        }
        return flow;
    }

    /** The upload screen from the flow list's menu. */
    static FileUploadActivity uploadScreen(FlowActivity flow) {
        shadowOf(flow).clickMenuItem(R.id.action_upload);
        return show(FileUploadActivity.class, next(flow, FileUploadActivity.class));
    }

    /** Uploads from the flow list's upload screen and waits until it closes on success. */
    static FileUploadActivity upload(FlowActivity flow) {
        FileUploadActivity upload = uploadScreen(flow);
        tapUpload(upload);
        WebFront.await(upload::isFinishing);
        return upload;
    }

    /** Taps upload, a second after any earlier tap (quicker taps are ignored). */
    static void tapUpload(FileUploadActivity upload) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        upload.findViewById(R.id.tv_file_upload).performClick();
    }

    /** Takes a photo on a CameraPapersActivity and confirms it (ok: go on; else: take another). */
    static void photo(Activity camera, boolean ok) {
        camera.findViewById(R.id.tv_flow_take).performClick();
        camera.findViewById(ok ? R.id.tv_flow_ok : R.id.tv_flow_take_again).performClick();
    }
}
