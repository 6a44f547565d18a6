/*
 * Holds one tracking event as plain data: flat string and number fields shared by every event,
 * optional nested sections for impressions, playback, scrolling, follows, sharing, rewards, login,
 * push, comments, ratings, documents and more, and tables of string constants for the values.
 * EventReporter serializes an instance with a default Gson, so each field name becomes a JSON key
 * exactly as spelled. Any object or wrapper field left null is omitted, while primitive fields are
 * always written. Nothing here ties a section to an action type; whichever sections are set get
 * sent.
 */
package com.daltedex.veeu.tracker;

/**
 * Mutable bean with no constructor logic; a new instance has every field null except
 * client_timestamp, which starts at 0.
 */
public class EventLog {
    /**
     * The header fields are private and set through the accessors below, but Gson reads the fields
     * themselves by reflection, so their names are what appear as JSON keys.
     */
    private String backend_session_id;

    /**
     * Primitive long: an event whose timestamp was never set is still sent, with the value 0.
     */
    private long client_timestamp;

    private String client_timezone;

    private String utm_source;

    private String action_type;

    private String page_name;

    private String network_type;

    private String te;

    /**
     * Takes a plain String; EventLevel lists the level words, but the setter accepts any text.
     */
    private String event_level;

    /**
     * Each nested section is null until set, and a null section is left out of the JSON entirely.
     */
    private ImpressionInfo impression_info;

    /**
     * Serialized under the key play_info, the field name, not under the type name
     * PlayOrPageStayInfo.
     */
    private PlayOrPageStayInfo play_info;

    private ProgressBarData progress_bar_data;

    private ScrollData scroll_data;

    private FollowData follow_data;

    private TagVideoData tag_video_data;

    private ShareInfo share_info;

    private RewardsData rewards_data;

    private LoginData login_data;

    private PushData push_data;

    private UserStayInfo user_stay_info;

    private CommentData comment_data;

    private VideoRatingData video_rating_data;

    private WhoInvitedMeInfo who_invited_me_info;

    private RewardsIndicatorInfo rewards_indicator_info;

    /**
     * EventBuilder returns DocData objects of this type; their rec_reason is already JSON text.
     */
    private DocData doc_data;

    /**
     * luckySpinData and sdkData are camelCase, so their JSON keys differ in style from the
     * snake_case keys around them.
     */
    private LuckySpinData luckySpinData;

    private SdkData sdkData;

    /**
     * Plain String; ViewType lists two values for it, but nothing restricts it to them.
     */
    private String view_type;


    /**
     * Accessors are plain reads and writes with no validation; passing null to a setter makes that
     * key disappear from the sent JSON.
     */
    public String getBackend_session_id() {
        return backend_session_id;
    }

    public void setBackend_session_id(String backend_session_id) {
        this.backend_session_id = backend_session_id;
    }

    public long getClient_timestamp() {
        return client_timestamp;
    }

    public void setClient_timestamp(long client_timestamp) {
        this.client_timestamp = client_timestamp;
    }

    public String getClient_timezone() {
        return client_timezone;
    }

    public void setClient_timezone(String client_timezone) {
        this.client_timezone = client_timezone;
    }

