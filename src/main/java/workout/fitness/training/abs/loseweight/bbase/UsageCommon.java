/*
 * Holds a flat registry of string keys, most of them equal to their own Java names. The keys come
 * in two forms: public static final String fields and static no-argument methods that return a
 * string literal. No member reads or changes another, there is no mutable state, and call order
 * never matters. For a maintainer the two forms differ in one way: fields set from literals are
 * compile-time constants, which the Java compiler copies into every class that uses them, while
 * method results are fetched at run time. Section comments group the keys by screen or feature,
 * and a few values differ from their names.
 */
package workout.fitness.training.abs.loseweight.bbase;

/**
 * All members are static and no constructor is declared, so Java supplies a public no-argument
 * one, though an instance adds nothing the static members lack. Nothing in the class lists or
 * iterates over its keys. Adding one means declaring a single field or method and nothing else
 * here, and each key is reached only through its Java name, which is why the name-to-value
 * differences noted below matter.
 */
public class UsageCommon {

    public static final String END = "";

    /**
     * Methods like this one return a string literal on each call, and because literals are
     * interned, every call returns the same String instance. Unlike the static final fields
     * further down, the result is not a compile-time constant. It cannot serve as a switch case
     * label, and it is not copied into calling classes, so editing the literal here reaches
     * callers after only this class is recompiled.
     */
    public static String Login_Fail_PV(){
        return "Login_Fail_PV";
    }

    /**
     * Pairs with Login_Fail_PV above: the two values share a stem and differ only in the final PV
     * or UV. The same shape repeats for many screens in this class, such as User_Page,
     * Health_Report_Show and Like_List_Activity.
     */
    public static String Login_Fail_UV(){
        return "Login_Fail_UV";
    }

    public static String User_Page_PV(){
        return "User_Page_PV";
    }

    public static String User_Page_UV(){
        return "User_Page_UV";
    }

    public static String Like_User(){
        return "Like_User";
    }

    /**
     * The value keeps the capitals of its name. Casing is not uniform across the class:
     * Tab_Me_Click, for instance, yields tab_me_click. Code comparing these strings exactly should
     * therefore use the field or method rather than retyping the name.
     */
    public static String Achi_Badge_Click(){
        return "Achi_Badge_Click";
    }

    public static String Achi_Badge_OK(){
        return "Achi_Badge_OK";
    }

    //badge
    public static final String badge_page_pv = "badge_page_pv";
    /**
     * The badge group mixes two casings: badge_page_pv just above is all lowercase, while these
     * keep their capitals. Achi_Share_Badge_PV and _UV form a PV/UV pair here, while Achi_Badge_PV
     * and _UV sit apart in the Achievement group near the end.
     */
    public static final String New_Badge_Show = "New_Badge_Show";
    public static final String New_Badge_Click = "New_Badge_Click";
    public static final String Achi_Share_Badge_PV = "Achi_Share_Badge_PV";
    public static final String Achi_Share_Badge_UV = "Achi_Share_Badge_UV";

    //workOut
    public static final String Daily_Workout_Track_Click = "Daily_Workout_Track_Click";
    public static final String Weekly_Card_Click = "Weekly_Card_Click";
    public static final String Track_My_Workout_Click = "Track_My_Workout_Click";
    public static final String exercisetimeshare_page_pv = "exercisetimeshare_page_pv";
    public static final String exitwindow_close_click = "exitwindow_close_click";
    public static final String exitwindow_quit_click = "exitwindow_quit_click";
    /**
     * The exit window has one show key and three separate click outcomes: close, quit and snooze.
     * The interwindows_ keys below follow the same show-plus-clicks shape with quit and continue,
     * and their restart click is declared separately further on.
     */
    public static final String exitwindow_show = "exitwindow_show";
    public static final String exitwindow_snooze_click = "exitwindow_snooze_click";
    public static final String exercise_time = "exercise_time";
    public static final String interwindows_show = "interwindows_show";
    public static final String interwindows_quit_click = "interwindows_quit_click";
    public static final String interwindows_continue_click = "interwindows_continue_click";

    /**
     * There are three rest-screen keys: a page view, a skip click, and rest_full_stay, which is
     * the only one without a _pv or _click ending.
     */
    public static final String rest_page_pv = "rest_page_pv";
    public static final String rest_skip_click = "rest_skip_click";
    public static final String rest_full_stay = "rest_full_stay";
    public static final String module_page_pv = "module_page_pv";
    public static final String module_all_click = "module_all_click";
    /**
     * The value drops the workout_ prefix of the name and reads like the module_ keys above it. A
     * text search of values for the Java name therefore finds nothing, and the constant yields
     * module_course_click.
     */
    public static final String workout_module_course_click = "module_course_click";
    public static final String workout_preload = "workout_preload";


    public static final String recommend_course_click = "recommend_course_click";
    public static final String foryoucourse_click = "foryoucourse_click";


    public static final String finish_course = "finish_course";

    /**
     * Completes the interwindows_ set declared earlier but sits apart from it, so collecting every
     * interwindows value means searching the whole class rather than one block.
     */
    public static final String interwindows_restart_click = "interwindows_restart_click";
    public static final String allworkouts_page_pv = "allworkouts_page_pv";
    public static final String allworkouts_click = "allworkouts_click";
    public static final String allworkouts_course_click = "allworkouts_course_click";
    public static final String mycourse_click = "mycourse_click";
    public static final String hotcourse_click = "hotcourse_click";

    public static final String course_first_page_page_pv = "course_first_page_page_pv";
    public static final String course_first_page_start_click = "course_first_page_start_click";
    public static final String actiondetail_page_pv = "actiondetail_page_pv";
    public static final String actiondetail_start_click = "actiondetail_start_click";
    public static final String actiondetail_last_click = "actiondetail_last_click";
    public static final String actiondetail_next_click = "actiondetail_next_click";
    public static final String course_page_pv = "course_page_pv";
    /**
     * The course_, exercise_ and finish_ families repeat a key with 1, 7 or 28 inserted in both
     * name and value. For example, course_7_start_click and course_28_start_click differ only in
     * that number. Nothing here builds the text from a number, so a new variant needs its own
     * field.
     */
    public static final String course_1_page_pv = "course_1_page_pv";
    public static final String course_7_page_pv = "course_7_page_pv";
    public static final String course_28_page_pv = "course_28_page_pv";
    public static final String course_start_click = "course_start_click";
    public static final String course_1_start_click = "course_1_start_click";
    public static final String course_7_start_click = "course_7_start_click";
    public static final String course_28_start_click = "course_28_start_click";
    /**
     * Only the 7 and 28 variants get a first-page page view, and only 28 gets a first-page start
     * click. The un-numbered course_first_page_page_pv and course_first_page_start_click sit
     * above, and no course_1 first-page key exists.
     */
    public static final String course_7_first_page_pv = "course_7_first_page_pv";
    public static final String course_28_first_page_pv = "course_28_first_page_pv";
    public static final String course_28_first_page_start_click = "course_28_first_page_start_click";
    /**
     * Besides the numbered variants, exercise_ and finish_ each have a challenge variant declared
     * just below, which course_ lacks.
     */
    public static final String exercise_page_pv = "exercise_page_pv";
    public static final String exercise_1_page_pv = "exercise_1_page_pv";
    public static final String exercise_7_page_pv = "exercise_7_page_pv";
    public static final String exercise_28_page_pv = "exercise_28_page_pv";
    public static final String exercise_challenge_page_pv = "exercise_challenge_page_pv";
    public static final String exercisepause_page_pv = "exercisepause_page_pv";
    public static final String exercisepause_stop_click = "exercisepause_stop_click";
    public static final String finish_page_pv = "finish_page_pv";
    public static final String finish_1_page_pv = "finish_1_page_pv";
    public static final String finish_7_page_pv = "finish_7_page_pv";
    public static final String finish_28_page_pv = "finish_28_page_pv";
    public static final String finish_challenge_page_pv = "finish_challenge_page_pv";
    public static final String finish_sevendays = "finish_sevendays";
    public static final String finish_weight_click = "finish_weight_click";

