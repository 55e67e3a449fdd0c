/*
 * Gives the rest of the app one-call access to its local greenDAO database for task, inventory,
 * photo, RFID, subject, item, node and upload-file records. Each method fetches the shared session
 * from MyApplication.getNewInstance().getDaoSession() at call time, so the class keeps no
 * connection or cache of its own and one instance can be reused freely. Single-row writes report
 * success by comparing the returned row id with -1 or by catching any exception. Batch writes wrap
 * their loop in runInTx, so a batch is stored or removed as a unit. Reads return greenDAO lists or
 * loaded entities straight from the session, using AND-ed property conditions.
 */
package com.solbevex.app.manager;

import android.content.Context;

import com.solbevex.app.MyApplication;
import com.solbevex.app.db.ItemEntryDao;
import com.solbevex.app.db.NodeDataEntryDao;
import com.solbevex.app.db.NodeEntryDao;
import com.solbevex.app.db.PanKuPhotoEntry;
import com.solbevex.app.db.PanKuPhotoEntryDao;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.db.PanKuQingDanEntryDao;
import com.solbevex.app.db.PanKuQingDanExtensionEntry;
import com.solbevex.app.db.PanKuQingDanExtensionEntryDao;
import com.solbevex.app.db.RFIDEntry;
import com.solbevex.app.db.RFIDEntryDao;
import com.solbevex.app.db.SubjectEntryDao;
import com.solbevex.app.db.TaskInfoEntry;
import com.solbevex.app.db.TaskInfoEntryDao;
import com.solbevex.app.db.UpLoadFileEntryDao;
import com.solbevex.app.newworkflow.db.BusinessNewEntry;
import com.solbevex.app.newworkflow.db.ItemEntry;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.db.NodeEntry;
import com.solbevex.app.newworkflow.db.OrderCodeStateEntry;
import com.solbevex.app.newworkflow.db.SubjectEntry;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;
import com.solbevex.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SQLManager {
    /**
     * Log tag used by the insert helpers; it is the simple class name.
     */
    private final String TAG = SQLManager.class.getSimpleName();


    /**
     * The context is accepted but not kept; all database access goes through the application-wide
     * session, so building an instance has no side effects.
     */
    public SQLManager(Context context) {

    }

    /**
     * 插入数据
     *
     * @return true 插入成功
     */
    public boolean insertPanKuQingDanEntry(PanKuQingDanEntry PanKuQingDanEntry) {
        // A plain insert, not insertOrReplace, so an entry whose key already exists is not
        // overwritten. The row id from the DAO decides the result: an id of 12 gives true and -1
        // gives false. There is no try block, so an exception from the DAO reaches the caller
        // instead of becoming false.
        boolean flag;
        long result = MyApplication.getNewInstance().getDaoSession().getPanKuQingDanEntryDao().insert(PanKuQingDanEntry);
        flag = (result == -1) ? false : true;
        // Logs at error level even on success, with the entry's full text.
        Logger.e(TAG, "插入盘库数据库 :" + flag + "-->" + PanKuQingDanEntry.toString());
        return flag;

    }

    public boolean insertPanKuPhotoEntry(PanKuPhotoEntry panKuPhotoEntry) {
        boolean flag;
        // Same pattern as the task-list insert: -1 means failure, any other row id means success,
        // and exceptions are not caught.
        long result = MyApplication.getNewInstance().getDaoSession().getPanKuPhotoEntryDao().insert(panKuPhotoEntry);
        flag = (result == -1) ? false : true;
        Logger.e(TAG, "插入盘库拍照数据:" + flag + "-->" + panKuPhotoEntry.toString());
        return flag;

    }

    public boolean insertPanKuQingDanExtensionEntry(PanKuQingDanExtensionEntry panKuQingDanExtensionEntry) {
        boolean flag;
        // Inserts one extension row without replacing an existing one; the logged message text is
        // the same as the photo insert's.
        long result = MyApplication.getNewInstance().getDaoSession().getPanKuQingDanExtensionEntryDao().insert(panKuQingDanExtensionEntry);
        flag = (result == -1) ? false : true;
        Logger.e(TAG, "插入盘库拍照数据:" + flag + "-->" + panKuQingDanExtensionEntry.toString());
        return flag;

    }

    public boolean insertTaskInfoEntry(TaskInfoEntry TaskInfoEntry) {
        boolean flag;
        // A plain insert of a task record; insertOrUpdateTaskInfoEntry is the variant that also
        // works when a task with the same key is already stored.
        long result = MyApplication.getNewInstance().getDaoSession().getTaskInfoEntryDao().insert(TaskInfoEntry);
        flag = (result == -1) ? false : true;
        Logger.e(TAG, "插入任务数据 :" + flag + "-->" + TaskInfoEntry.toString());
        return flag;

    }

    public boolean insertOrUpdateTaskInfoEntry(TaskInfoEntry TaskInfoEntry) {
        boolean flag;
        // insertOrReplace writes the row whether or not its key exists, replacing all columns of a
        // stored row with the entry's values, so fields left unset on the entry overwrite the
        // stored ones.
        long result = MyApplication.getNewInstance().getDaoSession().getTaskInfoEntryDao().insertOrReplace(TaskInfoEntry);
        flag = (result == -1) ? false : true;
        Logger.e(TAG, "插入或更新任务数据 :" + flag + "-->" + TaskInfoEntry.toString());
        return flag;

    }

    public boolean updateNodeDataEntry(NodeDataEntry nodeDataEntry) {
        // Success is assumed once update returns without throwing; any exception is printed and
        // turned into false, so callers get no detail beyond the boolean.
        boolean flag = false;
        try {
            // update finds the stored row by the entity's primary key and rewrites its columns.
            MyApplication.getNewInstance().getDaoSession().update(nodeDataEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    public boolean insertOrUpdateOrderCodeStateEntry(OrderCodeStateEntry orderCodeStateEntry) {
        // Unlike the other single-row writers, this one both checks the -1 row id and catches
        // exceptions, so it never throws to the caller and reports either kind of failure as
        // false.
        boolean flag = false;
        try {
            // Replaces by the entity's key; queryOrderCodeStateEntryByOrderCode loads by an
            // order-code key, so a second write with the same key updates the one stored state
            // rather than adding a row.
            long result = MyApplication.getNewInstance().getDaoSession().getOrderCodeStateEntryDao().insertOrReplace(orderCodeStateEntry);
            flag = (result == -1) ? false : true;
            Logger.e(TAG, "插入或更新任务数据 :" + flag + "-->" + orderCodeStateEntry.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * 批量插入数据
     *
     * @return true 插入成功
     */
    public boolean insertMultPanKu(final List<PanKuQingDanEntry> panKuList) {
        // The flag turns true only after runInTx returns, so a false result means the transaction
        // was abandoned and none of the list was kept.
        boolean flag = false;
        try {
            // runInTx runs the loop inside one database transaction; if any insertOrReplace
            // throws, the exception leaves runInTx, the catch below handles it, and rows written
            // earlier in the loop are rolled back. An empty list writes nothing and still returns
            // true.
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (PanKuQingDanEntry PanKuQingDanEntry : panKuList) {
                        // The session picks the DAO from the entity's class, and entries already
                        // stored under the same key are overwritten rather than rejected. A null
                        // list throws inside run and the method returns false.
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(PanKuQingDanEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入盘库数据库 :" + flag + "-->" + flag);
        return flag;

    }


    /**
     * 批量插入数据
     *
     * @return true 插入成功
     */
    public boolean insertMultNodeData(final List<NodeDataEntry> nodeDataEntries) {
        // Same transactional pattern as insertMultPanKu, for node data: all entries are written or
        // none are, and the result is true only when the whole loop finished.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (NodeDataEntry nodeDataEntry : nodeDataEntries) {
                        // Node data stored under the same key is replaced, so a caller can save a
                        // full list for an order again without deleting it first.
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(nodeDataEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入任务节点数据库 :" + flag + "-->" + flag);
        return flag;

    }

    public boolean insertMultItemEntryData(final List<ItemEntry> itemEntries) {
        // Transactional batch save of item entries; entries whose key already exists are replaced,
        // and the method returns false if any write in the batch throws.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (ItemEntry itemEntry : itemEntries) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(itemEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入任务节点数据库 :" + flag + "-->" + flag);
        return flag;

    }

    public boolean insertMultSubjectEntryData(final List<SubjectEntry> subjectEntries) {
        // Same batch logic for subject entries; insertMultSubjectEntry further down runs the
        // identical loop and differs only in its log message.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SubjectEntry subjectEntry : subjectEntries) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(subjectEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入题目数据库 :" + flag + "-->" + flag);
        return flag;

    }

    public boolean insertMultOrderCodeStateEntry(final List<OrderCodeStateEntry> list) {
        // Batch save of order-code states in one transaction; each entry replaces any stored state
        // with the same key. For example, states for orders A, B, A written in that order leave
        // two rows, with the second A kept.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (OrderCodeStateEntry orderCodeStateEntry : list) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(orderCodeStateEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入任务节点数据库 :" + flag + "-->" + flag);
        return flag;

    }

    /**
     * 批量插入数据
     *
     * @return true 插入成功
     */
    public boolean insertMultPanKuExtension(final List<PanKuQingDanExtensionEntry> panKuList) {
        // Transactional batch save of extension rows, replacing any stored row with the same key.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // The session routes each entry to the extension DAO by its runtime class.
                    for (PanKuQingDanExtensionEntry PanKuQingDanEntry : panKuList) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(PanKuQingDanEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入盘库数据库 :" + flag + "-->" + flag);
        return flag;

    }

    /**
     * 批量插入数据
     *
     * @return true 插入成功
     */
    public boolean insertMultRFIDEntry(final List<RFIDEntry> rfidEntryList) {
        // Batch save of RFID entries in one transaction, replacing stored rows with the same key;
        // false means none of the batch was kept.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (RFIDEntry rfidEntry : rfidEntryList) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(rfidEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入盘库数据库 :" + flag + "-->" + flag);
        return flag;
    }

    /**
     * 批量插入数据
     *
     * @return true 插入成功
     */
    public boolean insertMultTaskInfo(final List<TaskInfoEntry> taskList) {
        // Batch save of task records in one transaction, replacing stored tasks with the same key;
        // insertTaskInfoEntry, by contrast, does not replace an existing key.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (TaskInfoEntry taskInfoEntry : taskList) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(taskInfoEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入任务数据库 :" + flag + "-->" + flag);
        return flag;

    }


    /**
     * 更新一盘库数据
     *
     * @param PanKuQingDanEntry
     */
    public boolean updatePanKuQingDanEntry(PanKuQingDanEntry PanKuQingDanEntry) {
        // Update by primary key, with failures turned into false. The row is chosen by the entry's
        // key, so the entry must carry the key of the row it is meant to change.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(PanKuQingDanEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 更新一盘库拍照数据
     *
     * @param panKuPhotoEntry
     */
    public boolean updatePanKuPhotoEntry(PanKuPhotoEntry panKuPhotoEntry) {
        // Same update-by-key pattern for a photo row, returning false on any exception.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(panKuPhotoEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 更新RFID数据
     *
     * @param rfidEntry
     */
    public boolean updateRFIDEntry(RFIDEntry rfidEntry) {
        // Updates one RFID row by key; insertMultRFIDEntry is the method that wraps several writes
        // in one transaction.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(rfidEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }


    /**
     * 更新盘库数据
     *
     * @param panKuQingDanExtensionEntry
     */
    public boolean updatePanKuQingDanExtensionEntry(PanKuQingDanExtensionEntry panKuQingDanExtensionEntry) {
        // Update by key for one extension row; only the entry's own columns are written, not any
        // photo list loaded on it.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(panKuQingDanExtensionEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 更新任务数据
     *
     * @param TaskInfoEntry
     */
    public boolean updateTaskInfoEntry(TaskInfoEntry TaskInfoEntry) {
        // Updates a stored task by its key; insertOrUpdateTaskInfoEntry also works when the task
        // may not be stored yet.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(TaskInfoEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    public boolean updateSubjectEntry(SubjectEntry subjectEntry) {
        // Update by key for one subject row; exceptions are printed and reported as false.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().update(subjectEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 删除选中的数据库 删除成功为true 删除失败为false
     */
    public boolean deletePanKuQingDanEntry(PanKuQingDanEntry PanKuQingDanEntry) {
        // delete removes the row whose primary key matches the entry; the entry's other fields
        // play no part. Failures are printed and reported as false.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(PanKuQingDanEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 删除选中的数据库 删除成功为true 删除失败为false
     */
    public boolean deletePanKuPhotoEntry(PanKuPhotoEntry panKuPhotoEntry) {
        // Deletes one photo row by key; deleteMultPanKuPhoto removes several inside one
        // transaction.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(panKuPhotoEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    public boolean deleteOrderCodeStateEntry(OrderCodeStateEntry orderCodeStateEntry) {
        // Deletes the stored state row that has this entry's key, the same key used by
        // queryOrderCodeStateEntryByOrderCode.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(orderCodeStateEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean MultDeleteNodeDataEntry(final List<NodeDataEntry> lists) {
        // Deletes the listed node data rows in one transaction; if any delete throws, the earlier
        // deletes in the loop are rolled back and the method returns false.
        boolean flag = false;
        try {

            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {

                @Override
                public void run() {
                    for (NodeDataEntry nodeDataEntry : lists) {
                        MyApplication.getNewInstance().getDaoSession().delete(nodeDataEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Deletes one extension row by key; photo rows linked to it through the entry's photo list are
     * not removed by this call.
     */
    public boolean deletePanKuQingDanExtension(PanKuQingDanExtensionEntry panKuQingDanExtensionEntry) {
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(panKuQingDanExtensionEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除选中的数据库 删除成功为true 删除失败为false
     */
    public boolean deleteTaskInfoEntry(TaskInfoEntry taskInfoEntry) {
        // Deletes one task record by key; rows in other tables that share its task number stay in
        // place.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(taskInfoEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 全部删除指定的类，比如，当前删除我的盘库清单
     */
    public boolean deleteAllPanKuQingDan() {
        // deleteAll clears every row of the task-list table for all tasks at once, not just one;
        // deleteMultTaskNum is the method that removes the rows of a single task number.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().deleteAll(PanKuQingDanEntry.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Within one transaction, removes only those entries in the given list whose task number
     * equals taskNum. Entries with other numbers are skipped, and rows stored in the table but
     * absent from the list are not touched. Example: a list with task numbers A, B, A and taskNum
     * A deletes the first and third entries.
     */
    public boolean deleteMultTaskNum(final List<PanKuQingDanEntry> panKuQingDanEntryList, final String taskNum) {
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (PanKuQingDanEntry panKuQingDanEntry : panKuQingDanEntryList) {
                        // equals is called on the entry's task number, so an entry with a null
                        // task number throws here; that rolls back the deletes already done in
                        // this transaction and makes the method return false.
                        if (panKuQingDanEntry.getTaskNum().equals(taskNum)) {
                            MyApplication.getNewInstance().getDaoSession().delete(panKuQingDanEntry);
                        }
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量删除订单号为：" + taskNum + "数据 :" + flag + "-->" + flag);
        return flag;
    }

    /**
     * Transactional delete of the listed photo rows by key; an empty list returns true with
     * nothing removed.
     */
    public boolean deleteMultPanKuPhoto(final List<PanKuPhotoEntry> lists) {
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (PanKuPhotoEntry panKuPhotoEntry : lists) {
                        MyApplication.getNewInstance().getDaoSession().delete(panKuPhotoEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Transactional delete of the listed RFID rows; a failure partway rolls back every delete in
     * the batch.
     */
    public boolean deleteMultRFIDEntry(final List<RFIDEntry> list) {
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (RFIDEntry rfidEntry : list) {
                        MyApplication.getNewInstance().getDaoSession().delete(rfidEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Deletes the listed extension rows in one transaction; their linked photo rows are removed
     * separately, for example with deleteMultPanKuPhoto.
     */
    public boolean deleteMultPanKuQingDanExtensionEntry(final List<PanKuQingDanExtensionEntry> lists) {
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (PanKuQingDanExtensionEntry panKuQingDanExtensionEntry : lists) {
                        MyApplication.getNewInstance().getDaoSession().delete(panKuQingDanExtensionEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询所有的盘库清单数据
     */
    public List<PanKuQingDanEntry> queryAllPanKuQingDanEntry() {
        // Returns every task-list row regardless of task number; no sort order is requested.
        return MyApplication.getNewInstance().getDaoSession().loadAll(PanKuQingDanEntry.class);
    }

    /**
     * Rows are filtered on CarVINid equality, so the argument must match the stored value exactly;
     * no match gives an empty list.
     */
    public List<PanKuPhotoEntry> queryAllPanKuPhotoEntry(String carVINid) {
        List<PanKuPhotoEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getPanKuPhotoEntryDao()
                .queryBuilder()
                .where(PanKuPhotoEntryDao.Properties.CarVINid.eq(carVINid))
                .list();
        return list;
    }

    /**
     * Exact match on ModId across all tasks; the ModId and TaskNo variant below keeps results to
     * one task.
     */
    public List<SubjectEntry> queryAllSubjectEntryByModId(String modId) {
        List<SubjectEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getSubjectEntryDao()
                .queryBuilder()
                .where(SubjectEntryDao.Properties.ModId.eq(modId))
                .list();
        return list;
    }

    /**
     * Both conditions passed to where are joined with AND, so a row must match both the module id
     * and the task number.
     */
    public List<SubjectEntry> queryAllSubjectEntryByModIdAndTaskNo(String modId, String taskNo) {
        List<SubjectEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getSubjectEntryDao()
                .queryBuilder()
                .where(SubjectEntryDao.Properties.ModId.eq(modId), SubjectEntryDao.Properties.TaskNo.eq(taskNo))
                .list();
        return list;
    }


    /**
     * Same AND filter as the previous query, but on ModType instead of ModId;
     * queryEntryListByTaskNoAndMode builds the same condition with its arguments in the other
     * order.
     */
    public List<SubjectEntry> queryAllSubjectEntryByModTypeAndTaskNo(String modType, String taskNo) {
        List<SubjectEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getSubjectEntryDao()
                .queryBuilder()
                .where(SubjectEntryDao.Properties.ModType.eq(modType), SubjectEntryDao.Properties.TaskNo.eq(taskNo))
                .list();
        return list;
    }

    /**
     * Filters items by TitleId alone, so items from every task that share the title id come back
     * together.
     */
    public List<ItemEntry> queryAllItemEntryByTitleId(String titleId) {
        List<ItemEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getItemEntryDao()
                .queryBuilder()
                .where(ItemEntryDao.Properties.TitleId.eq(titleId))
                .list();
        return list;
    }

    /**
     * Items that match both the title id and the task number, joined with AND.
     */
    public List<ItemEntry> queryAllItemEntryByTitleIdAndTaskNo(String titleId, String taskNo) {
        List<ItemEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getItemEntryDao()
                .queryBuilder()
                .where(ItemEntryDao.Properties.TitleId.eq(titleId), ItemEntryDao.Properties.TaskNo.eq(taskNo))
                .list();
        return list;
    }

    /**
     * Loads every stored order-code state through the DAO, with no filter.
     */
    public List<OrderCodeStateEntry> queryAppOrderCodeStateEntry() {
        List<OrderCodeStateEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getOrderCodeStateEntryDao()
                .loadAll();
        return list;
    }

    /**
     * load looks the row up by primary key, here the order code string, and returns null when no
     * row has that key, so callers need a null check.
     */
    public OrderCodeStateEntry queryOrderCodeStateEntryByOrderCode(String orderCode) {
        OrderCodeStateEntry orderCodeStateEntry = MyApplication.getNewInstance().getDaoSession().
                load(OrderCodeStateEntry.class, orderCode);
        return orderCodeStateEntry;
    }


    /**
     * Node data rows whose OrderCode equals the argument; an empty list means none are stored for
     * that order.
     */
    public List<NodeDataEntry> queryNodeDataEntry(String orderCode) {
        List<NodeDataEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getNodeDataEntryDao()
                .queryBuilder()
                .where(NodeDataEntryDao.Properties.OrderCode.eq(orderCode))
                .list();
        return list;
    }

    /**
     * Node definitions filtered by ConfigureId with an exact match.
     */
    public List<NodeEntry> queryAllNodeEntryByConfigureId(String configureId) {
        List<NodeEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getNodeEntryDao()
                .queryBuilder()
                .where(NodeEntryDao.Properties.ConfigureId.eq(configureId))
                .list();
        return list;
    }

    /**
     * Loads by primary key, the business code; returns null when no row has it.
     */
    public BusinessNewEntry queryBusinessNewEntryByBusinessCode(String businessCode) {
        return MyApplication.getNewInstance().getDaoSession().load(BusinessNewEntry.class, businessCode);
    }

    /**
     * Loads a photo row by its numeric key, or null when absent; queryPanKuPhotoById does the same
     * with a boxed Long argument.
     */
    public PanKuPhotoEntry queryPanKuPhotoEntryById(long id) {
        return MyApplication.getNewInstance().getDaoSession().load(PanKuPhotoEntry.class, id);
    }


    /**
     * Primary-key load of node data; returns null when no row has the id.
     */
    public NodeDataEntry queryNodeDataEntryById(long id) {
        return MyApplication.getNewInstance().getDaoSession().load(NodeDataEntry.class, id);
    }

    /**
     * Primary-key load of one RFID row; returns null when absent.
     */
    public RFIDEntry queryRFIDEntryById(long id) {
        return MyApplication.getNewInstance().getDaoSession().load(RFIDEntry.class, id);
    }

    /**
     * Loads an extension row by key with a boxed Long; queryPankuQingDanExtensionById does the
     * same with a primitive long. Unlike queryPankuQingDanExtensionByTaskNo, this does not reset
     * the cached photo list.
     */
    public PanKuQingDanExtensionEntry queryPanKuQingDanExtensionEnrtyByid(Long pkid) {
        PanKuQingDanExtensionEntry panKuQingDanExtensionEntry = MyApplication.getNewInstance().getDaoSession().load(PanKuQingDanExtensionEntry.class, pkid);
        return panKuQingDanExtensionEntry;
    }

    /**
     * Extension rows filtered on TaskNum only, in no set order;
     * queryPanKuQingDanExtensionIsPhotoByQueryBuilder adds the photo state and sorts by SortNo.
     */
    public List<PanKuQingDanExtensionEntry> queryAllPanKuQingDanExtensionEntry(String TaskNum) {
        List<PanKuQingDanExtensionEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getPanKuQingDanExtensionEntryDao()
                .queryBuilder()
                .where(PanKuQingDanExtensionEntryDao.Properties.TaskNum.eq(TaskNum))
                .list();
        return list;
    }

    /**
     * All RFID rows for one task number; queryEntryListByTaskNo builds the same query.
     */
    public List<RFIDEntry> queryAllRFIDEntryByTaskNum(String taskNum) {
        List<RFIDEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getRFIDEntryDao()
                .queryBuilder()
                .where(RFIDEntryDao.Properties.TaskNum.eq(taskNum))
                .list();
        return list;
    }


    /**
     * Matching is compared as an int together with the task number, joined by AND; the values
     * Matching takes are set by whatever code writes the rows.
     */
    public List<RFIDEntry> queryAllRFIDEntryByTaskNumAndMatching(int matching, String taskNum) {
        List<RFIDEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getRFIDEntryDao()
                .queryBuilder()
                .where(RFIDEntryDao.Properties.Matching.eq(matching), RFIDEntryDao.Properties.TaskNum.eq(taskNum))
                .list();
        return list;
    }


    /**
     * Filters on the IsBind column using the isBond argument, and on task number; both must match.
     */
    public List<RFIDEntry> queryAllRFIDEntryByBondStateAndTaskNum(int isBond, String taskNum) {
        List<RFIDEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getRFIDEntryDao()
                .queryBuilder()
                .where(RFIDEntryDao.Properties.IsBind.eq(isBond), RFIDEntryDao.Properties.TaskNum.eq(taskNum))
                .list();
        return list;
    }

    /**
     * Returns the PanKuPhotoEntry rows whose TaskNum equals taskNum, as
     * queryAllPanKuPhotoEntryByTaskNo does.
     */
    public List<PanKuPhotoEntry> queryAllPanKuPhotoEntryByTaskNum(String taskNum) {
        // An exact match on the TaskNum column; no match gives an empty list.
        List<PanKuPhotoEntry> list = MyApplication.getNewInstance().getDaoSession()
                .getPanKuPhotoEntryDao()
                .queryBuilder()
                .where(PanKuPhotoEntryDao.Properties.TaskNum.eq(taskNum))
                .list();
        return list;
    }

    /**
     * Boxed-key variant of queryPanKuPhotoEntryById; returns null when no row has the key.
     */
    public PanKuPhotoEntry queryPanKuPhotoById(Long id) {
        return MyApplication.getNewInstance().getDaoSession().load(PanKuPhotoEntry.class, id);
    }


    /**
     * Every stored task, unfiltered; queryAllTaskInfoEntryByMobileAndState narrows by phone and
     * state.
     */
    public List<TaskInfoEntry> queryAllTaskInfoEntry() {
        return MyApplication.getNewInstance().getDaoSession().loadAll(TaskInfoEntry.class);
    }

    /**
     * Primary-key load of one task-list row; returns null when absent.
     */
    public PanKuQingDanEntry queryPanKuQingDanEntryById(long key) {
        return MyApplication.getNewInstance().getDaoSession().load(PanKuQingDanEntry.class, key);
    }

    /**
     * Tasks are keyed by their task number string here, so this returns null when no task has that
     * number.
     */
    public TaskInfoEntry queryTaskInfoEntryByTaskNo(String TaskNo) {
        return MyApplication.getNewInstance().getDaoSession().load(TaskInfoEntry.class, TaskNo);
    }


    /**
     * Passes sql and bindArgs straight to the session's raw query for this entity, with greenDAO
     * supplying the entity's own select part. Values belong in bindArgs behind ? placeholders, not
     * in the sql text.
     */
    public List<PanKuQingDanEntry> queryPanKuQingDanEntryByNativeSql(String sql, String[] bindArgs) {
        return MyApplication.getNewInstance().getDaoSession().queryRaw(PanKuQingDanEntry.class, sql, bindArgs);
    }

    /**
     * 根据是否拍摄来查询对应的数据
     * @param taskNum
     * @param isPhotoState
     * @return
     */
    public List<PanKuQingDanEntry> queryPanKuQingDanIsPhotoByQueryBuilder(String taskNum, int isPhotoState) {
        // Builds a query with both conditions AND-ed and sorted ascending by SortNo, so results
        // keep the list order. Example: taskNum T1 with isPhotoState 0 returns the rows of T1
        // whose IsPhoto is 0, lowest SortNo first.
        QueryBuilder<PanKuQingDanEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(PanKuQingDanEntry.class);
        List<PanKuQingDanEntry> result = new ArrayList<>();
        result = queryBuilder.where(
                PanKuQingDanEntryDao.Properties.TaskNum.eq(taskNum),
                PanKuQingDanEntryDao.Properties.IsPhoto.eq(isPhotoState)
        )
                .orderAsc(PanKuQingDanEntryDao.Properties.SortNo)
                .list();
        return result;
    }

    /** 根据是否拍摄来查询对应的数据
     *
     * @param taskNum
     * @param isPhotoState
     * @return
     */
    public List<PanKuQingDanExtensionEntry> queryPanKuQingDanExtensionIsPhotoByQueryBuilder(String taskNum, int isPhotoState) {
        // Same filter and SortNo ordering as queryPanKuQingDanIsPhotoByQueryBuilder, applied to
        // the extension table.
        QueryBuilder<PanKuQingDanExtensionEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(PanKuQingDanExtensionEntry.class);
        List<PanKuQingDanExtensionEntry> result = new ArrayList<>();
        result = queryBuilder.where(
                PanKuQingDanExtensionEntryDao.Properties.TaskNum.eq(taskNum),
                PanKuQingDanExtensionEntryDao.Properties.IsPhoto.eq(isPhotoState)
        )
                .orderAsc(PanKuQingDanExtensionEntryDao.Properties.SortNo)
                .list();
        return result;
    }


    /**
     * 根据车身编号来查询对应的数据
     *
     * @param taskNum      订单号
     * @param isPhotoState 是否拍摄
     * @param carVin       车身架号
     * @return
     */
    public List<PanKuQingDanEntry> queryCarVINByQueryBuilder(String taskNum, int isPhotoState, String carVin) {
        // Three conditions joined by AND; the VIN condition is a LIKE with wildcards on both
        // sides, so it matches any stored VIN that contains carVin. Example: carVin 1234 matches
        // AB12345 but not AB1243. Results are sorted by Id rather than SortNo.
        QueryBuilder<PanKuQingDanEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(PanKuQingDanEntry.class);
        List<PanKuQingDanEntry> result = queryBuilder.where(
                PanKuQingDanEntryDao.Properties.TaskNum.eq(taskNum),
                PanKuQingDanEntryDao.Properties.IsPhoto.eq(isPhotoState),
                PanKuQingDanEntryDao.Properties.CarVIN.like("%" + carVin + "%")  //模糊查询
        )
                .orderAsc(PanKuQingDanEntryDao.Properties.Id)
                .list();
        return result;
    }

    public List<TaskInfoEntry> queryAllTaskInfoEntryByMobileAndState(String empPhone, String taskState) {
        // Tasks that match both the phone and the state string exactly.
        QueryBuilder<TaskInfoEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(TaskInfoEntry.class);
        List<TaskInfoEntry> result = queryBuilder.where(
                TaskInfoEntryDao.Properties.EmpPhone.eq(empPhone),
                TaskInfoEntryDao.Properties.TaskState.eq(taskState)
        ).list();
        return result;
    }

    public List<SubjectEntry> queryAllSubjectEntryByTaskNoAndTitleId(String taskNo, String titleId) {
        // Subjects for one task and title id; queryEntryListByTaskNoAndTitleId builds the
        // identical query.
        QueryBuilder<SubjectEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(SubjectEntry.class);
        List<SubjectEntry> result = queryBuilder
                .where(
                        SubjectEntryDao.Properties.TaskNo.eq(taskNo),
                        SubjectEntryDao.Properties.TitleId.eq(titleId)
                ).list();
        return result;
    }

    public List<PanKuQingDanExtensionEntry> queryPankuQingDanExtensionByTaskNo(String taskNo) {
        QueryBuilder<PanKuQingDanExtensionEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(PanKuQingDanExtensionEntry.class);
        // Extension rows for the task number, each returned with its photo list freshly loaded.
        List<PanKuQingDanExtensionEntry> result = queryBuilder.where(
                PanKuQingDanExtensionEntryDao.Properties.TaskNum.eq(taskNo)
        ).list();

        // The loop walks the result by index and touches only each entry's relation cache, not the
        // list itself.
        int count = result.size();
        for (int i = 0; i < count; i++) {
            PanKuQingDanExtensionEntry item = result.get(i);

            // 重置并重新加载关联的拍照数据
            item.resetPanKuPhotoEntryList();
            // greenDAO caches a to-many list on the entity after first access, and the session can
            // hand back the same cached entity objects. Resetting drops that cache, and calling
            // the getter reloads the photo rows from the database now, so photos written since the
            // last access are included.
            item.getPanKuPhotoEntryList();
        }


        return result;
    }

    public List<RFIDEntry> queryEntryListByTaskNo(String taskNo) {
        // RFID rows by task number, the same condition as queryAllRFIDEntryByTaskNum.
        QueryBuilder<RFIDEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(RFIDEntry.class);
        List<RFIDEntry> result = queryBuilder.where(
                RFIDEntryDao.Properties.TaskNum.eq(taskNo)
        ).list();
        return result;
    }

    /**
     * Primary-key load with a primitive long; returns null when no row has the key.
     */
    public PanKuQingDanExtensionEntry queryPankuQingDanExtensionById(long carid) {
        PanKuQingDanExtensionEntry panKuQingDanExtensionEntry = MyApplication.getNewInstance().getDaoSession().load(PanKuQingDanExtensionEntry.class, carid);
        return panKuQingDanExtensionEntry;
    }

    public List<PanKuPhotoEntry> queryAllPanKuPhotoEntryByTaskNo(String taskNo) {
        // Photo rows by task number, the same condition as queryAllPanKuPhotoEntryByTaskNum.
        QueryBuilder<PanKuPhotoEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(PanKuPhotoEntry.class);
        List<PanKuPhotoEntry> result = queryBuilder.where(
                PanKuPhotoEntryDao.Properties.TaskNum.eq(taskNo)
        ).list();
        return result;
    }

    public List<SubjectEntry> queryEntryListByTaskNoAndMode(String taskNo, String modeType) {
        // Subjects for one task and mode type; both must match.
        QueryBuilder<SubjectEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(SubjectEntry.class);
        List<SubjectEntry> result = queryBuilder.where(
                SubjectEntryDao.Properties.TaskNo.eq(taskNo),
                SubjectEntryDao.Properties.ModType.eq(modeType)
        ).list();
        return result;
    }

    public List<SubjectEntry> querySubjectEntryByTaskNo(String taskNo) {
        // All subjects stored for one task number, of any mode or title.
        QueryBuilder<SubjectEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(SubjectEntry.class);
        List<SubjectEntry> result = queryBuilder.where(
                SubjectEntryDao.Properties.TaskNo.eq(taskNo)
        ).list();
        return result;
    }

    public List<SubjectEntry> queryEntryListByTaskNoAndTitleId(String taskNo, String titleId) {
        // Same conditions as queryAllSubjectEntryByTaskNoAndTitleId.
        QueryBuilder<SubjectEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(SubjectEntry.class);
        List<SubjectEntry> result = queryBuilder.where(
                SubjectEntryDao.Properties.TaskNo.eq(taskNo),
                SubjectEntryDao.Properties.TitleId.eq(titleId)
        ).list();
        return result;
    }


    public boolean insertMultSubjectEntry(final List<SubjectEntry> subjectEntryList) {
        // Transactional batch save of subjects that replaces stored rows with the same key; the
        // loop is the same as in insertMultSubjectEntryData.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (SubjectEntry subjectEntry : subjectEntryList) {
                        MyApplication.getNewInstance().getDaoSession().insertOrReplace(subjectEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e(TAG, "批量插入图片采集数据库 :" + flag + "-->" + flag);
        return flag;
    }

    public List<UpLoadFileEntry> queryUpdateUpLoadFileEntryByTaskNo(String taskNo) {
        // Only reads: returns the upload-file rows whose TaskNo equals the argument.
        QueryBuilder<UpLoadFileEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(UpLoadFileEntry.class);
        List<UpLoadFileEntry> result = queryBuilder.where(
                UpLoadFileEntryDao.Properties.TaskNo.eq(taskNo)
        ).list();
        return result;
    }

    public boolean insertOrUpdateUpLoadFileEntry(UpLoadFileEntry upLoadFileEntry) {
        boolean flag;
        // Insert or replace by key, with the -1 row id check; there is no try block, so an
        // exception reaches the caller.
        long result = MyApplication.getNewInstance().getDaoSession().getUpLoadFileEntryDao().insertOrReplace(upLoadFileEntry);
        flag = (result == -1) ? false : true;
        Logger.e(TAG, "插入录音文件数据 :" + flag + "-->" + upLoadFileEntry.toString());
        return flag;
    }

    public List<UpLoadFileEntry> queryUpLoadFileEntryByTaskNoAndTitleId(String taskNo, String titleId) {
        // Upload-file rows for one task and title; both must match.
        QueryBuilder<UpLoadFileEntry> queryBuilder = MyApplication.getNewInstance().getDaoSession().queryBuilder(UpLoadFileEntry.class);
        List<UpLoadFileEntry> result = queryBuilder.where(
                UpLoadFileEntryDao.Properties.TaskNo.eq(taskNo),
                UpLoadFileEntryDao.Properties.TitleId.eq(titleId)
        ).list();
        return result;
    }


    /**
     * Deletes the row matching this entry's key.
     */
    public boolean deleteUpLoadFileEntry(UpLoadFileEntry uploadFileEntry) {
        // Failures are printed and reported as false rather than thrown.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().delete(uploadFileEntry);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public boolean multDeleteUpLoadFileEntry(final List<UpLoadFileEntry> lists) {
        // Deletes the listed upload-file rows in one transaction; if one delete fails, all are
        // rolled back and false is returned.
        boolean flag = false;
        try {
            MyApplication.getNewInstance().getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (UpLoadFileEntry upLoadFileEntry : lists) {
                        MyApplication.getNewInstance().getDaoSession().delete(upLoadFileEntry);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }




}
