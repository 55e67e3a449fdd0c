/*
 * Robolectric tests of business 9's node screens. Before each test the stub back end starts and
 * order O1's flow list opens; the back end stops after each test. Most tests tap one row (0 ID
 * card, 1 day code, 2 H5 page, 3 questionnaire, 4 recording, 5 video, 6 photos and signature),
 * drive that screen's views, then check that the node's UploadEntry was saved for O1 with content
 * that decrypts to something, and that the expected next screen starts. Other tests cover failure
 * paths and lifecycle edges. Recording and device work runs off the main looper, so some tests
 * wait in real time. Tests that change JVM-wide proxy properties, the default SSL factory or the
 * uncaught-exception handler restore them in finally.
 */
package com.solbevex.app.workflow;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.hardware.Camera;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallavex.Communication;
import com.dallavex.Shell;
import com.dallavex.globalEnum;
import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.utils.File2Utils;
import com.solbevex.app.workflow.activity.*;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.solbevex.app.workflow.wxcamera.SCamera;
import com.solbevex.app.workflow.wxcamera.SCameraActivity;
import com.solbevex.app.workflow.wxcamera.utils.FileUtils;
import com.ta.utdid2.android.utils.AESUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubdevice.IdCardReader;
import stubserver.BackEnd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each node screen of business 9 from the Intent the flow list sends when its row is tapped: the
 * capture, the node saved encrypted as an UploadEntry of order O1, the next screen NextStepManager
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestCamera.class, Devices.ClipRecorder.class, Devices.SizedWebView.class})
public class NodeScreensTest {
    // Started fresh in each @Before, so each test gets a new back end.
    private BackEnd server;
    private FlowActivity flow;