    /**
     * This value is separate from WORKOUT_COURSE_CLICK, which has no _v2, and from course_click,
     * whose value is course_click_v2. All three are distinct strings, so picking the wrong one
     * changes the text callers receive without any compile error.
     */
    public static final String workout_course_click_v2 = "workout_course_click_v2";

    /**
     * These two differ only in the last digit. The guide_back_click_1 and guide_back_click keys
     * declared later use a different scheme with no v2 part, and the upper-case GUIDE_ fields near
     * the end add more guide values.
     */
    public static final String guide_next_click_v2_1 = "guide_next_click_v2_1";
    public static final String guide_next_click_v2_2= "guide_next_click_v2_2";
    public static final String guide_goal_click =  "guide_goal_click";



    /**
     * These lowercase challenge_ keys are separate from the capitalised Challenge_Page_Show_PV/UV,
     * Challenge_Page_Start_Click and Challenge_Preview_ keys later on. The texts differ in case
     * and wording, so one set cannot stand in for the other.
     */
    public static final String challenge_page_pv =  "challenge_page_pv";
    public static final String challenge_start_click = "challenge_start_click";
    public static final String challenge_finish_click = "challenge_finish_click";
    public static final String challenge_finish_during_countdown = "challenge_finish_during_countdown";
    public static final String challenge_click = "challenge_click";
    public static final String finish_sevendays_window_show = "finish_sevendays_window_show";

    public static final String track_healthreport_click = "track_healthreport_click";
    public static final String plan_do_it_again_click = "plan_do_it_again_click";
    public static final String plan_back_click = "plan_back_click";

    public static final String setgoal_click = "setgoal_click";

    /**
     * A bare key with no suffix. Health_Report_Show_PV and _UV just below are separate capitalised
     * strings, and track_healthreport_click above joins the words without an underscore.
     */
    public static final String health_report = "health_report";
    public static final String Health_Report_Show_PV = "Health_Report_Show_PV";
    public static final String Health_Report_Show_UV = "Health_Report_Show_UV";


    public static final String achievement = "achievement";

    /**
     * Sits apart from the per-tab home_workout_page_pv, home_discover_page_pv, home_me_page_pv and
     * home_hi_page_pv declared later; each is its own string.
     */
    public static final String home_page_pv = "home_page_pv";
    public static final String me_badge_click = "me_badge_click";
    public static final String me_track_click = "me_track_click";
    public static final String track_page_pv = "track_page_pv";


    //HI
    public static final String FOLLOW_CLICK_SOURCE_DISCOVER_FEEDS = "discover_feeds";

    /**
     * There are seven FOLLOW_CLICK_SOURCE_ values, starting with discover_feeds above. They are
     * short lowercase labels, one per source named in the field, with none of the _click or _pv
     * endings most keys carry.
     */
    public static final String FOLLOW_CLICK_SOURCE_POST_DETAIL = "post_detail";
    public static final String FOLLOW_CLICK_SOURCE_MESSAGE_FOLLOWER = "message_follower";
    public static final String FOLLOW_CLICK_SOURCE_FOLLOWER_LIST = "follower_list";
    public static final String FOLLOW_CLICK_SOURCE_FOLLOWING_LIST = "following_list";
    public static final String FOLLOW_CLICK_SOURCE_POST_LIKE_LIST = "post_like_list";
    public static final String FOLLOW_CLICK_SOURCE_USER_PROFILE = "user_profile";

    /**
     * From here on, upper-case names often map to lowercase values, so FEEDS_HOT_TAB_PV gives
     * feeds_hot_tab_pv. The hot and follow tabs each get exactly one click key and one pv key.
     */
    public static final String FEEDS_HOT_TAB_CLICK = "feeds_hot_tab_click";
    public static final String FEEDS_HOT_TAB_PV = "feeds_hot_tab_pv";

    public static final String FEEDS_FOLLOW_TAB_CLICK = "feeds_follow_tab_click";
    public static final String FEEDS_FOLLOW_TAB_PV = "feeds_follow_tab_pv";

    public static final String BUTTON_FOLLOW_CLICK_PATH = "button_follow_click_path";
    /**
     * Differs from BUTTON_FOLLOW_CLICK_PATH only by the letters ing in both name and value, so the
     * two are easy to swap when editing callers.
     */
    public static final String BUTTON_FOLLOWING_CLICK_PATH = "button_following_click_path";


    public static final String HI_TAP_LOGIN_CLICK = "hi_tap_login_click";
    /**
     * HOME_FEEDS_LEAVE_INDEX and HOME_FOLLOW_FEEDS_LEAVE_INDEX differ by the word follow;
     * HOME_MORE_CLICK between them belongs to neither.
     */
    public static final String HOME_FEEDS_LEAVE_INDEX = "home_feeds_leave_index";
    public static final String HOME_FEEDS_NEWS_CLICK = "home_feeds_news_click";
    public static final String HOME_MORE_CLICK = "home_more_click";
    public static final String HOME_FOLLOW_FEEDS_LEAVE_INDEX = "home_follow_feeds_leave_index";
    public static final String ME_TAP_LOGIN_CLICK = "me_tap_login_click";
    public static final String USER_PROFILE_FOLLOWERS_CLICK = "user_profile_followers_click";
    public static final String USER_PROFILE_FOLLOWING_CLICK = "user_profile_following_click";


