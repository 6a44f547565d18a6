/*
 * Turns app, playback, feed and sharing events into EventLog records and hands each one to an
 * EventReporter on a background thread pool. Callers reach the class through the lazily created
 * singleton, and each public report method returns at once after submitting a task. Every task
 * calls buildEvent, which fills the common fields (SDK data, client time and timezone, action
 * type, preference values, experiment mark, network type), then attaches the sections that fit the
 * event and calls report with the same action string. reportItemsShown also keeps the doc ids of
 * the previous impression batch in a static set, so it can flag items seen in consecutive batches
 * as duplicates.
 */
package com.daltedex.veeu.tracker;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.usage.UsageManager;
import com.daltedex.veeu.usage.UsageRecorder;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TimeUtils;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton tracker: the only constructor is private, so all use goes through getInstance, and the
 * static executor and doc-id set are created by that one construction.
 */
public class EventTracker extends BaseTracker {
    /**
     * Volatile so the unlocked first check in getInstance never sees a reference to a half-built
     * tracker.
     */
    private static volatile EventTracker instance;
    // Doc ids from the previous impression batch, used to flag duplicate impressions
    private static HashSet<String> shownDocIds;
    private EventReporter eventReporter = new EventReporter();
    /**
     * Static but only assigned in the constructor, so it is null until getInstance has run once;
     * every report method relies on that.
     */
    private static ExecutorService executor;

