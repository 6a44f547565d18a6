package com.daltedex.veeu.database;

public class RateVideoManager {
    public static void saveRating(String ctid, long time, int rating) {
        RateVideoDao.getInstance().saveRating(ctid, time, rating);
    }

    public static boolean hasRecord(String ctid) {
        return RateVideoDao.getInstance().hasRecord(ctid);
    }

    public static int getRating(String ctid) {
        return RateVideoDao.getInstance().getRating(ctid);
    }
}
