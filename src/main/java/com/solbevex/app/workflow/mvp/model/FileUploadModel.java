/*
 * Builds the upload list from the local database and sends the captured files and answers for one
 * signId to the upload server as a single multipart request. The constructor reads session values
 * from shared preferences once: the signId, the business name and code, and the H5 text. It also
 * takes the DAOs from the application's DaoSession. requestFromDbData reads the UploadEntry rows
 * for a signId and adds node attributes and numbered titles. requestFileUploadData decrypts each
 * entry's file, groups the files by node code plus sort, and zips any group that holds several
 * files. When the server replies, inertAndUpdate marks the accepted entries as uploaded and clears
 * the signId's unfinished remarks.
 */
package com.solbevex.app.workflow.mvp.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solbevex.app.MyApplication;
import com.solbevex.app.db.AnswerEntry;
import com.solbevex.app.db.AnswerEntryDao;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.db.FlowNodeAttributeEntry;
import com.solbevex.app.db.FlowNodeAttributeEntryDao;
import com.solbevex.app.db.NoFinishRemarkEntry;
import com.solbevex.app.db.NoFinishRemarkEntryDao;
import com.solbevex.app.db.OldFlowNodeAttributeEntry;
import com.solbevex.app.db.OldFlowNodeAttributeEntryDao;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.mvp.base.OnCompleteDataListener;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.utils.ZipFilesUtils;
import com.solbevex.app.workflow.bean.FileUploadBean;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.bean.UploadFileList;
import com.solbevex.app.workflow.listener.OnFileUploadProgressListener;
import com.solbevex.app.workflow.manager.EncryptManager;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadModel{
    private static final String TAG = FileUploadModel.class.getSimpleName();
    private final MyOkHttp myOkHttp;
    private final UploadEntryDao uploadEntryDao;
    private final NoFinishRemarkEntryDao noFinishRemarkEntryDao;
    private final AnswerEntryDao answerEntryDao;
    private final FlowNodeAttributeEntryDao flowNodeAttributeEntryDao;
    private final OldFlowNodeAttributeEntryDao oldFlowNodeAttributeEntryDao;
    private final String signId;  //签约标记
    private final String questionnaire;  //问卷答案
    private final String h5;  //H5
    private String businessId;
    private String businessName;
    private String businessCode;
    /**
     * Each preference is read with an empty-string default, so a missing key never yields null.
     * The values stay fixed for the life of this instance, so a new model is needed to pick up
     * changed preferences.
     */
    public FileUploadModel() {
        MyApplication application = MyApplication.getNewInstance();
        myOkHttp = application.getMyOkHttp();

        // This field, not a method argument, filters both the rows looked up in
        // requestFileUploadData and the unfinished remarks sent with them.
        signId = SPUtils.getSharedString(application, "signId", "");
        //签约标记
        Log.e("fileUpload", "signId=" + signId);
        businessId = SPUtils.getSharedString(application, "businessId", "");
        businessName = SPUtils.getSharedString(application, "businessName", "");
        businessCode = SPUtils.getSharedString(application, "businessCode", "");
        questionnaire = SPUtils.getSharedString(application, "questionnaire", "");
        h5 = SPUtils.getSharedString(application, "h5", "");
        Log.e("FileUploadModel","businessId="+businessId+";businessName="+businessName
                +";businessCode="+businessCode+";questionnaire="+questionnaire+";h5="+h5);

        // The DAOs are taken once from the shared DaoSession. Every list() and unique() query
        // below runs synchronously on the caller's thread.
        DaoSession daoSession = application.getDaoSession();
        uploadEntryDao = daoSession.getUploadEntryDao();
        noFinishRemarkEntryDao = daoSession.getNoFinishRemarkEntryDao();

        answerEntryDao = daoSession.getAnswerEntryDao();
        flowNodeAttributeEntryDao = daoSession.getFlowNodeAttributeEntryDao();
        oldFlowNodeAttributeEntryDao = daoSession.getOldFlowNodeAttributeEntryDao();

    }


    /**
     * 数据库查询文件上传数据
     * @param signId 标记
     * @param listener 回调
     */

    public void requestFromDbData(String signId,final OnCompleteDataListener<FileUploadBean> listener) {
        // Counts the entries seen per flowName so each title gets a running suffix. For three rows
        // named "Photo" the titles become "Photo-1", "Photo-2" and "Photo-3".
        Map<String,Integer> map = new HashMap<>();
        //获取需要上传文件的数据（根据signId）
        List<UploadEntry> uploadEntries = uploadEntryDao.queryBuilder()
                .where(UploadEntryDao.Properties.SignId.eq(signId))
                .build()
                .list();
        List<FileUploadBean.FileData> fileDatas = new ArrayList<>();
        // A null or empty query result still reaches the listener, as a FileUploadBean with an
        // empty list.
        if (uploadEntries != null && !uploadEntries.isEmpty()){
            for (UploadEntry uploadEntry : uploadEntries) {
                String flowNodeCode = uploadEntry.getFlowNodeCode();
                String filePath = uploadEntry.getFlowFilePath();
                String flowid = uploadEntry.getFlowId();

                //根据flowid查找表，获取文件photo、vidio参数集合
                FlowNodeAttributeEntry flowNodeAttributeEntry = flowNodeAttributeEntryDao.queryBuilder().where(FlowNodeAttributeEntryDao.Properties.FlowId.eq(flowid)).build().unique();
                FlowNodeAttribute flowNodeAttribute = null;
                // Attributes from FlowNodeAttributeEntry take precedence. unique() expects at most
                // one row per flowId in each table.
                if (flowNodeAttributeEntry != null){
                     flowNodeAttribute = new FlowNodeAttribute(flowNodeAttributeEntry.getPIXEL0(),
                             flowNodeAttributeEntry.getTIME0(),flowNodeAttributeEntry.getURL0(),
                             flowNodeAttributeEntry.getCOMPRESS(),flowNodeAttributeEntry.getIMGE_BINARIZATION(),
                             flowNodeAttributeEntry.getVERIFICATIONKEY(),flowNodeAttributeEntry.getTAKE_REPEATEDLY());

                }else {
                    // A flow opened by billtype (FlowModel.requestFlowByBusinessNameData) keeps
                    // its attributes in OldFlowNodeAttributeEntry.
                    OldFlowNodeAttributeEntry old = oldFlowNodeAttributeEntryDao.queryBuilder().where(OldFlowNodeAttributeEntryDao.Properties.FlowId.eq(flowid)).build().unique();
                    // An entry whose flowId has no attribute row in either table is left out of
                    // the list. It also does not advance its title counter, because the skip
                    // happens before the map update.
                    if (old == null) {
                        continue;
                    }
                    flowNodeAttribute = new FlowNodeAttribute(old.getPIXEL0(), old.getTIME0(), old.getURL0(),
                            old.getCOMPRESS(), old.getIMGE_BINARIZATION(), old.getVERIFICATIONKEY(), old.getTAKE_REPEATEDLY());
                }

                //拼接标题名称 根据flowName判断标题名称
                //名称 + 一个标记 如 名称-数字标记
                if (map.containsKey(uploadEntry.getFlowName())){
                    int i = map.get(uploadEntry.getFlowName());
                    map.put(uploadEntry.getFlowName(),i+1);
                }else {
                    map.put(uploadEntry.getFlowName(),1);
                }

                FileUploadBean.FileData fileData = new FileUploadBean.FileData(uploadEntry.getFlowName() + "-"
                        + String.valueOf(map.get(uploadEntry.getFlowName())),
                        filePath,flowNodeCode,uploadEntry.getSort(),uploadEntry.getFlowId(),flowNodeAttribute,
                        uploadEntry.getCheck_node_Flag(),uploadEntry.getFlowState());
                fileDatas.add(fileData);
            }
        }
        FileUploadBean fileUploadBean = new FileUploadBean(fileDatas);
        // The listener is called synchronously, before this method returns.
        if (listener != null){
            listener.onComplete(fileUploadBean);
        }
    }


    /**
     * 上传文件
     * @param imgPaths 文件路径
     * @param listener 回调
     */
    @SuppressLint("NewApi")
    public void requestFileUploadData(List<String> imgPaths, final OnFileUploadProgressListener listener) {

        // Every upload goes to this fixed endpoint. businessName and businessCode are the values
        // captured in the constructor.
        String url = "http://upload.example:7000/yysjcj/yd/logic/order/upload.action";
        UploadBuilder uploadBuilder = myOkHttp.upload();
        uploadBuilder.url(url);
        uploadBuilder.addParam("businessName",businessName);//添加普通参数
        uploadBuilder.addParam("businessCode",businessCode);//添加普通参数
        Logger.e(TAG, "文件上传参数-业务类型businessName：" + businessName);
        Logger.e(TAG, "文件上传参数-业务编码businessCode：" + businessCode);
        // 使用这个key对应后台服务设备编号 取手机的IMEI码
        final TelephonyManager tm = (TelephonyManager) MyApplication.getNewInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty id leaves out the equipmentCode parameter, and the request goes ahead
        // without it.
        @SuppressLint("MissingPermission") String deviceId = tm.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            uploadBuilder.addParam("equipmentCode", deviceId);//添加普通参数
            Logger.e(TAG, "文件上传参数-设备号deviceId=" + deviceId);
        }
        // Every entry found for a path is kept here, whatever its node type, so that
        // inertAndUpdate can match the server reply back to it.
        final List<UploadEntry> uploadEntries = new ArrayList<>();
        List<UploadFileList> uploadFileLists = new ArrayList<>() ;
        // sets holds the distinct code-plus-sort keys that have at least one existing file.
        // hashmap records the flowIds already handled, so per-flow parameters are added only once.
        Set<String> sets = new HashSet<>() ;
        final Map<String, Integer> hashmap = new HashMap<>() ;

        //遍历要上传的 文件列表
        for (String imgPath : imgPaths) {
            Log.e("fileUpload", "业务流程imgPath=" + imgPath);
            //根据绝对路径查询数据库
            final UploadEntry uploadEntry = uploadEntryDao.queryBuilder()
                    .where(UploadEntryDao.Properties.FlowFilePath.eq(imgPath), UploadEntryDao.Properties.SignId.eq(signId))
                    .build()
                    .unique();

            // A path with no row for it and the constructor's signId is ignored entirely.
            if (uploadEntry != null) {
                uploadEntries.add(uploadEntry);

                //查询结果不为空时取出文件名、节点编码、顺序值
                int sort = uploadEntry.getSort();
                String flowNodeCode = uploadEntry.getFlowNodeCode();//节点编码
                String flowFilePath = uploadEntry.getFlowFilePath();
                //取出加密之后存进数据库的文件路径
                Log.e("record", "解密前的文件路径flowFilePath=" + flowFilePath);
                // flowNodeCode is dereferenced directly, so each stored entry must carry a code.
                // RECORD decrypts to an mp3, VIDEO to an mp4, and any other code to an image file.
                // The returned path is the one that gets uploaded.
                if (flowNodeCode.equals("RECORD")){
                    //flowFilePath 转换成解密之后的录音文件路径----mp3
                    flowFilePath = EncryptManager.getInstance().aesDecryptToMp3(flowFilePath);
                }else if (flowNodeCode.equals("VIDEO")){
                    //flowFilePath 转换成解密之后的录像文件路径-----mp4
                    flowFilePath = EncryptManager.getInstance().aesDecryptToMp4(flowFilePath);
                }else {
                    //file 转换成解密之后的图片文件路径----jpg
                    flowFilePath = EncryptManager.getInstance().aesDecryptToBitmapFile(flowFilePath);
                }

                Log.e("record", "解密后的文件路径filePath=" + flowFilePath);
                // The key joins node code and sort: code "VIDEO" with sort 2 gives "VIDEO2". The
                // server reply is matched on this same key.
                String code_type = flowNodeCode + sort;

                //为了取到文件类型
                int flowNodeType = uploadEntry.getFlowNodeType();//节点类型

                //取出flowState
                int flowState = uploadEntry.getFlowState();

                //为了取到再次上传标志
                boolean reform_flag = uploadEntry.getReform_flag();

                // Only type 0 entries add file parts, and only when the decrypted file exists on
                // disk. A missing file is skipped silently.
                if (flowNodeType == 0) {
                    //判断文件是否在本地存在
                    File file = new File(flowFilePath);
                    if (file.exists()) {
                        sets.add(code_type);
                        uploadFileLists.add(new UploadFileList(file, code_type,flowState,reform_flag));
                        Log.e("文件上传参数", "文件上传key:" + code_type + "  value:" + flowFilePath);
                    }
                }

                //保证每个flowId只处理一次
                if (!hashmap.containsKey(uploadEntry.getFlowId())) {
                    //所有文件上传之后，返回给本地的订单号codeOrder
                    String orderCode = uploadEntry.getOrderCode();
                    // orderCode and userName are added only when they are non-empty, and only for
                    // the first entry of each flowId.
                    if (!TextUtils.isEmpty(orderCode)) {
                        Log.e("文件上传参数", "订单号：orderCode=" + orderCode);
                        uploadBuilder.addParam("orderCode", orderCode);//添加普通参数
                    }
                    String customName = uploadEntry.getCustomName();
                    if (!TextUtils.isEmpty(customName)) {
                        Log.e("文件上传参数", "客户名称：userName=" + customName);
                        uploadBuilder.addParam("userName", customName);//添加普通参数
                    }

                    // A type 1 entry sends its questionnaire answer under its code-plus-sort key.
                    // The answer is looked up by the entry's own businessId, flowId and signId,
                    // and these locals shadow the fields of the same names.
                    if (flowNodeType == 1){//文字
                        //文字有其他字段对应问卷答案
                        String businessId = uploadEntry.getBusinessId();
                        String flowId = uploadEntry.getFlowId();
                        String signId = uploadEntry.getSignId();

                        Log.e("upload", "取出的答案businessId=" + businessId + ";flowId=" + flowId + ";signId=" + signId);

                        AnswerEntry answerEntry = answerEntryDao.queryBuilder()
                                .where(AnswerEntryDao.Properties.BusinessId.eq(businessId)
                                        , AnswerEntryDao.Properties.FlowId.eq(flowId)
                                        , AnswerEntryDao.Properties.SignId.eq(signId))
                                .build()
                                .unique();

                        // When no answer matches, the key is simply left out of the request.
                        if (answerEntry != null){

                            String answer = answerEntry.getAnswer();
                            Log.e("文件上传参数", "问卷答案参数key:" + code_type + "  value:" + answer);
                            uploadBuilder.addParam(code_type,answer);
                        }else {
                            Log.e("upload", "---------------------");
                        }

                    }

                    // A type 2 entry sends the H5 value read at construction, which is the same
                    // for every entry.
                    if (flowNodeType == 2){

                        Log.e("文件上传参数", "h5参数key:" + code_type + "  value:" + h5);
                        uploadBuilder.addParam(code_type,h5);
                    }

                    //每个流程都提供普通备注 更新备注参数
                    String remarkDesc = uploadEntry.getRemarkDesc();//普通备注内容
                    Log.e("文件上传参数", "每个流程的普通备注参数key:" + String.valueOf(sort) + "  value:" + remarkDesc);
                    // The plain remark is keyed by the bare sort number, such as "2". Two flows
                    // that share a sort therefore share this key.
                    uploadBuilder.addParam(String.valueOf(sort), remarkDesc);//添加普通备注参数

                    //最后更新必做业务、必须要做的业务的备注参数
                    List<NoFinishRemarkEntry> noFinishRemarkEntries = noFinishRemarkEntryDao.queryBuilder()
                            .where(NoFinishRemarkEntryDao.Properties.SignId.eq(signId))
                            .build()
                            .list();

                    // This query uses the field signId, because the shadowing locals are scoped to
                    // the type 1 block. As a result the same "ismust" parameters are added again
                    // for every new flowId. A remark with sort 4 gives the key "ismust4".
                    if (!noFinishRemarkEntries.isEmpty()) {
                        for (NoFinishRemarkEntry noFinishRemarkEntry : noFinishRemarkEntries) {
                            String reasonDesc = noFinishRemarkEntry.getReasonDesc();//未完成原因备注
                            int remarkSort = noFinishRemarkEntry.getSort();//未完成原因备注的顺序序号
                            Log.e("文件上传参数", "每个未做流程但是必须要做的流程的备注参数key:" + "ismust" + remarkSort + "  value:" + reasonDesc);
                            uploadBuilder.addParam("ismust" + remarkSort, reasonDesc);//添加必做备注参数
                        }
                    }
                }
                // The flowId is recorded after the block. Later entries with the same flowId still
                // add their files, but they do not repeat the per-flow parameters.
                hashmap.put(uploadEntry.getFlowId(), 0);
            }
        }

        //遍历添加文件参数
        for (String value : sets) {
            // Collects every file that shares this key. A key enters sets only together with a
            // file, so this list is never empty here.
            List<UploadFileList> files = new ArrayList<>() ;

            for (UploadFileList up:uploadFileLists){
                if (up.getOrderby().equals(value)){
                    files.add(new UploadFileList(up.getImgfile(),up.getOrderby(),
                            up.getFlowState(),up.isReform_flag()));
                }
            }

            // When one key has several files, they are zipped beside the first file with its
            // extension replaced, so ".../a.jpg" becomes ".../a.zip". The zip is then sent as one
            // part under that key.
            if (files.size()>1){
                File zipfile = new File(files.get(0).getImgfile().getPath().substring(0,
                        files.get(0).getImgfile().getPath().lastIndexOf("."))+".zip") ;
                if (!zipfile.getParentFile().exists()) {
                    zipfile.getParentFile().mkdirs();
                }
                try {
                    ZipFilesUtils. zipFiles(files, zipfile);
                    Log.e("zhong", "requestFileUploadData: "+zipfile.getAbsolutePath());
                    uploadBuilder.addFile(files.get(0).getOrderby(), zipfile) ;
                } catch (IOException e) {
                    // If zipping fails, the trace is printed and no part is sent for this key, but
                    // the request still goes out.
                    e.printStackTrace();
                }



            }else {
                // A single file is sent as it is, under its code-plus-sort key.
                Log.e("zhong", "requestFileUploadData: "+files.get(0).getImgfile());
                uploadBuilder.addFile(files.get(0).getOrderby(), files.get(0).getImgfile()) ;
            }

        }
        // Tags the request in the client with this model instance.
        uploadBuilder.tag(this);
        // The request is enqueued asynchronously, so this method returns before any callback runs.
        uploadBuilder.enqueue(new RawResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {

                Log.e("文件上传", "onSuccess:statusCode=" + statusCode + ";response=" + response);
                // A result of 0 reports success. Any other server ret goes to onError, and so does
                // 2000, which is returned when the reply cannot be parsed.
                int ret = inertAndUpdate(uploadEntries, response);
                if (listener != null){

                    if (ret != 0){
                        listener.onError(ret);
                    }else {
                        //回调上传
                        listener.onComplete("上传成功");
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Log.e("文件上传", "onFailure:statusCode=" + statusCode + ";error_msg=" + error_msg);
                // A transport or HTTP failure reports its status code and leaves the database
                // unchanged.
                if (listener != null) {
                listener.onError(statusCode);
                }

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                Log.e("文件上传", "onProgress=" + currentBytes + "/" + totalBytes);
                if (listener != null) {
                    // 回调上传进度
                    listener.onProgress(currentBytes, totalBytes);
                }
            }
        });






    }

    /**
     * 更新数据库
     * @param uploadEntries 添加的文件集合
     * @param response  返回数据
     * @return 返回数据中的ret值，解析失败时为2000
     */

    private int inertAndUpdate(List<UploadEntry> uploadEntries, String response) {
        // 2000 stays when the reply is not JSON or has no integer ret. Once ret has been read, a
        // later JSON error still returns that value. So a reply with ret 0 and no data object
        // returns 0 and updates no rows.
        int ret = 2000 ;

        try {
            //根据流程的节点编码+顺序值  来判断是否上传成功
            //如果上传成功，更新该页面的flowState状态及状态描述stateDesc

            JSONObject jsonObject = new JSONObject(response);
             ret = jsonObject.getInt("ret");
            if (ret == 0) {
                JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                for (UploadEntry uploadEntry : uploadEntries) {

                    // An orderCode in the data is set on every entry in memory, but it is saved
                    // only for the entries updated below.
                    boolean hasOrderCode = dataJSONObject.has("orderCode");
                    if (hasOrderCode) {
                        String orderCode = dataJSONObject.getString("orderCode");
                        uploadEntry.setOrderCode(orderCode);
                    }

                    // Uses the same code-plus-sort key as the upload. A missing key or a false
                    // value leaves the entry untouched.
                    String key = uploadEntry.getFlowNodeCode() + uploadEntry.getSort();
                    boolean hasKey = dataJSONObject.has(key);
                    if (hasKey) {
                        boolean value = dataJSONObject.getBoolean(key);
                        Log.e("upload", "key=" + key + ";value=" + value);
                        if (value) {
                            //后台返回true，更改该流程的状态为已上传
                            uploadEntry.setFlowState(3);
                            uploadEntry.setStateDesc("已上传，正在审核");

                            //重置再次上传标志
                            uploadEntry.setReform_flag(false);

                            // update writes the whole entry, including any orderCode set above.
                            uploadEntryDao.update(uploadEntry);
                            //如果该流程被证明已上传成功，需要根据唯一标志signId去NoFinishRemarkEntry表中删除未完成流程的备注
                            deleteNoFinishRemark(uploadEntry);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret ;
    }

    /**
     * Deletes every unfinished remark that shares the entry's signId, not only those of this flow.
     * The first accepted entry therefore clears them all, and later calls find none.
     */
    private void deleteNoFinishRemark(final UploadEntry uploadEntry) {

        String signId = uploadEntry.getSignId();
        List<NoFinishRemarkEntry> noFinishRemarkEntries = noFinishRemarkEntryDao.queryBuilder()
                .where(NoFinishRemarkEntryDao.Properties.SignId.eq(signId))
                .build()
                .list();
        if (!noFinishRemarkEntries.isEmpty()){
            for (NoFinishRemarkEntry entry : noFinishRemarkEntries) {
                noFinishRemarkEntryDao.delete(entry);
            }
        }
    }


}
