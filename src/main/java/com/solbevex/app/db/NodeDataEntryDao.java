/*
 * Maps NodeDataEntry objects to the 23 columns of NODE_DATA_ENTRY through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable run the DDL. The two bindValues overloads
 * write an entity into statement parameters, and the readKey and readEntity methods read a cursor
 * row back. The code handles two kinds of column differently: the id and String fields are
 * nullable and null-checked on write and read, while the int and boolean fields are NOT NULL,
 * always bound and read without a check. Property ordinal n is cursor column offset + n and
 * statement parameter n + 1 throughout, so any column change has to touch all of these places
 * together.
 */
package com.solbevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solbevex.app.newworkflow.db.NodeDataEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NODE_DATA_ENTRY".
*/
public class NodeDataEntryDao extends AbstractDao<NodeDataEntry, Long> {

    /**
     * The same literal is repeated in createTable and dropTable rather than taken from this
     * constant.
     */
    public static final String TABLENAME = "NODE_DATA_ENTRY";

    /**
     * Properties of entity NodeDataEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderCode = new Property(1, String.class, "orderCode", false, "ORDER_CODE");
        public final static Property NodeId = new Property(2, String.class, "nodeId", false, "NODE_ID");
        public final static Property ConfigureId = new Property(3, String.class, "configureId", false, "CONFIGURE_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property NodeCode = new Property(5, String.class, "nodeCode", false, "NODE_CODE");
        /**
         * The int and boolean properties use primitive types, so their columns are declared
         * INTEGER NOT NULL and are always bound.
         */
        public final static Property NodeType = new Property(6, int.class, "nodeType", false, "NODE_TYPE");
        /**
         * Booleans are kept as INTEGER 0 or 1. bindValues writes 1L or 0L, and readEntity turns
         * any non-zero value back into true.
         */
        public final static Property Isauditing = new Property(7, boolean.class, "isauditing", false, "ISAUDITING");
        public final static Property Ismust = new Property(8, boolean.class, "ismust", false, "ISMUST");
        public final static Property Isremark = new Property(9, boolean.class, "isremark", false, "ISREMARK");
        public final static Property Barrage = new Property(10, String.class, "barrage", false, "BARRAGE");
        public final static Property OrderBy = new Property(11, int.class, "orderBy", false, "ORDER_BY");
        public final static Property IsFinished = new Property(12, boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property ImgPath = new Property(13, String.class, "imgPath", false, "IMG_PATH");
        public final static Property DesImgPath = new Property(14, String.class, "desImgPath", false, "DES_IMG_PATH");
        public final static Property Remark = new Property(15, String.class, "remark", false, "REMARK");
        public final static Property UploadFilePath = new Property(16, String.class, "uploadFilePath", false, "UPLOAD_FILE_PATH");
        public final static Property IsUpload = new Property(17, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property IsEnable = new Property(18, boolean.class, "isEnable", false, "IS_ENABLE");
        public final static Property Check_result_msg = new Property(19, String.class, "check_result_msg", false, "CHECK_RESULT_MSG");
        /**
         * The column CHECK_NODE__FLAG has a doubled underscore compared with the property
         * check_node_Flag, so raw SQL must use the name from this constant.
         */
        public final static Property Check_node_Flag = new Property(20, String.class, "check_node_Flag", false, "CHECK_NODE__FLAG");
        public final static Property BusinessName = new Property(21, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property BusinessCode = new Property(22, String.class, "businessCode", false, "BUSINESS_CODE");
    }


    /**
     * Takes the table description from the DaoConfig; the second constructor also ties the DAO to
     * a DaoSession.
     */
    public NodeDataEntryDao(DaoConfig config) {
        super(config);
    }
    
    public NodeDataEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, SQLite's rowid alias. TEXT columns accept NULL, while every
        // column behind a primitive field carries NOT NULL, so an insert that left one of those
        // unbound would break the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"NODE_DATA_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_CODE\" TEXT," + // 1: orderCode
                "\"NODE_ID\" TEXT," + // 2: nodeId
                "\"CONFIGURE_ID\" TEXT," + // 3: configureId
                "\"NAME\" TEXT," + // 4: name
                "\"NODE_CODE\" TEXT," + // 5: nodeCode
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 6: nodeType
                "\"ISAUDITING\" INTEGER NOT NULL ," + // 7: isauditing
                "\"ISMUST\" INTEGER NOT NULL ," + // 8: ismust
                "\"ISREMARK\" INTEGER NOT NULL ," + // 9: isremark
                "\"BARRAGE\" TEXT," + // 10: barrage
                "\"ORDER_BY\" INTEGER NOT NULL ," + // 11: orderBy
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 12: isFinished
                "\"IMG_PATH\" TEXT," + // 13: imgPath
                "\"DES_IMG_PATH\" TEXT," + // 14: desImgPath
                "\"REMARK\" TEXT," + // 15: remark
                "\"UPLOAD_FILE_PATH\" TEXT," + // 16: uploadFilePath
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 17: isUpload
                "\"IS_ENABLE\" INTEGER NOT NULL ," + // 18: isEnable
                "\"CHECK_RESULT_MSG\" TEXT," + // 19: check_result_msg
                "\"CHECK_NODE__FLAG\" TEXT," + // 20: check_node_Flag
                "\"BUSINESS_NAME\" TEXT," + // 21: businessName
                "\"BUSINESS_CODE\" TEXT);"); // 22: businessCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true, it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NODE_DATA_ENTRY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. clearBindings first resets all
     * 23 parameters to NULL, so any null String is simply left unbound and stored as NULL. It also
     * keeps values from a previous entity on the reused statement out of this row.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NodeDataEntry entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderCode = entity.getOrderCode();
        if (orderCode != null) {
            stmt.bindString(2, orderCode);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(3, nodeId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(4, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(6, nodeCode);
        }
        // From here on, primitive values are bound without any check: nodeType as a long and each
        // boolean as 1L or 0L. This always satisfies the NOT NULL columns; for example, ismust
        // true binds 1 at parameter 9.
        stmt.bindLong(7, entity.getNodeType());
        stmt.bindLong(8, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(11, barrage);
        }
        // orderBy is an int widened to long for bindLong, so every int value fits unchanged.
        stmt.bindLong(12, entity.getOrderBy());
        stmt.bindLong(13, entity.getIsFinished() ? 1L: 0L);
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(14, imgPath);
        }
 
        String desImgPath = entity.getDesImgPath();
        if (desImgPath != null) {
            stmt.bindString(15, desImgPath);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
 
        String uploadFilePath = entity.getUploadFilePath();
        if (uploadFilePath != null) {
            stmt.bindString(17, uploadFilePath);
        }
        // isUpload and isEnable go to parameters 18 and 19 as 1L or 0L, matching ordinals 17 and
        // 18.
        stmt.bindLong(18, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsEnable() ? 1L: 0L);
 
        // The last four values are nullable Strings again and follow the same skip-if-null rule,
        // ending at parameter 23 for businessCode.
        String check_result_msg = entity.getCheck_result_msg();
        if (check_result_msg != null) {
            stmt.bindString(20, check_result_msg);
        }
 
        String check_node_Flag = entity.getCheck_node_Flag();
        if (check_node_Flag != null) {
            stmt.bindString(21, check_node_Flag);
        }
 
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(22, businessName);
        }
 
        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(23, businessCode);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload against Android's SQLiteStatement. Both must bind the
     * same values at the same parameter numbers, or rows written through the two paths would
     * differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NodeDataEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderCode = entity.getOrderCode();
        if (orderCode != null) {
            stmt.bindString(2, orderCode);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(3, nodeId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(4, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(6, nodeCode);
        }
        // The primitives are bound in the same order as in the other overload: nodeType, then the
        // three flags at parameters 8 to 10.
        stmt.bindLong(7, entity.getNodeType());
        stmt.bindLong(8, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(11, barrage);
        }
        stmt.bindLong(12, entity.getOrderBy());
        stmt.bindLong(13, entity.getIsFinished() ? 1L: 0L);
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(14, imgPath);
        }
 
        String desImgPath = entity.getDesImgPath();
        if (desImgPath != null) {
            stmt.bindString(15, desImgPath);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(16, remark);
        }
 
        String uploadFilePath = entity.getUploadFilePath();
        if (uploadFilePath != null) {
            stmt.bindString(17, uploadFilePath);
        }
        stmt.bindLong(18, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsEnable() ? 1L: 0L);
 
        String check_result_msg = entity.getCheck_result_msg();
        if (check_result_msg != null) {
            stmt.bindString(20, check_result_msg);
        }
 
        String check_node_Flag = entity.getCheck_node_Flag();
        if (check_node_Flag != null) {
            stmt.bindString(21, check_node_Flag);
        }
 
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(22, businessName);
        }
 
        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(23, businessCode);
        }
    }

