/*
 * Stores workflow step records as UploadEntry rows through the UploadEntryDao taken from the
 * application's DaoSession. The constructor loads the business id, name, code and signId from
 * shared preferences once, and every inserted row carries these values along with fields copied
 * from the given Flow. Each save method looks up an existing row by its FlowFilePath column and
 * either updates it in place or inserts a new row, returning true on success. saveFlowToSql and
 * updateFlowToSql key rows by a file path, while saveResultToSql keys them by the result text and
 * also matches on signId.
 */
package com.solbevex.app.workflow.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solbevex.app.MyApplication;
import com.solbevex.app.db.UploadEntry;
import com.solbevex.app.db.UploadEntryDao;
import com.solbevex.app.utils.SPUtils;
import com.solbevex.app.workflow.bean.Flow;

/**
 * 管理SQLite数据的保存和更新
 */

public class SQLFlowManager {
    private UploadEntryDao uploadEntryDao;
    /**
     * Read once in the constructor; rows keep this value even if the stored signId changes later,
     * until a new manager is built.
     */
    private final String signId;
    private String businessId;//公司ID
    private String businessName;//公司名称
    private String businessCode;//公司编号

    public SQLFlowManager(Context context) {
        // Missing preference values default to empty strings, so these fields are never null.
        businessId = SPUtils.getSharedString(context, "businessId", "");
        businessName = SPUtils.getSharedString(context, "businessName", "");
        businessCode = SPUtils.getSharedString(context, "businessCode", "");
        signId = SPUtils.getSharedString(context, "signId", "");
        Log.e("manager", "businessId=" + businessId + ";businessName=" + businessName
                + ";businessCode=" + businessCode + ":signId=" + signId);
        // Requires MyApplication's DAO session to be available when the manager is constructed.
        uploadEntryDao = MyApplication.getNewInstance().getDaoSession().getUploadEntryDao();
    }

    /**
     * 存储操作数据即Flow数据到SQLite
     *
     * @param flows 节点
     * @return 状态，保存结果
     */
    public boolean saveFlowToSql(Flow flows, String remarkDesc, String saveFilePath) {
        // Stays false when saveFilePath is null or empty, so that case returns false without
        // touching the database.
        boolean saveState = false;
        String name = flows.name;//步骤名称
        int nodeType = flows.nodeType;//类型
        String nodeCode = flows.nodeCode;//节点编号
        int orderBy = flows.orderBy;//顺序编号
        String flowId = flows.id;//唯一标识
        String operateOrderCode = flows.getOrderCode();//订单识别码
        // Normalised so rows never store a null order code.
        if (operateOrderCode == null) {
            operateOrderCode = "";
        }
        if (!TextUtils.isEmpty(saveFilePath)) {
            //存在该文件，则直接更新,保存的文件路径不能相同
            UploadEntry queryUploadEntry = uploadEntryDao.queryBuilder()
                    .where(UploadEntryDao.Properties.FlowFilePath
                            .eq((saveFilePath))).build().unique();
            // unique() gives null when no row has this path and throws if several do, so saved
            // paths must stay unique.
            if (queryUploadEntry != null) {
                // Writes back the same path the row was found by, so an update in practice only
                // changes the remark.
                queryUploadEntry.setFlowFilePath(saveFilePath);
                // A blank remark keeps the stored one, and remarkDesc must not be null since it is
                // trimmed; for example "  " leaves the old remark while "done" replaces it.
                if (remarkDesc.trim().length() != 0) {
                    queryUploadEntry.setRemarkDesc(remarkDesc);
                }
                uploadEntryDao.update(queryUploadEntry);
                Log.e("manager", nodeCode + "数据更新成功--------");
                saveState = true;
            } else {
                //没有该文件则直接执行插入
                UploadEntry uploadEntry = new UploadEntry(null,
                        signId, businessId, businessCode,
                        businessName, flowId, operateOrderCode, "",
                        name, nodeCode, nodeType, orderBy,
                        2, "未上传",
                        saveFilePath, remarkDesc, System.currentTimeMillis(), "", "",
                        false);
                // The null id lets the DAO assign a key; the row also stores the literals 2 and
                // 未上传 ("not uploaded") and the current time, and insert returns the new row id, so
                // a non-zero id counts as success.
                long id = uploadEntryDao.insert(uploadEntry);
                Log.e("manager", "保存到数据库的id=" + id);
                if (id != 0) {
                    //保存到数据库成功
                    saveState = true;
                }
            }
        }
        return saveState;
    }