    public String getUtm_source() {
        return utm_source;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getTe() {
        return te;
    }

    public void setTe(String te) {
        this.te = te;
    }

    public String getEvent_level() {
        return event_level;
    }

    public void setEvent_level(String event_level) {
        this.event_level = event_level;
    }

    public ImpressionInfo getImpression_info() {
        return impression_info;
    }

    public void setImpression_info(ImpressionInfo impression_info) {
        this.impression_info = impression_info;
    }

    public PlayOrPageStayInfo getPlay_info() {
        return play_info;
    }

    public void setPlay_info(PlayOrPageStayInfo play_info) {
        this.play_info = play_info;
    }

    public ProgressBarData getProgress_bar_data() {
        return progress_bar_data;
    }

    public void setProgress_bar_data(ProgressBarData progress_bar_data) {
        this.progress_bar_data = progress_bar_data;
    }

    public ScrollData getScroll_data() {
        return scroll_data;
    }

    public void setScroll_data(ScrollData scroll_data) {
        this.scroll_data = scroll_data;
    }

    public FollowData getFollow_data() {
        return follow_data;
    }

    public void setFollow_data(FollowData follow_data) {
        this.follow_data = follow_data;
    }

    public TagVideoData getTag_video_data() {
        return tag_video_data;
    }

    public void setTag_video_data(TagVideoData tag_video_data) {
        this.tag_video_data = tag_video_data;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public RewardsData getRewards_data() {
        return rewards_data;
    }

    public void setRewards_data(RewardsData rewards_data) {
        this.rewards_data = rewards_data;
    }

    public LoginData getLogin_data() {
        return login_data;
    }

    public void setLogin_data(LoginData login_data) {
        this.login_data = login_data;
    }

    public PushData getPush_data() {
        return push_data;
    }

    public void setPush_data(PushData push_data) {
        this.push_data = push_data;
    }

    public UserStayInfo getUser_stay_info() {
        return user_stay_info;
    }

    public void setUser_stay_info(UserStayInfo user_stay_info) {
        this.user_stay_info = user_stay_info;
    }

    public CommentData getComment_data() {
        return comment_data;
    }

    public void setComment_data(CommentData comment_data) {
        this.comment_data = comment_data;
    }

    public VideoRatingData getVideo_rating_data() {
        return video_rating_data;
    }

    public void setVideo_rating_data(VideoRatingData video_rating_data) {
        this.video_rating_data = video_rating_data;
    }

    public WhoInvitedMeInfo getWho_invited_me_info() {
        return who_invited_me_info;
    }

    public void setWho_invited_me_info(WhoInvitedMeInfo who_invited_me_info) {
        this.who_invited_me_info = who_invited_me_info;
    }

    public RewardsIndicatorInfo getRewards_indicator_info() {
        return rewards_indicator_info;
    }

    public void setRewards_indicator_info(RewardsIndicatorInfo rewards_indicator_info) {
        this.rewards_indicator_info = rewards_indicator_info;
    }


    /**
     * Where accessors sit has no effect on the payload, since Gson walks the fields, not the
     * methods.
     */
    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    /**
     * The setter stores the very instance it is given, so changes made to that DocData before
     * reporting still show up in what is sent.
     */
    public DocData getDoc_data() {
        return doc_data;
    }

    public void setDoc_data(DocData doc_data) {
        this.doc_data = doc_data;
    }

    public LuckySpinData getLuckySpinData() {
        return luckySpinData;
    }

    public void setLuckySpinData(LuckySpinData luckySpinData) {
        this.luckySpinData = luckySpinData;
    }

    public SdkData getSdkData() {
        return sdkData;
    }

    public void setSdkData(SdkData sdkData) {
        this.sdkData = sdkData;
    }

    /**
     * Values for event_level; as String constants they serialize as these exact lowercase words.
     */
    public static class EventLevel {
        public static final String INFO = "info";
        public static final String WARN = "warn";
        public static final String ERROR = "error";
        public static final String FATAL = "fatal";
    }

    /**
     * Values for action_type. The string on the right is what reaches the payload, so editing a
     * value changes the event name received even if the constant name stays the same.
     */
    public static class ActionType {
        public static final String OPEN_PAGE = "open_page";
        public static final String CLOSE_PAGE = "close_page";
        public static final String SCROLL_TO_START_PLAY = "scroll_to_start_play";
        public static final String SCROLL_TO_STOP_PLAY = "scroll_to_stop_play";
        public static final String CLICK_TO_PLAY_NEXT = "click_to_play_next";
        public static final String CLICK_TO_REPLAY = "click_to_replay";
        public static final String BUFFER_START = "buffer_start";
        public static final String BUFFER_END_AND_START_PLAY = "buffer_end_and_start_play";
        public static final String BUFFER_END_AND_START_SHOW = "buffer_end_and_start_show";
        public static final String FINISH_PLAY = "finish_play";
        public static final String PLAY_ERROR_AND_STOP_PLAY = "play_error_and_stop_play";
        public static final String ENTER_FULLSCREEN = "enter_fullscreen";
        public static final String EXIT_FULLSCREEN = "exit_fullscreen";
        public static final String CLICK_TO_MUTE = "click_to_mute";
        public static final String CLICK_TO_UNMUTE = "click_to_unmute";
        public static final String CLICK_TO_START_PLAY = "click_to_start_play";
        public static final String CLICK_TO_STOP_PLAY = "click_to_stop_play";
        public static final String SWITCH_PAGE_TO_PAUSE_PLAY = "switch_page_to_pause_play";
        public static final String OPEN_PAGE_TO_START_PLAY = "open_page_to_start_play";
        public static final String CLOSE_PAGE_TO_STOP_PLAY = "close_page_to_stop_play";
        public static final String CLICK_TO_STOP_READING_ARTICLE = "click_to_stop_reading_article";
        public static final String CLICK_TO_READ_ARTICLE = "click_to_read_article";
        public static final String READING_RATIO = "reading_ratio";
        public static final String IMPRESSION = "impression";
        public static final String DRAG_PROGRESS_BAR = "drag_progress_bar";
        public static final String SCROLL_TO_REFRESH_PAGE = "scroll_to_refresh_page";
        public static final String CLICK_TO_REFRESH = "click_to_refresh";
        public static final String CLICK_HOMEPAGE_TO_REFRESH = "click_homepage_to_refresh";
        public static final String GO_TO_DO_TASK = "go_to_do_task";
        public static final String FOLLOW = "follow";
        public static final String UNFOLLOW = "unfollow";
        public static final String LIKE = "like";
        public static final String UNDO_LIKE = "undo_like";
        public static final String TAG_VIDEO = "tag_video";
        public static final String NOT_INTERESTED = "not_interested";
        public static final String UPLOAD_VIDEO = "upload_video";
        public static final String SELECT_VIDEO_FOR_UPLOAD = "select_video_for_upload";
        public static final String POST_VIDEO = "post_video";
        public static final String POST_VIDEO_RESULT = "post_video_result";
        public static final String SHARE_TO_FACEBOOK = "share_to_facebook";
        public static final String SHARE_TO_TWITTER = "share_to_twitter";
        public static final String SHARE_TO_LINE = "share_to_line";
        public static final String SHARE_TO_WHATS_APP = "share_to_whats_app";
        public static final String SHARE_VIA_EMAIL = "share_via_email";
        public static final String SHARE_VIA_SMS = "share_via_sms";
        public static final String COPY_LINK = "copy_link";
        public static final String SHARE_RESULT = "share_result";
        public static final String GET_TASK_REWARDS = "get_task_rewards";
        public static final String LOGIN = "login";
        public static final String LOGIN_RESULT = "login_result";
        public static final String LOG_OUT = "log_out";
        public static final String LOG_OUT_RESULT = "log_out_result";
        public static final String PUSH_IMPRESSION = "push_impression";
        public static final String CLICK_PUSH_NOTIFICATION = "click_push_notification";
        public static final String ENTRY_CLICK = "entry_click";
        public static final String DISPLAY_PAGE_ENTRY = "display_page_entry";
        public static final String PUSH = "push";
        /**
         * Constant name and value differ here: SUBMIT_VEEU_CODE sends enter_veeu_code.
         */
        public static final String SUBMIT_VEEU_CODE = "enter_veeu_code";
        public static final String SUBMIT_VEEU_CODE_RESULT = "submit_veeu_code_result";
        public static final String OPEN_APP = "open_app";
        public static final String CLOSE_APP = "close_app";
        public static final String REPORT = "report";
        public static final String POST_COMMENT = "post_comment";
        public static final String POST_COMMENT_RESULT = "post_comment_result";
        public static final String LOAD_PAGE = "load_page";
        public static final String OPEN_VIDEO_RATING_WINDOW = "open_video_rating_window";
        public static final String CLOSE_VIDEO_RATING_WINDOW = "close_video_rating_window";
        public static final String SHOW_VIDEO_RATING_WINDOW = "show_video_rating_window";
        public static final String RATE_VIDEO = "rate_video";
        public static final String TURN_ON_REWARDS_INDICATOR = "turn_on_rewards_indicator";
        public static final String TURN_OFF_REWARDS_INDICATOR = "turn_off_rewards_indicator";
        public static final String CLICK_TO_REMIND_FOR_NEXT_COLLECTION = "click_to_remind_for_next_collection";
        public static final String CLICK_REWARDS_INDICATOR = "click_rewards_indicator";
        /**
         * CLICK_TO_RATE_VEEU sends go_to_rate_veeu, not a value starting with click_.
         */
        public static final String CLICK_TO_RATE_VEEU = "go_to_rate_veeu";
        public static final String CLICK_TO_SKIP_RATE_VEEU = "click_to_skip_rate_veeu";
        public static final String CLIENT_DEBUG = "client_debug";
        public static final String CLICK_VIDEO_TO_START_PLAY = "click_video_to_start_play";
        public static final String CLICK_ICON_TO_START_PLAY = "click_icon_to_start_play";
        public static final String CLICK_FROM_PLAY_TO_PAUSE = "click_from_play_to_pause";
        public static final String CLICK_FROM_PAUSE_TO_PLAY = "click_from_pause_to_play";
        public static final String CLICK_FROM_FORYOU_TO_IMMERSION = "click_from_foryou_to_immersion";
        public static final String CLICK_MIN_OF_VIDEOS = "click_min_of_videos";
        public static final String SCROLL_TO_SHOW_FUN_PAGE = "scroll_to_show_fun_page";
        public static final String CHOOSE_REDEEM_OPTION = "choose_redeem_option";
        public static final String CLICK_REDEEM = "click_redeem";
        public static final String CLICK_REDEEM_LINK = "click_redeem_link";
        public static final String CLICK_TOTAL_COINS = "click_total_coins";
        public static final String CLICK_START_EARN_COINS = "click_start_earn_coins";
        public static final String CLICK_CHECK_COINS = "click_check_coins";
        public static final String CLICK_USER_INFO_AREA = "click_user_info_area";
        public static final String CLICK_EARN_MORE = "click_earn_more";
        public static final String CLICK_FEATURED_COMMENT = "click_featured_comment";
        public static final String CLICK_COMMENT = "click_comment";
        public static final String CLICK_FOLLOW_US_ON_TWITTER = "click_follow_us_on_twitter";
        public static final String CLICK_LIKE_US_ON_FB = "click_like_us_on_fb";
        public static final String CLICK_NOTIFIED_TREASURE_BOX = "click_notified_treasure_box";
        public static final String CLICK_TO_SHOW_VIDEO_RATING_WINDOW = "click_to_show_video_rating_window";
        /**
         * Sends click_mask; the paired SWIPE_TO_EXIT_GUIDE_DIALOG below sends swipe_mask.
         */
        public static final String CLICK_TO_EXIT_GUIDE_DIALOG = "click_mask";
        public static final String CLICK_SPIN = "click_spin";
        public static final String CLICK_SHARE = "click_share";
        public static final String BACKGROUND_ACTIVE="background_active";
        public static final String SWIPE_TO_EXIT_GUIDE_DIALOG = "swipe_mask";

    }

    /**
     * featured_comment is a Boolean wrapper, so when unset it is omitted rather than sent as
     * false.
     */
    public static class CommentData {
        public String comment_id;

        public String post_comment_result;

        public String comment_content;

        public Boolean featured_comment;
    }

    /**
     * Two values matching LoginData.login_page_type by name; that field is a plain String and
     * accepts any text.
     */
    public static class LoginPageType {
        public static final String FULL_PAGE = "full_page";
        public static final String POPUP_PAGE = "popup_page";
    }

    /**
     * LoginPlatform and SharePlatform both contain the word facebook, so the same value can appear
     * in login and share sections.
     */
    public static class LoginPlatform {
        public static final String FACEBOOK = "facebook";
        public static final String GOOGLE = "google";
    }

    /**
     * Long wrappers: an unset stay time is dropped from the JSON, while one explicitly set to 0 is
     * sent as 0.
     */
    public static class UserStayInfo {
        public Long page_stay_time;

        public Long app_stay_time;

    }

    /**
     * All four fields are strings; login_result can hold Result words such as success or failure,
     * but no type links them.
     */
    public static class LoginData {
        public String login_page_type;

        public String login_platform;

        public String login_result;

        public String failure_reason;

    }

    /**
     * push_type is snake_case but pushId is camelCase, and both names become JSON keys unchanged.
     */
    public static class PushData {

        public String push_type;

        public String pushId;

    }


    /**
     * earned_coins is a primitive int, so a set RewardsData section always carries it, as 0 if
     * never assigned.
     */
    public static class RewardsData {

        public String task_name;

        public int earned_coins;

    }

    /**
     * is_installed is an Integer and is left out unless set, unlike the primitive counters in
     * other sections.
     */
    public static class ShareInfo {
        public String share_platform;

        public String share_type;

        public String invite_code;

        public String shared_doc_id;

        public String share_result;

        public String failure_reason;
        public Integer is_installed;
    }

    /**
     * Two values by name for ShareInfo.share_type.
     */
    public static class ShareType {
        public static final String SHARE_INVITATION = "share_invitation";
        public static final String SHARE_VIDEO = "share_video";
    }

    public static class SharePlatform {
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
    }

    public static class TagVideoData {
        public String tag_category;

        public String tag_name;

        public String tag_id;

    }

    /**
     * follow_type lines up with the FollowType strings; target_id is free text.
     */
    public static class FollowData {
        public String follow_type;

        public String target_id;
    }

    public static class FollowType {
        public static final String USER = "user";
        public static final String COMMUNITY = "community";
    }

    /**
     * Single field; ScrollDirection supplies the words up and down for it.
     */
    public static class ScrollData {
        public String scroll_direction;
    }

    public static class ScrollDirection {
        public static final String UP = "up";
        public static final String DOWN = "down";
    }

    /**
     * All fields except coordinate are ints, so every key of a set ImpressionInfo is sent, zeros
     * included; coordinate is free-form text whose format this class does not fix.
     */
    public static class ImpressionInfo {
        public String coordinate;

        /**
         * An int rather than a boolean, so it serializes as a JSON number, not as true or false.
         */
        public int is_duplicated;

        public int screen_height_pixels;

        public int screen_width_pixels;

        public int screen_density_dpi;
    }

    public static class PlayOrPageStayInfo {


        //gather the play process, buffer , video play finish
        public Long stay_time;

        /**
         * Every field in this section is wrapper-typed, so only the values set for a given event
         * are sent.
         */
        public Double read_length;

        public Long buffer_time;

        /**
         * As an Integer this ratio cannot hold a fraction, unlike
         * RewardsIndicatorInfo.progress_ratio, which is a float.
         */
        public Integer video_play_progress_ratio;
    }

    public static class WhoInvitedMeInfo {
        public String result;
        public String veeu_code;
    }

    /**
     * beginPosition and endPosition are camelCase primitive longs, so both keys are always present
     * when this section is set.
     */
    public static class ProgressBarData {

        public long beginPosition;
        public long endPosition;

    }

    /**
     * Reuses the screen_width_pixels, screen_height_pixels and coordinate names from
     * ImpressionInfo; the sections are separate nested objects, so the keys do not clash.
     */
    public static class RewardsIndicatorInfo {
        public int screen_width_pixels;
        public int screen_height_pixels;
        public String coordinate;
        public float progress_ratio;
    }

    /**
     * Wrapper types let untouched fields drop out of the payload; article_length and
     * post_video_result, for example, are never set by EventBuilder.
     */
    public static class DocData {

        public Integer editor_score;

        public String doc_id;

        public String content_type;

        public Integer position_at_list;
        /**
         * Holds text already produced by Gson in EventBuilder, so the outer serialization sends it
         * as an escaped JSON string, not as a nested object.
         */
        public String rec_reason;

        public Integer video_duration;

        public Double article_length;

        public Integer height_pixels;

        public Integer width_pixels;

        /**
         * For video items this is the page type's toString() or the empty string; for picture-text
         * items it is getFrom().
         */
        public  String page_type;

        public String post_video_result;
    }

    /**
     * Both fields are primitives, so multiply_factor and bet_coins are always sent when this
     * section is set.
     */
    public static class LuckySpinData {
        public double multiply_factor;

        public int bet_coins;
    }

    public static class SdkData {
        public String sdk_version;
    }

    /**
     * result takes Result words, and score is an Integer that is omitted when unset.
     */
    public static class VideoRatingData {
        public String result;
        public Integer score;
    }

    /**
     * Shared outcome words; as plain strings they can go into any result field, such as
     * LoginData.login_result or ShareInfo.share_result.
     */
    public static class Result {
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
        public static final String CANCEL = "cancel";
    }

    /**
     * Two values by name for view_type.
     */
    public static class ViewType {
        public static final String QUICK_VIEW = "quick_view";
        public static final String WEB_VIEW = "web_view";
    }
}
