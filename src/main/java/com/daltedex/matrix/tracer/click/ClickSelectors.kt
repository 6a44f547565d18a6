/*
 * Holds a fixed table that maps view paths of clickable elements to event names. Each key walks
 * the view hierarchy from MainWindow down to the clicked view as slash-separated segments of the
 * form Class[index]#id, with #null where a view has no id and fragments written without an id
 * part. Segments for views whose position varies, such as list rows, carry \\d+ in place of a
 * number. The tracer facade is fetched lazily on first use.
 */
package com.daltedex.matrix.tracer.click

import com.daltedex.matrix.tracer.core.impl.TracerFacade

class ClickSelectors {

    companion object {
    }

    /**
     * Resolved on first access through lazy, whose default mode synchronizes that first
     * initialization.
     */
    private val mCollectMgr by lazy {
        TracerFacade.getInstance()
    }

    // View paths of clicked views mapped to their event names
    private var eventNames: MutableMap<String, String>

    init {
        // Keys are concatenated from pieces, so each join must carry exactly one slash, either at
        // the end of one piece or at the start of the next. mutableMapOf keeps insertion order,
        // and a repeated key would overwrite the earlier entry. One value joins two names with a
        // pipe, and the last two snooze keys start at FrameLayout[0]#content rather than
        // ContentFrameLayout[0]#content.
        eventNames = mutableMapOf(
            "MainWindow/ContentFrameLayout[0]#content/RelativeLayout[0]#null/FrameLayout[0]#tabContainer/WorkoutFragment[0]" +
                    "/RecyclerView[0]#program_recyclerview/FrameLayout[\\d+]#rootContainerFl"             //点击课程
                    to "课程点击",
            "MainWindow/ContentFrameLayout[0]#content/RelativeLayout[0]#null/FrameLayout[0]#tabContainer/" +
                    "VideoFeedsFragment[1]/BiuListView[0]#null/RelativeLayout[0]#null/FrameLayout[0]#feeds_list_container_id" +
                    "/TRecyclerView[0]#recyclerview/RelativeLayout[\\d+]#null/FrameLayout[\\d+]#player_area/ListVideoPlayer[\\d+]#video_player"             //点击视频进入
                    to "视频点击",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#null" +
                    "/AppCompatTextView[0]#btn_start"             //多课程页开始
                    to "多课程页开始",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/LinearLayout[0]#null" +
                    "/RelativeLayout[0]#btn_go"             //多课程二级页
                    to "多课程二级页|单课程页开始",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/" +
                    "WorkoutPlayFragment[0]/AppCompatImageView[0]#img_btn_pause"             //运动暂停
                    to "运动暂停",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/" +
                    "ConstraintLayout[0]#null/FrameLayout[0]#btn_next"             //运动下一个
                    to "运动下一个",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/" +
                    "ConstraintLayout[0]#null/FrameLayout[0]#btn_prev"             //运动上一个
                    to "运动上一个",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/" +
                    "WorkoutPauseFragment[1]/AppCompatImageView[0]#img_btn_resume"             //运动暂停继续运动
                    to "运动暂停继续运动",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/FrameLayout[0]#view_container/" +
                    "WorkoutPauseFragment[1]/AppCompatImageView[0]#img_btn_stop"             //运动暂停停止运动
                    to "运动暂停停止运动",
            "MainWindow/FrameLayout[0]#content/RelativeLayout[0]#null/LinearLayout[0]#btnQuit"             //运动点击推迟运动
                    to "运动点击推迟运动",
            "MainWindow/FrameLayout[0]#content/RelativeLayout[0]#null/LinearLayout[0]#btnSnooze"             //点击推迟运动
                    to "点击推迟运动",
            "MainWindow/ContentFrameLayout[0]#content/LinearLayout[0]#null/ScrollView[0]#null/LinearLayout[0]#null" +
                    "/RelativeLayout[0]#achievement_bg/LinearLayout[0]#null/RelativeLayout[0]#btnShareContent"             //分享
                    to "分享",
            "MainWindow/ContentFrameLayout[0]#content/FrameLayout[0]#null/FrameLayout[0]#null" +
                    "/LinearLayout[0]#view_premium_none_container/" +
                    "LinearLayout[0]#null/AppCompatTextView[0]#btn_purchase"             //内购
                    to "内购"
        )

    }

}
