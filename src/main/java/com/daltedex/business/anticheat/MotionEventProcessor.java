/*
 * Collects one touch gesture at a time for a screen position and summarizes it when the gesture
 * ends. Each event becomes a MotionEventInfo through TouchEventTracker. On ACTION_UP or
 * ACTION_CANCEL, the history totals of all the gesture's events are summed into the last one, the
 * list is sampled down when it is long, and an UploadInfo goes to the shared AntiCheatProcessor.
 * Each enum constant keeps its own event list and group id.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.UUID;

enum MotionEventProcessor {
    MAIN_PAGE(0),
    LS(1),

    @Deprecated
    GDPR_DIALOG(2);

    /**
     * position is sent as the UploadInfo type field.
     */
    public int position;
    private ArrayList<MotionEventInfo> mMotionEventInfos;
    private String touch_group_id;

    MotionEventProcessor(int p) {
        position = p;
        mMotionEventInfos = new ArrayList<>();
        touch_group_id = UUID.randomUUID().toString();
    }

    public void process(Context context, MotionEvent motionEvent) {

        // ACTION_DOWN starts a new gesture: a fresh list and a new group id that all of its events
        // share.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionEventInfos = new ArrayList<>();
            touch_group_id = UUID.randomUUID().toString();
        }

        // After a gesture is uploaded the list is null, so events arriving before the next
        // ACTION_DOWN are dropped.
        if (mMotionEventInfos == null) return;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        MotionEventInfo mei = TouchEventTracker.buildMotionEventInfo(motionEvent, displayMetrics, touch_group_id, 1);

        mMotionEventInfos.add(mei);

        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

            // This is the event just added, the UP or CANCEL that ends the gesture.
            MotionEventInfo mei4 = mMotionEventInfos.get(mMotionEventInfos.size() -1);

            long accumulated_touch_major_distance = 0;
            long accumulated_touch_minor_distance = 0;
            long accumulated_pressure = 0;

            // The sum includes the last event's own values before they are overwritten, so the
            // totals cover every event of the gesture.
            for (MotionEventInfo info : mMotionEventInfos) {
                if (!TextUtils.isEmpty(info.accumulated_touch_major_distance)) {
                    accumulated_touch_major_distance += Long.valueOf(info.accumulated_touch_major_distance);
                }
                if (!TextUtils.isEmpty(info.accumulated_touch_minor_distance)) {
                    accumulated_touch_minor_distance += Long.valueOf(info.accumulated_touch_minor_distance);
                }

                if (!TextUtils.isEmpty(info.accumulated_pressure)) {
                    accumulated_pressure += Long.valueOf(info.accumulated_pressure);
                }
            }

            mei4.accumulated_touch_minor_distance = String.valueOf(accumulated_touch_minor_distance);
            mei4.accumulated_touch_major_distance = String.valueOf(accumulated_touch_major_distance);
            mei4.accumulated_pressure = String.valueOf(accumulated_pressure);

            int mlen = mMotionEventInfos.size();
            ArrayList<MotionEventInfo> sampledMotionEvents = new ArrayList<>();

            // if mMotionEventInfos size larger than 22
            // pick the first, last and 20 sampled events
            if (mMotionEventInfos.size() > 22) {
                sampledMotionEvents.add(mMotionEventInfos.get(0));

                // Example: with 52 events, step = 50 / 20 = 2, so indexes 2, 4, ..., 40 are taken
                // between index 0 and index 51, giving 22 entries. With 23 to 41 events the step
                // is 1, so indexes 1 to 20 are taken.
                int step = (mMotionEventInfos.size() - 2) / 20;
                for (int i = 1; i < 21; i++) {
                    if (i*step < mMotionEventInfos.size()) {
                        sampledMotionEvents.add(mMotionEventInfos.get(i*step));
                    }
                }

                sampledMotionEvents.add(mMotionEventInfos.get(mMotionEventInfos.size() - 1));
            } else {
                // With 22 or fewer events, the whole list is uploaded as it is.
                sampledMotionEvents = mMotionEventInfos;
            }

            // mlen carries the event count before sampling.
            UploadInfo uploadInfo = new UploadInfo(context, position, sampledMotionEvents, mlen);
            TouchEventTracker.getUploader().saveInfo(uploadInfo);

            mMotionEventInfos = null;
        }
    }
}
