/*
 * Maps NodeEntry objects to rows of the NODE_ENTRY SQLite table through greenDAO's AbstractDao,
 * using the Long id as the key. createTable and dropTable manage the schema. The two bindValues
 * methods copy an entity's fields into an insert or update statement. readKey and both readEntity
 * methods copy a cursor row back into an entity. All of these depend on one fixed column order,
 * given by the ordinals in Properties: ordinal n is read at cursor offset plus n and bound at
 * statement index n plus 1. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity.
 */
package com.solbevex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solbevex.app.newworkflow.db.NodeEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NODE_ENTRY".
*/
public class NodeEntryDao extends AbstractDao<NodeEntry, Long> {

    /**
     * The SQL in createTable and dropTable writes the table name out in full instead of using this
     * constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "NODE_ENTRY";

    /**
     * Properties of entity NodeEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, and it must agree with the column order in
         * createTable, the bind indices and the cursor offsets below. Only Id is marked as the
         * primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NodeId = new Property(1, String.class, "nodeId", false, "NODE_ID");
        public final static Property ConfigureId = new Property(2, String.class, "configureId", false, "CONFIGURE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property NodeCode = new Property(4, String.class, "nodeCode", false, "NODE_CODE");
        public final static Property NodeType = new Property(5, int.class, "nodeType", false, "NODE_TYPE");
        public final static Property Isauditing = new Property(6, boolean.class, "isauditing", false, "ISAUDITING");
        public final static Property Ismust = new Property(7, boolean.class, "ismust", false, "ISMUST");
        public final static Property Isremark = new Property(8, boolean.class, "isremark", false, "ISREMARK");
        public final static Property Barrage = new Property(9, String.class, "barrage", false, "BARRAGE");
        public final static Property OrderBy = new Property(10, int.class, "orderBy", false, "ORDER_BY");
        /**
         * The Java-side name TAKE_REPEATEDLY maps to the column TAKE__REPEATEDLY, with a double
         * underscore, and SQL conditions must use that column name.
         */
        public final static Property TAKE_REPEATEDLY = new Property(11, String.class, "TAKE_REPEATEDLY", false, "TAKE__REPEATEDLY");
        public final static Property COMPRESS = new Property(12, String.class, "COMPRESS", false, "COMPRESS");
    }


    public NodeEntryDao(DaoConfig config) {
        super(config);
    }
    
    public NodeEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 5 to 8 and 10 are NOT NULL because they hold primitive int and boolean fields,
        // which always bind a value. The String columns and _id allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NODE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NODE_ID\" TEXT," + // 1: nodeId
                "\"CONFIGURE_ID\" TEXT," + // 2: configureId
                "\"NAME\" TEXT," + // 3: name
                "\"NODE_CODE\" TEXT," + // 4: nodeCode
                "\"NODE_TYPE\" INTEGER NOT NULL ," + // 5: nodeType
                "\"ISAUDITING\" INTEGER NOT NULL ," + // 6: isauditing
                "\"ISMUST\" INTEGER NOT NULL ," + // 7: ismust
                "\"ISREMARK\" INTEGER NOT NULL ," + // 8: isremark
                "\"BARRAGE\" TEXT," + // 9: barrage
                "\"ORDER_BY\" INTEGER NOT NULL ," + // 10: orderBy
                "\"TAKE__REPEATEDLY\" TEXT," + // 11: TAKE_REPEATEDLY
                "\"COMPRESS\" TEXT);"); // 12: COMPRESS
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NODE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NodeEntry entity) {
        // Clearing first matters because each null field below is skipped rather than bound. A
        // skipped parameter must read as NULL instead of keeping a value bound earlier on the same
        // statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and because _id is INTEGER PRIMARY KEY, SQLite
        // then chooses the row id itself on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(2, nodeId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(3, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(5, nodeCode);
        }
        // Primitive fields are bound every time because they cannot be null, which matches their
        // NOT NULL columns.
        stmt.bindLong(6, entity.getNodeType());
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(10, barrage);
        }
        // orderBy has ordinal 10 and so goes to parameter 11, the usual offset of one between
        // ordinals and bind indices.
        stmt.bindLong(11, entity.getOrderBy());
 
        String TAKE_REPEATEDLY = entity.getTAKE_REPEATEDLY();
        if (TAKE_REPEATEDLY != null) {
            stmt.bindString(12, TAKE_REPEATEDLY);
        }
 
        String COMPRESS = entity.getCOMPRESS();
        if (COMPRESS != null) {
            stmt.bindString(13, COMPRESS);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NodeEntry entity) {
        // This does the same binding as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement. The two must be changed together, or rows written through one path will
        // differ from rows written through the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(2, nodeId);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(3, configureId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String nodeCode = entity.getNodeCode();
        if (nodeCode != null) {
            stmt.bindString(5, nodeCode);
        }
        stmt.bindLong(6, entity.getNodeType());
        stmt.bindLong(7, entity.getIsauditing() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsmust() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsremark() ? 1L: 0L);
 
        String barrage = entity.getBarrage();
        if (barrage != null) {
            stmt.bindString(10, barrage);
        }
        stmt.bindLong(11, entity.getOrderBy());
 
        String TAKE_REPEATEDLY = entity.getTAKE_REPEATEDLY();
        if (TAKE_REPEATEDLY != null) {
            stmt.bindString(12, TAKE_REPEATEDLY);
        }
 
        String COMPRESS = entity.getCOMPRESS();
        if (COMPRESS != null) {
            stmt.bindString(13, COMPRESS);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset plus 0, and a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NodeEntry readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the row, so with offset 3 the name is
        // read from column 6. Nullable columns are checked with isNull and come back as null,
        // while the NOT NULL columns are read directly. The three flags become true for any
        // non-zero value, and the arguments follow the constructor's order.
        NodeEntry entity = new NodeEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nodeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // configureId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nodeCode
            cursor.getInt(offset + 5), // nodeType
            cursor.getShort(offset + 6) != 0, // isauditing
            cursor.getShort(offset + 7) != 0, // ismust
            cursor.getShort(offset + 8) != 0, // isremark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // barrage
            cursor.getInt(offset + 10), // orderBy
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // TAKE_REPEATEDLY
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // COMPRESS
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NodeEntry entity, int offset) {
        // This fills an existing entity using the same column-to-field mapping as the method
        // above, and it overwrites every field, null values included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNodeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigureId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNodeCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNodeType(cursor.getInt(offset + 5));
        entity.setIsauditing(cursor.getShort(offset + 6) != 0);
        entity.setIsmust(cursor.getShort(offset + 7) != 0);
        entity.setIsremark(cursor.getShort(offset + 8) != 0);
        entity.setBarrage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrderBy(cursor.getInt(offset + 10));
        entity.setTAKE_REPEATEDLY(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCOMPRESS(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NodeEntry entity, long rowId) {
        // The new SQLite row id becomes the entity's id; for example, an insert that got row id 42
        // leaves getId returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NodeEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NodeEntry entity) {
        // An entity whose id is null is reported as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update methods work on NodeEntry rows.
        return true;
    }
    
}