    /**
     * Unlike MESSAGE_FOLLOWERS_PV a few lines down, whose value is lowercase, the MSG_ and
     * POST_DETAIL_ keys use their upper-case names verbatim as values, including the lowercase b
     * in TAb. Renaming the field leaves the text unchanged unless the literal is edited too.
     */
    public static final String MSG_LIKES_TAb_PV = "MSG_LIKES_TAb_PV";
    public static final String MSG_LIKES_ITEM_CLICK = "MSG_LIKES_ITEM_CLICK";
    public static final String MSG_COMMENTS_TAb_PV = "MSG_COMMENTS_TAb_PV";
    public static final String MSG_COMMENTS_ITEM_CLICK = "MSG_COMMENTS_ITEM_CLICK";
    public static final String MESSAGE_FOLLOWERS_PV = "message_followers_pv";
    public static final String MESSAGE_FOLLOWERS_ITEM_CLICK = "message_followers_item_click";

    public static final String POST_DETAIL_PV = "POST_DETAIL_PV";
    public static final String POST_DETAIL_LIKE_CLICK = "POST_DETAIL_LIKE_CLICK";
    public static final String POST_DETAIL_GOTO_LIKELIST_CLICK = "POST_DETAIL_GOTO_LIKELIST_CLICK";
    public static final String POST_DETAIL_POST_COMMENT_CLICK = "POST_DETAIL_POST_COMMENT_CLICK";


    /**
     * The HOME_FEEDS_ prefix appears in two casings. These four values are upper case, while
     * HOME_FEEDS_LEAVE_INDEX and HOME_FEEDS_NEWS_CLICK above are lowercase, so grouping values by
     * that prefix needs a case-insensitive match.
     */
    public static final String HOME_FEEDS_COMMENTS_TEXT_CLICK = "HOME_FEEDS_COMMENTS_TEXT_CLICK";
    public static final String HOME_FEEDS_SEE_ALL_COMMENTS_CLICK = "HOME_FEEDS_SEE_ALL_COMMENTS_CLICK";
    public static final String HOME_FEEDS_BTN_COMMENT_CLICK = "HOME_FEEDS_BTN_COMMENT_CLICK";
    public static final String HOME_FEEDS_IMAGE_CLICK = "HOME_FEEDS_IMAGE_CLICK";


    /**
     * Belongs with the POST_DETAIL_ keys above and uses their upper-case value style, though it is
     * declared separately.
     */
    public static final String POST_DETAIL_EDIT_CLICK = "POST_DETAIL_EDIT_CLICK";

    //course_28
    public static final String viewall_click = "viewall_click";
    /**
     * Four goal-related clicks exist, each with distinct text: guide_goal_click, setgoal_click,
     * this workout_goal_click, and setting_goal_click in the settings group.
     */
    public static final String workout_goal_click = "workout_goal_click";
    /**
     * A success key with no click counterpart of the same stem. The course_more_restart_click and
     * plan_do_it_again_click keys are separate strings.
     */
    public static final String course_restart_success = "course_restart_success";


    public static final String hi_common_share = "hi_common_share";

    //finish
    public static final String finish_remind_set_success = "finish_remind_set_success";


    /**
     * Unrelated in text to COURSE_CONFIG_PULL_SUCCESS and _FAILED near the end; each is its own
     * string.
     */
    public static final String config_first_load = "config_first_load";

    //HOME
    public static final String gender_page_pv = "gender_page_pv";

    /**
     * Gender and goal each have a page_pv key and a change_success key with no failure
     * counterpart, whereas head_change below has both success and fail.
     */
    public static final String gender_change_success = "gender_change_success";
    public static final String goal_page_pv = "goal_page_pv";
    public static final String goal_change_success = "goal_change_success";
    public static final String track_weight_click = "track_weight_click";
    public static final String workout_finish_close_click = "workout_finish_close_click";
    public static final String finish_course_share_page_pv = "finish_course_share_page_pv";
    public static final String head_change_success = "head_change_success";
    public static final String head_change_fail = "head_change_fail";
    /**
     * The name lacks the _v2 that the value carries, so course_click yields course_click_v2. The
     * numbered course_1_click, course_7_click and course_28_click further down have no v2 part.
     */
    public static final String course_click = "course_click_v2";
    /**
     * The guide has two separate back-click keys, one with a trailing _1 and one without.
     */
    public static final String guide_back_click_1 = "guide_back_click_1";
    public static final String guide_back_click = "guide_back_click";
    /**
     * guide_activity and main_activity carry no event-style suffix and are used by name alone.
     */
    public static final String guide_activity = "guide_activity";
    public static final String main_activity = "main_activity";

    /**
     * These four values, and two_day_alarm after them, carry no _click, _pv or _show ending,
     * unlike most keys in this class.
     */
    public static final String lose_fat = "lose_fat";
    public static final String revert = "revert";
    public static final String get_fitter = "get_fitter";
    public static final String gain_muscle = "gain_muscle";
    public static final String two_day_alarm = "two_day_alarm";


    public static final String ratewindow_show = "ratewindow_show";
    public static final String RATE_STAR_CLICK = "rate_star_click";
    /**
     * These two use upper-case names with lowercase values, while ratewindow_show above is
     * lowercase in both. Base_Rate_Click and Base_Feedback_Click later are separate capitalised
     * keys.
     */
    public static final String RATE_FEEDBACK_CLICK = "rate_feedback_click";
    public static final String noti_feeds_fb = "noti_feeds_fb";
    /**
     * The week keys form a check/uncheck pair, with reminder_time_set_success after them. The
     * capitalised Reminder_ keys in the Reminder Activity group are distinct strings.
     */
    public static final String reminder_week_check = "reminder_week_check";
    public static final String reminder_week_uncheck = "reminder_week_uncheck";
    public static final String reminder_time_set_success = "reminder_time_set_success";

    public static final  String home_hi_page_pv = "home_hi_page_pv";


    public static final String phonewindow_allow_click = "phonewindow_allow_click";
    public static final String phonewindow_refuse_click = "phonewindow_refuse_click";
    /**
     * The page-view key carries a per_ prefix that the two click keys above lack, so the three do
     * not share one stem.
     */
    public static final String per_phonewindow_pv = "per_phonewindow_pv";
    public static final String personalbest_windows_show = "personalbest_windows_show";
    /**
     * There are six course_ click keys for parts of the course screen; course_more_click and
     * course_action_more_click differ only by the word action.
     */
    public static final String course_date_click = "course_date_click";
    public static final String course_open_fold_click = "course_open_fold_click";
    public static final String course_more_click = "course_more_click";
    public static final String course_action_more_click = "course_action_more_click";
    public static final String course_more_restart_click = "course_more_restart_click";
    public static final String course_action_click = "course_action_click";
    public static final String exercise_voice_click = "exercise_voice_click";
    public static final String exercise_music_click = "exercise_music_click";
    public static final String exercise_actiondetail_click = "exercise_actiondetail_click";

    /**
     * The value drops TYPE from the name, giving usage_biu.
     */
    public static final String USAGE_TYPE_BIU = "usage_biu";

    /**
     * ring and send are single words with no suffix.
     */
    public static final String ring = "ring";
    public static final String send = "send";