    /**
     * 更新操作数据即Flow数据到SQLite
     *
     * @param flows 节点
     * @return 状态，保存结果
     */
    public boolean updateFlowToSql(Flow flows, String remarkDesc,
                                   String oldSaveFilePath,
                                   String updateSaveFilePath) {
        boolean saveState = false;
        String name = flows.name;//步骤名称
        int nodeType = flows.nodeType;//类型
        String nodeCode = flows.nodeCode;//节点编号
        int orderBy = flows.orderBy;//顺序编号
        String flowId = flows.id;//唯一标识
        String operateOrderCode = flows.getOrderCode();//订单识别码
        if (operateOrderCode == null) {
            operateOrderCode = "";
        }
        // Only the new path is checked for emptiness; the old path is used as given in the lookup.
        if (!TextUtils.isEmpty(updateSaveFilePath)) {
            //存在该文件，则直接更新,保存的文件路径不能相同
            Log.e("manager", nodeCode + "更新数据updateFilePath=" + updateSaveFilePath);
            // Finds the row saved under the path being replaced.
            UploadEntry queryUploadEntry = uploadEntryDao.queryBuilder()
                    .where(UploadEntryDao.Properties.FlowFilePath
                            .eq((oldSaveFilePath))).build().unique();//查询旧数据
            if (queryUploadEntry != null) {
                // Moves the row to the new path and sets its reform flag while keeping its id and
                // other fields; for example a row at a.jpg updated to b.jpg is afterwards found
                // under b.jpg with the flag true.
                queryUploadEntry.setFlowFilePath(updateSaveFilePath);
                queryUploadEntry.setReform_flag(true);
                if (remarkDesc.trim().length() != 0) {
                    queryUploadEntry.setRemarkDesc(remarkDesc);
                }

                uploadEntryDao.update(queryUploadEntry);//更新数据
                Log.e("manager", nodeCode + "老数据更新成功--------");
                saveState = true;
            } else {
                //没有该文件则直接执行插入
                UploadEntry uploadEntry = new UploadEntry(null,
                        signId, businessId, businessCode,
                        businessName, flowId, operateOrderCode, "",
                        name, nodeCode, nodeType, orderBy,
                        2, "未上传",
                        updateSaveFilePath, remarkDesc, System.currentTimeMillis(), "", "",
                        false);
                // With no row at the old path, a fresh row is inserted at the new path just as
                // saveFlowToSql would, without calling setReform_flag.
                long id = uploadEntryDao.insert(uploadEntry);
                Log.e("head", "保存到数据库的id=" + id);
                if (id != 0) {
                    //保存到数据库成功
                    saveState = true;
                }
            }
        }
        return saveState;
    }

    /**
     * 保存结果数据
     *
     * @param flows   节点
     * @param desc    描述
     * @param strDesc 操作数据
     * @return 状态，保存结果
     */
    public boolean saveResultToSql(Flow flows, String desc, String strDesc) {
        // Unlike the path-based methods, nothing is skipped on empty input: strDesc, even empty,
        // becomes the lookup key and the stored FlowFilePath, and desc must not be null since it
        // is trimmed.
        boolean saveState = false;
        String name = flows.name;//步骤名称
        int nodeType = flows.nodeType;//类型
        String nodeCode = flows.nodeCode;//节点编号
        int orderBy = flows.orderBy;//顺序编号
        String flowId = flows.id;//唯一标识
        String operateOrderCode = flows.getOrderCode();//订单识别码
        if (operateOrderCode == null) {
            operateOrderCode = "";
        }

        //存在该数据，则直接更新
        UploadEntry queryUploadEntry = uploadEntryDao.queryBuilder()
                .where(UploadEntryDao.Properties.FlowFilePath.eq((strDesc)),
                        UploadEntryDao.Properties.SignId.eq(signId))
                .build().unique();//查询旧数据
        // Matched on both strDesc and this manager's signId, so the same result text saved under
        // another signId gets its own row.
        if (queryUploadEntry != null) {
            // Writes back the matching value, so only the remark can change; a blank desc keeps
            // the stored remark.
            queryUploadEntry.setFlowFilePath(strDesc);
            if (desc.trim().length() != 0) {
                queryUploadEntry.setRemarkDesc(desc);
            }
            uploadEntryDao.update(queryUploadEntry);
            Log.e("manager", nodeCode + "老数据更新成功--------");
            saveState = true;
        } else {
            //没有该数据则直接执行插入
            UploadEntry uploadEntry = new UploadEntry(null,
                    signId, businessId, businessCode,
                    businessName, flowId, operateOrderCode, "",
                    name, nodeCode, nodeType, orderBy,
                    2, "未上传",
                    strDesc, desc, System.currentTimeMillis(), "", "",
                    false);
            // As in the other methods, a non-zero returned id counts as success.
            long id = uploadEntryDao.insert(uploadEntry);
            Log.e("head", "保存到数据库的id=" + id);
            if (id != 0) {
                //保存到数据库成功
                saveState = true;
            }
        }
        return saveState;
    }
}
