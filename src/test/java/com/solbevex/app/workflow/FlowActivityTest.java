/*
 * Runs FlowActivity, OrderDescActivity and their adapters against a stub BackEnd that each test
 * starts through Flows, with this package's recorder and web view shadows plus TestCamera.
 * Flows.collection builds a screen's intent for an order and business, open/show/tapNode drive the
 * screens, and state/text read row texts. Screens share state only through UploadEntry and
 * business rows in the application's DAO session. The back end's review answer from
 * getOrderCheck.action rewrites those rows, so later opens show it. After each test stop() shuts
 * the server down unless the test never started one or already stopped it and cleared the field.
 */
package com.solbevex.app.workflow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.solbevex.app.MyApplication;
import com.solbevex.app.R;
import com.solbevex.app.TestCamera;
import com.solbevex.app.WebFront;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.workflow.activity.*;
import com.solbevex.app.workflow.adapter.FlowAdapter;
import com.solbevex.app.workflow.adapter.OrderDescAdapter;
import com.solbevex.app.workflow.bean.Business;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.bean.OrderDesc;
import com.solbevex.app.workflow.mvp.model.MainBusinessModel;
import com.solbevex.app.workflow.wxcamera.SCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The flow list: the business's nodes from the back end or its cache, the review state, the orders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestCamera.class, Devices.ClipRecorder.class, Devices.SizedWebView.class})
public class FlowActivityTest {
    // Set by each test so the @After method can stop it; cleared after a manual stop so it is not
    // stopped twice.
    private BackEnd server;

    @After
    public void stop() {
        // Null when a test starts no server (the adapter test) or has already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void thePluginsCollectionIntentListsTheBusinessNodesAndEachOpensItsScreen() throws Exception {
        server = Flows.startBackEnd();
        // The collection intent comes from the plugin through a WebFront. Business "9" has nine
        // nodes, one per screen in the array below, in that order.
        FlowActivity flow = Flows.open(Flows.collection(new WebFront(), "O1", "身份核验", "9"));

        Class<?>[] screens = {BluetoothActivity.class, AuthCodeActivity.class, H5Activity.class,
                QuestionnaireActivity.class, Record2Activity.class, SCameraActivity.class,
                CameraPapersActivity.class, CameraHead2Activity.class, ElectronicSignatureActivity.class};
        // Every node starts undone, and tapping node i opens its screen with currentPosition i.
        for (int i = 0; i < screens.length; i++) {
            assertEquals("未完成，请完成此项", Flows.state(flow, i));
            Intent node = Flows.tapNode(flow, i);
            assertEquals(screens[i].getName(), node.getComponent().getClassName());
            assertEquals(i, node.getIntExtra("currentPosition", -1));
        }
        // Node 1 (AuthCodeActivity) also gets the node attribute list; its second entry carries
        // the back end's VERIFICATIONKEY.
        List<FlowNodeAttribute> attributes = Flows.tapNode(flow, 1).getParcelableArrayListExtra("nodeAttribute");
        assertEquals("k20240501", attributes.get(1).VERIFICATIONKEY);
    }

