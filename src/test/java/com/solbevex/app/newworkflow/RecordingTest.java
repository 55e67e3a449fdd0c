/*
 * Exercises the plugin's sound recording: starSoundRecording asks for missing permissions and
 * starts RecordingService, and endSoundRecording stops it and leaves one stored file entry for the
 * task. started() turns the service start recorded by Robolectric into a running service, and
 * end() ends the recording and then destroys the service as Android would. The tests cover a
 * second start while a recording runs, a restart after the process is killed, a recorder whose
 * stop fails, and uploadSoundRecording posting the stored files.
 */
package com.solbevex.app.newworkflow;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.WebFront;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.newworkflow.service.RecordingService;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends OnBackEnd {
    private SQLManager db;
    /**
     * The shadow application records the services started and stopped, and it holds the granted
     * permissions.
     */
    private ShadowApplication app;

    @Before
    public void start() throws Exception {
        db = new SQLManager(front.activity);
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Services started while the front was set up are drained, so started() sees only the one
        // from the test's own call.
        while (app.getNextStartedService() != null) {
        }
    }

    /** The service the last call started, running as Android runs it. */
    private ServiceController<RecordingService> started() {
        // The Intent must target RecordingService; it is then created and given start id 1, since
        // Robolectric runs nothing by itself.
        Intent intent = app.getNextStartedService();
        assertEquals(RecordingService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
    }

    /** endSoundRecording, then the stop Android makes of the service. */
    private void end(ServiceController<RecordingService> recording, String taskNo) {
        front.call("CfsPlugin", "endSoundRecording", "[\"" + taskNo + "\"]");
        // endSoundRecording must stop the service; destroying it afterwards lets its teardown run
        // as it would on a device.
        assertEquals(RecordingService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        recording.destroy();
    }

    @Test
    public void starSoundRecordingAsksForTheMicrophoneAndRecordsUntilEndSoundRecording() {
        // Only storage is granted, so the call has to ask for the microphone.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        front.call("CfsPlugin", "starSoundRecording", "[\"T3\"]");
        ShadowActivity.PermissionsRequest asked = shadowOf(front.activity).getLastRequestedPermission();
        // RECORD_AUDIO is the second permission in the request.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[1]);
        app.grantPermissions(asked.requestedPermissions);
        // The grant is handed back to the activity as the system would, and only then does the
        // service start.
        front.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ServiceController<RecordingService> recording = started();
        end(recording, "T3");
        List<UpLoadFileEntry> stored = db.queryUpdateUpLoadFileEntryByTaskNo("T3");
        assertEquals(1, stored.size());
        File file = new File(stored.get(0).getFilePath());
        assertTrue(file.isFile());
        // The recording is kept in a folder named after the task, and its path is also kept under
        // "audio_path" in the "sp_name_audio" preferences.
        assertEquals("T3", file.getParentFile().getName());
        assertEquals(file.getPath(), front.activity.getSharedPreferences("sp_name_audio", Context.MODE_PRIVATE)
                .getString("audio_path", ""));
    }

    @Test
    public void aSecondStartStoresTheRunningRecordingAndARestartAfterAKillRecordsAgain() {
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        front.call("CfsPlugin", "starSoundRecording", "[\"T5\"]");
        ServiceController<RecordingService> recording = started();
        front.call("CfsPlugin", "starSoundRecording", "[\"T6\"]");
        Intent second = app.getNextStartedService();
        // The running service receives T6's start as its second command, and the mode it returns
        // decides how a killed process comes back.
        int mode = recording.get().onStartCommand(second, 0, 2);
        // The second start stores T5's running recording as an entry before T6's begins.
        assertEquals(1, db.queryUpdateUpLoadFileEntryByTaskNo("T5").size());

        // The system kills the process, then creates the service again with what its mode keeps.
        ServiceController<RecordingService> restarted = Robolectric.buildService(RecordingService.class).create();
        // With START_STICKY the system recreates the service with a null Intent; otherwise it
        // redelivers the Intent. Either way the restart must record T6.
        restarted.get().onStartCommand(mode == Service.START_STICKY ? null : second, Service.START_FLAG_REDELIVERY, 3);
        end(restarted, "T6");
        assertEquals(1, db.queryUpdateUpLoadFileEntryByTaskNo("T6").size());
    }

    /** The microphone recorder of a device that has received no audio yet: stop() fails. */
    @Implements(MediaRecorder.class)
    public static class SilentRecorder extends ShadowMediaRecorder {
        /**
         * Static, so the test can reach the recorder whose stop threw after the service is gone.
         */
        static ShadowMediaRecorder stopped;

        @Implementation
        @Override
        protected void stop() {
            stopped = this;
            // Throws as stop() does when nothing has been recorded yet.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = SilentRecorder.class)
    public void aRecordingEndedBeforeAnyAudioReleasesTheMicrophone() {
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        front.call("CfsPlugin", "starSoundRecording", "[\"T7\"]");
        end(started(), "T7");
        // The recorder must end up released even though its stop threw.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, SilentRecorder.stopped.getState());
    }

    @Test
    public void uploadSoundRecordingPostsTheTasksRecordings() throws Exception {
        String args = new JSONArray().put("T4").put("13800000000").put("ORD4").toString();
        // With no recordings the call still answers OK, but it only shows a toast and uploads
        // nothing.
        assertEquals(PluginResult.Status.OK.ordinal(), front.call("CfsPlugin", "uploadSoundRecording", args).getStatus());
        assertEquals("暂无录音文件", ShadowToast.getTextOfLatestToast());
        assertTrue(server.uploads().isEmpty());

        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        front.call("CfsPlugin", "starSoundRecording", "[\"T4\"]");
        end(started(), "T4");
        // exec returns the callback id, whose result arrives after the upload, so the test waits
        // for it.
        String callbackId = front.exec("CfsPlugin", "uploadSoundRecording", args);
        WebFront.await(() -> !front.results(callbackId).isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(callbackId).get(0).getStatus());
        Upload upload = server.uploads("ORD4").get(0);
        // Recordings go to fileUploads.jhtml with the phone, the file under its stored name, and
        // an "items" JSON whose first "ans" lists that name.
        assertTrue(upload.path().endsWith("/mgt/app/fileUploads.jhtml"));
        assertEquals("13800000000", upload.field("phone"));
        String name = new File(db.queryUpdateUpLoadFileEntryByTaskNo("T4").get(0).getFilePath()).getName();
        assertEquals(name, upload.file("file").filename());
        assertEquals(name, new JSONArray(upload.field("items")).getJSONObject(0).getJSONArray("ans").getString(0));
    }
}
