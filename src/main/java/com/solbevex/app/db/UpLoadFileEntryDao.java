/*
 * Maps UpLoadFileEntry objects to rows of the UP_LOAD_FILE_ENTRY SQLite table for greenDAO, keyed
 * by a Long _id. Properties fixes each field's ordinal and column name, and that same order is
 * repeated in the CREATE TABLE text, in the 1-based statement indices bindValues writes, and in
 * the cursor offsets readKey and readEntity read, so all four must change together. On insert, a
 * null id is left unbound so SQLite generates the key, and updateKeyAfterInsert writes that row id
 * back into the entity so later updates and deletes find the row.
 */
package com.solbevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UP_LOAD_FILE_ENTRY".
*/
public class UpLoadFileEntryDao extends AbstractDao<UpLoadFileEntry, Long> {

    /**
     * Must match the quoted table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "UP_LOAD_FILE_ENTRY";

    /**
     * Properties of entity UpLoadFileEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key. Each ordinal is also the column's
         * position in CREATE TABLE and the offset added in readEntity, so reordering one property
         * without the others shifts every value into the wrong field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskNo = new Property(1, String.class, "taskNo", false, "TASK_NO");
        public final static Property TitleId = new Property(2, String.class, "titleId", false, "TITLE_ID");
        public final static Property Ans = new Property(3, String.class, "ans", false, "ANS");
        public final static Property ModId = new Property(4, String.class, "modId", false, "MOD_ID");
        public final static Property ItemId = new Property(5, String.class, "itemId", false, "ITEM_ID");
        public final static Property AddInfo = new Property(6, String.class, "addInfo", false, "ADD_INFO");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
    }

    /**
     * Both constructors hand the DaoConfig to AbstractDao; the second also passes the owning
     * DaoSession.
     */
    public UpLoadFileEntryDao(DaoConfig config) {
        super(config);
    }
    
    public UpLoadFileEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "UP_LOAD_FILE_ENTRY"
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when an
        // insert leaves it NULL; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"UP_LOAD_FILE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TASK_NO\" TEXT," + // 1: taskNo
                "\"TITLE_ID\" TEXT," + // 2: titleId
                "\"ANS\" TEXT," + // 3: ans
                "\"MOD_ID\" TEXT," + // 4: modId
                "\"ITEM_ID\" TEXT," + // 5: itemId
                "\"ADD_INFO\" TEXT," + // 6: addInfo
                "\"FILE_PATH\" TEXT);"); // 7: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "UP_LOAD_FILE_ENTRY"; with false, dropping a
        // table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UP_LOAD_FILE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpLoadFileEntry entity) {
        // The statement is reused across entities and a null field skips its bind, so clearing
        // first is what makes a null field go in as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert sends NULL and SQLite generates the key.
        if (id != null) {
            // Statement parameters are 1-based, one above the property ordinal: id, ordinal 0,
            // binds at 1, and filePath, ordinal 7, binds at 8.
            stmt.bindLong(1, id);
        }
 
        String taskNo = entity.getTaskNo();
        if (taskNo != null) {
            stmt.bindString(2, taskNo);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(3, titleId);
        }
 
        String ans = entity.getAns();
        if (ans != null) {
            stmt.bindString(4, ans);
        }
 
        String modId = entity.getModId();
        if (modId != null) {
            stmt.bindString(5, modId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(6, itemId);
        }
 
        String addInfo = entity.getAddInfo();
        if (addInfo != null) {
            stmt.bindString(7, addInfo);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpLoadFileEntry entity) {
        // Performs the same binding as the DatabaseStatement variant, but on Android's
        // SQLiteStatement; the two must be edited together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskNo = entity.getTaskNo();
        if (taskNo != null) {
            stmt.bindString(2, taskNo);
        }
 
        String titleId = entity.getTitleId();
        if (titleId != null) {
            stmt.bindString(3, titleId);
        }
 
        String ans = entity.getAns();
        if (ans != null) {
            stmt.bindString(4, ans);
        }
 
        String modId = entity.getModId();
        if (modId != null) {
            stmt.bindString(5, modId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(6, itemId);
        }
 
        String addInfo = entity.getAddInfo();
        if (addInfo != null) {
            stmt.bindString(7, addInfo);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row; offset lets the cursor
        // carry other columns before it, so with offset 3 the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UpLoadFileEntry readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into Java null instead of relying on what getLong or
        // getString return for NULL; arguments follow the constructor's parameter order, one
        // column per parameter.
        UpLoadFileEntry entity = new UpLoadFileEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // titleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ans
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // modId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // itemId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // addInfo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // filePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpLoadFileEntry entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructing variant,
        // overwriting every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAns(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setItemId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UpLoadFileEntry entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id equals _id, so storing it gives a
        // freshly inserted entity its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UpLoadFileEntry entity) {
        // A null entity yields null rather than throwing; hasKey, in contrast, requires a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UpLoadFileEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be written back with
        // UPDATE.
        return true;
    }

}
