/*
 * Runs the web front's camera actions end to end under Robolectric. A plugin call starts a screen,
 * and open rebuilds that screen from the recorded Intent and fires its surface callbacks so the
 * screen gets its camera. For scans, showQrCode feeds one synthetic preview frame holding a QR
 * code and waits for the screen to finish. Each test then reads the last URL the web view loaded,
 * because results reach the page as javascript: calls. Camera permission is granted before every
 * test, and the sign-in test also checks the multipart upload recorded by the back end that
 * OnBackEnd provides.
 */
package com.solbevex.app.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.ScanActivity;
import com.solbevex.app.activity.function.CameraSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the web front opens on the back camera: the QR scan (CfsPlugin and ZxingPlugin) and
 * the sign-in photo. Robolectric's camera shadow stands in for the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest extends OnBackEnd {
    /**
     * Argument array for saveTaskInfo: a JSON task object encoded as a string (hence the doubled
     * escapes), followed by two more strings. The two %s take the task number and the task state,
     * so format(TASK, "T1", "执行中") stores task T1 in state 执行中.
     */
    private static final String TASK = "[\"{\\\"taskNo\\\":\\\"%s\\\",\\\"taskState\\\":\\\"%s\\\"}\",\"13800000000\",\"Li\"]";

    @Before
    public void start() throws Exception {
        // Granted up front so the camera screens built in each test pass their permission checks
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Builds the screen the call started from its Intent; its surface comes up and it opens the
     * camera.
     */
    private <T extends Activity> T open(Class<T> type, int surfaceId) {
        // Takes the most recent Intent the web activity started; reading it removes it, so each
        // started screen can be opened once.
        Intent intent = shadowOf(front.activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the layout and its SurfaceView exist before the
        // surface callbacks are fired below.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        SurfaceView surface = screen.findViewById(surfaceId);
        // Robolectric creates no surface on its own, so each callback the screen registered on the
        // fake holder is told surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return screen;
    }

    private static Camera camera(Activity screen) throws Exception {
        // Reads the screen's private mCamera field by reflection; it is looked up on the screen's
        // own class only, so both screen classes must declare a field of exactly that name or
        // NoSuchFieldException is thrown.
        Field field = screen.getClass().getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(screen);
    }

    /**
     * The camera's next preview frame (NV21, whose Y plane is the picture) shows a QR code of text;
     * waits for the screen to close.
     */
    private static void showQrCode(ScanActivity screen, String text) throws Exception {
        Camera camera = camera(screen);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is rendered at the full preview size, so each matrix cell maps to one pixel of
        // the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
        // for example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the colour plane adds no tint; the luma bytes are overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255, indexed row by row as y*width+x;
                // BitMatrix.get takes x first.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the screen set on the camera, as a real preview
        // would.
        shadowOf(camera).invokePreviewCallback(frame);
        // The screen finishes once it has decoded the code and passed the text on, so waiting on
        // isFinishing keeps the test from reading the page before the result arrives.
        WebFront.await(screen::isFinishing);
    }

    /**
     * The native side answers by loading javascript: URLs into the web view, so the last loaded
     * URL is the latest message sent to the page.
     */
    private String page() {
        return shadowOf((WebView) front.appView.getView()).getLastLoadedUrl();
    }

    @Test
    public void openZxingActionScansAStoredTaskNumberBackToThePage() throws Exception {
        // T1 is stored first because a scanned task number only reaches the page for a stored
        // task, as the next test shows.
        front.call("CfsPlugin", "saveTaskInfo", String.format(TASK, "T1", "执行中"));
        front.call("CfsPlugin", "openZxingAction", "[]");
        showQrCode(open(ScanActivity.class, R.id.sv_scan), "T1");
        assertEquals("javascript:cfsplugin.returnScanResult(\"T1\")", page());
    }

    @Test
    public void aScanReachesThePageOnlyForAStoredTaskThatIsNotDone() {
        // Captured before any result is returned, so the test can show that neither result loaded
        // anything new.
        String launchPage = page();
        front.call("CfsPlugin", "saveTaskInfo", String.format(TASK, "T3", "3"));
        // T3 is stored but in state 3, and T9 is not stored at all; neither result may change the
        // page.
        CfsPlugin.returnScanResult("T3");
        CfsPlugin.returnScanResult("T9");
        assertEquals(launchPage, page());
    }

    @Test
    public void getpayVoucherScansThePaymentCodeBackToThePage() throws Exception {
        front.call("CfsPlugin", "getpayVoucher", "[]");
        showQrCode(open(ScanActivity.class, R.id.sv_scan), "PAY-0001");
        assertEquals("javascript:cfsplugin.returnPayVoucher(\"PAY-0001\")", page());
    }

    @Test
    public void zxingPluginsScanRunsItsCallback() throws Exception {
        // ZxingPlugin starts the same ScanActivity but without an action extra, and the scan then
        // reaches the page as a bare javascript: URL.
        front.call("ZxingPlugin", "openZxingAction", "[]");
        ScanActivity screen = open(ScanActivity.class, R.id.sv_scan);
        assertNull(screen.getIntent().getStringExtra("action"));
        showQrCode(screen, "anything");
        assertEquals("javascript:", page());
    }

    @Test
    public void signInPhotographActionUploadsThePhotoAndTellsThePage() throws Exception {
        front.call("CfsPlugin", "signInPhotographAction", "[\"13800000000\",\"1\"]");
        CameraSignInActivity screen = open(CameraSignInActivity.class, R.id.sv_sign_in);
        // Take comes before upload, because the upload sends the photo just taken; the screen then
        // finishes.
        screen.findViewById(R.id.btn_sign_in_take).performClick();
        screen.findViewById(R.id.btn_sign_in_upload).performClick();
        WebFront.await(screen::isFinishing);
        // The page receives '0' in single quotes once the upload is done, unlike the double-quoted
        // scan results.
        assertEquals("javascript:cfsplugin.returnSignSucceedResult('0')", page());
        Upload upload = server.uploads().get(0);
        // The upload goes to a path ending in /mobile/4104, carrying the call's two arguments as
        // the mobile and signType fields and the photo as a non-empty img part.
        assertTrue(upload.path().endsWith("/mobile/4104"));
        assertEquals("13800000000", upload.field("mobile"));
        assertEquals("1", upload.field("signType"));
        assertTrue(upload.file("img").bytes().length > 0);
    }
}
