/*
 * Records which content ids have been praised in the praise_news table, one row per ctid with the
 * time it was praised. The lookup runs synchronously on the caller's thread. Adds and removals are
 * queued on the IO thread type of BackgroundExecutor, so a check made just after a write may not
 * see it yet. Errors are printed and swallowed, and a failed lookup reads as not praised.
 */
package com.daltedex.veeu.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.veeu.util.BackgroundExecutor;

public class PraiseNewsDao {
    private static final String PRAISE_NEWS_TABLE = "praise_news";
    private static final String PRAISE_ID = "ctid";
    private static final String PRAISE_TIME = "time";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static PraiseNewsDao instance;

    public static PraiseNewsDao getInstance() {
        if (instance == null) {
            synchronized (PraiseNewsDao.class) {
                if (instance == null) {
                    instance = new PraiseNewsDao();
                }
            }
        }
        return instance;
    }

    private PraiseNewsDao() {

    }

    public boolean isPraised(String ctid) {
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(PRAISE_NEWS_TABLE);
            String[] projection = {
                    PRAISE_ID,
                    PRAISE_TIME
            };
            String selection = PRAISE_ID + "=?";
            String[] selectionArgs = {ctid};
            cursor = qb.query(DatabaseHelper.getInstance().getReadableDatabase(), projection,
                    selection, selectionArgs, null, null, null);

            // Any matching row means praised; because ctid is the primary key, there is at most
            // one.
            return cursor.getCount() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deletes the row for ctid; an id that was never stored deletes nothing.
     */
    public void removePraise(String ctid) {
        BackgroundExecutor.execute(() -> {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
                String selection = PRAISE_ID + "=?";
                String[] selectionArgs = {ctid};
                db.delete(PRAISE_NEWS_TABLE, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    /**
     * The caller supplies the time value; PraiseNewsUtil passes System.currentTimeMillis().
     */
    public void addPraise(String ctid, long currentTime) {
        BackgroundExecutor.execute(() -> {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put(PRAISE_ID, ctid);
                cv.put(PRAISE_TIME, currentTime);
                // replace inserts the row or, on a ctid conflict, replaces it, so praising twice
                // leaves one row holding the newer time.
                db.replace(PRAISE_NEWS_TABLE, null, cv);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

}