    /**
     * These two share the spelling subcribe in both name and value. They are separate from
     * PREMIUM_PURCHASE_RESULT_SUCCESS and _FAILED in the premium group near the end.
     */
    public static final String premium_subcribe_fail = "premium_subcribe_fail";
    public static final String premium_subcribe_success = "premium_subcribe_success";


    public static final String language_page_pv = "language_page_pv";
    /**
     * Three language-setting clicks join language_page_pv above and LANGUAGE_OPTION_CLICK near the
     * end. The system-back key differs from the plain back key only by the word system.
     */
    public static final String LANGUAGE_SETTING_BACK_CLICK = "language_setting_back_click";
    public static final String LANGUAGE_SETTING_SAVE_CLICK = "language_setting_save_click";
    public static final String LANGUAGE_SETTING_SYSTEM_BACK_CLICK = "language_setting_system_back_click";

    /**
     * Four settings clicks in lowercase, separate from the capitalised Setting_ keys in the
     * Setting Page group.
     */
    public static final String setting_gender_click = "setting_gender_click";
    public static final String setting_goal_click = "setting_goal_click";
    public static final String setting_policy_click = "setting_policy_click";
    public static final String setting_upload_click = "setting_upload_click";

    /**
     * Word order here is click_item, the reverse of the item_click ending used by
     * MESSAGE_FOLLOWERS_ITEM_CLICK and others.
     */
    public static final String  WORKOUT_HISTORY_CLICK_ITEM = "workout_history_click_item";


    public static final String  launch_app = "launch_app";

    /**
     * Three tab page views with the same home_..._page_pv shape as home_hi_page_pv above.
     */
    public static final String  home_workout_page_pv = "home_workout_page_pv";
    public static final String  home_discover_page_pv = "home_discover_page_pv";
    public static final String  home_me_page_pv = "home_me_page_pv";

    public static final String  course_1_click = "course_1_click";
    public static final String  course_7_click = "course_7_click";
    public static final String  course_28_click = "course_28_click";


    /**
     * These lowercase notification_ keys are separate from the Notification_ methods below, whose
     * values shorten the word to Noti.
     */
    public static final String  notification_show = "notification_show";
    public static final String  notification_into_app_click = "notification_into_app_click";
    public static final String  notification_snooze_click = "notification_snooze_click";
    public static final String  ad_icon_click = "ad_icon_click";
    /**
     * Uses the short form noti, unlike the three notification_ keys above it.
     */
    public static final String  noti_start_main_tab = "noti_start_main_tab";


    /**
     * Tab_Me_Click and Tab_All_Workout_Click yield lowercase text. Tab_Achievement_Click,
     * Tab_Workout_Click, Tab_Discovery_Click and Tab_Track_Click keep their capitals, so the tab
     * keys do not share one casing.
     */
    public static final String Tab_Me_Click = "tab_me_click";
    public static final String Tab_All_Workout_Click = "tab_all_workout_click";
    public static final String Tab_Achievement_Click = "Tab_Achievement_Click";

    public static final String Tab_Workout_Click = "Tab_Workout_Click";
    public static final String Workout_Overall_Show = "Workout_Overall_Show";
    public static final String Workout_Overall_Click = "Workout_Overall_Click";
    /**
     * Three all-workouts course clicks exist, each with distinct text: this
     * all_workout_course_click, allworkouts_course_click above, and workout_all_course_click near
     * the end.
     */
    public static final String ALL_WORKOUT_COURSE_CLICK = "all_workout_course_click";






    //Discovery
    public static final String Tab_Discovery_Click = "Tab_Discovery_Click";
    /**
     * UV is declared before PV here, as in several groups below, while other groups list PV first.
     * The order has no effect because each field stands alone.
     */
    public static final String Discovery_Fragment_UV = "Discovery_Fragment_UV";
    public static final String Discovery_Fragment_PV = "Discovery_Fragment_PV";


    // My Page
    public static final String My_Page_Discovery_Click = "My_Page_Discovery_Click";
    public static final String Gallery_Button_Click = "Gallery_Button_Click";
    public static final String Camera_Button_Click = "Camera_Button_Click";
    public static final String Message_Button_Click = "Message_Button_Click";

    /**
     * Setting_Click and Setting_Share_Click are separate from Setting_Back_Click in the Setting
     * Page group.
     */
    public static final String Setting_Click = "Setting_Click";
    public static final String Setting_Share_Click = "Setting_Share_Click";

    public static final String Gift_Click = "Gift_Click";

    public static final String My_Page_UV = "My_Page_UV";
    public static final String My_Page_PV = "My_Page_PV";
    public static final String Post_Button_Click = "Post_Button_Click";


    /**
     * Name and value both spell CLick with a capital L, and the four Like_My_ and Like_Other_ keys
     * later repeat it, so exact text matching must copy that spelling.
     */
    public static final String Like_People_CLick="Like_People_CLick";
    public static final String Like_Icon_CLick="Like_Icon_CLick";

    //Share Page

    public static final String Share_To_Facebook_Yes = "Share_To_Facebook_Yes";
    public static final String Share_To_Facebook_No  = "Share_To_Facebook_No";

    // Setting Page
    public static final String Setting_Activity_UV = "Setting_Activity_UV";
    public static final String Setting_Activity_PV = "Setting_Activity_PV";
    public static final String Setting_Back_Click  = "Setting_Back_Click";

    /**
     * Four reminder-list actions on the settings page, each a separate string: add, item tap, long
     * press and switch.
     */
    public static final String Setting_Reminder_Add_Click   = "Setting_Reminder_Add_Click";
    public static final String Setting_Reminder_Item_Click   = "Setting_Reminder_Item_Click";
    public static final String Setting_Reminder_Long_Click   = "Setting_Reminder_Long_Click";
    public static final String Setting_Reminder_Switch_Click = "Setting_Reminder_Switch_Click";

    /**
     * Separate from the confirmation pair Dialog_Log_Out_Yes and _No below.
     */
    public static final String Log_Out_Click = "Log_Out_Click";

    public static final String Base_Rate_Click = "Base_Rate_Click";
    public static final String Base_Feedback_Click = "Base_Feedback_Click";

    /**
     * This dialog has one show key and two click outcomes, cancel and delete. Dialog_PtoR_ in the
     * editor group has the same shape, with cancel and later.
     */
    public static final String Dialog_DelR_Cancel_Click = "Dialog_DelR_Cancel_Click";
    public static final String Dialog_DelR_Delete_Click = "Dialog_DelR_Delete_Click";
    public static final String Dialog_DelR_Show = "Dialog_DelR_Show";

    public static final String Dialog_Delete_Post_Yes = "Dialog_Delete_Post_Yes";
    public static final String Dialog_Delete_Post_No = "Dialog_Delete_Post_No";

