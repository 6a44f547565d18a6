package com.daltedex.veeu.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.veeu.util.BackgroundExecutor;
import com.daltedex.veeu.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RateVideoDao {
    private RateVideoDao() {
    }

    private static volatile RateVideoDao instance = null;

    public static RateVideoDao getInstance() {
        if (instance == null) {
            synchronized (RateVideoDao.class) {
                if (instance == null) {
                    instance = new RateVideoDao();
                }
            }
        }
        return instance;
    }

    public boolean hasRecord(String ctid) {
        boolean hasRecord = false;
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("rate_video");
            String[] projection = {"ctid", "time"};
            String selection = "ctid=?";
            String[] selectionArgs = {ctid};
            cursor = builder.query(DatabaseHelper.getInstance().getReadableDatabase(), projection,
                    selection, selectionArgs, null, null, null);
            hasRecord = cursor.getCount() != 0;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return hasRecord;
    }

    public int getRating(String ctid) {
        int rating = 0;
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("rate_video");
            String selection = "ctid=?";
            String[] selectionArgs = {ctid};
            cursor = builder.query(DatabaseHelper.getInstance().getReadableDatabase(), null,
                    selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    rating = cursor.getInt(cursor.getColumnIndexOrThrow("rating"));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return rating;
    }

    public void saveRating(final String ctid, final long time, final int rating) {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ctid", ctid);
                    values.put("time", time);
                    values.put("rating", rating);
                    long rowId = db.replace("rate_video", null, values);
                    Logger.debug("RateVideoProvider", "replace rowId = [%s]", rowId);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (RuntimeException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }, BackgroundExecutor.ThreadType.IO);
    }
}