    /**
     * Reads the key at offset + 0, where offset is the first cursor column of this entity. A NULL
     * _id gives null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NodeDataEntry readEntity(Cursor cursor, int offset) {
        // Passes the 23 column values in ordinal order to the all-arguments constructor. That
        // order must match the constructor's parameter list exactly: several neighbouring
        // parameters share a type, so a swap would still compile but put data in the wrong fields.
        // Nullable columns go through isNull, and NOT NULL primitive columns are read directly.
        NodeDataEntry entity = new NodeDataEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nodeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // configureId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nodeCode
            cursor.getInt(offset + 6), // nodeType
            cursor.getShort(offset + 7) != 0, // isauditing
            cursor.getShort(offset + 8) != 0, // ismust
            cursor.getShort(offset + 9) != 0, // isremark
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // barrage
            cursor.getInt(offset + 11), // orderBy
            cursor.getShort(offset + 12) != 0, // isFinished
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imgPath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // desImgPath
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // remark
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // uploadFilePath
            cursor.getShort(offset + 17) != 0, // isUpload
            cursor.getShort(offset + 18) != 0, // isEnable
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // check_result_msg
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // check_node_Flag
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // businessName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // businessCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NodeDataEntry entity, int offset) {
        // Refills an existing entity in place from the same layout and overwrites every field,
        // including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNodeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfigureId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNodeCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Primitive columns are read without an isNull check because the schema declares them NOT
        // NULL. The following booleans are decoded as getShort != 0, so a stored 1 gives true and
        // a stored 0 gives false.
        entity.setNodeType(cursor.getInt(offset + 6));
        entity.setIsauditing(cursor.getShort(offset + 7) != 0);
        entity.setIsmust(cursor.getShort(offset + 8) != 0);
        entity.setIsremark(cursor.getShort(offset + 9) != 0);
        entity.setBarrage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOrderBy(cursor.getInt(offset + 11));
        entity.setIsFinished(cursor.getShort(offset + 12) != 0);
        entity.setImgPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDesImgPath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRemark(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUploadFilePath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsUpload(cursor.getShort(offset + 17) != 0);
        entity.setIsEnable(cursor.getShort(offset + 18) != 0);
        entity.setCheck_result_msg(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCheck_node_Flag(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBusinessName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setBusinessCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NodeDataEntry entity, long rowId) {
        // Receives the row id SQLite assigned to the insert and writes it into the entity. For
        // example, row 7 makes getId() return 7, so later updates and deletes can target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NodeDataEntry entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NodeDataEntry entity) {
        // Dereferences entity, so a null argument throws NullPointerException. It returns true
        // once an id is present, such as after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for NodeDataEntry, with the
        // parameters supplied by bindValues.
        return true;
    }
    
}