    public static final String Dialog_Quit_Post_Yes = "Dialog_Quit_Post_Yes";
    public static final String Dialog_Quit_Post_No = "Dialog_Quit_Post_No";

    public static final String Dialog_Log_Out_Yes = "Dialog_Log_Out_Yes";
    public static final String Dialog_Log_Out_No  = "Dialog_Log_Out_No";

    /**
     * Three separate outcomes: success, fail and cancel.
     */
    public static final String Dialog_Unlock_Share_Success = "Dialog_Unlock_Share_Success";
    public static final String Dialog_Unlock_Share_Fail = "Dialog_Unlock_Share_Fail";
    public static final String Dialog_Unlock_Share_Cancel = "Dialog_Unlock_Share_Cancel";

    public static final String Share_Close_Click =  "Share_Close_Click";
    public static final String Share_Others_Click =  "Share_Others_Click";

    /**
     * Four keys cover checked and not checked, each with PV and UV.
     */
    public static final String Share_FB_Checked_PV = "Share_FB_Checked_PV";
    public static final String Share_FB_Checked_UV = "Share_FB_Checked_UV";
    public static final String Share_FB_NO_Checked_PV = "Share_FB_NO_Checked_PV";
    public static final String Share_FB_NO_Checked_UV = "Share_FB_NO_Checked_UV";


    // PostBtn
    public static final String Take_Photo_Click     = "Take_Photo_Click";
    public static final String Retake_Button_Click  = "Retake_Button_Click";
    public static final String Post_Delete_Click    = "Post_Delete_Click";
    public static final String Album_Next_Click     = "Album_Next_Click";

    //Editor Page
    public static final String Edit_Photo_Next_Click = "Edit_Photo_Next_Click";

    /**
     * Three options, Origin, White and Black, each have a PV and a UV key, making six strings in
     * all.
     */
    public static final String Origin_Select_PV = "Origin_Select_PV";
    public static final String Origin_Select_UV = "Origin_Select_UV";
    public static final String White_Select_PV = "White_Select_PV";
    public static final String White_Select_UV = "White_Select_UV";
    public static final String Black_Select_PV = "Black_Select_PV";
    public static final String Black_Select_UV = "Black_Select_UV";

    public static final String Dialog_PtoR_Show = "Dialog_PtoR_Show";
    public static final String Dialog_PtoR_Cancel_Click = "Dialog_PtoR_Cancel_Click";
    public static final String Dialog_PtoR_Later_Click = "Dialog_PtoR_Later_Click";

    //Program Activity
    public static final String Program_Activity_UV = "Program_Activity_UV";
    public static final String Program_Activity_PV = "Program_Activity_PV";
    /**
     * Post_Activity_UV and _PV mirror the Program_Activity pair above. Post_State_Dis_Click and
     * Post_State_My_Click differ only in Dis versus My.
     */
    public static final String Post_Activity_UV = "Post_Activity_UV";
    public static final String Post_Activity_PV = "Post_Activity_PV";
    public static final String Post_State_Dis_Click ="Post_State_Dis_Click";
    public static final String Post_State_My_Click ="Post_State_My_Click";
    public static final String Post_More_Click ="Post_More_Click";

    public static final String Program_Back_Click = "Program_Back_Click";
    public static final String Program_Go_Click   = "Program_Go_Click";

    /**
     * Returned from a method even though its neighbours are fields, so callers write
     * Program_Item_Click() with parentheses, and the value cannot be a case label.
     */
    public static String Program_Item_Click(){
        return   "Program_Item_Click";
    }

    //Reminder Activity
    public static final String Reminder_Activity_UV = "Reminder_Activity_UV";
    public static final String Reminder_Activity_PV = "Reminder_Activity_PV";

    public static final String Reminder_Time_Click  = "Reminder_Time_Click";
    public static final String Reminder_Label_Click = "Reminder_Label_Click";
    public static final String Reminder_Delete_Click = "Reminder_Delete_Click";
    public static final String Reminder_OK_Click     = "Reminder_OK_Click";
    public static final String Reminder_Back_Click   = "Reminder_Back_Click";

    /**
     * There are seven day keys, Mon through Sun, with abbreviations of uneven length: Tues and
     * Thur have four letters, the rest three. Each value equals its name.
     */
    public static final String Reminder_Mon = "Reminder_Mon";
    public static final String Reminder_Tues = "Reminder_Tues";
    public static final String Reminder_Wed = "Reminder_Wed";
    public static final String Reminder_Thur = "Reminder_Thur";
    public static final String Reminder_Fri = "Reminder_Fri";
    public static final String Reminder_Sat = "Reminder_Sat";
    public static final String Reminder_Sun = "Reminder_Sun";


    //Program
    public static String Purchase_Go_Click(){
        // Every Purchase_ key is a method, not a field. The dialog show has a PV/UV pair, and the
        // outcomes are Purchase_Success and Purchase_Failure, separate from the premium_ and
        // PREMIUM_ keys.
        return "Purchase_Go_Click";
    }

    public static String Purchase_Dialog_Show_PV(){
        return "Purchase_Dialog_Show_PV";
    }

    public static String  Purchase_Dialog_Show_UV(){
        return "Purchase_Dialog_Show_UV";
    }

    public static String Purchase_Success(){
        return "Purchase_Success";
    }

    public static String Purchase_Failure(){
        return "Purchase_Failure";
    }

    //Action Activity
    public static final String Action_Back_Click = "Action_Back_Click";

    /**
     * The Paid_ and Unpaid_ methods match by stem for Program_Item_Click and
     * Program_Preview_PV/UV. Paid_Program_Go_Play and Paid_Program_Go_Download have no unpaid
     * counterpart, and Unpaid_Action_Preview_PV/UV has no paid one.
     */
    public static String Paid_Program_Item_Click(){
        return "Paid_Program_Item_Click";
    }

    public static String Unpaid_Program_Item_Click(){
        return "Unpaid_Program_Item_Click";
    }

    public static String Paid_Program_Go_Play(){
        return "Paid_Program_Go_Play";
    }

    public static String Paid_Program_Go_Download(){
        return "Paid_Program_Go_Download";
    }

    public static String Action_Item_Click(){
        return "Action_Item_Click";
    }

    public static String Unpaid_Action_Click(){
        // The value inserts First, giving Unpaid_First_Action_Click, so it does not match the
        // method name.
        return "Unpaid_First_Action_Click";
    }

    /**
     * Action_Activity_PV and _UV are methods, while Play_Activity_PV and _UV below are fields.
     * Callers reach the two pairs differently even though their shape is the same.
     */
    public static String Action_Activity_PV(){
        return "Action_Activity_PV";
    }

    public static String Action_Activity_UV(){
        return "Action_Activity_UV";
    }

    public static String Unpaid_Action_Preview_PV(){
        return "Unpaid_Action_Preview_PV";
    }

    public static String Unpaid_Action_Preview_UV(){
        return "Unpaid_Action_Preview_UV";
    }

