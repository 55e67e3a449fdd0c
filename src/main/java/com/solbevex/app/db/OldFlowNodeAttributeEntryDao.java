/*
 * Maps OldFlowNodeAttributeEntry objects to and from rows of the OLD_FLOW_NODE_ATTRIBUTE_ENTRY
 * SQLite table for greenDAO's AbstractDao. The nine Properties ordinals fix each field's column
 * position in createTable, its statement parameter index minus one in both bindValues methods, and
 * its cursor offset in readKey and readEntity, so a change to one place must be repeated in all of
 * them. Every column is nullable, so each field is bound only when non-null and read back with a
 * null check. The row id is the key and is written back into the entity after insert.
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
 * DAO for table "OLD_FLOW_NODE_ATTRIBUTE_ENTRY".
*/
public class OldFlowNodeAttributeEntryDao extends AbstractDao<OldFlowNodeAttributeEntry, Long> {

    /**
     * Matches the quoted table literal in createTable and dropTable, which do not read this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "OLD_FLOW_NODE_ATTRIBUTE_ENTRY";

    /**
     * Properties of entity OldFlowNodeAttributeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property and maps to the _id column that readKey
         * reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FlowId = new Property(1, String.class, "flowId", false, "FLOW_ID");
        public final static Property PIXEL0 = new Property(2, String.class, "PIXEL0", false, "PIXEL0");
        public final static Property TIME0 = new Property(3, String.class, "TIME0", false, "TIME0");
        public final static Property URL0 = new Property(4, String.class, "URL0", false, "URL0");
        public final static Property COMPRESS = new Property(5, String.class, "COMPRESS", false, "COMPRESS");
        /**
         * The column name doubles the underscore to IMGE__BINARIZATION while the property keeps a
         * single one, and TAKE_REPEATEDLY below does the same, so queries should use these
         * Property objects rather than retyped names.
         */
        public final static Property IMGE_BINARIZATION = new Property(6, String.class, "IMGE_BINARIZATION", false, "IMGE__BINARIZATION");
        public final static Property VERIFICATIONKEY = new Property(7, String.class, "VERIFICATIONKEY", false, "VERIFICATIONKEY");
        public final static Property TAKE_REPEATEDLY = new Property(8, String.class, "TAKE_REPEATEDLY", false, "TAKE__REPEATEDLY");
    }


    /**
     * Builds a DAO from configuration alone, with no owning session.
     */
    public OldFlowNodeAttributeEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds a DAO tied to a DaoSession, handing both to AbstractDao.
     */
    public OldFlowNodeAttributeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space separates the clause from the table name; when ifNotExists is false,
        // SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OLD_FLOW_NODE_ATTRIBUTE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FLOW_ID\" TEXT," + // 1: flowId
                "\"PIXEL0\" TEXT," + // 2: PIXEL0
                "\"TIME0\" TEXT," + // 3: TIME0
                "\"URL0\" TEXT," + // 4: URL0
                "\"COMPRESS\" TEXT," + // 5: COMPRESS
                "\"IMGE__BINARIZATION\" TEXT," + // 6: IMGE_BINARIZATION
                "\"VERIFICATIONKEY\" TEXT," + // 7: VERIFICATIONKEY
                "\"TAKE__REPEATEDLY\" TEXT);"); // 8: TAKE_REPEATEDLY
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OLD_FLOW_NODE_ATTRIBUTE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OldFlowNodeAttributeEntry entity) {
        // Resets every parameter to NULL, because the null checks below only skip binding and
        // would otherwise leave an earlier entity's value in place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id for the INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each parameter index is the ordinal plus one: flowId has ordinal 1 and binds at 2,
        // TAKE_REPEATEDLY has ordinal 8 and binds at 9.
        String flowId = entity.getFlowId();
        if (flowId != null) {
            stmt.bindString(2, flowId);
        }
 
        String PIXEL0 = entity.getPIXEL0();
        if (PIXEL0 != null) {
            stmt.bindString(3, PIXEL0);
        }
 
        String TIME0 = entity.getTIME0();
        if (TIME0 != null) {
            stmt.bindString(4, TIME0);
        }
 
        String URL0 = entity.getURL0();
        if (URL0 != null) {
            stmt.bindString(5, URL0);
        }
 
        String COMPRESS = entity.getCOMPRESS();
        if (COMPRESS != null) {
            stmt.bindString(6, COMPRESS);
        }
 
        String IMGE_BINARIZATION = entity.getIMGE_BINARIZATION();
        if (IMGE_BINARIZATION != null) {
            stmt.bindString(7, IMGE_BINARIZATION);
        }
 
        String VERIFICATIONKEY = entity.getVERIFICATIONKEY();
        if (VERIFICATIONKEY != null) {
            stmt.bindString(8, VERIFICATIONKEY);
        }
 
        String TAKE_REPEATEDLY = entity.getTAKE_REPEATEDLY();
        if (TAKE_REPEATEDLY != null) {
            stmt.bindString(9, TAKE_REPEATEDLY);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OldFlowNodeAttributeEntry entity) {
        // Binds the same nine parameters as the DatabaseStatement overload, on the platform
        // SQLiteStatement, and must be changed together with it.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String flowId = entity.getFlowId();
        if (flowId != null) {
            stmt.bindString(2, flowId);
        }
 
        String PIXEL0 = entity.getPIXEL0();
        if (PIXEL0 != null) {
            stmt.bindString(3, PIXEL0);
        }
 
        String TIME0 = entity.getTIME0();
        if (TIME0 != null) {
            stmt.bindString(4, TIME0);
        }
 
        String URL0 = entity.getURL0();
        if (URL0 != null) {
            stmt.bindString(5, URL0);
        }
 
        String COMPRESS = entity.getCOMPRESS();
        if (COMPRESS != null) {
            stmt.bindString(6, COMPRESS);
        }
 
        String IMGE_BINARIZATION = entity.getIMGE_BINARIZATION();
        if (IMGE_BINARIZATION != null) {
            stmt.bindString(7, IMGE_BINARIZATION);
        }
 
        String VERIFICATIONKEY = entity.getVERIFICATIONKEY();
        if (VERIFICATIONKEY != null) {
            stmt.bindString(8, VERIFICATIONKEY);
        }
 
        String TAKE_REPEATEDLY = entity.getTAKE_REPEATEDLY();
        if (TAKE_REPEATEDLY != null) {
            stmt.bindString(9, TAKE_REPEATEDLY);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in column offset + 0 gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OldFlowNodeAttributeEntry readEntity(Cursor cursor, int offset) {
        // The n-th field reads column offset + n: with offset 3, URL0 (ordinal 4) comes from
        // column 7.
        OldFlowNodeAttributeEntry entity = new OldFlowNodeAttributeEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // flowId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // PIXEL0
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // TIME0
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // URL0
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // COMPRESS
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // IMGE_BINARIZATION
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // VERIFICATIONKEY
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // TAKE_REPEATEDLY
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OldFlowNodeAttributeEntry entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same offsets and null
        // handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFlowId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPIXEL0(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTIME0(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setURL0(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCOMPRESS(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIMGE_BINARIZATION(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVERIFICATIONKEY(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTAKE_REPEATEDLY(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OldFlowNodeAttributeEntry entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OldFlowNodeAttributeEntry entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OldFlowNodeAttributeEntry entity) {
        // Dereferences the entity, so the argument must not be null; false means no row id has
        // been assigned yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that stored rows of this entity may be updated.
        return true;
    }
    
}