    @Test
    public void withoutTheBackEndTheCachedTemplateIsListedWithTheOrdersSavedNode() throws Exception {
        server = Flows.startBackEnd();
        FlowActivity flow = Flows.open(Flows.collection("O1", "身份核验", "9"));
        // Submitting node 2's H5 screen stores it as done. The server is then stopped, so the next
        // open can only use what is cached.
        Flows.show(H5Activity.class, Flows.tapNode(flow, 2)).findViewById(R.id.tv_h5_submit).performClick();
        server.stop();
        server = null;

        // Offline, the cached template still gives nine nodes: node 2 is done but not uploaded,
        // and node 3 is undone.
        FlowActivity offline = Flows.open(Flows.collection("O1", "身份核验", "9"));
        assertEquals(9, offline.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
        assertEquals("已完成，未上传", Flows.state(offline, 2));
        assertEquals("未完成，请完成此项", Flows.state(offline, 3));
    }

    @Test
    public void anEmptyOrNonJsonBusinessAnswerGivesTheCachedBusinesses() throws Exception {
        server = Flows.startBackEnd();
        List<Business> answers = new ArrayList<>();
        // onError fails the test: both bad answers below must fall back to the cached businesses,
        // not report an error.
        OnCompleteDataListener<Business> listener = new OnCompleteDataListener<Business>() {
            @Override
            public void onComplete(Business data) {
                answers.add(data);
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError(errorCode);
            }
        };
        MainBusinessModel model = new MainBusinessModel();
        model.requestBusinessData2(RuntimeEnvironment.getApplication(), listener);
        // The first request, with the back end working, fills the cache with three businesses; the
        // fallback needs them to exist.
        Flows.waitFor(() -> MyApplication.getNewInstance().getDaoSession().getBusinessEntryDao().count() == 3);
        // An empty body and a non-JSON page, both with status 200.
        for (String answer : new String[]{"", "<html>busy</html>"}) {
            // Recorded per iteration, so each check reads the answer to its own request.
            int before = answers.size();
            server.fail("/logic/configuret/configuret.action", 200, answer);
            model.requestBusinessData2(RuntimeEnvironment.getApplication(), listener);
            WebFront.await(() -> answers.size() > before);
            assertEquals("从本地数据库获取所有业务类型", answers.get(before).msg);
        }
    }

    @Test
    public void aNodeDoneShowsAsDoneOnReturnAndTheOrderListCountsTheBusinessNodes() throws Exception {
        server = Flows.startBackEnd();
        // The controller is kept so pause().resume() can act as a return from the node screen,
        // which re-reads node states.
        ActivityController<FlowActivity> screen = Robolectric.buildActivity(FlowActivity.class,
                Flows.collection("O1", "身份核验", "9")).setup();
        FlowActivity flow = Flows.listed(screen.get());
        Flows.show(H5Activity.class, Flows.tapNode(flow, 2)).findViewById(R.id.tv_h5_submit).performClick();
        screen.pause().resume();
        assertEquals("已完成，未上传", Flows.state(flow, 2));

        OrderDescActivity orders = Flows.orders();
        // The order list shows done over total nodes for the business: 1 of 9 done leaves the 8
        // named in the upload message.
        assertEquals("身份核验(1/9)", Flows.text(Flows.row(orders, 0), R.id.item_tv_order_business));
        assertEquals("还有8个流程未完成，请及时完成并上传", Flows.text(Flows.row(orders, 0), R.id.item_tv_upload_desc));
    }

    @Test
    public void nodesTheReviewRejectedShowTheRejectionWhenTheOrderIsOpened() throws Exception {
        server = Flows.startBackEnd();
        Flows.upload(Flows.photographed(Flows.collection("O8", "车辆照片", "8"), true));
        // The review for O8 carries remarks for its first two nodes, each with its own text.
        server.setReview("O8", "3", new BackEnd.Remark(1, "3", "照片模糊"), new BackEnd.Remark(2, "9", "签名不符"));

        Flows.open(Flows.collection("O8", "车辆照片", "8")); // asks getOrderCheck.action
        // Opening asks getOrderCheck.action. The wait lasts until every upload row reaches
        // flowState 6, so the reopen below lists the stored rejection.
        Flows.waitFor(() -> MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll()
                .stream().allMatch(entry -> entry.getFlowState() == 6));
        FlowActivity flow = Flows.open(Flows.collection("O8", "车辆照片", "8"));
        // Node 0 shows as rejected with its remark; node 1 shows as not found and rejected, with
        // its own remark.
        assertEquals("审核不通过！", Flows.state(flow, 0));
        assertEquals("照片模糊", Flows.text(Flows.row(flow, 0), R.id.item_tv_flow_bank_statue_check));
        assertEquals("未找到，审核不通过！", Flows.state(flow, 1));
        assertEquals("签名不符", Flows.text(Flows.row(flow, 1), R.id.item_tv_flow_bank_statue_check));

        String check = "/logic/order/getOrderCheck.action";
        // A check answer that names only another order leaves O8's rows in place once the calls
        // finish and the main looper has run.
        server.fail(check, 200, "{\"ret\":0,\"data\":[{\"orderCode\":\"O7\",\"orderState\":\"2\"}]}"); // another order passed
        Flows.open(Flows.collection("O8", "车辆照片", "8"));
        // Waiting for OkHttp's running calls to drain and then idling the main looper makes sure
        // the response callback has run before the rows are read.
        Flows.waitFor(() -> MyApplication.getNewInstance().getMyOkHttp().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll().isEmpty());
        // An empty body cannot be read, so the screen toasts error_check; await because the toast
        // comes after the asynchronous call.
        server.fail(check, 200, ""); // no answer to read: the check failed
        FlowActivity unchecked = Flows.open(Flows.collection("O8", "车辆照片", "8"));
        WebFront.await(() -> unchecked.getString(R.string.error_check).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOrderWithoutStoredUploadsOpensTheBusinessNodesUndone() throws Exception {
        server = Flows.startBackEnd();
        // Only business_id and sign_id, with no stored uploads for the order: the business's nine
        // nodes are listed, all undone.
        FlowActivity flow = Flows.open(new Intent(RuntimeEnvironment.getApplication(), FlowActivity.class)
                .putExtra("business_id", "9").putExtra("sign_id", "1"));
        assertEquals(9, flow.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
        assertEquals("未完成，请完成此项", Flows.state(flow, 0));
    }

    @Test
    public void eachOrderTheListChecksTakesOnlyItsOwnReviewResult() throws Exception {
        server = Flows.startBackEnd();
        Flows.upload(Flows.photographed(Flows.collection("O8", "车辆照片", "8"), true));
        server.setReview("O8", "3", new BackEnd.Remark(1, "3", "照片模糊"));
        // O9 is photographed but not uploaded yet, so the back end knows no order O9.
        FlowActivity notUploaded = Flows.photographed(Flows.collection("O9", "车辆照片", "8"), true);
        ActivityController<OrderDescActivity> screen = Robolectric.buildActivity(OrderDescActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDescActivity.class)).setup();
        OrderDescActivity orders = Flows.listed(screen.get());
        UploadEntryDao entries = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao();
        // The wait lasts until the first row shows the applied check (flowState 6).
        Flows.waitFor(() -> entries.loadAll().get(0).getFlowState() == 6);
        // Every O9 row keeps an empty check_result_msg: O8's remarks must not be copied onto
        // another order's rows.
        for (UploadEntry entry : entries.queryBuilder().where(UploadEntryDao.Properties.OrderCode.eq("O9")).list()) {
            assertEquals("", entry.getCheck_result_msg()); // O9 is not found: no remarks of its own
        }

        // After O9 uploads, resume re-lists the orders, and row 1 switches to uploaded-in-review
        // once the check comes back.
        Flows.upload(notUploaded);
        screen.pause().resume();
        Flows.waitFor(() -> Flows.text(Flows.row(orders, 1), R.id.item_tv_upload_statue).equals("已上传，正在审核"));

        // With an unreadable check answer, resume must keep the stored status, not clear it.
        server.fail("/logic/order/getOrderCheck.action", 200, ""); // the list stays as stored
        screen.pause().resume();
        Flows.waitFor(() -> MyApplication.getNewInstance().getMyOkHttp().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已上传，正在审核", Flows.text(Flows.row(orders, 1), R.id.item_tv_upload_statue));
    }

    @Test
    public void theOrderListShowsTheUploadedOrderAndOpensItsFlow() throws Exception {
        server = Flows.startBackEnd();
        Flows.upload(Flows.photographed(Flows.collection("O8", "车辆照片", "8"), false));
        // The sign id of the uploaded rows; opening the order from the list must pass it as
        // sign_id.
        String signId = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll().get(0).getSignId();

        OrderDescActivity orders = Flows.orders();
        View order = Flows.row(orders, 0);
        assertEquals("O8", Flows.text(order, R.id.item_tv_upload_order));
        assertEquals("已上传，正在审核", Flows.text(order, R.id.item_tv_upload_statue));
        order.findViewById(R.id.rl_order_desc).performClick();
        Intent opened = Flows.next(orders, FlowActivity.class);
        assertEquals(signId, opened.getStringExtra("sign_id"));

        FlowActivity flow = Flows.open(opened);
        // Node 0 was uploaded and is in review; node 1 was never done.
        assertEquals("已上传，正在审核中", Flows.state(flow, 0));
        assertEquals("未完成，请完成此项", Flows.state(flow, 1));
    }

    @Test
    public void anOrderOpenedFromTheOrderListListsItsOwnNodesOnReturn() throws Exception {
        server = Flows.startBackEnd();
        Flows.upload(Flows.photographed(Flows.collection("O8", "车辆照片", "8"), false));
        OrderDescActivity orders = Flows.orders();
        Flows.row(orders, 0).findViewById(R.id.rl_order_desc).performClick();
        ActivityController<FlowActivity> screen = Robolectric.buildActivity(FlowActivity.class,
                Flows.next(orders, FlowActivity.class)).setup();
        FlowActivity flow = Flows.listed(screen.get());

        // Opening another collection meanwhile must not change which order the kept O8 screen
        // lists when it resumes.
        Flows.open(Flows.collection("O1", "身份核验", "9")); // another collection meanwhile
        screen.pause().resume();
        assertEquals("已上传，正在审核中", Flows.state(flow, 0));
    }

    @Test
    public void theOrderConfirmedInTheDeleteDialogIsTheOneDeleted() throws Exception {
        server = Flows.startBackEnd();
        Flows.photographed(Flows.collection("O8", "车辆照片", "8"), false);
        FlowActivity other = Flows.open(Flows.collection("O1", "身份核验", "9"));
        Flows.show(H5Activity.class, Flows.tapNode(other, 2)).findViewById(R.id.tv_h5_submit).performClick();

        OrderDescActivity orders = Flows.orders();
        // The first long-click opens a delete dialog for O8 and the second one for O1. Confirming
        // the first dialog must delete O8, not the order of the latest dialog.
        Flows.row(orders, 0).findViewById(R.id.rl_order_desc).performLongClick(); // O8
        Dialog first = ShadowDialog.getLatestDialog();
        Flows.row(orders, 1).findViewById(R.id.rl_order_desc).performLongClick(); // O1, then back to the first
        first.findViewById(R.id.tv_order_ok).performClick();
        // One order remains, O1, and every stored upload row belongs to it.
        assertEquals(1, orders.<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
        assertEquals("O1", Flows.text(Flows.row(orders, 0), R.id.item_tv_upload_order));
        for (UploadEntry entry : MyApplication.getNewInstance().getDaoSession().getUploadEntryDao().loadAll()) {
            assertEquals("O1", entry.getOrderCode());
        }
    }

    @Test
    public void aRecycledRowShowsNoRejectionOrFinishedIconOfTheRowBefore() {
        // A bare RecyclerView with a layout manager is enough as the parent for creating view
        // holders; no activity is needed.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Both nodes are done and uploaded; the first carries a review remark, the second has
        // none.
        Flow rejected = new Flow("1", "8", "录音", "RECORD", 0, null, false, true, false, "", 1, "听不清", "3");
        Flow approved = new Flow("2", "8", "录音", "RECORD", 0, null, false, true, false, "", 2, "", "2");
        for (Flow node : Arrays.asList(rejected, approved)) {
            node.setFinished(true);
            node.setUpload(true);
        }
        FlowAdapter nodes = new FlowAdapter(R.layout.item_flow_rv_new, Arrays.asList(rejected, approved));
        BaseViewHolder node = nodes.createViewHolder(parent, 0);
        // Binding one holder to row 0 and then row 1 acts like a recycled row: the remark view
        // from row 0 must be GONE after the rebind.
        nodes.bindViewHolder(node, 0);
        nodes.bindViewHolder(node, 1);
        assertEquals(View.GONE, node.getView(R.id.item_tv_flow_bank_statue_check).getVisibility());

        // The first order is all done (2/2), the second is 1/2. After rebinding to the second, no
        // upload-state icon from the first may remain.
        OrderDescAdapter orders = new OrderDescAdapter(R.layout.item_order_desc, Arrays.asList(
                new OrderDesc(2, 2, "车辆照片(2/2)", "8", "S1", "O8", "您已全部做完该订单", "", ""),
                new OrderDesc(2, 1, "车辆照片(1/2)", "8", "S2", "O9", "还有1个流程未完成，请及时完成并上传", "", "")));
        BaseViewHolder order = orders.createViewHolder(parent, 0);
        orders.bindViewHolder(order, 0);
        orders.bindViewHolder(order, 1);
        assertNull(order.<ImageView>getView(R.id.item_tv_upload_state).getDrawable());
    }
}
