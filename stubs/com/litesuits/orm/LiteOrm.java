// Stands in for LiteOrm (com.litesuits.orm), the ORM the app stores its records with: a small ORM over
// android.database.sqlite. The table of an entity class is made (or given its new columns) on first use, from the
// class's annotations and fields (see EntityTable); save/insert/update/delete/query as the app calls them. Like
// LiteOrm, a failing statement is logged and reported by its return value (-1 or 0), not thrown.
package com.litesuits.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.litesuits.orm.db.model.EntityTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";

    private final DataBaseConfig config;
    private final Set<String> checkedTables = new HashSet<>();
    private SQLiteHelper helper;
    private SQLiteDatabase openingDb; // the database while the helper hands a version change to the listener
    private boolean debugged;

    protected LiteOrm(DataBaseConfig config) {
        this.config = config;
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    private SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteHelper(config.context, config.dbName, null, config.dbVersion,
                    new SQLiteHelper.OnUpdateListener() {
                        @Override
                        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                            openingDb = db;
                            try {
                                if (config.onUpdateListener != null) {
                                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                                }
                            } finally {
                                openingDb = null;
                            }
                        }
                    });
        }
        return helper.getWritableDatabase();
    }

    private EntityTable table(SQLiteDatabase db, Class<?> claxx) {
        EntityTable table = EntityTable.of(claxx);
        if (!checkedTables.contains(table.name)) {
            exec(db, table.createTableSql());
            Set<String> existing = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + EntityTable.quote(table.name) + ")", null);
            try {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndex("name")).toLowerCase());
                }
            } finally {
                c.close();
            }
            for (EntityTable.Property p : table.properties) {
                if (!existing.contains(p.column.toLowerCase())) {
                    exec(db, "ALTER TABLE " + EntityTable.quote(table.name) + " ADD COLUMN " + p.columnDefinition(true));
                }
            }
            checkedTables.add(table.name);
        }
        return table;
    }

    private void exec(SQLiteDatabase db, String sql) {
        if (debugged) {
            Log.d(TAG, sql);
        }
        db.execSQL(sql);
    }

    public synchronized boolean deleteDatabase() {
        checkedTables.clear();
        if (openingDb != null) {
            // asked while the database is being opened for a version change: empty it in place
            List<String> tables = new ArrayList<>();
            Cursor c = openingDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
            try {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            } finally {
                c.close();
            }
            for (String name : tables) {
                exec(openingDb, "DROP TABLE IF EXISTS " + EntityTable.quote(name));
            }
            return true;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
        return config.context.deleteDatabase(config.dbName);
    }

    public synchronized long save(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized <T> int save(Collection<T> collection) {
        return writeAll(collection, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized long insert(Object entity) {
        return write(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    public synchronized <T> int insert(Collection<T> collection) {
        return writeAll(collection, SQLiteDatabase.CONFLICT_NONE);
    }

    private long write(Object entity, int conflict) {
        if (entity == null) {
            return -1;
        }
        try {
            SQLiteDatabase db = db();
            EntityTable table = table(db, entity.getClass());
            long rowId = db.insertWithOnConflict(table.name, null, table.toValues(entity), conflict);
            if (rowId != -1 && table.isAutoIncrement()) {
                Class<?> t = table.key.field.getType();
                table.key.field.set(entity, t == long.class || t == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
            return rowId;
        } catch (Exception e) {
            Log.e(TAG, "write " + entity.getClass().getName() + " failed", e);
            return -1;
        }
    }

    private <T> int writeAll(Collection<T> collection, int conflict) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                if (write(entity, conflict) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized <T> int update(Collection<T> collection, ColumnsValue cvs, ConflictAlgorithm conflict) {
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : collection) {
                EntityTable table = table(db, entity.getClass());
                if (table.key == null) {
                    continue;
                }
                try {
                    count += db.updateWithOnConflict(table.name, table.toValues(entity, cvs),
                            EntityTable.quote(table.key.column) + "=?",
                            new String[]{EntityTable.toArg(table.keyValue(entity))}, conflict.getCode());
                } catch (Exception e) {
                    Log.e(TAG, "update " + table.name + " failed", e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public synchronized int delete(Object entity) {
        if (entity == null) {
            return 0;
        }
        SQLiteDatabase db = db();
        EntityTable table = table(db, entity.getClass());
        if (table.key == null) {
            return 0;
        }
        return db.delete(table.name, EntityTable.quote(table.key.column) + "=?",
                new String[]{EntityTable.toArg(table.keyValue(entity))});
    }

    public synchronized <T> int delete(Class<T> claxx) {
        SQLiteDatabase db = db();
        return db.delete(table(db, claxx).name, null, null);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        ArrayList<T> list = new ArrayList<>();
        SQLiteDatabase db = db();
        EntityTable table = table(db, qb.getQueryClass());
        String sql = qb.createStatement(table.name, false);
        if (debugged) {
            Log.d(TAG, sql);
        }
        Cursor c = db.rawQuery(sql, qb.getWhereArgs());
        try {
            while (c.moveToNext()) {
                list.add((T) table.fromCursor(c));
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + table.name + " failed", e);
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized <T> T queryById(String id, Class<T> claxx) {
        EntityTable table = EntityTable.of(claxx);
        if (table.key == null || id == null) {
            return null;
        }
        ArrayList<T> list = query(new QueryBuilder<>(claxx).whereEquals(table.key.column, id).limit(0, 1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> long queryCount(Class<T> claxx) {
        return queryCount(new QueryBuilder<>(claxx));
    }

    public synchronized long queryCount(QueryBuilder qb) {
        SQLiteDatabase db = db();
        EntityTable table = table(db, qb.getQueryClass());
        Cursor c = db.rawQuery(qb.createStatement(table.name, true), qb.getWhereArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
