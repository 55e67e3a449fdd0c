/*
 * Maps OldFlowEntry objects to and from rows of the OLD_FLOW_ENTRY SQLite table for greenDAO's
 * AbstractDao, which runs inserts, loads and updates through the methods here. Each of the 17
 * fields has one fixed ordinal in Properties. That ordinal is the column position in createTable,
 * the statement parameter index minus one in both bindValues methods, and the amount added to the
 * cursor offset in readKey and readEntity, so all four must change together. The id and the
 * strings may be null and are stored as SQL NULL, while the int and boolean fields map to NOT NULL
 * integer columns, with booleans stored as 1 or 0.
 */
package com.solbevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OLD_FLOW_ENTRY".
*/
public class OldFlowEntryDao extends AbstractDao<OldFlowEntry, Long> {

    /**
     * Matches the quoted table literal in createTable and dropTable, which do not read this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "OLD_FLOW_ENTRY";

    /**
     * Properties of entity OldFlowEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; its column _id is the one readKey
         * reads at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BusinessId = new Property(1, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property BusinessName = new Property(2, String.class, "businessName", false, "BUSINESS_NAME");
        public final static Property BusinessCode = new Property(3, String.class, "businessCode", false, "BUSINESS_CODE");
        public final static Property BeCareful = new Property(4, String.class, "beCareful", false, "BE_CAREFUL");
        public final static Property OldFlowId = new Property(5, String.class, "oldFlowId", false, "OLD_FLOW_ID");
        public final static Property ConfigureId = new Property(6, String.class, "configureId", false, "CONFIGURE_ID");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property NodeCode = new Property(8, String.class, "nodeCode", false, "NODE_CODE");
        /**
         * NodeType, the three flags and OrderBy are primitives whose columns are NOT NULL, so they
         * are always bound and are read back without a null check.
         */
        public final static Property NodeType = new Property(9, int.class, "nodeType", false, "NODE_TYPE");
        public final static Property Isauditing = new Property(10, boolean.class, "isauditing", false, "ISAUDITING");
        public final static Property Ismust = new Property(11, boolean.class, "ismust", false, "ISMUST");
        public final static Property Isremark = new Property(12, boolean.class, "isremark", false, "ISREMARK");
        public final static Property Barrage = new Property(13, String.class, "barrage", false, "BARRAGE");
        public final static Property OrderBy = new Property(14, int.class, "orderBy", false, "ORDER_BY");
        public final static Property Check_result_msg = new Property(15, String.class, "check_result_msg", false, "CHECK_RESULT_MSG");
        /**
         * The column name has a double underscore before FLAG while the property name has a single
         * one, so queries should take the name from this Property rather than retyping it.
         */
        public final static Property Check_node_Flag = new Property(16, String.class, "check_node_Flag", false, "CHECK_NODE__FLAG");
    }


    /**
     * Builds a DAO from configuration alone, with no owning session.
     */
    public OldFlowEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO tied to a DaoSession, handing both to AbstractDao.
     */
    public OldFlowEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the table name; when ifNotExists is
        // false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OLD_FLOW_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BUSINESS_ID\" TEXT," + // 1: businessId
                "\"BUSINESS_NAME\" TEXT," + // 2: businessName
                "\"BUSINESS_CODE\" TEXT," + // 3: businessCode
                "\"BE_CAREFUL\" TEXT," + // 4: beCareful
                "\"OLD_FLOW_ID\" TEXT," + // 5: oldFlowId
                "\"CONFIGURE_ID\" TEXT," + // 6: configureId
                "\"NAME\" TEXT," + // 7: name
                "\"NODE_CODE\" TEXT," + // 8: nodeCode
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 9: nodeType
                "\"ISAUDITING\" INTEGER NOT NULL ," + // 10: isauditing
                "\"ISMUST\" INTEGER NOT NULL ," + // 11: ismust
                "\"ISREMARK\" INTEGER NOT NULL ," + // 12: isremark
                "\"BARRAGE\" TEXT," + // 13: barrage
                "\"ORDER_BY\" INTEGER NOT NULL ," + // 14: orderBy
                "\"CHECK_RESULT_MSG\" TEXT," + // 15: check_result_msg
                "\"CHECK_NODE__FLAG\" TEXT);"); // 16: check_node_Flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OLD_FLOW_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OldFlowEntry entity) {
        // Resets every parameter to NULL first, because the null checks below only skip binding;
        // without this a null field would keep whatever value an earlier entity bound on the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and for an INTEGER PRIMARY KEY that makes SQLite
        // assign the next row id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Statement parameters count from 1, so each index is the Properties ordinal plus one:
        // businessId has ordinal 1 and binds at 2, name has ordinal 7 and binds at 8.
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(2, businessId);
        }
 
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(3, businessName);
        }
 
        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(4, businessCode);
        }
 
        String beCareful = entity.getBeCareful();
        if (beCareful != null) {
            stmt.bindString(5, beCareful);
        }
 
        String oldFlowId = entity.getOldFlowId();
        if (oldFlowId != null) {
            stmt.bindString(6, oldFlowId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(7, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(9, nodeCode);
        }
        // Primitive fields are bound unconditionally, which keeps the NOT NULL columns satisfied.
        stmt.bindLong(10, entity.getNodeType());
        // True is stored as 1 and false as 0; readEntity treats any nonzero value as true.
        stmt.bindLong(11, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(14, barrage);
        }
        stmt.bindLong(15, entity.getOrderBy());
 
        String check_result_msg = entity.getCheck_result_msg();
        if (check_result_msg != null) {
            stmt.bindString(16, check_result_msg);
        }
 
        // Parameter 17 is the last of the 17 columns, so a new column needs a new index here and
        // in the other overload.
        String check_node_Flag = entity.getCheck_node_Flag();
        if (check_node_Flag != null) {
            stmt.bindString(17, check_node_Flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OldFlowEntry entity) {
        // Binds exactly the same parameters as the DatabaseStatement overload, but on the platform
        // SQLiteStatement; the two must be changed together so both produce the same row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(2, businessId);
        }
 
        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(3, businessName);
        }
 
        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(4, businessCode);
        }
 
        String beCareful = entity.getBeCareful();
        if (beCareful != null) {
            stmt.bindString(5, beCareful);
        }
 
        String oldFlowId = entity.getOldFlowId();
        if (oldFlowId != null) {
            stmt.bindString(6, oldFlowId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(7, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(9, nodeCode);
        }
        stmt.bindLong(10, entity.getNodeType());
        stmt.bindLong(11, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(14, barrage);
        }
        stmt.bindLong(15, entity.getOrderBy());
 
        String check_result_msg = entity.getCheck_result_msg();
        if (check_result_msg != null) {
            stmt.bindString(16, check_result_msg);
        }
 
        String check_node_Flag = entity.getCheck_node_Flag();
        if (check_node_Flag != null) {
            stmt.bindString(17, check_node_Flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, and a NULL id yields null rather than 0; the offset lets
        // this entity's columns start partway through a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldFlowEntry readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order, so the n-th field reads column offset + n: with offset
        // 0, name comes from column 7 and orderBy from column 14.
        OldFlowEntry entity = new OldFlowEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // businessId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // businessCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // beCareful
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // oldFlowId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // configureId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nodeCode
            cursor.getInt(offset + 9), // nodeType
            cursor.getShort(offset + 10) != 0, // isauditing
            cursor.getShort(offset + 11) != 0, // ismust
            cursor.getShort(offset + 12) != 0, // isremark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // barrage
            cursor.getInt(offset + 14), // orderBy
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // check_result_msg
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // check_node_Flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldFlowEntry entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // handling as the overload that constructs a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBusinessId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBusinessName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBusinessCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBeCareful(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOldFlowId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConfigureId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNodeCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNodeType(cursor.getInt(offset + 9));
        // Any nonzero stored value reads as true, so both 1 and 2 set the flag.
        entity.setIsauditing(cursor.getShort(offset + 10) != 0);
        entity.setIsmust(cursor.getShort(offset + 11) != 0);
        entity.setIsremark(cursor.getShort(offset + 12) != 0);
        entity.setBarrage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrderBy(cursor.getInt(offset + 14));
        entity.setCheck_result_msg(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCheck_node_Flag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OldFlowEntry entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so that later updates and deletes
        // address this row, and returns the same value as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldFlowEntry entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OldFlowEntry entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null; false
        // means no row id has been assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored rows of this entity may be updated.
        return true;
    }
    
}
