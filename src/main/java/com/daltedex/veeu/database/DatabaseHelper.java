/*
 * Owns the SDK's SQLite database file at schema version 2, with two tables keyed by a text ctid:
 * praise_news and rate_video. A single helper is created on first use from the SDK application
 * context. Tables are built from name/type pairs by buildCreateTableSql, and an upgrade from
 * version 1 adds only rate_video.
 */
package com.daltedex.veeu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.util.Logger;

import java.security.InvalidParameterException;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final static int DATABASE_VERSION = 2;
    private final static String DATABASE_NAME = "newsfun_sdk.db";
    private static DatabaseHelper instance = null;

    protected DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Logger.logInfo("oversea", "create datebase helper");
    }

    /**
     * Synchronized so that two threads calling it first cannot create two helpers.
     */
    public synchronized static DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(VeeuSdk.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Logger.logInfo("oversea", "calllog DBversion onCreate startWithUid");
        createPraiseNewsTable(db);
        createRateVideoTable(db);
    }

    private void createRateVideoTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("rate_video", new String[]{
                "ctid", "TEXT PRIMARY KEY",
                "time", "LONG",
                "rating", "INTEGER"
        }));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger.logForClass(DatabaseHelper.class, "Upgrade db");
        try {
            db.beginTransaction();
            // Only an upgrade from version 1 changes anything. The step runs in a transaction; if
            // it throws, the error is logged and swallowed, and endTransaction rolls back because
            // setTransactionSuccessful was never reached.
            if (oldVersion == 1) {
                createRateVideoTable(db);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Drops only praise_news, which onCreate then recreates; rate_video stays as it is because
        // creation uses IF NOT EXISTS.
        db.execSQL("DROP TABLE IF EXISTS praise_news");
        onCreate(db);
    }

    private void createPraiseNewsTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("praise_news", new String[]{
                "ctid", "TEXT PRIMARY KEY",
                "time", "LONG"
        }));
    }

    // columns holds name/type pairs
    private static String buildCreateTableSql(final String table, final String columns[]) {
        // Throws InvalidParameterException for a null or empty table name, or for a null, empty or
        // odd-length column array.
        if (table == null || table.length() == 0 || columns == null || columns.length == 0 || columns.length % 2 != 0) {
            throw new InvalidParameterException();
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i += 2) {
            builder.append(columns[i]).append(" ").append(columns[i + 1]);
            // Commas go only between pairs, so praise_news with ctid and time yields CREATE TABLE
            // IF NOT EXISTS praise_news (ctid TEXT PRIMARY KEY,time LONG);
            if (i < columns.length - 2) {
                builder.append(",");
            }
        }
        builder.append(");");
        Logger.logInfo("execute sql", builder.toString());
        return builder.toString();
    }
}
