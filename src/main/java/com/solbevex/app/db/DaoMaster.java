/*
 * Acts as the greenDAO entry point for the app's SQLite schema at version 54. It creates or drops
 * all 23 entity tables through each DAO's static methods, and registers the same 23 DAO classes so
 * sessions can be built. A caller opens a database through an OpenHelper subclass, wraps it in a
 * DaoMaster, then calls newSession; newDevSession does all three in one call. On a version change
 * DevOpenHelper drops and recreates every table, so stored rows are lost. Adding an entity means
 * updating createAllTables, dropAllTables and the constructor together.
 */
package com.solbevex.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it makes SQLite call onUpgrade on existing databases,
     * which in DevOpenHelper wipes all tables.
     */
    public static final int SCHEMA_VERSION = 54;

    /**
     * 创建数据库.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO builds only its own table; this list must name the same 23 DAOs as
        // dropAllTables and the constructor.
        BusinessNewEntryDao.createTable(db, ifNotExists);
        NewUploadEntryDao.createTable(db, ifNotExists);
        NodeEntryDao.createTable(db, ifNotExists);
        OrderCodeStateEntryDao.createTable(db, ifNotExists);
        NodeDataEntryDao.createTable(db, ifNotExists);
        UpLoadFileEntryDao.createTable(db, ifNotExists);
        SubjectEntryDao.createTable(db, ifNotExists);
        ItemEntryDao.createTable(db, ifNotExists);
        PanKuQingDanExtensionEntryDao.createTable(db, ifNotExists);
        UploadEntryDao.createTable(db, ifNotExists);
        OldBusinessEntryDao.createTable(db, ifNotExists);
        BusinessEntryDao.createTable(db, ifNotExists);
        FlowEntryDao.createTable(db, ifNotExists);
        AnswerEntryDao.createTable(db, ifNotExists);
        OldFlowEntryDao.createTable(db, ifNotExists);
        FlowNodeAttributeEntryDao.createTable(db, ifNotExists);
        RFIDEntryDao.createTable(db, ifNotExists);
        PanKuQingDanEntryDao.createTable(db, ifNotExists);
        QuestionnaireEntryDao.createTable(db, ifNotExists);
        OldFlowNodeAttributeEntryDao.createTable(db, ifNotExists);
        NoFinishRemarkEntryDao.createTable(db, ifNotExists);
        PanKuPhotoEntryDao.createTable(db, ifNotExists);
        TaskInfoEntryDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of raising an
        // error.
        BusinessNewEntryDao.dropTable(db, ifExists);
        NewUploadEntryDao.dropTable(db, ifExists);
        NodeEntryDao.dropTable(db, ifExists);
        OrderCodeStateEntryDao.dropTable(db, ifExists);
        NodeDataEntryDao.dropTable(db, ifExists);
        UpLoadFileEntryDao.dropTable(db, ifExists);
        SubjectEntryDao.dropTable(db, ifExists);
        ItemEntryDao.dropTable(db, ifExists);
        PanKuQingDanExtensionEntryDao.dropTable(db, ifExists);
        UploadEntryDao.dropTable(db, ifExists);
        OldBusinessEntryDao.dropTable(db, ifExists);
        BusinessEntryDao.dropTable(db, ifExists);
        FlowEntryDao.dropTable(db, ifExists);
        AnswerEntryDao.dropTable(db, ifExists);
        OldFlowEntryDao.dropTable(db, ifExists);
        FlowNodeAttributeEntryDao.dropTable(db, ifExists);
        RFIDEntryDao.dropTable(db, ifExists);
        PanKuQingDanEntryDao.dropTable(db, ifExists);
        QuestionnaireEntryDao.dropTable(db, ifExists);
        OldFlowNodeAttributeEntryDao.dropTable(db, ifExists);
        NoFinishRemarkEntryDao.dropTable(db, ifExists);
        PanKuPhotoEntryDao.dropTable(db, ifExists);
        TaskInfoEntryDao.dropTable(db, ifExists);
    }

    /**
     * Opening through DevOpenHelper means a database stored under an older schema version is
     * emptied on open.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's Database interface so the other constructor
        // can take it.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registered class gets a DaoConfig in daoConfigMap, which both newSession overloads
        // hand to DaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BusinessNewEntryDao.class);
        registerDaoClass(NewUploadEntryDao.class);
        registerDaoClass(NodeEntryDao.class);
        registerDaoClass(OrderCodeStateEntryDao.class);
        registerDaoClass(NodeDataEntryDao.class);
        registerDaoClass(UpLoadFileEntryDao.class);
        registerDaoClass(SubjectEntryDao.class);
        registerDaoClass(ItemEntryDao.class);
        registerDaoClass(PanKuQingDanExtensionEntryDao.class);
        registerDaoClass(UploadEntryDao.class);
        registerDaoClass(OldBusinessEntryDao.class);
        registerDaoClass(BusinessEntryDao.class);
        registerDaoClass(FlowEntryDao.class);
        registerDaoClass(AnswerEntryDao.class);
        registerDaoClass(OldFlowEntryDao.class);
        registerDaoClass(FlowNodeAttributeEntryDao.class);
        registerDaoClass(RFIDEntryDao.class);
        registerDaoClass(PanKuQingDanEntryDao.class);
        registerDaoClass(QuestionnaireEntryDao.class);
        registerDaoClass(OldFlowNodeAttributeEntryDao.class);
        registerDaoClass(NoFinishRemarkEntryDao.class);
        registerDaoClass(PanKuPhotoEntryDao.class);
        registerDaoClass(TaskInfoEntryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope lets one session hand back the same object for the same key on repeated
        // loads.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example to turn object caching off.
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate runs only on a new, empty database, so plain CREATE TABLE
            // cannot collide.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Upgrading from version 53 to 54, for example, drops all 23 tables; ifExists true
            // tolerates tables that an older schema lacked.
            dropAllTables(db, true);
            // Recreates the empty tables at the current schema, so no earlier rows remain.
            onCreate(db);
        }
    }

}
