package com.solbevex.app.screens;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.solbevex.app.R;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.function.CameraSignInActivity;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.plugin.CfsPlugin;
import com.solbevex.app.weight.SharingPopupWindow;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.service.LocationServcie;
import com.solbevex.app.utils.File2Utils;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import stubserver.BackEnd;
import stubserver.Upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What CfsPlugin's actions start that this tree lacked: the sign-in photo screen, the location
 * service and the task receivers, the share window and the recording upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestCamera.class)
public class PluginScreensTest {
    private WebFront front;
    private BackEnd server;

    @Before
    public void start() throws Exception {
        front = new WebFront();
        server = WebFront.startBackEnd();
        front.call("CfsPlugin", "injectConfig", new JSONArray().put(server.baseUrl() + "/mobile/").put(server.baseUrl()).toString());
    }

    @After
    public void stop() {
        server.stop();
        // CfsPlugin registers its task receivers once per process, on the activity of that time.
        CfsPlugin.taskStartBoradcastTag = false;
        CfsPlugin.taskEndBoradcastTag = false;
    }

    private String lastPageCall() {
        return shadowOf((WebView) front.appView.getView()).getLastLoadedUrl();
    }

    @Test
    public void cameraSignInActivityUploadsThePhotoWithTheSignParameters() throws Exception {
        TestCamera.install();
        front.exec("CfsPlugin", "signInPhotographAction", "[\"13800000000\",\"1\"]");
        CameraSignInActivity sign = Robolectric.buildActivity(CameraSignInActivity.class,
                shadowOf(front.activity).getNextStartedActivity()).setup().get();
        TestCamera.showSurface(sign, R.id.sv_sign_in);

        sign.findViewById(R.id.btn_sign_in_take).performClick();
        sign.findViewById(R.id.btn_sign_in_upload).performClick();
        WebFront.await(sign::isFinishing);
        assertEquals("javascript:cfsplugin.returnSignSucceedResult('0')", lastPageCall());
        BackEnd.MobileMessage message = server.mobileMessages("4104").get(0);
        assertEquals("13800000000", message.plain().get("mobile"));
        assertEquals("1", message.plain().get("signType"));
        assertTrue(server.uploads().get(0).file("img").bytes().length > 0);
    }

    /**
     * A GPS fix as the AMap client hands it to its listener (the SDK finds none under Robolectric).
     */
    private static AMapLocation fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return new AMapLocation(location);
    }

    /**
     * The next Intent that started LocationServcie (the AMap client starts its own service too).
     */
    private static Intent locationServcieIntent() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LocationServcie.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals("com.solbevex.app.service", intent.getAction());
        return intent;
    }

    private LocationServcie startedService() {
        return Robolectric.buildService(LocationServcie.class, locationServcieIntent()).create().startCommand(0, 1).get();
    }

    @Test
    public void locationServcieReportsTheLocationOfTheLoggedInMobile() throws Exception {
        front.exec("CfsPlugin", "login", "[\"13800000000\"]");
        LocationServcie service = startedService();

        service.onLocationChanged(fix(116.4, 39.9));
        WebFront.await(() -> !server.mobileMessages("4001").isEmpty());
        BackEnd.MobileMessage report = server.mobileMessages("4001").get(0);
        assertEquals("13800000000", report.plain().get("mobile"));
        assertEquals("116.4,39.9", report.plain().get("location"));
        service.onDestroy();
    }

    @Test
    public void taskBroadcastsStartAndEndTheTaskLocationReports() throws Exception {
        front.exec("CfsPlugin", "login", "[\"13800000000\"]");
        LocationServcie service = startedService();

        front.exec("CfsPlugin", "startTaskLocation", "[\"T1\"]");
        Intent start = locationServcieIntent();
        assertEquals("T1", start.getStringExtra("start_code"));
        service.onStartCommand(start, 0, 2);
        service.onLocationChanged(fix(116.4, 39.9));
        WebFront.await(() -> server.mobileMessages("3005").size() == 1);
        assertEquals("T1", server.mobileMessages("3005").get(0).plain().get("taskNo"));

        front.exec("CfsPlugin", "endTaskLocation", "[\"T1\"]");
        Intent end = locationServcieIntent();
        assertEquals("T1", end.getStringExtra("cancle_code"));
        service.onStartCommand(end, 0, 3);
        service.onLocationChanged(fix(116.5, 39.9));
        WebFront.await(() -> server.mobileMessages("4001").size() == 2);
        assertEquals(1, server.mobileMessages("3005").size());
        service.onDestroy();
    }

    @Test
    public void shareUtilsShowsTheSharingWindowAndHandsThePageToTheShareSheet() {
        front.exec("CfsPlugin", "sharing", "[\"https://example.com/p\",\"标题\",\"描述\"]");
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof SharingPopupWindow && window.isShowing());
        assertEquals("标题", ((TextView) window.getContentView().findViewById(R.id.tv_share_title)).getText().toString());

        window.getContentView().findViewById(R.id.tv_share_friend).performClick();
        Intent chooser = shadowOf(front.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题\n描述\nhttps://example.com/p", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(window.isShowing());
    }

    /**
     * Retrofit on Android answers on the main thread; on the JVM it would answer on OkHttp's own
     * threads, where the app's Toasts cannot run. As on a device, its answers go to the main looper.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class AndroidRetrofit {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    @Test
    @Config(instrumentedPackages = "retrofit2", shadows = AndroidRetrofit.class)
    public void upLoadFileUtilsUploadsTheTasksRecordingsAndAnswersThePage() throws Exception {
        byte[] sound = "ID3 a recording".getBytes();
        File recording = new File(File2Utils.getInstance().createFile(File2Utils.SOUND_RECORDER_PATH, ".mp3"));
        Files.write(recording.toPath(), sound);
        new SQLManager(front.activity).insertOrUpdateUpLoadFileEntry(
                new UpLoadFileEntry(null, "T1", "title1", "", "mod1", "item1", "", recording.getPath()));

        String call = front.exec("CfsPlugin", "uploadSoundRecording", "[\"T1\",\"13800000000\",\"O1\"]");
        WebFront.await(() -> !front.results(call).isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(call).get(0).getStatus());
        Upload upload = server.uploads("O1").get(0);
        assertTrue(upload.path().endsWith("/mgt/app/fileUploads.jhtml"));
        assertEquals("13800000000", upload.field("phone"));
        assertEquals(recording.getName(), upload.file("file").filename());
        assertArrayEquals(sound, upload.file("file").bytes());
        assertEquals("T1", new JSONArray(upload.field("items")).getJSONObject(0).getString("orderCode"));
    }
}
