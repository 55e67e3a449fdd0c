/*
 * Maps FlowNodeAttributeEntry objects to rows of the FLOW_NODE_ATTRIBUTE_ENTRY table through
 * greenDAO's AbstractDao, keyed by a Long row id. createTable and dropTable run the DDL. The two
 * bindValues overloads copy an entity's nine fields into an insert or update statement, and the
 * readKey and readEntity methods copy a cursor row back. Every index here follows one fixed
 * layout: property ordinal n is cursor column offset + n and statement parameter n + 1. Adding,
 * removing or reordering a column therefore means changing the Properties list, the CREATE TABLE
 * text, both bindValues and both readEntity methods together.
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
 * DAO for table "FLOW_NODE_ATTRIBUTE_ENTRY".
*/
public class FlowNodeAttributeEntryDao extends AbstractDao<FlowNodeAttributeEntry, Long> {

    /**
     * The same literal is spelled out again in createTable and dropTable instead of using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "FLOW_NODE_ATTRIBUTE_ENTRY";

    /**
     * Properties of entity FlowNodeAttributeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key (fourth argument true). Its Java
         * name is id, while the column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FlowId = new Property(1, String.class, "flowId", false, "FLOW_ID");
        public final static Property PIXEL0 = new Property(2, String.class, "PIXEL0", false, "PIXEL0");
        public final static Property TIME0 = new Property(3, String.class, "TIME0", false, "TIME0");
        public final static Property URL0 = new Property(4, String.class, "URL0", false, "URL0");
        public final static Property COMPRESS = new Property(5, String.class, "COMPRESS", false, "COMPRESS");
        /**
         * The column name has a doubled underscore (IMGE__BINARIZATION) while the property name
         * has one, so hand-written SQL must take the column name from this constant.
         */
        public final static Property IMGE_BINARIZATION = new Property(6, String.class, "IMGE_BINARIZATION", false, "IMGE__BINARIZATION");
        public final static Property VERIFICATIONKEY = new Property(7, String.class, "VERIFICATIONKEY", false, "VERIFICATIONKEY");
        /**
         * The same doubled-underscore difference applies here, with TAKE__REPEATEDLY as the column
         * name.
         */
        public final static Property TAKE_REPEATEDLY = new Property(8, String.class, "TAKE_REPEATEDLY", false, "TAKE__REPEATEDLY");
    }


    /**
     * Takes the table description from the DaoConfig; the second constructor also ties the DAO to
     * a DaoSession.
     */
    public FlowNodeAttributeEntryDao(DaoConfig config) {
        super(config);
    }
    
    public FlowNodeAttributeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained. INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert
        // with a null id gets a fresh number. All other columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"FLOW_NODE_ATTRIBUTE_ENTRY\" (" + //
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
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true,
        // the statement quietly does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FLOW_NODE_ATTRIBUTE_ENTRY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. clearBindings resets every
     * parameter to NULL first, so a null field is simply left unbound and is stored as NULL.
     * Without the clear, a value bound for the previous entity on a reused statement would carry
     * over into this row. Parameters are 1-based, so ordinal 2 (PIXEL0) goes to parameter 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FlowNodeAttributeEntry entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite pick the rowid on insert.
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

    /**
     * Does the same binding as the DatabaseStatement overload, but against Android's
     * SQLiteStatement; both overloads must use identical parameter numbers.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FlowNodeAttributeEntry entity) {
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

    /**
     * offset is the cursor column where this entity's columns begin, so the key sits at offset +
     * 0. A NULL _id gives null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FlowNodeAttributeEntry readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all nine columns in ordinal order to its all-arguments
        // constructor. Each isNull check turns SQL NULL into Java null instead of reading the
        // column as a value.
        FlowNodeAttributeEntry entity = new FlowNodeAttributeEntry( //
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
    public void readEntity(Cursor cursor, FlowNodeAttributeEntry entity, int offset) {
        // Refills an existing entity in place from the same column layout and overwrites every
        // field, including the id.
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
    protected final Long updateKeyAfterInsert(FlowNodeAttributeEntry entity, long rowId) {
        // After an insert, greenDAO hands over the new SQLite row id; storing it lets later
        // updates and deletes find the row. For example, an entity inserted with id null that
        // becomes row 42 afterwards returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FlowNodeAttributeEntry entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FlowNodeAttributeEntry entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        // It returns true once the entity carries an id, for example after updateKeyAfterInsert
        // has run.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue update statements for this entity type, filled by
        // bindValues.
        return true;
    }
    
}