    /**
     * Needs VeeuSdk to already hold an application context, because the first getInstance call may
     * use it to build the UsageRecorder.
     */
    private EventTracker() {
        // A cached pool runs each submitted task on a free or new thread, so tasks may run at the
        // same time and the executor gives no ordering between events reported close together.
        executor = Executors.newCachedThreadPool();
        shownDocIds = new HashSet<>();

        // Initializes UsageManager only when nothing else has, so a recorder set up elsewhere is
        // kept.
        if (!UsageManager.isInitialized()) {
            UsageManager.initialize(new UsageRecorder(VeeuSdk.getAppContext()));
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test inside the lock stops two threads that both saw null from building two trackers.
     */
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Records an event that carries only the common fields from buildEvent, with no page name or
     * other sections.
     */
    public void reportBackgroundActive(long timestamp) {
        executor.submit(() -> {
            // The timestamp comes from the caller and is captured by the lambda, so the event
            // carries the time of the call rather than the time the pool thread runs it.
            EventLog eventLog = buildEvent("background_active", timestamp);
            // The action string given to buildEvent is passed again as the first argument of
            // report; every call in this class passes false as the third argument.
            eventReporter.report("background_active", eventLog, false);
        });
    }

    /**
     * Adds only the page name on top of the common fields.
     */
    public void reportOpenPage(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("open_page", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("open_page", eventLog, false);
        });
    }

    /**
     * Stay time goes in a UserStayInfo section, not in play info; no other method in this class
     * fills that section.
     */
    public void reportClosePage(long pageStayTime, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("close_page", timestamp);
            eventLog.setPage_name(pageName);

            EventLog.UserStayInfo userStayInfo = new EventLog.UserStayInfo();
            userStayInfo.page_stay_time = pageStayTime;

            eventLog.setUser_stay_info(userStayInfo);
            eventReporter.report("close_page", eventLog, false);
        });
    }

    /**
     * Sends one impression event for each video or article item in datalist[firstIndex, firstIndex
     * + count) and then makes those items' doc ids the new comparison set for the next call. The
     * range check happens on the calling thread and the rest runs on the executor.
     */
    public void reportItemsShown(final int firstIndex, final int count, final List<FeedsBaseItem> datalist, final String pageName, final long timestamp) {
        Logger.debug("@app_tracker", "onRecordItemShow");

        // Returns without touching shownDocIds when the range does not fit. Example: firstIndex 3,
        // count 4 with 7 items passes (7 < 7 is false) and visits indices 3 to 6, while the same
        // range on 6 items returns. A count of 0 on a non-empty list passes, so the task replaces
        // shownDocIds with an empty set.
        if (firstIndex < 0 || count < 0 || datalist == null || datalist.size() <= 0 || datalist.size() < firstIndex + count) {
            return;
        }

        executor.submit(() -> {
            Logger.debug("@app_tracker", "firstIndex = [%s], count = [%s], datalist.size = [%s]", firstIndex, count, datalist.size());

            // Collects this batch's doc ids; it becomes shownDocIds only after every item has been
            // processed.
            HashSet<String> hashSet = new HashSet<>();

            // Items that are neither videos nor articles match neither branch, so they send no
            // event and do not enter the new set.
            for (int i = firstIndex; i < firstIndex + count; i++) {
                if (datalist.get(i).isVideoItem()) {
                    VeeuVideoItem veeuVideoItem = (VeeuVideoItem) datalist.get(i);

                    if (veeuVideoItem == null) {
                        continue;
                    }

                    // Added before the duplicate check below, but that check reads shownDocIds and
                    // not this set. An id that appears twice in one batch is therefore not flagged
                    // unless it was also in the previous batch.
                    hashSet.add(veeuVideoItem.getPostBean().getDoc_id());

                    int[] location1 = new int[2];

                    if (veeuVideoItem.getVideoPlayer() != null) {
                        veeuVideoItem.getVideoPlayer().getLocationOnScreen(location1);
                    }

                    // An int[2] starts as {0, 0}, so a missing item view yields the coordinate
                    // "(0, 0)".
                    int[] location2 = new int[2];

                    if (veeuVideoItem.getItemView() != null) {
                        veeuVideoItem.getItemView().getLocationOnScreen(location2);
                    }

                    EventLog.ImpressionInfo impressionInfo = new EventLog.ImpressionInfo();
                    // 1 when the doc id was in the previous batch, else 0. Example: batches {a, b}
                    // then {b, c} flag b as 1 and c as 0; a third batch {a} flags a as 0, because
                    // the set is now {b, c}.
                    impressionInfo.is_duplicated = shownDocIds.contains(veeuVideoItem.getPostBean().getDoc_id()) ? 1 : 0;
                    // Screen width, height and density are read again for each item from
                    // DisplayUtils and are not cached across items.
                    impressionInfo.screen_width_pixels = DisplayUtils.getDisplayMetrics().widthPixels;
                    impressionInfo.screen_height_pixels = DisplayUtils.getDisplayMetrics().heightPixels;
                    impressionInfo.screen_density_dpi = DisplayUtils.getDisplayMetrics().densityDpi;
                    // The position of the whole item view, formatted like "(0, 540)", is what gets
                    // reported.
                    impressionInfo.coordinate = String.format("(%s, %s)", location2[0], location2[1]);

                    EventLog.DocData docData = new EventLog.DocData();
                    // The recommendation reason is stored as its Gson JSON text, so any object
                    // shape fits in the string field.
                    docData.rec_reason = new Gson().toJson(veeuVideoItem.getPostBean().getRec_reason());
                    docData.editor_score = veeuVideoItem.getPostBean().getEditor_score();
                    // Only video items fill the list position, size, page type and player-derived
                    // fields; the article branch below leaves them unset.
                    docData.position_at_list = veeuVideoItem.getAdapterPos();
                    docData.height_pixels = veeuVideoItem.getVideoHeight();
                    docData.width_pixels = veeuVideoItem.getVideoWidth();
                    docData.video_duration = veeuVideoItem.getPostBean().getDuration();
                    docData.doc_id = veeuVideoItem.getPostBean().getDoc_id();
                    docData.page_type = veeuVideoItem.getPageType().toString();
                    docData.content_type = veeuVideoItem.getPostBean().getContent_type();

                    // Each item gets its own EventLog from buildEvent, and all of them share the
                    // batch timestamp passed by the caller.
                    EventLog eventLog = buildEvent("impression", timestamp);
                    eventLog.setImpression_info(impressionInfo);
                    eventLog.setPage_name(pageName);
                    eventLog.setDoc_data(docData);

                    // Reports straight away from the current pool thread; sendImpression does not
                    // submit a new task.
                    sendImpression(eventLog, timestamp);
                }

                // A separate check, not an else: the cast to VeeuPicTextItem relies on isArticle
                // matching that type.
                if (datalist.get(i).isArticle()) {
                    VeeuPicTextItem veeuPicTextItem = (VeeuPicTextItem) datalist.get(i);
                    if (veeuPicTextItem != null) {
                        hashSet.add(veeuPicTextItem.getPostBean().getDoc_id());
                        // Articles get only the item-view coordinate; there is no player view to
                        // query here.
                        int[] location2 = new int[2];

                        if (veeuPicTextItem.getItemView() != null) {
                            veeuPicTextItem.getItemView().getLocationOnScreen(location2);
                        }

                        EventLog.ImpressionInfo impressionInfo = new EventLog.ImpressionInfo();
                        impressionInfo.is_duplicated = shownDocIds.contains(veeuPicTextItem.getPostBean().getDoc_id()) ? 1 : 0;
                        impressionInfo.screen_width_pixels = DisplayUtils.getDisplayMetrics().widthPixels;
                        impressionInfo.screen_height_pixels = DisplayUtils.getDisplayMetrics().heightPixels;
                        impressionInfo.screen_density_dpi = DisplayUtils.getDisplayMetrics().densityDpi;
                        impressionInfo.coordinate = String.format("(%s, %s)", location2[0], location2[1]);

                        // Article doc data holds the reason JSON, editor score, duration, doc id
                        // and content type only; there is no position, size or page type.
                        EventLog.DocData docData = new EventLog.DocData();
                        docData.rec_reason = new Gson().toJson(veeuPicTextItem.getPostBean().getRec_reason());
                        docData.editor_score = veeuPicTextItem.getPostBean().getEditor_score();
                        docData.video_duration = veeuPicTextItem.getPostBean().getDuration();
                        docData.doc_id = veeuPicTextItem.getPostBean().getDoc_id();
                        docData.content_type = veeuPicTextItem.getPostBean().getContent_type();

                        EventLog eventLog = buildEvent("impression", timestamp);
                        eventLog.setImpression_info(impressionInfo);
                        eventLog.setPage_name(pageName);
                        eventLog.setDoc_data(docData);

                        sendImpression(eventLog, timestamp);
                    }
                }
            }
            // Swaps in the new set in one step at the end, so every duplicate test in this batch
            // compares against the previous batch only.
            shownDocIds = hashSet;
        });
    }

    /**
     * Reports on the calling thread, unlike the report methods, which submit to the executor;
     * reportItemsShown calls it from inside its own task.
     */
    public void sendImpression(EventLog eventLog, long timestamp) {
        eventReporter.report("impression", eventLog, false);
    }

    /**
     * Playback events take the caller's DocData and PlayOrPageStayInfo objects as they are and
     * attach them under the doc and play sections.
     */
    public void reportBufferStart(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("buffer_start", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playOrPageStayInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("buffer_start", eventLog, false);
        });
    }

    /**
     * Same sections as reportBufferStart, under its own action type.
     */
    public void reportBufferEndAndStartPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("buffer_end_and_start_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playOrPageStayInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("buffer_end_and_start_play", eventLog, false);
        });
    }

    /**
     * Carries doc data and page name only, with no play info.
     */
    public void reportOpenPageToStartPlay(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("open_page_to_start_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("open_page_to_start_play", eventLog, false);
        });
    }

    public void reportClickToStartPlay(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_start_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_start_play", eventLog, false);
        });
    }

    /**
     * Stop and pause events carry the play info passed in, unlike the start and resume events,
     * which send doc data and page name only.
     */
    public void reportClickToStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_stop_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_stop_play", eventLog, false);
        });
    }

    public void reportClickFromPlayToPause(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_from_play_to_pause", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_from_play_to_pause", eventLog, false);
        });
    }

    /**
     * No play info is attached when resuming from pause, only doc data and page name.
     */
    public void reportClickFromPauseToPlay(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_from_pause_to_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_from_pause_to_play", eventLog, false);
        });
    }

    public void reportClickToReplay(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_replay", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_replay", eventLog, false);
        });
    }

    /**
     * Pairs doc data with the play info current when the page switch paused playback.
     */
    public void reportSwitchPageToPausePlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("switch_page_to_pause_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("switch_page_to_pause_play", eventLog, false);
        });
    }

    public void reportClickToPlayNext(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_play_next", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_play_next", eventLog, false);
        });
    }

    public void reportClickToRefresh(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_refresh", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_refresh", eventLog, false);
        });
    }

    public void reportClickFromForyouToImmersion(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_from_foryou_to_immersion", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_from_foryou_to_immersion", eventLog, false);
        });
    }

    /**
     * Start events caused by scrolling carry no play info; the matching stop event below does.
     */
    public void reportScrollToStartPlay(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("scroll_to_start_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("scroll_to_start_play", eventLog, false);
        });
    }

    public void reportScrollToStopPlay(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("scroll_to_stop_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("scroll_to_stop_play", eventLog, false);
        });
    }

    /**
     * Sets the same three sections as the other stop events; only the order of the setter calls
     * differs, which has no effect on the record.
     */
    public void reportClosePageToStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("close_page_to_stop_play", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventReporter.report("close_page_to_stop_play", eventLog, false);
        });
    }

    public void reportPlayErrorAndStopPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("play_error_and_stop_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("play_error_and_stop_play", eventLog, false);
        });
    }

    /**
     * Carries the play info current when playback finished.
     */
    public void reportFinishPlay(EventLog.DocData docData, String pageName, EventLog.PlayOrPageStayInfo playInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("finish_play", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("finish_play", eventLog, false);
        });
    }

    /**
     * Adds the caller's ProgressBarData section next to doc data and page name.
     */
    public void reportDragProgressBar(EventLog.DocData docData, EventLog.ProgressBarData progressBarData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("drag_progress_bar", timestamp);
            eventLog.setProgress_bar_data(progressBarData);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("drag_progress_bar", eventLog, false);
        });
    }

    /**
     * Like and undo-like events differ only in their action type; both carry doc data and page
     * name.
     */
    public void reportLike(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("like", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("like", eventLog, false);
        });
    }

    public void reportUndoLike(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("undo_like", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("undo_like", eventLog, false);
        });
    }

    public void reportClickComment(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_comment", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_comment", eventLog, false);
        });
    }

    /**
     * Comment events attach CommentData instead of DocData.
     */
    public void reportPostComment(EventLog.CommentData commentData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("post_comment", timestamp);
            eventLog.setComment_data(commentData);
            eventLog.setPage_name(pageName);
            eventReporter.report("post_comment", eventLog, false);
        });
    }

    /**
     * Has no page name; only the comment section is added to the common fields.
     */
    public void reportPostCommentResult(EventLog.CommentData commentData, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("post_comment_result", timestamp);
            eventLog.setComment_data(commentData);
            eventReporter.report("post_comment_result", eventLog, false);
        });
    }

    /**
     * Sends share info and page name without doc data, unlike the per-channel share methods below,
     * which also attach doc data.
     */
    public void reportClickShare(EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_share", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_share", eventLog, false);
        });
    }

    public void reportCopyLink(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("copy_link", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("copy_link", eventLog, false);
        });
    }

    /**
     * Each share channel has its own action type string but the same three sections: share info,
     * page name and doc data.
     */
    public void reportShareToFacebook(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_to_facebook", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_to_facebook", eventLog, false);
        });
    }

    public void reportShareToTwitter(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_to_twitter", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_to_twitter", eventLog, false);
        });
    }

    public void reportShareToLine(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_to_line", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_to_line", eventLog, false);
        });
    }

    public void reportShareToWhatsApp(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_to_whats_app", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_to_whats_app", eventLog, false);
        });
    }

    public void reportShareViaSms(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_via_sms", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_via_sms", eventLog, false);
        });
    }

    public void reportShareViaEmail(EventLog.DocData docData, EventLog.ShareInfo shareInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_via_email", timestamp);
            eventLog.setShare_info(shareInfo);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("share_via_email", eventLog, false);
        });
    }

    /**
     * Share results carry only share info, with no page name or doc data.
     */
    public void reportShareResult(EventLog.ShareInfo shareInfo, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("share_result", timestamp);
            eventLog.setShare_info(shareInfo);
            eventReporter.report("share_result", eventLog, false);
        });
    }

    public void reportNotInterested(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("not_interested", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("not_interested", eventLog, false);
        });
    }

    /**
     * Uses the plain action type "report" even though the method is named reportAbuse.
     */
    public void reportAbuse(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("report", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("report", eventLog, false);
        });
    }

    public void reportEnterFullscreen(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("enter_fullscreen", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("enter_fullscreen", eventLog, false);
        });
    }

    public void reportExitFullscreen(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("exit_fullscreen", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("exit_fullscreen", eventLog, false);
        });
    }

    public void reportClickToMute(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_mute", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_mute", eventLog, false);
        });
    }

    public void reportClickToUnmute(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_unmute", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_to_unmute", eventLog, false);
        });
    }

    /**
     * The upload flow events carry only a page name, except tag_video, which also adds
     * TagVideoData.
     */
    public void reportSelectVideoForUpload(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("select_video_for_upload", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("select_video_for_upload", eventLog, false);
        });
    }

    public void reportTagVideo(String pageName, EventLog.TagVideoData tagVideoData, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("tag_video", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setTag_video_data(tagVideoData);
            eventReporter.report("tag_video", eventLog, false);
        });
    }

    public void reportPostVideo(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("post_video", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("post_video", eventLog, false);
        });
    }

    /**
     * Task and reward events attach the caller's RewardsData plus page name.
     */
    public void reportGoToDoTask(EventLog.RewardsData rewardsData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("go_to_do_task", timestamp);
            eventLog.setRewards_data(rewardsData);
            eventLog.setPage_name(pageName);
            eventReporter.report("go_to_do_task", eventLog, false);
        });
    }

    public void reportGetTaskRewards(EventLog.RewardsData rewardsData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("get_task_rewards", timestamp);
            eventLog.setRewards_data(rewardsData);
            eventLog.setPage_name(pageName);
            eventReporter.report("get_task_rewards", eventLog, false);
        });
    }

    public void reportClickUserInfoArea(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_user_info_area", timestamp);
            eventLog.setDoc_data(docData);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_user_info_area", eventLog, false);
        });
    }

    /**
     * Builds a new DocData holding only page_type, so the page type travels in the doc section
     * even though no document is involved.
     */
    public void reportLoadPage(String pageName, String pageType, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("load_page", timestamp);
            eventLog.setPage_name(pageName);

            EventLog.DocData docData = new EventLog.DocData();
            docData.page_type = pageType;
            eventLog.setDoc_data(docData);

            eventReporter.report("load_page", eventLog, false);
        });
    }

    /**
     * Same shape as reportLoadPage: a fresh DocData whose only field set here is the page type.
     */
    public void reportScrollToRefreshPage(String pageName, String pageType, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("scroll_to_refresh_page", timestamp);
            eventLog.setPage_name(pageName);

            EventLog.DocData docData = new EventLog.DocData();
            docData.page_type = pageType;
            eventLog.setDoc_data(docData);

            eventReporter.report("scroll_to_refresh_page", eventLog, false);
        });
    }

    /**
     * Same shape again, under the homepage refresh action type.
     */
    public void reportClickHomepageToRefresh(String pageName, String pageType, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_homepage_to_refresh", timestamp);
            eventLog.setPage_name(pageName);

            EventLog.DocData docData = new EventLog.DocData();
            docData.page_type = pageType;
            eventLog.setDoc_data(docData);

            eventReporter.report("click_homepage_to_refresh", eventLog, false);
        });
    }

    public void reportShowVideoRatingWindow(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("show_video_rating_window", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("show_video_rating_window", eventLog, false);
        });
    }

    public void reportClickToShowVideoRatingWindow(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_show_video_rating_window", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("click_to_show_video_rating_window", eventLog, false);
        });
    }

    public void reportCloseVideoRatingWindow(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("close_video_rating_window", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("close_video_rating_window", eventLog, false);
        });
    }

    /**
     * Adds the rating section alongside page name and doc data.
     */
    public void reportRateVideo(EventLog.VideoRatingData videoRatingData, EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("rate_video", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventLog.setVideo_rating_data(videoRatingData);
            eventReporter.report("rate_video", eventLog, false);
        });
    }

    /**
     * Attaches both the comment and the doc it belongs to.
     */
    public void reportClickFeaturedComment(EventLog.CommentData commentData, EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_featured_comment", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventLog.setComment_data(commentData);
            eventReporter.report("click_featured_comment", eventLog, false);
        });
    }

    /**
     * Sends the push section alone, with no page name.
     */
    public void reportClickPushNotification(EventLog.PushData pushData, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_push_notification", timestamp);
            eventLog.setPush_data(pushData);
            eventReporter.report("click_push_notification", eventLog, false);
        });
    }

    public void reportDisplayPageEntry(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("display_page_entry", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("display_page_entry", eventLog, false);
        });
    }

    public void reportClickToReadArticle(EventLog.DocData docData, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_read_article", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventReporter.report("click_to_read_article", eventLog, false);
        });
    }

    /**
     * Same sections as reportBufferEndAndStartPlay, under a separate action type.
     */
    public void reportBufferEndAndStartShow(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("buffer_end_and_start_show", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setPlay_info(playInfo);
            eventLog.setDoc_data(docData);
            eventReporter.report("buffer_end_and_start_show", eventLog, false);
        });
    }

    /**
     * The stay info goes into the play section through setPlay_info, the same section the playback
     * events use.
     */
    public void reportClickToStopReadingArticle(EventLog.DocData docData, EventLog.PlayOrPageStayInfo playOrPageStayInfo, String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_to_stop_reading_article", timestamp);
            eventLog.setPage_name(pageName);
            eventLog.setDoc_data(docData);
            eventLog.setPlay_info(playOrPageStayInfo);
            eventReporter.report("click_to_stop_reading_article", eventLog, false);
        });
    }

    /**
     * The mask events carry only the page name on top of the common fields.
     */
    public void reportClickMask(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("click_mask", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("click_mask", eventLog, false);
        });
    }

    public void reportSwipeMask(String pageName, long timestamp) {
        executor.submit(() -> {
            EventLog eventLog = buildEvent("swipe_mask", timestamp);
            eventLog.setPage_name(pageName);
            eventReporter.report("swipe_mask", eventLog, false);
        });
    }


    /**
     * Called on pool threads by every report method and by each item in reportItemsShown, so it
     * reads preferences, the SDK callback and network state at send time, not at the time of the
     * original call. Only the timestamp and action type come from the caller.
     */
    private EventLog buildEvent(String actionType, long timestamp) {
        EventLog eventLog = new EventLog();

        // Every event gets a fresh SdkData holding the fixed SDK version string.
        EventLog.SdkData sdkData = new EventLog.SdkData();
        sdkData.sdk_version = "1.7.5.0-1902121";
        eventLog.setSdkData(sdkData);

        eventLog.setClient_timestamp(timestamp);
        eventLog.setClient_timezone(TimeUtils.getTimezoneOffset());
        eventLog.setAction_type(actionType);
        // The UTM source uses the one-argument getString, while the session id below supplies ""
        // as its default.
        eventLog.setUtm_source(FeedsPreferences.getInstance().getString("UTM_SOURCE"));
        // Calls into the host app's SDK callback, so the callback must be set before any event
        // task runs.
        eventLog.setTe(VeeuSdk.getCallback().getExperimentMark());
        eventLog.setBackend_session_id(FeedsPreferences.getInstance().getString("session_id", ""));
        eventLog.setEvent_level("info");
        // Stores the network type as its String.valueOf text rather than as the raw value.
        eventLog.setNetwork_type(String.valueOf(NetworkUtil.getNetworkType(VeeuSdk.getAppContext())));

        return eventLog;
    }
}