    public static String Paid_Program_Preview_PV(){
        return "Paid_Program_Preview_PV";
    }

    public static String Paid_Program_Preview_UV(){
        return "Paid_Program_Preview_UV";
    }

    //Program
    public static String Unpaid_Program_Preview_PV(){
        // These Unpaid_Program_Preview methods sit under a second Program heading, apart from the
        // matching Paid_Program_Preview pair above.
        return "Unpaid_Program_Preview_PV";
    }

    public static String Unpaid_Program_Preview_UV(){
        return "Unpaid_Program_Preview_UV";
    }

    //Play
    public static final String Play_Activity_UV = "Play_Activity_UV";
    public static final String Play_Activity_PV = "Play_Activity_PV";

    /**
     * Play_sound_Switch_Click keeps a lowercase s in both name and value, while
     * Play_Bgm_Switch_Click is capitalised.
     */
    public static final String Play_sound_Switch_Click = "Play_sound_Switch_Click";
    public static final String Play_Bgm_Switch_Click   = "Play_Bgm_Switch_Click";
    public static final String Play_Pause_Click = "Play_Pause_Click";
    public static final String Play_Previous_Click = "Play_Previous_Click";
    public static final String Play_Next_Click     = "Play_Next_Click";
    public static final String Play_Back_Click     = "Play_Back_Click";
    public static final String Play_Go_on_Click = "Play_Go_on_Click";
    public static final String Play_Video_Click = "Play_Video_Click";

    /**
     * The weight dialog has a UV/PV pair for showing plus one save click.
     */
    public static final String Weight_Dialog_Show_UV = "Weight_Dialog_Show_UV";
    public static final String Weight_Dialog_Show_PV = "Weight_Dialog_Show_PV";
    public static final String Weight_Dialog_Save_Click = "Weight_Dialog_Save_Click";

    //Complete Activity
    public static final String Complete_Activity_UV = "Complete_Activity_UV";
    public static final String Complete_Activity_PV = "Complete_Activity_PV";

    /**
     * Six Complete_ clicks: checkbox, share, clock time, next, back and repeat.
     */
    public static final String Complete_CheckBox_Click = "Complete_CheckBox_Click";
    public static final String Complete_Share_Click = "Complete_Share_Click";
    public static final String Complete_Clock_Time_Click = "Complete_Clock_Time_Click";

    public static final String Complete_Next_Click   = "Complete_Next_Click";
    public static final String Complete_Back_Click   = "Complete_Back_Click";
    public static final String Complete_Repeat_Click = "Complete_Repeat_Click";

    //Guide Activity
    public static final String Guide_Reminder_Show_UV = "Guide_Reminder_Show_UV";
    public static final String Guide_Reminder_Show_PV = "Guide_Reminder_Show_PV";

    /**
     * Mirrors Complete_Clock_Time_Click above with a different prefix; the two are distinct
     * strings.
     */
    public static final String Guide_Clock_Time_Click = "Guide_Clock_Time_Click";
    public static final String Guide_OK_Click         = "Guide_OK_Click";
    public static final String Guide_Reminder_Back_Click = "Guide_Reminder_Back_Click";

    public static final String Guide_List_Show_UV = "Guide_List_Show_UV";
    public static final String Guide_List_Show_PV = "Guide_List_Show_PV";
    public static final String Guide_List_Back_Click = "Guide_List_Back_Click";
    /**
     * Returned from a method amid the Guide_List_ fields, so it is called with parentheses while
     * its neighbours are read directly.
     */
    public static String Guide_List_Program_Click(){
        return "Guide_List_Program_Click";
    }


    public static final String Welcome_Page_Show_UV = "Welcome_Page_Show_UV";
    public static final String Welcome_Page_Show_PV = "Welcome_Page_Show_PV";

    //Track Page
    public static final String Track_Fragment_UV = "Track_Fragment_UV";
    public static final String Track_Fragment_PV  = "Track_Fragment_PV";
    public static final String Tab_Track_Click = "Tab_Track_Click";
    /**
     * Four time spans, Day, Week, Month and Total, each with its own click key.
     */
    public static final String Track_State_Day_Click = "Track_State_Day_Click";
    public static final String Track_State_Week_Click = "Track_State_Week_Click";
    public static final String Track_State_Month_Click = "Track_State_Month_Click";
    public static final String Track_State_Total_Click = "Track_State_Total_Click";

    public static final String Track_Share_Click = "Track_Share_Click";

    public static final String Track_Empty_Card_Click = "Track_Empty_Card_Click";
    public static final String Track_Empty_Card_Show = "Track_Empty_Card_Show";

    //Noti Play Page
    public static final String Noti_Play_Page_UV = "Noti_Play_Page_UV";
    public static final String Noti_Play_Page_PV = "Noti_Play_Page_PV";

    /**
     * Three playback clicks: pause, resume and start.
     */
    public static final String Noti_Play_Pause_Click = "Noti_Play_Pause_Click";
    public static final String Noti_Play_Resume_Click = "Noti_Play_Resume_Click";
    public static final String Noti_Play_Start_Click = "Noti_Play_Start_Click";

    //Workout  Page
    public static final String Workout_Fragment_UV = "Workout_Fragment_UV";
    public static final String Workout_Fragment_PV = "Workout_Fragment_PV";

    //Challenge Page
    public static final String Challenge_Preview_UV = "Challenge_Preview_UV";
    public static final String Challenge_Preview_PV = "Challenge_Preview_PV";
    /**
     * A method, grouped with the Challenge_Preview fields, that returns its own name.
     */
    public static String Challenge_Stage_Day(){
        return "Challenge_Stage_Day";
    }

    //Complete Stage
    public static String Complete_Stage_PV(){
        return "Complete_Stage_PV";
    }

    public static String Complete_Stage_UV(){
        return "Complete_Stage_UV";
    }

    //Notification Show
    public static String Notification_New_Show(){
        // The value shortens Notification to Noti, so Notification_New_Show() yields
        // Noti_New_Show. The Day_Push methods keep the full word.
        return "Noti_New_Show";
    }

    public static String Notification_Old_Show(){
        return "Noti_Old_Show";
    }

    public static String Notification_Day_Push_Show(){
        return "Notification_Day_Push_Show";
    }

    //Post Display Time
    public static String Post_Display_Time(){
        // The display-time methods return texts shorter than their names: Post_Display_Time gives
        // Post_Time, Myself_Display_Time gives Myself_Time and Discover_Display_Time gives
        // Dis_Time.
        return "Post_Time";
    }

    //Myself Display Time
    public static String Myself_Display_Time(){
        return "Myself_Time";
    }

    //Discover Display Time
    public static String Discover_Display_Time(){
        return "Dis_Time";
    }



    /**
     * New notifications have Show, Start and Snooze keys, old ones have Show, Dismiss and Click,
     * and day pushes have Show and Click. Every value uses the Noti_ prefix except the day-push
     * pair.
     */
    public static String Notification_New_Start(){
        return "Noti_New_Start";
    }