    @Before
    public void openTheCollection() throws Exception {
        server = Flows.startBackEnd();
        // Order O1, business type name, business code 9.
        flow = Flows.open(Flows.collection("O1", "身份核验", "9"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static UploadEntry assertSaved(String nodeCode) {
        // A missing entry throws NullPointerException at getOrderCode. The stored file path must
        // decrypt through the app's EncryptManager to at least one byte, so the node's file is
        // kept encrypted.
        UploadEntry entry = Flows.saved(nodeCode);
        assertEquals("O1", entry.getOrderCode());
        assertTrue(EncryptManager.getInstance().aesDecrypt(entry.getFlowFilePath()).length > 0);
        return entry;
    }

    private static void measure(View view, int height) {
        // Exact width and at-most height, then a layout, make the ListView create the child rows
        // that getChildAt returns.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, height);
    }

    /** The ID-card reader, paired and the adapter on. */
    private static BluetoothDevice pairedReader() {
        // The adapter is on and the bonded set holds only this named device, so the screen's scan
        // of paired devices finds it.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("SS-V3-0001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    @Test
    public void idCardNodeReadsTheCardFromThePairedReader() throws Exception {
        pairedReader();
        // Communication.mSocket is static, so the old value is kept to wait for a new connection,
        // not one left behind earlier.
        BluetoothSocket before = Communication.mSocket;
        BluetoothActivity screen = Flows.show(BluetoothActivity.class, Flows.tapNode(flow, 0));
        WebFront.await(() -> Communication.mSocket != null && Communication.mSocket != before);
        // The stub reader reads the app's commands from the socket's output sink and answers
        // through its input feeder. place loads a card with these text fields and a 1024-byte
        // photo buffer.
        ShadowBluetoothSocket link = shadowOf(Communication.mSocket);
        new IdCardReader(link.getOutputStreamSink(), link.getInputStreamFeeder()).start()
                .place(IdCardReader.text("张三", "1", "01", "19900101", "北京市东城区东华门街道1号",
                        "110101199001011234", "北京市公安局东城分局", "20200101", "20300101"), new byte[1024]);

        screen.findViewById(R.id.iv_bluetooth_init).performClick();
        // The photo cannot be decoded here, so the image-info view shows that message while the
        // text fields are still filled in.
        Flows.waitFor(() -> !Flows.text(screen, R.id.tv_image_info).isEmpty());
        assertEquals("照片解码授权文件不正确", Flows.text(screen, R.id.tv_image_info)); // no licence
        assertEquals("张三", Flows.text(screen, R.id.tv_bl_name).trim());
        assertEquals("汉族", Flows.text(screen, R.id.tv_bl_sfz_national));
        assertEquals("110101199001011234", Flows.text(screen, R.id.tv_bl_sfz_indentity_card));
        // Pins the exact validity-period text the screen composes from the two dates.
        assertEquals("2020年01月01日至2030.01.01", Flows.text(screen, R.id.tv_bl_sfz_indentity_date));

        screen.findViewById(R.id.tv_id_submit).performClick();
        // Submitting shows a confirmation dialog; its OK view is what saves the node.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_img_ok).performClick();
        assertSaved("IDCAREAD");
        Flows.next(screen, AuthCodeActivity.class);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // stops reading
    }

    @Test
    public void aReaderReplyShorterThanTheLengthAskedForIsStillTakenAsTheAnswer() throws Exception {
        // Shell's constructor must already connect, because the very next line reads the socket
        // from Communication.mSocket.
        Shell shell = new Shell(RuntimeEnvironment.getApplication(), pairedReader());
        ShadowBluetoothSocket link = shadowOf(Communication.mSocket);
        new IdCardReader(link.getOutputStreamSink(), link.getInputStreamFeeder()).start(); // no card on it
        shell.Init();
        assertEquals(globalEnum.D_ERROR, shell.ReadCard()); // its 11-byte refusal, not "no answer"
    }

    @Test
    public void dayCodeNodeShowsTheCodeOfTheNetworkDate() throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        // HTTPS connections go through the stub's proxy port, and the default SSL factory is
        // swapped for one that trusts the stub's certificate. The previous factory is saved so it
        // can be put back.
        System.setProperty("https.proxyPort", String.valueOf(server.https().proxyPort()));
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.https().trust().getSocketFactory());
        try {
            AuthCodeActivity screen = Flows.show(AuthCodeActivity.class, Flows.tapNode(flow, 1));
            // The expected code is built the way the screen shows it: today's date as yyyyMMdd,
            // AES-encrypted with the fixed key through AESUtils, then its last six characters.
            String cipher = AESUtils.encrypt("k20240501", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
            WebFront.await(() -> Flows.text(screen, R.id.code).equals(cipher.substring(cipher.length() - 6)));

            screen.findViewById(R.id.tv_submit).performClick();
            assertSaved("DAYVERIFICATION");
            Flows.next(screen, H5Activity.class);
        } finally {
            // Restoring the factory and clearing the properties keeps later tests from reaching
            // the stub over HTTPS.
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void h5NodeLoadsTheNodesPageAndSavesItsScreenshot() {
        H5Activity screen = Flows.show(H5Activity.class, Flows.tapNode(flow, 2));
        // The page address comes from the node's data in the stub back end.
        assertEquals("http://h5.example:7000/read.html",
                shadowOf((WebView) screen.findViewById(R.id.wv_h5)).getLastLoadedUrl());

        screen.findViewById(R.id.tv_h5_submit).performClick();
        assertSaved("H5READ");
        Flows.next(screen, QuestionnaireActivity.class);
    }

    @Test
    public void questionnaireNodeAsksTheBackEndsQuestionsAndSavesTheAnswers() {
        QuestionnaireActivity screen = Flows.show(QuestionnaireActivity.class, Flows.tapNode(flow, 3));
        ListView list = screen.findViewById(R.id.lv_questionnaire);
        // The questions come from the back end, so the test waits for the adapter before laying
        // out the rows.
        WebFront.await(() -> list.getAdapter() != null);
        measure(list, 2000);
        assertEquals("1.是否本人办理？", Flows.text(list.getChildAt(0), R.id.tv_questionnaire_question));
        // The first question's options are a nested ListView, measured separately so its option
        // rows exist before the first checkbox is clicked.
        ListView choices = list.getChildAt(0).findViewById(R.id.lv_et_choice_question);
        measure(choices, 500);
        choices.getChildAt(0).findViewById(R.id.cb_ad_choice_question).performClick();
        TextView phone = list.getChildAt(1).findViewById(R.id.et_choice_question);
        // A down and up gives the phone field focus the way a finger would; the other
        // questionnaire test reaches focus through requestFocus instead.
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        phone.setText("13800000000");

        screen.findViewById(R.id.tv_submit).performClick();
        // Answers are stored as JSON keyed by question index: option A for question 0 and the
        // typed number for question 1.
        assertEquals("{\"0\":\"A\",\"1\":\"13800000000\"}", MyApplication.getNewInstance().getDaoSession()
                .getAnswerEntryDao().loadAll().get(0).getAnswer());
        assertSaved("QUESSURVEY");
        Flows.next(screen, Record2Activity.class);

        // The questions endpoint is made to answer status 200 with an empty body, so the reopened
        // screen has to fall back on what it stored.
        server.fail("/logic/configuret/queryTest.action", 200, ""); // the questionnaire stored above is shown
        ListView stored = Flows.show(QuestionnaireActivity.class, Flows.tapNode(flow, 3)).findViewById(R.id.lv_questionnaire);
        WebFront.await(() -> stored.getAdapter() != null);
        measure(stored, 2000);
        assertEquals("1.是否本人办理？", Flows.text(stored.getChildAt(0), R.id.tv_questionnaire_question));
    }

    @Test
    public void recordNodeRecordsPlaysBackAndSavesThenIsRetakenFromTheUploadScreen() throws Exception {
        Record2Activity recorder = Flows.show(Record2Activity.class, Flows.tapNode(flow, 4));
        recorder.findViewById(R.id.tv_start_pause).performClick();
        Intent play = null;
        // The first try waits 11 s, past the 10 s minimum, and each later try 500 ms. Up to 20
        // tries allow about 11 + 19 × 0.5 = 20.5 s before play must have started a screen.
        for (int tries = 0; play == null && tries < 20; tries++) {
            Thread.sleep(tries == 0 ? 11000 : 500); // more than 10 s must be recorded
            recorder.findViewById(R.id.tv_play).performClick();
            play = Flows.next(recorder);
        }
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        RecordPlayActivity player = Flows.show(RecordPlayActivity.class, play);
        // The wave view is only enabled while playback runs.
        assertTrue(player.findViewById(R.id.tv_wave_play).isEnabled()); // playing
        player.findViewById(R.id.tv_next).performClick();
        // The encrypted file's path is kept to check that a reset deletes it.
        String saved = assertSaved("RECORD").getFlowFilePath();
        Flows.next(player, SCameraActivity.class);

        FileUploadActivity upload = Flows.uploadScreen(flow);
        // Row 0 of the upload list is taken to be the recording, the only node saved in this test.
        Flows.row(upload, 0).findViewById(R.id.item_iv_preview).performClick();
        RecordPlayActivity replay = Flows.show(RecordPlayActivity.class, Flows.next(upload, RecordPlayActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // decrypts, then plays
        assertTrue(replay.findViewById(R.id.tv_wave_play).isEnabled());
        // Reset must remove both the entry and its file, then reopen the recorder on the same row,
        // position 4.
        replay.findViewById(R.id.tv_reset).performClick();
        assertNull(Flows.saved("RECORD"));
        assertFalse(new File(saved).exists());
        assertEquals(4, Flows.next(replay, Record2Activity.class).getIntExtra("currentPosition", -1));
    }

    @Test
    public void videoNodeStopsAtTheNodesTimeLimitAndTheUploadScreenPlaysTheClip() throws Exception {
        SCameraActivity camera = Flows.show(SCameraActivity.class, Flows.tapNode(flow, 5));
        // Robolectric never creates the preview surface, so surfaceCreated is called by hand.
        // Iterating a copy keeps a callback that adds or removes callbacks from disturbing the
        // loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.sufaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        View shutter = camera.findViewById(R.id.rb_start);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling 1600 ms runs the screen's delayed start of recording after the press. The
        // recording itself runs on the real clock, hence the sleep that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Thread.sleep(12300); // TIME0 is 12 s: the recording ends by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A hidden shutter means the screen has moved on to confirming the clip.
        assertEquals(View.GONE, shutter.getVisibility());
        camera.findViewById(R.id.iv_finish).performClick();
        assertSaved("VIDEO");
        Flows.next(camera, CameraPapersActivity.class);

        FileUploadActivity upload = Flows.uploadScreen(flow);
        Flows.row(upload, 0).findViewById(R.id.item_iv_preview).performClick();
        PreviewVideoActivity preview = Flows.show(PreviewVideoActivity.class, Flows.next(upload, PreviewVideoActivity.class));
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.vv_preview_video));
        WebFront.await(() -> video.getVideoPath() != null);
        // The file the preview plays holds exactly the bytes the recorder wrote, so the stored
        // clip was decrypted before playback.
        assertArrayEquals(Devices.ClipRecorder.CLIP, Files.readAllBytes(new File(video.getVideoPath()).toPath()));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void photoHeadPhotoAndSignatureNodesSaveTheirPicturesThenTheUploadScreenOpens() {
        CameraPapersActivity papers = Flows.show(CameraPapersActivity.class, Flows.tapNode(flow, 6));
        Flows.photo(papers, true);
        assertSaved("CARDPHOTO");
        CameraHead2Activity head = Flows.show(CameraHead2Activity.class, Flows.next(papers, CameraHead2Activity.class));
        // The head-photo screen opens the front camera.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        Flows.photo(head, true);
        assertSaved("HEADPHOTO");

        ElectronicSignatureActivity pad = Flows.show(ElectronicSignatureActivity.class,
                Flows.next(head, ElectronicSignatureActivity.class));
        Flows.sign(pad);
        // After signing, a remark dialog appears. The typed remark must end up on the saved entry.
        Flows.remark("客户本人签字");
        assertEquals("客户本人签字", assertSaved("AUTOGRAPH").getRemarkDesc());
        Flows.next(pad, FileUploadActivity.class);
    }

    @Test
    public void idCardNodeWithoutBluetoothReportsNoReader() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Exceptions thrown on background threads, such as the device scan, are collected so that
        // a crash fails the assertion below. The previous handler is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            BluetoothActivity screen = Flows.show(BluetoothActivity.class, Flows.tapNode(flow, 0));
            Thread.sleep(500); // the paired-device scan
            screen.findViewById(R.id.iv_bluetooth_init).performClick();
            assertEquals("与机具建立连接失败，请检查蓝牙配置！或者回退重新打开此界面", Flows.text(screen, R.id.tv_bluetooth_state));
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void dayCodeNodeSaysSoWhenTheNetworkDateCannotBeRead() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing it right away leaves a port that likely
        // refuses connections, so the HTTPS date request through that proxy fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            AuthCodeActivity screen = Flows.show(AuthCodeActivity.class, Flows.tapNode(flow, 1));
            // The screen reports that it has no network in code_tv3 instead of showing a code.
            WebFront.await(() -> Flows.text(screen, R.id.code_tv3).equals("*无网络将无法获取验证码!"));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void questionnaireKeepsTheAnswersTypedThroughAPauseKeyboardFocusAndARedraw() {
        // The controller is kept so the screen can be paused and resumed mid-entry.
        ActivityController<QuestionnaireActivity> screen = Robolectric.buildActivity(QuestionnaireActivity.class,
                Flows.tapNode(flow, 3)).setup();
        ListView list = screen.get().findViewById(R.id.lv_questionnaire);
        WebFront.await(() -> list.getAdapter() != null);
        measure(list, 2000);
        ListView choices = list.getChildAt(0).findViewById(R.id.lv_et_choice_question);
        measure(choices, 500);
        choices.getChildAt(0).findViewById(R.id.cb_ad_choice_question).performClick();
        TextView phone = list.getChildAt(1).findViewById(R.id.et_choice_question);
        // Focus without a touch is the path under test, before the typed text and the pause.
        phone.requestFocus(); // from the keyboard's next key, not a touch
        phone.setText("13800000000");
        screen.pause().resume();
        screen.get().findViewById(R.id.tv_submit).performClick();
        assertEquals("{\"0\":\"A\",\"1\":\"13800000000\"}", MyApplication.getNewInstance().getDaoSession()
                .getAnswerEntryDao().loadAll().get(0).getAnswer());

        // The reopened questionnaire comes with the stored answers already filled in.
        QuestionnaireActivity again = Flows.show(QuestionnaireActivity.class, Flows.tapNode(flow, 3)); // answered
        ListView answered = again.findViewById(R.id.lv_questionnaire);
        WebFront.await(() -> answered.getAdapter() != null);
        measure(answered, 2000);
        TextView edited = answered.getChildAt(1).findViewById(R.id.et_choice_question);
        edited.requestFocus();
        edited.setText("13900000000");
        // Redrawing rebinds the rows; the edit made just before must survive that rebinding.
        answered.invalidateViews(); // the rows are drawn again
        measure(answered, 2000);
        again.findViewById(R.id.tv_submit).performClick();
        // loadAll().get(0) still holds the new number only if the stored answer was updated in
        // place, not added as a second entry.
        assertEquals("{\"0\":\"A\",\"1\":\"13900000000\"}", MyApplication.getNewInstance().getDaoSession()
                .getAnswerEntryDao().loadAll().get(0).getAnswer());
    }

    @Test
    public void recordNodePausesAtTheNodesMaximumAndStopsTheRecorderBeforeSaving() throws Exception {
        Intent node = Flows.tapNode(flow, 4);
        // The recording node's attributes sit at index 4 of the Intent's list. Setting TIME0 to 11
        // and putting the list back lowers its maximum before the screen opens.
        ArrayList<FlowNodeAttribute> attributes = node.getParcelableArrayListExtra("nodeAttribute");
        attributes.get(4).TIME0 = "11";
        Record2Activity recorder = Flows.show(Record2Activity.class, node.putParcelableArrayListExtra("nodeAttribute", attributes));
        recorder.findViewById(R.id.tv_start_pause).performClick();
        Flows.waitFor(() -> Flows.text(recorder, R.id.tv_start_pause).equals("继续")); // paused at 11 s
        // At the maximum, the screen pauses and asks in a dialog whether to keep recording.
        assertEquals("您的录音已经超过最大录音时长，是否继续录音？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        recorder.findViewById(R.id.tv_finish).performClick();
        assertSaved("RECORD");
        // ClipRecorder.last is the most recent recorder created; finishing must have released it
        // before the node was saved.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Devices.ClipRecorder.last.getState());
    }

    @Test
    public void anEncryptedRecordingLeftWithinASecondIsNeitherDecryptedNorPlayed() throws Exception {
        // A clip is written and then encrypted into the recordings folder, as a saved recording
        // would be.
        File plain = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp3");
        Files.write(plain.toPath(), Devices.ClipRecorder.CLIP);
        String stored = EncryptManager.getInstance().aesEncrypt(plain.getPath(), File2Utils.SOUND_RECORDER_PATH, ".mp3");
        // The recording node's extras are reused, retargeted to the player with the encrypted
        // file's path.
        Intent play = Flows.tapNode(flow, 4).setClass(RuntimeEnvironment.getApplication(), RecordPlayActivity.class)
                .putExtra("filePath", stored);
        // The whole lifecycle runs with no looper idling in between, so the screen is gone before
        // its delayed decrypting and playing could run.
        Robolectric.buildActivity(RecordPlayActivity.class, play).setup().pause().stop().destroy();
        Thread.sleep(500); // the temporary files' clean-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The temporary folder must be empty or absent once clean-up has run.
        File[] left = new File(File2Utils.TMP_PATH).listFiles();
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void videoNodeAsksForTheMicrophoneWhenOnlyItIsNotGranted() {
        // Only the microphone is denied; the others stay granted from startBackEnd.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SCameraActivity camera = Flows.show(SCameraActivity.class, Flows.tapNode(flow, 5));
        assertTrue(Arrays.asList(shadowOf(camera).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void videoNodeKeepsAClipJustOverTheMinimum() throws Exception {
        View shutter = previewed(Flows.show(SCameraActivity.class, Flows.tapNode(flow, 5))).findViewById(R.id.rb_start);
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // held: recording
        // Half a second over the minimum.
        Thread.sleep(10500); // the minimum is 10 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Releasing the shutter after that must keep the clip.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, shutter.getVisibility()); // the clip is shown to confirm
    }

    @Test
    public void videoNodeWithATimeUnderTheMinimumStillRecords() throws Exception {
        Intent node = Flows.tapNode(flow, 5);
        ArrayList<FlowNodeAttribute> attributes = node.getParcelableArrayListExtra("nodeAttribute");
        // Row 5's attributes are edited so that TIME0 is 5, below the 10 s minimum.
        attributes.get(5).TIME0 = "5";
        SCameraActivity camera = previewed(Flows.show(SCameraActivity.class, node.putParcelableArrayListExtra("nodeAttribute", attributes)));
        camera.findViewById(R.id.rb_start).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // About 1.9 s after the press in all, the recorder must still be recording instead of
        // being stopped early.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Devices.ClipRecorder.last.getState());
    }

    @Test
    public void videoNodeReportsARecordingThatCannotStart() {
        SCameraActivity camera = previewed(Flows.show(SCameraActivity.class, Flows.tapNode(flow, 5)));
        // Deleting the temporary folder after the preview exists, but before the press, makes the
        // recorder's start fail.
        FileUtils.deleteDir(SCamera.VIDEO_TEMP_PATH); // no folder to record into
        camera.findViewById(R.id.rb_start).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(camera.getFragmentManager().findFragmentByTag("dismissPerssitionDialogFragment"));
    }

    @Test
    public void theCameraLaunchedWithoutANodeOpens() {
        // The camera is opened through launch from the flow list, not through a node row's Intent,
        // and must stay open with its shutter showing.
        SCameraActivity.launch(flow, 12000, 1280);
        SCameraActivity camera = previewed(Flows.show(SCameraActivity.class, Flows.next(flow, SCameraActivity.class)));
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rb_start).getVisibility());
    }

    /** The camera screen once its preview surface exists. */
    private static SCameraActivity previewed(SCameraActivity camera) {
        // Robolectric does not create the surface, so each registered callback is told it exists,
        // iterating a copy as in the video test.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.sufaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }
}
