/*
 * Maps BusinessNewEntry objects to the BUSINESS_NEW_ENTRY SQLite table for greenDAO: four text
 * columns, with businessCode as the string primary key. The static createTable and dropTable issue
 * the table's SQL and are called from DaoMaster. The instance methods are callbacks the
 * AbstractDao base runs while inserting, updating and loading. Column positions are fixed in three
 * places that must change together: the Properties ordinals, the 1-based bind indexes 1 to 4, and
 * the cursor reads at offset plus 0 to 3.
 */
package com.solbevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solbevex.app.newworkflow.db.BusinessNewEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 业务表
 */

public class BusinessNewEntryDao extends AbstractDao<BusinessNewEntry, String> {

    public static final String TABLENAME = "BUSINESS_NEW_ENTRY";

    /**
     * Properties of entity BusinessNewEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in the table.
         */
        public final static Property BusinessId = new Property(0, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property BusinessName = new Property(1, String.class, "businessName", false, "BUSINESS_NAME");
        /**
         * The true flag makes this the key, matching the PRIMARY KEY column in createTable and the
         * offset + 2 read in readKey.
         */
        public final static Property BusinessCode = new Property(2, String.class, "businessCode", true, "BUSINESS_CODE");
        public final static Property BeCareful = new Property(3, String.class, "beCareful", false, "BE_CAREFUL");
    }


    public BusinessNewEntryDao(DaoConfig config) {
        super(config);
    }

    public BusinessNewEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, since binding and cursor reads
        // both go by position.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_NEW_ENTRY\" (" + //
                "\"BUSINESS_ID\" TEXT," + // 0: businessId
                "\"BUSINESS_NAME\" TEXT," + // 1: businessName
                "\"BUSINESS_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 2: businessCode
                "\"BE_CAREFUL\" TEXT);"); // 3: beCareful
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_NEW_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusinessNewEntry entity) {
        // The statement is reused across entities, and a null field skips its bind; clearing first
        // makes that column NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            // Bind indexes start at 1, so ordinal 0 binds at index 1.
            stmt.bindString(1, businessId);
        }

        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(2, businessName);
        }

        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            // A null businessCode leaves the key column NULL, which the NOT NULL constraint
            // rejects, so the insert fails.
            stmt.bindString(3, businessCode);
        }

        String beCareful = entity.getBeCareful();
        if (beCareful != null) {
            stmt.bindString(4, beCareful);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BusinessNewEntry entity) {
        stmt.clearBindings();

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(1, businessId);
        }

        String businessName = entity.getBusinessName();
        if (businessName != null) {
            stmt.bindString(2, businessName);
        }

        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(3, businessCode);
        }

        String beCareful = entity.getBeCareful();
        if (beCareful != null) {
            stmt.bindString(4, beCareful);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns begin later in a wider row; with offset 4 the key is
        // read from column 6.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    /**
     * 从游标中加载一个Entity对象
     */
    @Override
    public BusinessNewEntry readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 3, so reordering either one swaps values
        // silently.
        BusinessNewEntry entity = new BusinessNewEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // businessId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // businessName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // businessCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // beCareful
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BusinessNewEntry entity, int offset) {
        // Fills an existing entity in place instead of allocating a new one; a NULL column sets
        // the field to null.
        entity.setBusinessId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBusinessName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBusinessCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBeCareful(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * 返回实体键
     */
    @Override
    protected final String updateKeyAfterInsert(BusinessNewEntry entity, long rowId) {
        // rowId is ignored because the key is the text businessCode, which the entity already
        // holds.
        return entity.getBusinessCode();
    }

    @Override
    public String getKey(BusinessNewEntry entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getBusinessCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BusinessNewEntry entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must not be null.
        return entity.getBusinessCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows, not only inserts.
        return true;
    }

}