    public static String Notification_Old_Dismiss(){
        return "Noti_Old_Dismiss";
    }

    public static String Notification_New_Snooze(){
        return "Noti_New_Snooze";
    }

    public static String Notification_Old_Click(){
        return "Noti_Old_Click";
    }

    public static String Notification_Day_Push_Click(){
        return "Notification_Day_Push_Click";
    }

    //login
    public static final String Login_Via_FB_Click = "Login_Via_FB_Click";
    /**
     * Login success is a pair of fields, while Login_Fail_PV and _UV at the top are methods, so
     * the two outcomes are reached in different ways.
     */
    public static final String Login_Success_PV   = "Login_Success_PV";
    public static final String Login_Success_UV   = "Login_Success_UV";


    //Achievement
    public static final String Achi_Badge_PV   = "Achi_Badge_PV";
    public static final String Achi_Badge_UV   = "Achi_Badge_UV";
    /**
     * Achi_Badge_Click and Achi_Badge_OK at the top are methods, while these Achi_Badge_ keys are
     * fields.
     */
    public static final String Achi_Badge_Back_Click = "Achi_Badge_Back_Click";
    public static final String Achi_Badge_Share_Click = "Achi_Badge_Share_Click";
    public static final String Achi_Badge_Cancel_Click = "Achi_Badge_Cancel_Click";

    // Challenge
    public static final String Challenge_Page_Show_PV   = "Challenge_Page_Show_PV";
    public static final String Challenge_Page_Show_UV   = "Challenge_Page_Show_UV";
    public static final String Challenge_Page_Start_Click = "Challenge_Page_Start_Click";
    public static final String Challenge_Page_Back_Click = "Challenge_Page_Back_Click";

    /**
     * These two drop the Page word that the four keys above carry, so they are distinct strings.
     */
    public static final String Challenge_Back_Click   = "Challenge_Back_Click";
    public static final String Challenge_Go_Click = "Challenge_Go_Click";

    // AppWall
    public static final String AppWall_Click  =  "AppWall_Click";

    /**
     * Only the UV key exists for this page; this class has no Share_Page_Show_PV.
     */
    public static final String Share_Page_Show_UV  =  "Share_Page_Show_UV";
    //Gift
    public static final String Gift_Ad_Close  =  "Gift_Ad_Close";
    /**
     * The two ad outcomes, separate from Gift_Click in the My Page group.
     */
    public static final String Gift_Ad_Fail  =  "Gift_Ad_Fail";

    /**
     * Four keys come from two choices, My or Other and People or Icon, all keeping the CLick
     * spelling.
     */
    public static final String Like_My_People_CLick =  "Like_My_People_CLick";
    public static final String Like_Other_People_CLick =  "Like_Other_People_CLick";
    public static final String Like_My_Icon_CLick =  "Like_My_Icon_CLick";
    public static final String Like_Other_Icon_CLick =  "Like_Other_Icon_CLick";

    public static final String Like_List_Activity_PV =  "Like_List_Activity_PV";
    public static final String Like_List_Activity_UV =  "Like_List_Activity_UV";

    /**
     * Separate from HOME_FEEDS_IMAGE_CLICK and HOME_FEEDS_BTN_COMMENT_CLICK above.
     */
    public static final String Feeds_Picture_Click = "Feeds_Picture_Click";

    public static final String Feeds_Comment_Click = "Feeds_Comment_Click";

    /**
     * One show key and three clicks: close, back and invite.
     */
    public static final String Dialog_New_Unlock_Show = "Dialog_New_Unlock_Show";
    public static final String Dialog_New_Unlock_Close_Click = "Dialog_New_Unlock_Close_Click";
    public static final String Dialog_New_Unlock_Back_Click  = "Dialog_New_Unlock_Back_Click";
    public static final String Dialog_New_Unlock_Invite_Click = "Dialog_New_Unlock_Invite_Click";

    public static final String Avatar_Crop_Save = "Avatar_Crop_Save";

    /**
     * The avatar dialog has show, change and cancel keys. Avatar_Crop_Save just above and
     * head_change_success/fail earlier are separate strings.
     */
    public static final String Avatar_Change_Dialog_Show = "Avatar_Change_Dialog_Show";
    public static final String Avatar_Change_Dialog_Change = "Avatar_Change_Dialog_Change";
    public static final String Avatar_Change_Dialog_Cancel = "Avatar_Change_Dialog_Cancel";


    /**
     * The workout and preview dialogs have the same five keys, show plus back, snooze, quit and
     * close clicks, declared in a different order. Since each field stands alone, the order does
     * not matter.
     */
    public static final String Dialog_Workout_Show = "Dialog_Workout_Show";
    public static final String Dialog_Workout_Back_Click = "Dialog_Workout_Back_Click";
    public static final String Dialog_Workout_Snooze_Click = "Dialog_Workout_Snooze_Click";
    public static final String Dialog_Workout_Quit_Click = "Dialog_Workout_Quit_Click";
    public static final String Dialog_Workout_Close_Click = "Dialog_Workout_Close_Click";

    public static final String Dialog_Preview_Show = "Dialog_Preview_Show";
    public static final String Dialog_Preview_Back_Click = "Dialog_Preview_Back_Click";
    public static final String Dialog_Preview_Quit_Click  = "Dialog_Preview_Quit_Click";
    public static final String Dialog_Preview_Snooze_Click = "Dialog_Preview_Snooze_Click";
    public static final String Dialog_Preview_Close_Click = "Dialog_Preview_Close_Click";

    /**
     * SP_SHOW and SP_SHOW_QUERY differ only by the suffix query.
     */
    public static final String SP_SHOW = "sp_show";

    public static final String SP_SHOW_QUERY = "sp_show_query";


    public static final String LOGIN_USER_INFO = "login_user_info";
    //Premium Purchase
    public static final String PREMIUM_PURCHASE_ENTRY_CLICK = "premium_purchase_entry_click";
    /**
     * Differs from the entry click on the line above only by the word already in both name and
     * value.
     */
    public static final String PREMIUM_PURCHASE_ENTRY_ALREADY_CLICK = "premium_purchase_entry_already_click";
    public static final String PREMIUM_PURCHASE_DIALOG_CLOSE_CLICK = "premium_purchase_dialog_close_click";
    public static final String PREMIUM_PURCHASE_RESULT_SUCCESS = "premium_purchase_result_success";
    public static final String PREMIUM_PURCHASE_RESULT_FAILED = "premium_purchase_result_failed";
    public static final String PREMIUM_STATE_SHOW_AD = "premium_state_show_ad";
    public static final String PREMIUM_HOME_ENTRY_CLOSE_CLICK = "premium_home_entry_close_click";
    public static final String PREMIUM_HOME_ENTRY_CLICK = "premium_home_entry_click";
    /**
     * Two plan-length clicks, yearly and quarterly, each a separate string.
     */
    public static final String PREMIUM_PAGE_PURCHASE_YEARLY_CLICK = "premium_page_purchase_yearly_click";
    public static final String PREMIUM_PAGE_PURCHASE_QUARTERLY_CLICK = "premium_page_purchase_quarterly_click";
    public static final String PREMIUM_EXPIRE = "premium_expire";
    public static final String PREMIUM_PURCHASE_DIALOG_SHOW = "premium_purchase_dialog_show";
    //Feeds Home Share
    public static final String FAT_BURNING_HOME_PROGRAM1_CLICK = "fat_burning_home_program1_click";
    /**
     * Together with PROGRAM1 above, these form three numbered program clicks built the same way; a
     * fourth would need a new field.
     */
    public static final String FAT_BURNING_HOME_PROGRAM2_CLICK = "fat_burning_home_program2_click";
    public static final String FAT_BURNING_HOME_PROGRAM3_CLICK = "fat_burning_home_program3_click";

