/*
 * Drives CfsPlugin's stocktaking actions through the inherited front harness and checks both the
 * Cordova answers and the stored rows that the stub server and SQLManager expose. Each test first
 * stores the CARS task with "stocktaking", then reads the cars back through cars() to get their
 * row ids. photograph() carries a camera round trip through the screen the plugin starts, so the
 * photo, retake and upload tests all depend on it. Actions that open a dialog (delImage,
 * noFoundRemark) are run with exec, answered only after a button click, and read after
 * front.idle(). The upload tests build the task with uploadTask and await the asynchronous answer.
 */
package com.solbevex.app.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solbevex.app.OnBackEnd;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.activity.function.PanKuCameraActivity;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.utils.File2Utils;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.zip.ZipInputStream;

import stubserver.BackEnd;
import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 盘库拍照 as the web front runs it through CfsPlugin: the task's cars, their photos (the camera
 * screen the plugin starts), the "not found" reasons, and the upload to the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStocktakingTest extends OnBackEnd {
    /**
     * Argument array for "stocktaking": the task number, then two car rows. The list query maps
     * VINNO to carVIN, STEPID to carVINid and the BRAND "品牌" value to carInfo, as the first test
     * checks for the second car.
     */
    private static final String CARS = "[\"T1\",[{\"TASKNO\":\"T1\",\"VINNO\":\"LVIN0001\",\"SORTNO\":\"1\",\"STEPID\":\"S1\",\"BRAND\":{\"品牌\":\"奥迪\"}},"
            + "{\"TASKNO\":\"T1\",\"VINNO\":\"LVIN0002\",\"SORTNO\":\"2\",\"STEPID\":\"S2\",\"BRAND\":{\"品牌\":\"大众\"}}]]";

    /**
     * Re-queries T1's cars synchronously on every call, so the result reflects isPhoto and photo
     * changes made since the last read.
     */
    private JSONArray cars() throws Exception {
        return new JSONArray(WebFront.text(front.call("CfsPlugin", "queryPankuQingDanListByTaskNo", "[\"T1\"]")));
    }

    /**
     * Reads whichever AlertDialog Robolectric saw last, so it must be called after the exec that
     * opens the dialog.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Runs the camera screen the call started (one shot, kept), hands its result back through
     * Cordova and returns the one photo answered.
     */
    private JSONObject photograph(String action, Object id) throws Exception {
        // exec, not call: the answer only comes once the camera result is delivered, and the
        // returned key finds it in front.results.
        String call = front.exec("CfsPlugin", action, "[\"" + id + "\"]");
        // The plugin starts the camera for a result. Its intent is reused to build the screen, so
        // the id extra reaches it and receiveResult can match the request.
        Intent intent = shadowOf(front.activity).getNextStartedActivityForResult().intent;
        assertEquals(PanKuCameraActivity.class.getName(), intent.getComponent().getClassName());
        // The test camera is installed before setup(), which runs the screen's lifecycle and opens
        // the camera.
        TestCamera.install(0);
        Activity camera = Robolectric.buildActivity(PanKuCameraActivity.class, intent).setup().get();
        // One shot is taken and then kept with the confirm button, which sets the result code and
        // intent read below.
        camera.findViewById(R.id.btn_take).performClick();
        camera.findViewById(R.id.btn_sure).performClick();
        // Hands the camera's result back to the front activity as the system would on return; this
        // is what makes the plugin answer the pending call.
        shadowOf(front.activity).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The answer is a JSON array of photos; exactly one is expected because one shot was kept.
        JSONArray photos = new JSONArray(WebFront.text(front.results(call).get(0)));
        assertEquals(1, photos.length());
        return photos.getJSONObject(0);
    }

    @Test
    public void stocktakingStoresTheCarsOnceAndTheListIsAnswered() throws Exception {
        // The first store answers "数据已入库". The same task a second time answers "库中已有数据" and adds
        // nothing, so the list below still holds two cars.
        assertEquals("数据已入库", WebFront.text(front.call("CfsPlugin", "stocktaking", CARS)));
        assertEquals("库中已有数据", WebFront.text(front.call("CfsPlugin", "stocktaking", CARS)));
        JSONArray cars = cars();
        assertEquals(2, cars.length());
        // The second car: STEPID S2 becomes carVINid, brand 大众 becomes carInfo, and isPhoto starts
        // at 0.
        assertEquals("LVIN0002", cars.getJSONObject(1).getString("carVIN"));
        assertEquals("S2", cars.getJSONObject(1).getString("carVINid"));
        assertEquals("大众", cars.getJSONObject(1).getString("carInfo"));
        assertEquals(0, cars.getJSONObject(1).getInt("isPhoto"));
    }

    @Test
    public void takeStockPhotoAnswersThePhotoAndMarksTheCar() throws Exception {
        front.call("CfsPlugin", "stocktaking", CARS);
        // takeStockPhoto takes the stored row's id, not the VIN; the photo answer carries it back
        // as pkId.
        long id = cars().getJSONObject(0).getLong("id");
        JSONObject photo = photograph("takeStockPhoto", id);
        assertEquals(id, photo.getLong("pkId"));
        assertTrue(new File(photo.getString("imagePath")).isFile());
        // After the photo the car has isPhoto 1 and lists the photo, with the same imagePath, in
        // panKuPhotoEntryList.
        JSONObject car = cars().getJSONObject(0);
        assertEquals(1, car.getInt("isPhoto"));
        assertEquals(photo.getString("imagePath"), car.getJSONArray("panKuPhotoEntryList").getJSONObject(0).getString("imagePath"));
    }

    @Test
    public void rephotographAnswersTheRetakenPhoto() throws Exception {
        front.call("CfsPlugin", "stocktaking", CARS);
        JSONObject first = photograph("takeStockPhoto", cars().getJSONObject(0).getLong("id"));
        // rephotograph takes the photo's own id rather than the car's. The retake keeps that id
        // but writes a new file and removes the first one.
        JSONObject retaken = photograph("rephotograph", first.getLong("id"));
        assertEquals(first.getLong("id"), retaken.getLong("id"));
        assertTrue(new File(retaken.getString("imagePath")).isFile());
        assertFalse(new File(first.getString("imagePath")).exists());
    }

    @Test
    public void delImageDeletesThePhotoAfterTheConfirmAndTheLastOneUnmarksTheCar() throws Exception {
        front.call("CfsPlugin", "stocktaking", CARS);
        JSONObject photo = photograph("takeStockPhoto", cars().getJSONObject(0).getLong("id"));
        assertEquals(1, cars().getJSONObject(0).getJSONArray("panKuPhotoEntryList").length());
        // No answer yet: delImage waits on its confirm dialog, and the OK result is only there
        // after the positive click and front.idle().
        String call = front.exec("CfsPlugin", "delImage", "[\"" + photo.getLong("id") + "\"]");
        assertTrue(front.results(call).isEmpty());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        front.idle();
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(call).get(0).getStatus());
        JSONObject car = cars().getJSONObject(0);
        // Deleting the car's only photo resets isPhoto to 0 and empties the photo list.
        assertEquals(0, car.getInt("isPhoto"));
        assertEquals(0, car.getJSONArray("panKuPhotoEntryList").length());
    }

    @Test
    public void noFoundRemarkStoresTheReasonAndWoZaiZhaoZhaoAnswersTheError() throws Exception {
        front.call("CfsPlugin", "stocktaking", CARS);
        long id = cars().getJSONObject(1).getLong("id");
        String call = front.exec("CfsPlugin", "noFoundRemark", "[\"" + id + "\"]");
        // Item 1 of the reason list is stored as "2-私售", and uploadTask's item 0 as "1-私移", so the
        // stored text is led by the item's position plus one. A remark counts as done: isPhoto
        // becomes 1.
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        front.idle();
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(call).get(0).getStatus());
        JSONObject car = cars().getJSONObject(1);
        assertEquals("2-私售", car.getString("NoPhotosRemark"));
        assertEquals(1, car.getInt("isPhoto"));

        // On the first car, confirming with no item chosen only toasts "请选择备注项！". The first answer
        // for this call is the ERROR from cancel ("点击了取消"), so the confirm produced none, and
        // isPhoto stays 0.
        call = front.exec("CfsPlugin", "noFoundRemark", "[\"" + cars().getJSONObject(0).getLong("id") + "\"]");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        front.idle();
        assertEquals("请选择备注项！", ShadowToast.getTextOfLatestToast());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        front.idle();
        PluginResult answer = front.results(call).get(0);
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.getStatus());
        assertEquals("点击了取消", WebFront.text(answer));
        assertEquals(0, cars().getJSONObject(0).getInt("isPhoto"));
    }

    /** A task of two cars: the first photographed, the second not found. */
    private String uploadTask(String busiCode) throws Exception {
        // The task goes in as a JSON string escaped inside the argument array. busiCode reaches
        // the upload's businessCode field, and the state is 执行中.
        front.call("CfsPlugin", "saveTaskInfo", "[\"{\\\"taskNo\\\":\\\"T1\\\",\\\"busiType\\\":\\\"汽车盘库\\\",\\\"busiCode\\\":\\\""
                + busiCode + "\\\",\\\"taskState\\\":\\\"执行中\\\"}\",\"13800000000\",\"Li\"]");
        front.call("CfsPlugin", "stocktaking", CARS);
        // Car 0 is photographed and its path returned, so callers can check the file or delete it.
        String path = photograph("takeStockPhoto", cars().getJSONObject(0).getLong("id")).getString("imagePath");
        front.exec("CfsPlugin", "noFoundRemark", "[\"" + cars().getJSONObject(1).getLong("id") + "\"]");
        // Car 1 gets reason item 0, stored as "1-私移".
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        front.idle();
        return path;
    }

    @Test
    public void uploadSendsTheCarsRemarksAndZippedPhotosThenClearsTheTask() throws Exception {
        String photo = uploadTask("1");
        // upload answers asynchronously; await blocks until front.results has the answer.
        String call = front.exec("CfsPlugin", "upload", "[\"T1\"]");
        WebFront.await(() -> !front.results(call).isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), front.results(call).get(0).getStatus());

        // Each car is sent under its SORTNO as "VIN&STEPID". The second car's remark goes under
        // "ismust2", and the photos go as a zip under REPEATEDLY_PHOTO1 holding the photo by its
        // file name.
        Upload upload = server.uploads("T1").get(0);
        assertEquals("1", upload.field("businessCode"));
        assertEquals("LVIN0001&S1", upload.field("1"));
        assertEquals("LVIN0002&S2", upload.field("2"));
        assertEquals("1-私移", upload.field("ismust2"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.file("REPEATEDLY_PHOTO1").bytes()))) {
            assertEquals(new File(photo).getName(), zip.getNextEntry().getName());
        }
        // A successful upload leaves the order in review and clears the task's cars, photo rows
        // and its folder under PAPERS_PATH.
        assertEquals(BackEnd.IN_REVIEW, server.orderState("T1"));
        assertEquals(0, cars().length());
        assertTrue(new SQLManager(front.activity).queryAllPanKuPhotoEntryByTaskNo("T1").isEmpty());
        assertFalse(new File(File2Utils.PAPERS_PATH + "T1/").exists());
    }

    @Test
    public void uploadWhosePhotosCannotBeZippedSendsNothingAndKeepsTheTask() throws Exception {
        // With the photo file gone the zip cannot be built: the answer is ERROR, nothing reaches
        // the server, and both cars stay.
        new File(uploadTask("1")).delete();
        String call = front.exec("CfsPlugin", "upload", "[\"T1\"]");
        WebFront.await(() -> !front.results(call).isEmpty());
        assertEquals(PluginResult.Status.ERROR.ordinal(), front.results(call).get(0).getStatus());
        assertTrue(server.uploads("T1").isEmpty());
        assertEquals(2, cars().length());
    }

    @Test
    public void uploadRefusedByTheBackEndTellsTheUserAndAnswersTheWebFront() throws Exception {
        // The stub back end refuses business code "99". The user sees its message as a toast, the
        // web front gets ERROR, and the cars and the photo file remain.
        String photo = uploadTask("99");
        String call = front.exec("CfsPlugin", "upload", "[\"T1\"]");
        WebFront.await(() -> !front.results(call).isEmpty());
        assertEquals(PluginResult.Status.ERROR.ordinal(), front.results(call).get(0).getStatus());
        assertEquals("上传失败，系统未维护此业务类型的配置管理", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cars().length());
        assertTrue(new File(photo).isFile());
    }

    @Test
    public void saveTaskInfoReplacesAStoredTaskOnlyWhenItComesBackFailed() throws Exception {
        SQLManager sql = new SQLManager(front.activity);
        // Template for a T2 task: the first %s is taskName, the second taskState.
        String task = "[\"{\\\"taskNo\\\":\\\"T2\\\",\\\"taskName\\\":\\\"%s\\\",\\\"taskState\\\":\\\"%s\\\"}\",\"13800000000\",\"Li\"]";
        // Trace of the replacement rule: "a" (审核中) is stored. "b" (执行中) is ignored. "c" (审核失败)
        // replaces it. "d", also 审核失败, does not replace the stored 审核失败 task "c".
        assertEquals("数据已入库", WebFront.text(front.call("CfsPlugin", "saveTaskInfo", String.format(task, "a", "审核中"))));
        front.call("CfsPlugin", "saveTaskInfo", String.format(task, "b", "执行中"));
        assertEquals("a", sql.queryTaskInfoEntryByTaskNo("T2").getTaskName());
        front.call("CfsPlugin", "saveTaskInfo", String.format(task, "c", "审核失败"));
        assertEquals("c", sql.queryTaskInfoEntryByTaskNo("T2").getTaskName());
        front.call("CfsPlugin", "saveTaskInfo", String.format(task, "d", "审核失败"));
        assertEquals("c", sql.queryTaskInfoEntryByTaskNo("T2").getTaskName());
    }
}
