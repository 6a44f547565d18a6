/*
 * Holds one process-wide StatsReporter that the share code logs events to. By default it writes
 * each event to the error log under a fixed tag. setDataCollect swaps in another reporter for
 * later readers.
 */
package com.daltedex.colibrow.sharekits;

import android.util.Log;

import com.daltedex.colibrow.sharekits.stats.StatsReporter;

import java.util.Map;

public class DataCollectManager {

    /**
     * The default reporter logs both the string and the map overloads in the same format.
     */
    private StatsReporter dataCollect = new StatsReporter() {
        @Override
        public void logEvent(String path, String value) {
            Log.e("xxxx", "IDataCollect path = " + path + " value = " + value);
        }

        @Override
        public void logEvent(String path, Map value) {
            Log.e("xxxx", "IDataCollect path = " + path + " value = " + value);
        }
    };

    private DataCollectManager() {
    }

    /**
     * Holder-class idiom: the instance is created when getInstance first loads the holder, and
     * class loading ensures it is constructed only once.
     */
    private static final class DataCollectManagerHolder {
        private static final DataCollectManager INSTANCE = new DataCollectManager();
    }

    public static DataCollectManager getInstance() {
        return DataCollectManagerHolder.INSTANCE;
    }

    public StatsReporter getDataCollect() {
        return dataCollect;
    }

    public void setDataCollect(StatsReporter dataCollect) {
        this.dataCollect = dataCollect;
    }
}