    public static final String FAT_BURNING_BADGE_CLICK = "fat_burning_badge_click";
    public static final String FAT_BURNING_BADGE_DETAIL_CLICK = "fat_burning_badge_detail_click";

    /**
     * The fat-burning home page has show and exit page views, a share click and a stay-time key.
     * FAT_BURNING_HOME_PROGRAM_PROGRESS has no event ending.
     */
    public static final String FAT_BURNING_HOME_PROGRAM_PROGRESS = "fat_burning_home_program_progress";
    public static final String FAT_BURNING_HOME_PAGE_SHOW_PV = "fat_burning_home_page_show_pv";
    public static final String FAT_BURNING_HOME_PAGE_EXIT_PV = "fat_burning_home_page_exit_pv";
    public static final String FAT_BURNING_HOME_PAGE_SHARE_CLICK = "fat_burning_home_page_share_click";
    public static final String FAT_BURNING_HOME_PAGE_STAY_TIME = "fat_burning_home_page_stay_time";

    /**
     * Three share outcomes use failed, where other groups use fail or Failure, as in
     * head_change_fail, Gift_Ad_Fail and Purchase_Failure.
     */
    public static final String FAT_BURNING_HOME_FB_SHARE_CANCEL = "fat_burning_home_fb_share_cancel";
    public static final String FAT_BURNING_HOME_FB_SHARE_FAILED = "fat_burning_home_fb_share_failed";
    public static final String FAT_BURNING_HOME_FB_SHARE_SUCCESS = "fat_burning_home_fb_share_success";

    /**
     * These upper-case GUIDE_ names give lowercase values in the same format as guide_goal_click
     * and guide_next_click_v2_1, while the Guide_ keys of the Guide Activity group are
     * capitalised.
     */
    public static final String GUIDE_PAGE_PV = "guide_page_pv";
    public static final String GUIDE_TAG_CLICK = "guide_tag_click";
    public static final String GUIDE_MALE_CLICK = "guide_male_click";
    public static final String GUIDE_FEMALE_CLICK = "guide_female_click";

    public static final String GUIDE_PAGE2_PV = "guide_page2_pv";

    /**
     * Six login-dialog keys: show, back, cancel, login click, failed and success.
     */
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_BACK_CLICK = "fat_burning_home_fb_login_dialog_back_click";
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_CANCEL_CLICK = "fat_burning_home_fb_login_dialog_cancel_click";
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_FAILED = "fat_burning_home_fb_login_dialog_failed";
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_LOGIN_CLICK = "fat_burning_home_fb_login_dialog_login_click";
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_SHOW_PV = "fat_burning_home_fb_login_dialog_show_pv";
    public static final String FAT_BURNING_HOME_FB_LOGIN_DIALOG_SUCCESS = "fat_burning_home_fb_login_dialog_success";

    public static final String FAT_BURNING_WORKOUT_ENTRY_CLICK = "fat_burning_workout_entry_click";
    public static final String FAT_BURNING_WORKOUT_ENTRY_SHOW_PV = "fat_burning_workout_entry_show_pv";

    public static final String FAT_BURNING_HOME_COMPLETE_DIALOG_SHARE_CLICK = "fat_burning_home_complete_dialog_share_click";
    public static final String FAT_BURNING_HOME_COMPLETE_DIALOG_SHOW = "fat_burning_home_complete_dialog_show";
    public static final String FAT_BURNING_HOME_COMPLETE_DIALOG_CLOSE_CLICK = "fat_burning_home_complete_dialog_close_click";

    //设置界面
    public static final String LANGUAGE_OPTION_CLICK = "language_option_click";

    /**
     * Course downloads and action video downloads each have a success key and a failed key.
     */
    public static final String WORKOUT_DOWNLOAD_SUCCESS = "workout_download_success";
    public static final String WORKOUT_DOWNLOAD_FAILED = "workout_download_failed";
    public static final String WORKOUT_ACTION_VIDEO_DOWNLOAD_SUCCESS = "workout_action_video_download_success";
    public static final String WORKOUT_ACTION_VIDEO_DOWNLOAD_FAILED = "workout_action_video_download_failed";

    public static final String WORKOUT_ALL_PV = "workout_all_pv";
    public static final String WORKOUT_ALL_TAG_CLICK = "workout_all_tag_click";
    public static final String WORKOUT_ALL_COURSE_CLICK = "workout_all_course_click";
    public static final String WORKOUT_COURSE_CLICK = "workout_course_click";
    public static final String WORKOUT_START_CLICK = "workout_start_click";
    /**
     * Extends WORKOUT_START_CLICK's value with _for_download, so a prefix match on
     * workout_start_click finds both.
     */
    public static final String WORKOUT_START_CLICK_FOR_DOWNLOAD = "workout_start_click_for_download";

    public static final String COURSE_CONFIG_PULL_SUCCESS = "course_config_pull_success";
    public static final String COURSE_CONFIG_PULL_FAILED = "course_config_pull_failed";


    public static final String LOGIN_DIALOG_SHOW = "login_dialog_show";
    public static final String LOGIN_DIALOG_CANCEL_CLICK = "login_dialog_cancel_click";
    /**
     * The value drops the second login from the name, so it is shorter than the field's own
     * spelling suggests.
     */
    public static final String LOGIN_DIALOG_LOGIN_WITH_FACEBOOK_CLICK = "login_dialog_with_facebook_click";
    public static final String LOGIN_DIALOG_BACK_CLICK = "login_dialog_back_click";

    /**
     * Four gdpr keys: a show page view plus allow, cancel and link clicks.
     */
    public static final String gdpr_show_pv = "gdpr_show_pv";
    public static final String gdpr_allow_click = "gdpr_allow_click";
    public static final String gdpr_cancel_click = "gdpr_cancel_click";
    public static final String gdpr_link_click = "gdpr_link_click";
}
