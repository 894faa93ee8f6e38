package io.lorralor.sdk.common;

/**
 * Resource identifier constants grouped by resource type (anim, attr, color, dimen, drawable,
 * id, layout, menu, string, styleable and style).
 */
public final class R {
    private R() {}

    public static final class anim {
        public static final int mtk_common_anim_dialog_slide_out_bottom = 2130771997;

        public static final int mtk_common_anim_dialog_slide_up_top = 2130771998;

        private anim() {}
    }

    public static final class attr {
        public static final int cornerRadius = 2130968865;

        public static final int fw = 2130969045;

        public static final int mtk_add_loading = 2130969337;

        public static final int mtk_add_ripple = 2130969338;

        public static final int mtk_additional_font_color = 2130969339;

        public static final int mtk_additional_font_size = 2130969340;

        public static final int mtk_background_color = 2130969341;

        public static final int mtk_border_color = 2130969342;

        public static final int mtk_border_width = 2130969343;

        public static final int mtk_button_title = 2130969344;

        public static final int mtk_corner_radius = 2130969345;

        public static final int mtk_icon_tint = 2130969346;

        public static final int mtk_icon_type = 2130969347;

        public static final int mtk_icon_width = 2130969348;

        public static final int mtk_is_bold = 2130969349;

        public static final int mtk_main_font_color = 2130969350;

        public static final int mtk_main_font_size = 2130969351;

        public static final int mtk_nav_icon_type = 2130969352;

        public static final int mtk_nav_title = 2130969353;

        public static final int mtk_nav_type_home = 2130969354;

        public static final int mtk_only_top_round = 2130969355;

        public static final int mtk_progress_bar_purpose = 2130969356;

        public static final int mtk_progress_bar_size = 2130969357;

        public static final int mtk_src = 2130969358;

        public static final int mtk_status_color = 2130969359;

        public static final int mtk_status_detail = 2130969360;

        public static final int mtk_status_title = 2130969361;

        public static final int mtk_tag_tv_background_color = 2130969362;

        public static final int mtk_tag_tv_corner_radius = 2130969363;

        private attr() {}
    }

    public static final class color {
        public static final int mtk_common_apple_green = 2131100213;

        public static final int mtk_common_base2BackgroundColor = 2131100214;

        public static final int mtk_common_base2GrayColor = 2131100215;

        public static final int mtk_common_base2TextColor = 2131100216;

        public static final int mtk_common_base3BackgroundColor = 2131100217;

        public static final int mtk_common_base3GrayColor = 2131100218;

        public static final int mtk_common_base3TextColor = 2131100219;

        public static final int mtk_common_base4GrayColor = 2131100220;

        public static final int mtk_common_base5GrayColor = 2131100221;

        public static final int mtk_common_baseBackgroundColor = 2131100222;

        public static final int mtk_common_baseGrayColor = 2131100223;

        public static final int mtk_common_baseGreenColor = 2131100224;

        public static final int mtk_common_baseIndigoColor = 2131100225;

        public static final int mtk_common_basePinkColor = 2131100226;

        public static final int mtk_common_baseRedColor = 2131100227;

        public static final int mtk_common_baseSeperator = 2131100228;

        public static final int mtk_common_baseTealColor = 2131100229;

        public static final int mtk_common_baseTextColor = 2131100230;

        public static final int mtk_common_baseYellowColor = 2131100231;

        public static final int mtk_common_black = 2131100232;

        public static final int mtk_common_black_10 = 2131100233;

        public static final int mtk_common_bluey_grey_two = 2131100234;

        public static final int mtk_common_boxed_text_field_color = 2131100235;

        public static final int mtk_common_charcoal_grey = 2131100236;

        public static final int mtk_common_charcoal_grey_50 = 2131100237;

        public static final int mtk_common_clear_blue = 2131100238;

        public static final int mtk_common_colorPrimary = 2131100239;

        public static final int mtk_common_confirm_button_bg_color = 2131100240;

        public static final int mtk_common_confirm_button_text_color = 2131100241;

        public static final int mtk_common_cornflower = 2131100242;

        public static final int mtk_common_darkTextColor = 2131100243;

        public static final int mtk_common_deep_sky_blue = 2131100244;

        public static final int mtk_common_faded_blue = 2131100245;

        public static final int mtk_common_lavender = 2131100246;

        public static final int mtk_common_lightTextColor = 2131100247;

        public static final int mtk_common_light_grey_blue_two = 2131100248;

        public static final int mtk_common_pale_grey_five = 2131100249;

        public static final int mtk_common_pale_grey_two = 2131100250;

        public static final int mtk_common_primaryColor = 2131100251;

        public static final int mtk_common_primaryVariantColor = 2131100252;

        public static final int mtk_common_reverseTextColor = 2131100253;

        public static final int mtk_common_secondaryColor = 2131100254;

        public static final int mtk_common_silver = 2131100255;

        public static final int mtk_common_silver_50 = 2131100256;

        public static final int mtk_common_transparent = 2131100257;

        public static final int mtk_common_twilight = 2131100258;

        public static final int mtk_common_very_light_blue_10 = 2131100259;

        public static final int mtk_common_very_light_blue_two = 2131100260;

        public static final int mtk_common_videoChatButtonBackground = 2131100261;

        public static final int mtk_common_white = 2131100262;

        private color() {}
    }

    public static final class dimen {
        public static final int corner0 = 2131165479;

        public static final int corner1 = 2131165480;

        public static final int corner10 = 2131165481;

        public static final int corner2 = 2131165482;

        public static final int corner3 = 2131165483;

        public static final int corner5 = 2131165484;

        public static final int corner8 = 2131165485;

        public static final int cornerRound = 2131165486;

        public static final int font10 = 2131165600;

        public static final int font12 = 2131165601;

        public static final int font14 = 2131165602;

        public static final int font16 = 2131165603;

        public static final int font18 = 2131165604;

        public static final int font20 = 2131165605;

        public static final int font22 = 2131165606;

        public static final int font24 = 2131165607;

        public static final int font26 = 2131165608;

        public static final int iconWidth14 = 2131165616;

        public static final int iconWidth16 = 2131165617;

        public static final int iconWidth20 = 2131165618;

        public static final int iconWidth24 = 2131165619;

        public static final int iconWidth28 = 2131165620;

        public static final int iconWidth30 = 2131165621;

        public static final int iconWidth36 = 2131165622;

        public static final int landScapeMaxWidth = 2131165626;

        public static final int landScapeNavigationMaxWidth = 2131165627;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_deep_sky_blue_oval = 2131230875;

        public static final int bg_video_participant_pannel_white = 2131230930;

        public static final int btn_single_choice_normal = 2131230944;

        public static final int btn_single_choice_selected = 2131230945;

        public static final int ic_logo_lorralor = 2131231178;

        public static final int ic_logo_lorralor_video = 2131231179;

        public static final int ic_logo_nexon = 2131231180;

        public static final int ic_logo_nexon_video = 2131231181;

        public static final int ic_small_push_nexon = 2131231226;

        public static final int img_logo_lorralor_full = 2131231257;

        public static final int img_logo_nexon_full = 2131231258;

        public static final int img_no_messages = 2131231259;

        public static final int mtk_bottom_confirm_button_8 = 2131231290;

        public static final int mtk_bottom_confirm_button_round = 2131231291;

        public static final int mtk_common_ic_baseline_add_comment_24 = 2131231292;

        public static final int mtk_common_ic_baseline_add_photo_alternate_24 = 2131231293;

        public static final int mtk_common_ic_baseline_arrow_back_24 = 2131231294;

        public static final int mtk_common_ic_baseline_arrow_forward_24 = 2131231295;

        public static final int mtk_common_ic_baseline_chevron_right_24 = 2131231299;

        public static final int mtk_common_ic_baseline_close_24 = 2131231300;

        public static final int mtk_common_ic_baseline_delete_forever_24 = 2131231301;

        public static final int mtk_common_ic_baseline_edit_24 = 2131231302;

        public static final int mtk_common_ic_baseline_group_24 = 2131231304;

        public static final int mtk_common_ic_baseline_menu_24 = 2131231305;

        public static final int mtk_common_ic_baseline_play_circle_outline_24 = 2131231306;

        public static final int mtk_common_ic_baseline_settings_24 = 2131231308;

        public static final int mtk_common_ic_baseline_share_24 = 2131231309;

        public static final int mtk_common_ic_stop = 2131231312;

        public static final int mtk_loading_large = 2131231316;

        public static final int mtk_loading_large_video = 2131231317;

        public static final int mtk_loading_outer = 2131231318;

        public static final int mtk_loading_small = 2131231319;

        public static final int mtk_ripple_foreground = 2131231320;

        public static final int nf_loading_large = 2131231336;

        public static final int nf_loading_large_video = 2131231337;

        public static final int nf_loading_outer = 2131231338;

        public static final int nf_loading_small = 2131231339;

        private drawable() {}
    }

    public static final class id {
        public static final int action_add_photo = 2131296322;

        public static final int action_delete = 2131296333;

        public static final int action_delete_bank_info = 2131296334;

        public static final int action_edit = 2131296336;

        public static final int action_edit_profile = 2131296337;

        public static final int action_setting = 2131296344;

        public static final int action_share_gig = 2131296345;

        public static final int apptest_status_date = 2131296384;

        public static final int apptest_status_desc = 2131296385;

        public static final int apptest_status_detail = 2131296386;

        public static final int apptest_status_required = 2131296387;

        public static final int apptest_status_title = 2131296388;

        public static final int apptest_status_today = 2131296389;

        public static final int apptest_status_total = 2131296390;

        public static final int back = 2131296402;

        public static final int base_layout = 2131296414;

        public static final int base_layout_internal = 2131296415;

        public static final int bg_layout = 2131296420;

        public static final int circular = 2131296487;

        public static final int close = 2131296497;

        public static final int close_button = 2131296499;

        public static final int confirm_button_internal = 2131296533;

        public static final int edit_text = 2131296609;

        public static final int edit_text1 = 2131296610;

        public static final int edit_text2 = 2131296611;

        public static final int group_image_view = 2131296679;

        public static final int image_button = 2131296708;

        public static final int image_view = 2131296709;

        public static final int large = 2131296737;

        public static final int loading_indicator = 2131296777;

        public static final int loading_spinner = 2131296778;

        public static final int menu_skip_button = 2131296820;

        public static final int lorralor_patch_label = 2131296823;

        public static final int num_label = 2131296946;

        public static final int progress_circular = 2131297023;

        public static final int progress_text_view = 2131297025;

        public static final int small = 2131297108;

        public static final int text_field_internal = 2131297187;

        public static final int text_view = 2131297191;

        public static final int toolbar_image_view = 2131297214;

        public static final int toolbar_internal = 2131297215;

        public static final int video_play_button = 2131297295;

        public static final int video_player_progress_circular = 2131297296;

        public static final int video_thumbnail_progress_circular = 2131297297;

        public static final int video_thumbnail_video_view = 2131297298;

        public static final int video_thumbnail_view = 2131297299;

        public static final int video_view = 2131297300;

        private id() {}
    }

    public static final class layout {
        public static final int mtk_apptest_status = 2131492968;

        public static final int mtk_apptest_status_item = 2131492969;

        public static final int mtk_attached_image_view = 2131492970;

        public static final int mtk_bottom_confirm_botton_layout = 2131492971;

        public static final int mtk_bullet_label = 2131492972;

        public static final int mtk_chat_profile_image_view = 2131492973;

        public static final int mtk_edittext_dialog_layout = 2131492974;

        public static final int mtk_edittext_dialog_layout2 = 2131492975;

        public static final int mtk_expanding_edit_text = 2131492976;

        public static final int mtk_image_activity = 2131492977;

        public static final int mtk_image_button_layout = 2131492978;

        public static final int mtk_navigation_appbar_layout = 2131492979;

        public static final int mtk_round_bullet = 2131492981;

        public static final int mtk_text_input_layout = 2131492983;

        public static final int mtk_upload_progress_view = 2131492984;

        public static final int mtk_video_player_view = 2131492985;

        public static final int mtk_video_thumbnail_view = 2131492986;

        private layout() {}
    }

    public static final class menu {
        public static final int delete_bank_info_menu = 2131558400;

        public static final int forum_post_edit = 2131558401;

        public static final int gig_share_menu = 2131558402;

        public static final int image_add_menu = 2131558403;

        public static final int mobile_ux_skip_menu = 2131558404;

        public static final int profile_edit_menu = 2131558405;

        private menu() {}
    }

    public static final class string {
        public static final int action_button_add_later = 2131820576;

        public static final int action_button_join_using_computer_disabled = 2131820577;

        public static final int action_button_join_video_chat_disabled = 2131820578;

        public static final int action_button_join_voice_chat_disabled = 2131820579;

        public static final int action_button_manually_add_participant = 2131820580;

        public static final int action_button_text_accept = 2131820581;

        public static final int action_button_text_accept_disabled = 2131820582;

        public static final int action_button_text_add = 2131820583;

        public static final int action_button_text_add_admin = 2131820584;

        public static final int action_button_text_add_flag = 2131820585;

        public static final int action_button_text_add_later = 2131820586;

        public static final int action_button_text_add_moderator = 2131820587;

        public static final int action_button_text_add_observer = 2131820588;

        public static final int action_button_text_add_payment = 2131820589;

        public static final int action_button_text_add_selected = 2131820590;

        public static final int action_button_text_add_tag = 2131820591;

        public static final int action_button_text_add_to_calendar = 2131820592;

        public static final int action_button_text_apply = 2131820593;

        public static final int action_button_text_cancel_interview = 2131820594;

        public static final int action_button_text_change_moderator = 2131820595;

        public static final int action_button_text_confirm = 2131820596;

        public static final int action_button_text_confirm_request = 2131820597;

        public static final int action_button_text_contact = 2131820598;

        public static final int action_button_text_contact_business = 2131820599;

        public static final int action_button_text_decline = 2131820600;

        public static final int action_button_text_edit = 2131820601;

        public static final int action_button_text_group_chat = 2131820602;

        public static final int action_button_text_join_using_computer = 2131820603;

        public static final int action_button_text_join_video_chat = 2131820604;

        public static final int action_button_text_join_voice_chat = 2131820605;

        public static final int action_button_text_leave = 2131820606;

        public static final int action_button_text_make_me_moderator = 2131820607;

        public static final int action_button_text_manually_change_schedule = 2131820608;

        public static final int action_button_text_mark_as_good = 2131820609;

        public static final int action_button_text_mark_as_no = 2131820610;

        public static final int action_button_text_mark_as_unread = 2131820611;

        public static final int action_button_text_marked_as_finished = 2131820612;

        public static final int action_button_text_more = 2131820613;

        public static final int action_button_text_next = 2131820614;

        public static final int action_button_text_question_checklist = 2131820615;

        public static final int action_button_text_rate_your_experience = 2131820616;

        public static final int action_button_text_referral_bonus = 2131820617;

        public static final int action_button_text_report_issue = 2131820618;

        public static final int action_button_text_request_again = 2131820619;

        public static final int action_button_text_request_schedule_change = 2131820620;

        public static final int action_button_text_search = 2131820621;

        public static final int action_button_text_select_schedule = 2131820622;

        public static final int action_button_text_send_code = 2131820623;

        public static final int action_button_text_send_message = 2131820624;

        public static final int action_button_text_send_request = 2131820625;

        public static final int action_button_text_view_all = 2131820626;

        public static final int action_button_text_watch_recording = 2131820627;

        public static final int action_text_both = 2131820628;

        public static final int action_text_chage_schedule = 2131820629;

        public static final int action_text_change_duration = 2131820630;

        public static final int android_action_button_text_you_have_applied = 2131820631;

        public static final int android_broadcat_msg_no_upcoming_interview = 2131820632;

        public static final int android_calendar_how_to_join_computer_description = 2131820633;

        public static final int android_calendar_how_to_join_mobile_description = 2131820634;

        public static final int android_common_msg_acount_upgrade = 2131820635;

        public static final int android_common_msg_additional_comments_business_to_know = 2131820636;

        public static final int android_common_msg_cannot_set_go_to = 2131820637;

        public static final int android_common_msg_confirm_agree_TOS_PP = 2131820638;

        public static final int android_common_msg_confirm_exit_app = 2131820639;

        public static final int android_common_msg_confirm_to_unpublish_task = 2131820640;

        public static final int android_common_msg_congratulations_pre_qualified = 2131820641;

        public static final int android_common_msg_connect_better_internet_connection_let_biz_know = 2131820642;

        public static final int android_common_msg_earning_general_guide = 2131820643;

        public static final int android_common_msg_enable_push_notifications = 2131820644;

        public static final int android_common_msg_enter_the_invitation_code_if_referral_handling = 2131820645;

        public static final int android_common_msg_how_did_you_know_first = 2131820646;

        public static final int android_common_msg_how_lorralor_uses_your_personal_information = 2131820647;

        public static final int android_common_msg_how_to_gigs_menu_be_on_time = 2131820648;

        public static final int android_common_msg_interview_schedule_confirmed_reschedule = 2131820649;

        public static final int android_common_msg_join_device = 2131820650;

        public static final int android_common_msg_like_lorralor_rate_us = 2131820651;

        public static final int android_common_msg_login_lorralor_chrome = 2131820652;

        public static final int android_common_msg_lorralor_helps_businesses_customers_thoughts = 2131820653;

        public static final int android_common_msg_missing_payout_method = 2131820654;

        public static final int android_common_msg_mobile_ux_tutorial_01 = 2131820655;

        public static final int android_common_msg_no_internet_connection_recommend_wifi = 2131820656;

        public static final int android_common_msg_participants_only_see_moderator = 2131820657;

        public static final int android_common_msg_precall_test_intro = 2131820658;

        public static final int android_common_msg_previously_enabled_push = 2131820659;

        public static final int android_common_msg_privacy_screenshot_not_stored = 2131820660;

        public static final int android_common_msg_redeemed_your_referral_code = 2131820661;

        public static final int android_common_msg_referral_code_received = 2131820662;

        public static final int android_common_msg_security_HTTPS_only = 2131820663;

        public static final int android_common_msg_sign_in_confirm_agree_TOS_PP = 2131820664;

        public static final int android_common_msg_start_precall_screenShare = 2131820665;

        public static final int android_common_msg_storage_should_size_100_MB = 2131820666;

        public static final int android_common_msg_the_business_connection_is_bad = 2131820667;

        public static final int android_common_msg_the_business_doesnot_show_up = 2131820668;

        public static final int android_common_msg_the_customer_connection_is_bad = 2131820669;

        public static final int android_common_msg_the_customer_doesnot_show_up = 2131820670;

        public static final int android_common_msg_user_test_in_progress = 2131820671;

        public static final int android_common_msg_walk_through_chat = 2131820672;

        public static final int android_common_msg_walk_through_gig = 2131820673;

        public static final int android_common_msg_waring_missing_paypal_email = 2131820674;

        public static final int android_common_personal_media_interests = 2131820675;

        public static final int android_common_text_ago = 2131820676;

        public static final int android_common_text_create_your_lorralor_account = 2131820677;

        public static final int android_common_text_do_not_no_show = 2131820678;

        public static final int android_common_text_earnings_before = 2131820679;

        public static final int android_common_text_invited_to = 2131820680;

        public static final int android_common_text_its_too_soon = 2131820681;

        public static final int android_common_text_lorralor_user_test = 2131820682;

        public static final int android_common_text_lorralor_video_interview = 2131820683;

        public static final int android_common_text_tv_streaming = 2131820684;

        public static final int android_common_text_whats_next = 2131820685;

        public static final int android_common_text_you_didnt_reply = 2131820686;

        public static final int android_common_text_you_didnt_respond = 2131820687;

        public static final int android_decline_reason_msg_schedule_not_matched = 2131820688;

        public static final int android_interview_confirmation_msg_at_for_type = 2131820689;

        public static final int android_interview_detail_msg_bank_term = 2131820690;

        public static final int android_interview_detail_msg_payment_term = 2131820691;

        public static final int android_interview_detail_msg_payout_confirmed = 2131820692;

        public static final int android_interview_msg_you_can_leave_now = 2131820693;

        public static final int android_interview_request_msg_ready_accept_interview_request = 2131820694;

        public static final int android_invitation_msg_decline_info = 2131820695;

        public static final int android_invitation_msg_invitation_code_download_thinker_app = 2131820696;

        public static final int android_login_msg_email_already_used = 2131820697;

        public static final int android_msg_already_participated_account = 2131820698;

        public static final int android_msg_app_only_feature = 2131820699;

        public static final int android_msg_company_need_permission = 2131820700;

        public static final int android_msg_content_profile_is_not_completion = 2131820701;

        public static final int android_project_period_day_from_time_to_time = 2131820755;

        public static final int common_msg_android_permission_audio_recording = 2131820892;

        public static final int common_msg_android_permission_bluetooth_connect = 2131820893;

        public static final int common_msg_android_permission_camera = 2131820894;

        public static final int common_msg_android_permission_location = 2131820895;

        public static final int common_msg_android_permission_storage = 2131820897;

        public static final int common_msg_cancel_survey_confirm = 2131820935;

        public static final int common_msg_starting_mobile_ux = 2131821430;

        public static final int common_msg_stimuli_button_description = 2131821431;

        public static final int common_msg_stimuli_sharing_description = 2131821432;

        public static final int common_msg_successfully_added_to_calendar = 2131821433;

        public static final int common_msg_successfully_logout = 2131821434;

        public static final int common_msg_successfully_redeemed = 2131821435;

        public static final int common_msg_successfully_started_screen_share = 2131821436;

        public static final int common_msg_successfully_stopped_screen_share = 2131821437;

        public static final int common_msg_survey_expired = 2131821438;

        public static final int common_msg_suspended_from_project = 2131821439;

        public static final int common_msg_switch_camera_button_description = 2131821440;

        public static final int common_msg_tap_and_hold_the_left_handle_and_drag_to_set_rank = 2131821441;

        public static final int common_msg_tap_in_order = 2131821442;

        public static final int common_msg_tap_to_select = 2131821443;

        public static final int common_msg_tap_update_location = 2131821444;

        public static final int common_msg_task_desc_appTest = 2131821445;

        public static final int common_msg_task_desc_birdsEye = 2131821446;

        public static final int common_msg_task_desc_interview = 2131821447;

        public static final int common_msg_task_desc_mobileUX = 2131821448;

        public static final int common_msg_task_desc_pcViewPlus = 2131821449;

        public static final int common_msg_task_desc_pdfMarkup = 2131821450;

        public static final int common_msg_task_desc_survey = 2131821451;

        public static final int common_msg_task_desc_videoDiary = 2131821452;

        public static final int common_msg_technology = 2131821453;

        public static final int common_msg_tell_more_about_you = 2131821454;

        public static final int common_msg_test_app_web = 2131821455;

        public static final int common_msg_thank_you_for_applying = 2131821456;

        public static final int common_msg_thank_you_for_providing_feedback = 2131821457;

        public static final int common_msg_thank_you_providing_feedback = 2131821458;

        public static final int common_msg_thanks_for_report_error = 2131821459;

        public static final int common_msg_the_answer_is_duplicated = 2131821460;

        public static final int common_msg_the_question_was_not_registered = 2131821461;

        public static final int common_msg_the_recording_scure = 2131821462;

        public static final int common_msg_the_user_is_already_invited_to_the_campaign = 2131821463;

        public static final int common_msg_the_user_was_already_requested_for_self_certification = 2131821464;

        public static final int common_msg_there_is_no_forum_post_yet = 2131821465;

        public static final int common_msg_thinker_needs_profiling = 2131821466;

        public static final int common_msg_this_email_associated_facebook = 2131821467;

        public static final int common_msg_this_email_associated_twitter = 2131821468;

        public static final int common_msg_this_gig_was_referred_by = 2131821469;

        public static final int common_msg_this_information_will_be_displayed_to_participants_but = 2131821470;

        public static final int common_msg_this_interview_takes_xxx_minutes = 2131821471;

        public static final int common_msg_this_memo_will_not_be_shown_to_the_participants = 2131821472;

        public static final int common_msg_this_survey_available_date = 2131821473;

        public static final int common_msg_touch_alarm = 2131821474;

        public static final int common_msg_touch_mode_guide_01 = 2131821475;

        public static final int common_msg_touch_mode_guide_02 = 2131821476;

        public static final int common_msg_touch_mode_guide_03 = 2131821477;

        public static final int common_msg_touch_mode_guide_04 = 2131821478;

        public static final int common_msg_touch_mode_guide_05 = 2131821479;

        public static final int common_msg_touch_mode_guide_06 = 2131821480;

        public static final int common_msg_travel = 2131821481;

        public static final int common_msg_try_precall_test = 2131821482;

        public static final int common_msg_turn_on_disturb = 2131821483;

        public static final int common_msg_tv_n_streaming = 2131821484;

        public static final int common_msg_two_weeks_payment = 2131821485;

        public static final int common_msg_type_your_answer = 2131821486;

        public static final int common_msg_unexpected_error = 2131821487;

        public static final int common_msg_unexpected_error_linkedin = 2131821488;

        public static final int common_msg_unexpected_error_location = 2131821489;

        public static final int common_msg_unknown_error = 2131821490;

        public static final int common_msg_unregister_nexon_homepage = 2131821491;

        public static final int common_msg_up_to_10_referral_bonus = 2131821492;

        public static final int common_msg_up_to_10dollar_bonus = 2131821493;

        public static final int common_msg_update_payout_method = 2131821494;

        public static final int common_msg_update_to_your_current_location = 2131821495;

        public static final int common_msg_upgrade_account_with_password = 2131821496;

        public static final int common_msg_upgrade_full_account = 2131821497;

        public static final int common_msg_upgrade_your_account = 2131821498;

        public static final int common_msg_upload_from_device = 2131821499;

        public static final int common_msg_upload_media_files = 2131821500;

        public static final int common_msg_url_invitation_logout = 2131821501;

        public static final int common_msg_url_not_work_or_project_end = 2131821502;

        public static final int common_msg_url_not_work_try_again = 2131821503;

        public static final int common_msg_use_lorralor_site = 2131821504;

        public static final int common_msg_use_mobile_device_or_computer = 2131821505;

        public static final int common_msg_use_my_name_instead = 2131821506;

        public static final int common_msg_use_this_app_or_lorralor_site = 2131821507;

        public static final int common_msg_use_your_invitation_code = 2131821508;

        public static final int common_msg_user_already_in_focus_group = 2131821509;

        public static final int common_msg_user_code_download = 2131821510;

        public static final int common_msg_user_test_instruction_five = 2131821511;

        public static final int common_msg_user_test_instruction_four = 2131821512;

        public static final int common_msg_user_test_instruction_one = 2131821513;

        public static final int common_msg_user_test_instruction_seven = 2131821514;

        public static final int common_msg_user_test_instruction_six = 2131821515;

        public static final int common_msg_user_test_instruction_three = 2131821516;

        public static final int common_msg_user_test_instruction_two = 2131821517;

        public static final int common_msg_verfication_code_resent = 2131821518;

        public static final int common_msg_verify_email_address_byou = 2131821519;

        public static final int common_msg_video_permission = 2131821520;

        public static final int common_msg_video_playback_error = 2131821521;

        public static final int common_msg_video_record_response = 2131821522;

        public static final int common_msg_waiting_for_interview_start = 2131821523;

        public static final int common_msg_waiting_for_moderator = 2131821524;

        public static final int common_msg_waiting_for_payment_info = 2131821525;

        public static final int common_msg_waiting_for_payment_method = 2131821526;

        public static final int common_msg_waiting_for_reschedule_request = 2131821527;

        public static final int common_msg_walk_through_chat = 2131821528;

        public static final int common_msg_walk_through_earn = 2131821529;

        public static final int common_msg_walk_through_gig = 2131821530;

        public static final int common_msg_walk_through_survey = 2131821531;

        public static final int common_msg_walk_through_test = 2131821532;

        public static final int common_msg_want_to_accept_interview = 2131821533;

        public static final int common_msg_want_to_stop = 2131821534;

        public static final int common_msg_want_update_location = 2131821535;

        public static final int common_msg_warning_successful_getting_paid = 2131821536;

        public static final int common_msg_watch_videos_with_timestamps = 2131821537;

        public static final int common_msg_wating_for_participants = 2131821538;

        public static final int common_msg_welcome_login_page = 2131821539;

        public static final int common_msg_welcome_to_precall_test = 2131821540;

        public static final int common_msg_what_change_want = 2131821541;

        public static final int common_msg_what_expect_interview = 2131821542;

        public static final int common_msg_what_to_do_with_gig = 2131821543;

        public static final int common_msg_who_to_contact = 2131821544;

        public static final int common_msg_who_to_contact_desc = 2131821545;

        public static final int common_msg_write_checklist_item = 2131821546;

        public static final int common_msg_yes_close = 2131821547;

        public static final int common_msg_yes_get_current_location = 2131821548;

        public static final int common_msg_yes_hear_well = 2131821549;

        public static final int common_msg_yes_leave = 2131821550;

        public static final int common_msg_yes_non_disclosure_agreement = 2131821551;

        public static final int common_msg_you_are_about_to_accept_this_interview = 2131821552;

        public static final int common_msg_you_are_connecting_using_your_mobile_network = 2131821553;

        public static final int common_msg_you_are_observer = 2131821554;

        public static final int common_msg_you_are_screen_sharing = 2131821555;

        public static final int common_msg_you_can_add_5_observers = 2131821556;

        public static final int common_msg_you_can_add_tag = 2131821557;

        public static final int common_msg_you_can_join_interview_now = 2131821558;

        public static final int common_msg_you_can_join_the_interview_now = 2131821559;

        public static final int common_msg_you_can_leave_now = 2131821560;

        public static final int common_msg_you_currenly_sharing_screen = 2131821561;

        public static final int common_msg_you_did_completed_profile = 2131821562;

        public static final int common_msg_you_do_not_have_a_schedule = 2131821563;

        public static final int common_msg_you_finished_survey_thank = 2131821564;

        public static final int common_msg_you_got_code = 2131821565;

        public static final int common_msg_you_have_no_messages = 2131821566;

        public static final int common_msg_you_have_not_completed_the_previous_check_in = 2131821567;

        public static final int common_msg_you_profile_update_duration = 2131821568;

        public static final int common_msg_you_tried_many_time_application = 2131821569;

        public static final int common_msg_your_application_is_not_complete = 2131821570;

        public static final int common_msg_your_duplicate_last_text_entry = 2131821571;

        public static final int common_msg_your_interview_confirmed = 2131821572;

        public static final int common_msg_your_lorralor_app_is_outdated = 2131821573;

        public static final int common_project_period_day_num = 2131821575;

        public static final int common_survey_msg_previous_answers_deleted_one_question_per_page = 2131821578;

        public static final int common_survey_msg_previous_answers_deleted_scroll_view = 2131821579;

        public static final int common_technology = 2131821580;

        public static final int common_text_10_bonus_credit = 2131821581;

        public static final int common_text_10_seconds = 2131821582;

        public static final int common_text_1_day = 2131821583;

        public static final int common_text_30_seconds = 2131821584;

        public static final int common_text_about_me = 2131821585;

        public static final int common_text_about_payout_accounts = 2131821586;

        public static final int common_text_accept = 2131821587;

        public static final int common_text_account = 2131821588;

        public static final int common_text_account_holder_name = 2131821589;

        public static final int common_text_account_number = 2131821590;

        public static final int common_text_action_required = 2131821591;

        public static final int common_text_add = 2131821592;

        public static final int common_text_add_an_image = 2131821593;

        public static final int common_text_add_choice = 2131821594;

        public static final int common_text_add_comment = 2131821595;

        public static final int common_text_add_description = 2131821596;

        public static final int common_text_add_flag = 2131821597;

        public static final int common_text_add_more = 2131821598;

        public static final int common_text_add_note = 2131821599;

        public static final int common_text_add_participant_manually = 2131821600;

        public static final int common_text_add_screen_recording = 2131821601;

        public static final int common_text_add_searchable_tag = 2131821602;

        public static final int common_text_add_tag = 2131821603;

        public static final int common_text_add_team_member = 2131821604;

        public static final int common_text_add_title = 2131821605;

        public static final int common_text_added_to_favorites = 2131821606;

        public static final int common_text_additional_compensation = 2131821607;

        public static final int common_text_additional_info_needed = 2131821608;

        public static final int common_text_admin = 2131821609;

        public static final int common_text_advanced_conditions = 2131821610;

        public static final int common_text_advanced_options = 2131821611;

        public static final int common_text_advanced_search = 2131821612;

        public static final int common_text_age = 2131821613;

        public static final int common_text_agree = 2131821614;

        public static final int common_text_alarm = 2131821615;

        public static final int common_text_alert = 2131821616;

        public static final int common_text_all = 2131821617;

        public static final int common_text_all_ages = 2131821618;

        public static final int common_text_all_applicants = 2131821619;

        public static final int common_text_all_genders = 2131821620;

        public static final int common_text_all_gigs = 2131821621;

        public static final int common_text_all_locations = 2131821622;

        public static final int common_text_all_post = 2131821623;

        public static final int common_text_all_projects = 2131821624;

        public static final int common_text_allow_access = 2131821625;

        public static final int common_text_allow_http_only = 2131821626;

        public static final int common_text_allow_mulitple_selections = 2131821627;

        public static final int common_text_allow_permissions = 2131821628;

        public static final int common_text_almost_there = 2131821629;

        public static final int common_text_already_participated = 2131821630;

        public static final int common_text_amazon = 2131821631;

        public static final int common_text_amazon_credits = 2131821632;

        public static final int common_text_amount = 2131821633;

        public static final int common_text_announcement_body = 2131821634;

        public static final int common_text_announcement_detail = 2131821635;

        public static final int common_text_announcements = 2131821636;

        public static final int common_text_anonymous = 2131821637;

        public static final int common_text_answer = 2131821638;

        public static final int common_text_answer_guide = 2131821639;

        public static final int common_text_answer_submit_success = 2131821640;

        public static final int common_text_app_download = 2131821641;

        public static final int common_text_app_test = 2131821642;

        public static final int common_text_app_testing = 2131821643;

        public static final int common_text_application = 2131821644;

        public static final int common_text_application_history = 2131821645;

        public static final int common_text_applications = 2131821646;

        public static final int common_text_applied = 2131821647;

        public static final int common_text_applied_gigs = 2131821648;

        public static final int common_text_apply = 2131821649;

        public static final int common_text_apply_gig = 2131821650;

        public static final int common_text_apps = 2131821651;

        public static final int common_text_april = 2131821652;

        public static final int common_text_archive_in_progress = 2131821653;

        public static final int common_text_archived = 2131821654;

        public static final int common_text_are_you_sure = 2131821655;

        public static final int common_text_articulate = 2131821656;

        public static final int common_text_ask_question = 2131821657;

        public static final int common_text_attachments = 2131821658;

        public static final int common_text_audio_recorded = 2131821659;

        public static final int common_text_audio_recording = 2131821660;

        public static final int common_text_audio_recording_permission = 2131821661;

        public static final int common_text_audio_recording_started = 2131821662;

        public static final int common_text_audio_recording_stopped = 2131821663;

        public static final int common_text_august = 2131821664;

        public static final int common_text_available_gigs = 2131821665;

        public static final int common_text_available_on_web = 2131821666;

        public static final int common_text_back = 2131821667;

        public static final int common_text_back_to_original = 2131821668;

        public static final int common_text_bad_connection = 2131821669;

        public static final int common_text_bank_account = 2131821670;

        public static final int common_text_bank_name = 2131821671;

        public static final int common_text_bank_transfer = 2131821672;

        public static final int common_text_base_compensation = 2131821673;

        public static final int common_text_base_compensation_for_gig_detail = 2131821674;

        public static final int common_text_be_alert = 2131821675;

        public static final int common_text_be_honest = 2131821676;

        public static final int common_text_be_on_time = 2131821677;

        public static final int common_text_because = 2131821678;

        public static final int common_text_birds_eye = 2131821679;

        public static final int common_text_birth_year = 2131821680;

        public static final int common_text_birth_year_month = 2131821681;

        public static final int common_text_birthday = 2131821682;

        public static final int common_text_bluetooth = 2131821683;

        public static final int common_text_bookmark = 2131821684;

        public static final int common_text_build_profile = 2131821685;

        public static final int common_text_build_profile_increase_discoverability = 2131821686;

        public static final int common_text_build_version = 2131821687;

        public static final int common_text_business_description = 2131821688;

        public static final int common_text_business_name = 2131821689;

        public static final int common_text_byou_existing_account_login = 2131821690;

        public static final int common_text_camera = 2131821691;

        public static final int common_text_can_be_skipped = 2131821692;

        public static final int common_text_cancel = 2131821693;

        public static final int common_text_cancel_internal_tester = 2131821694;

        public static final int common_text_cancel_request = 2131821695;

        public static final int common_text_canceled = 2131821696;

        public static final int common_text_candidates = 2131821697;

        public static final int common_text_certification_video = 2131821698;

        public static final int common_text_certified = 2131821699;

        public static final int common_text_change = 2131821700;

        public static final int common_text_change_order = 2131821701;

        public static final int common_text_change_priorities = 2131821702;

        public static final int common_text_change_request = 2131821703;

        public static final int common_text_change_role = 2131821704;

        public static final int common_text_changing_payout_email = 2131821705;

        public static final int common_text_chat = 2131821706;

        public static final int common_text_check_good_connection = 2131821707;

        public static final int common_text_check_in = 2131821708;

        public static final int common_text_check_later = 2131821709;

        public static final int common_text_check_project_details = 2131821710;

        public static final int common_text_check_recording_function = 2131821711;

        public static final int common_text_check_your_logic = 2131821712;

        public static final int common_text_checking_connection = 2131821713;

        public static final int common_text_checking_video_chat_participants = 2131821714;

        public static final int common_text_checklist = 2131821715;

        public static final int common_text_checklist_title = 2131821716;

        public static final int common_text_choose_from_list = 2131821717;

        public static final int common_text_choose_image_from = 2131821718;

        public static final int common_text_choose_questions = 2131821719;

        public static final int common_text_city = 2131821720;

        public static final int common_text_clear = 2131821721;

        public static final int common_text_clear_communication = 2131821722;

        public static final int common_text_close = 2131821723;

        public static final int common_text_code_not_available = 2131821724;

        public static final int common_text_coming_soon = 2131821725;

        public static final int common_text_comment = 2131821726;

        public static final int common_text_comments = 2131821727;

        public static final int common_text_companion = 2131821728;

        public static final int common_text_company = 2131821729;

        public static final int common_text_compensation = 2131821730;

        public static final int common_text_compensation_per_participant = 2131821731;

        public static final int common_text_complete = 2131821732;

        public static final int common_text_complete_next_step = 2131821733;

        public static final int common_text_complete_permission = 2131821734;

        public static final int common_text_complete_your_core_profile = 2131821735;

        public static final int common_text_complete_your_extended_profile = 2131821736;

        public static final int common_text_completed = 2131821737;

        public static final int common_text_completed_playtime_today = 2131821738;

        public static final int common_text_completed_playtime_total = 2131821739;

        public static final int common_text_completion = 2131821740;

        public static final int common_text_condition_not_met = 2131821741;

        public static final int common_text_configure_settings = 2131821742;

        public static final int common_text_configure_settings_description = 2131821743;

        public static final int common_text_confirm = 2131821744;

        public static final int common_text_confirm_deletion = 2131821745;

        public static final int common_text_confirm_your_email = 2131821746;

        public static final int common_text_confirmation = 2131821747;

        public static final int common_text_confirmed = 2131821748;

        public static final int common_text_congratulations = 2131821749;

        public static final int common_text_connect = 2131821750;

        public static final int common_text_connect_to_wifi = 2131821751;

        public static final int common_text_connected = 2131821752;

        public static final int common_text_connecting = 2131821753;

        public static final int common_text_connection_failed = 2131821754;

        public static final int common_text_connection_status = 2131821755;

        public static final int common_text_consent_to_participate = 2131821756;

        public static final int common_text_contact_us = 2131821757;

        public static final int common_text_continue = 2131821758;

        public static final int common_text_continue_questionmark = 2131821759;

        public static final int common_text_conversation = 2131821760;

        public static final int common_text_copied_excl = 2131821761;

        public static final int common_text_copied_to_clipboard = 2131821762;

        public static final int common_text_copy = 2131821763;

        public static final int common_text_copy_code = 2131821764;

        public static final int common_text_copy_message = 2131821765;

        public static final int common_text_copy_url = 2131821766;

        public static final int common_text_core_profile = 2131821767;

        public static final int common_text_country = 2131821768;

        public static final int common_text_create_account = 2131821769;

        public static final int common_text_create_announcement = 2131821770;

        public static final int common_text_create_anonymously = 2131821771;

        public static final int common_text_create_forum_name = 2131821772;

        public static final int common_text_create_forum_profile = 2131821773;

        public static final int common_text_create_new_account = 2131821774;

        public static final int common_text_create_password = 2131821775;

        public static final int common_text_create_project = 2131821776;

        public static final int common_text_create_screener_questions = 2131821777;

        public static final int common_text_create_survey_questions = 2131821778;

        public static final int common_text_create_tab = 2131821779;

        public static final int common_text_create_your_lorralor_account = 2131821780;

        public static final int common_text_current_status = 2131821781;

        public static final int common_text_currently_being_recruited = 2131821782;

        public static final int common_text_currently_recruiting = 2131821783;

        public static final int common_text_custom_pay_rate = 2131821784;

        public static final int common_text_dark_mode = 2131821785;

        public static final int common_text_date = 2131821786;

        public static final int common_text_date_of_birth = 2131821787;

        public static final int common_text_day = 2131821788;

        public static final int common_text_days = 2131821789;

        public static final int common_text_december = 2131821790;

        public static final int common_text_decline = 2131821791;

        public static final int common_text_decline_schedule = 2131821792;

        public static final int common_text_declined = 2131821793;

        public static final int common_text_delete = 2131821794;

        public static final int common_text_delete_tag = 2131821795;

        public static final int common_text_deleted = 2131821796;

        public static final int common_text_description = 2131821797;

        public static final int common_text_details = 2131821798;

        public static final int common_text_device = 2131821799;

        public static final int common_text_disable = 2131821800;

        public static final int common_text_discoverability = 2131821801;

        public static final int common_text_display_above_other_apps_permission_required = 2131821802;

        public static final int common_text_disqualified = 2131821803;

        public static final int common_text_disqualified_applicants = 2131821804;

        public static final int common_text_do_more_searches = 2131821805;

        public static final int common_text_do_not_allow = 2131821806;

        public static final int common_text_do_not_disturb = 2131821807;

        public static final int common_text_do_not_disturb_setting = 2131821808;

        public static final int common_text_do_not_disturb_shortcuts = 2131821809;

        public static final int common_text_done = 2131821810;

        public static final int common_text_download = 2131821811;

        public static final int common_text_draft = 2131821812;

        public static final int common_text_duplicate_found = 2131821813;

        public static final int common_text_duration = 2131821814;

        public static final int common_text_earn = 2131821815;

        public static final int common_text_earning_history = 2131821816;

        public static final int common_text_earnings_this_year = 2131821817;

        public static final int common_text_edit = 2131821818;

        public static final int common_text_edit_announcement = 2131821819;

        public static final int common_text_edit_comment = 2131821820;

        public static final int common_text_edit_post = 2131821821;

        public static final int common_text_edit_profile = 2131821822;

        public static final int common_text_edit_project = 2131821823;

        public static final int common_text_edit_recruit = 2131821824;

        public static final int common_text_edit_survey = 2131821825;

        public static final int common_text_edit_your_gig = 2131821826;

        public static final int common_text_edit_your_profile = 2131821827;

        public static final int common_text_editing_message = 2131821828;

        public static final int common_text_email = 2131821829;

        public static final int common_text_email_address = 0x7f110506;

        public static final int common_text_email_for_amazon_egift_card = 0x7f110507;

        public static final int common_text_email_or_name = 0x7f110508;

        public static final int common_text_enable = 0x7f110509;

        public static final int common_text_enable_calendar_access = 0x7f11050a;

        public static final int common_text_enable_location = 0x7f11050b;

        public static final int common_text_enable_location_services = 0x7f11050c;

        public static final int common_text_enable_notifications = 0x7f11050d;

        public static final int common_text_enable_push_notifications = 0x7f11050e;

        public static final int common_text_end = 0x7f11050f;

        public static final int common_text_end_screenshare = 0x7f110510;

        public static final int common_text_end_session = 0x7f110511;

        public static final int common_text_end_survey = 0x7f110512;

        public static final int common_text_end_test = 0x7f110513;

        public static final int common_text_eneded_on_date = 0x7f110514;

        public static final int common_text_engaged = 0x7f110515;

        public static final int common_text_enter_code = 0x7f110516;

        public static final int common_text_enter_code_here = 0x7f110517;

        public static final int common_text_enter_email = 0x7f110518;

        public static final int common_text_enter_password = 0x7f110519;

        public static final int common_text_enter_your_amazon_email = 0x7f11051a;

        public static final int common_text_enter_your_code = 0x7f11051b;

        public static final int common_text_enter_your_email = 0x7f11051c;

        public static final int common_text_equipments_required = 0x7f11051d;

        public static final int common_text_estimated_duration = 0x7f11051e;

        public static final int common_text_estimated_length = 0x7f11051f;

        public static final int common_text_estimated_time = 0x7f110520;

        public static final int common_text_everything_looks_great = 0x7f110521;

        public static final int common_text_example_placeholder = 0x7f110522;

        public static final int common_text_expired = 0x7f110523;

        public static final int common_text_expired_interviews = 0x7f110524;

        public static final int common_text_extended_core = 0x7f110525;

        public static final int common_text_extended_profile = 0x7f110526;

        public static final int common_text_false_information = 0x7f110527;

        public static final int common_text_favorites = 0x7f110528;

        public static final int common_text_february = 0x7f110529;

        public static final int common_text_feedback = 0x7f11052a;

        public static final int common_text_female = 0x7f11052b;

        public static final int common_text_filters = 0x7f11052c;

        public static final int common_text_finding_matches = 0x7f11052d;

        public static final int common_text_finish_guide = 0x7f11052e;

        public static final int common_text_finish_guide_start_precall_test = 0x7f11052f;

        public static final int common_text_finish_test = 0x7f110530;

        public static final int common_text_finished = 0x7f110531;

        public static final int common_text_finished_and_recorded = 0x7f110532;

        public static final int common_text_first_name = 0x7f110533;

        public static final int common_text_flag_details = 0x7f110534;

        public static final int common_text_flagged_inappropriate = 0x7f110535;

        public static final int common_text_flagged_lowcap = 0x7f110536;

        public static final int common_text_flags = 0x7f110537;

        public static final int common_text_focus_group = 0x7f110538;

        public static final int common_text_focus_group_interviews = 0x7f110539;

        public static final int common_text_focus_group_title = 0x7f11053a;

        public static final int common_text_forgot_password = 0x7f11053b;

        public static final int common_text_forgot_password_questionmark = 0x7f11053c;

        public static final int common_text_forgot_your_password = 0x7f11053d;

        public static final int common_text_format = 0x7f11053e;

        public static final int common_text_forum = 0x7f11053f;

        public static final int common_text_forum_post = 0x7f110540;

        public static final int common_text_forum_profile_image = 0x7f110541;

        public static final int common_text_forum_sections = 0x7f110542;

        public static final int common_text_from_photo_album = 0x7f110543;

        public static final int common_text_front_cam = 0x7f110544;

        public static final int common_text_full_name = 0x7f110545;

        public static final int common_text_gaming = 0x7f110546;

        public static final int common_text_gender = 0x7f110547;

        public static final int common_text_get_location = 0x7f110548;

        public static final int common_text_getting_paid = 0x7f110549;

        public static final int common_text_gig = 0x7f11054a;

        public static final int common_text_gig_application = 0x7f11054b;

        public static final int common_text_gig_details = 0x7f11054c;

        public static final int common_text_gig_from_lorralor = 0x7f11054d;

        public static final int common_text_gig_referral = 0x7f11054e;

        public static final int common_text_go_to_set_permissions = 2131821903;

        public static final int common_text_good = 0x7f110550;

        public static final int common_text_good_afternoon = 0x7f110551;

        public static final int common_text_good_connection = 0x7f110552;

        public static final int common_text_good_evening = 0x7f110553;

        public static final int common_text_good_morning = 0x7f110554;

        public static final int common_text_grade = 0x7f110555;

        public static final int common_text_great_exclamation = 0x7f110556;

        public static final int common_text_hang_up = 0x7f110557;

        public static final int common_text_have_account = 0x7f110558;

        public static final int common_text_headset = 0x7f110559;

        public static final int common_text_hi = 0x7f11055a;

        public static final int common_text_hidden = 0x7f11055b;

        public static final int common_text_high_end_text = 0x7f11055c;

        public static final int common_text_home = 0x7f11055d;

        public static final int common_text_hour = 0x7f11055e;

        public static final int common_text_hours = 0x7f11055f;

        public static final int common_text_how_to = 0x7f110560;

        public static final int common_text_how_to_gig = 0x7f110561;

        public static final int common_text_how_to_gigs = 0x7f110562;

        public static final int common_text_how_to_interview = 0x7f110563;

        public static final int common_text_how_to_share = 0x7f110564;

        public static final int common_text_hr = 0x7f110565;

        public static final int common_text_hrs = 0x7f110566;

        public static final int common_text_image_upload = 0x7f110567;

        public static final int common_text_image_upload_question = 0x7f110568;

        public static final int common_text_important_information = 0x7f110569;

        public static final int common_text_important_notes = 0x7f11056a;

        public static final int common_text_in_progress = 0x7f11056b;

        public static final int common_text_in_review = 0x7f11056c;

        public static final int common_text_inarticulate = 0x7f11056d;

        public static final int common_text_income = 0x7f11056e;

        public static final int common_text_incomplete = 0x7f11056f;

        public static final int common_text_industry = 0x7f110570;

        public static final int common_text_info = 0x7f110571;

        public static final int common_text_information = 2131821938;

        public static final int common_text_information_text = 0x7f110573;

        public static final int common_text_insightful = 0x7f110574;

        public static final int common_text_instruction = 0x7f110575;

        public static final int common_text_internal_memo = 0x7f110576;

        public static final int common_text_internal_use = 0x7f110577;

        public static final int common_text_interview = 0x7f110578;

        public static final int common_text_interview_change_schedule = 0x7f110579;

        public static final int common_text_interview_detail = 0x7f11057a;

        public static final int common_text_interview_details = 0x7f11057b;

        public static final int common_text_interview_finished = 0x7f11057c;

        public static final int common_text_interview_guide = 0x7f11057d;

        public static final int common_text_interview_history = 0x7f11057e;

        public static final int common_text_interview_invitation = 0x7f11057f;

        public static final int common_text_interview_question_description = 0x7f110580;

        public static final int common_text_interview_questions = 0x7f110581;

        public static final int common_text_interview_request = 0x7f110582;

        public static final int common_text_interview_schedule = 0x7f110583;

        public static final int common_text_interview_starts = 0x7f110584;

        public static final int common_text_interview_time = 0x7f110585;

        public static final int common_text_interview_type = 0x7f110586;

        public static final int common_text_interviews = 0x7f110587;

        public static final int common_text_invalid_answer = 0x7f110588;

        public static final int common_text_invalid_code = 0x7f110589;

        public static final int common_text_invalid_email = 0x7f11058a;

        public static final int common_text_invalid_phone_number = 0x7f11058b;

        public static final int common_text_invalid_time = 0x7f11058c;

        public static final int common_text_invitation = 0x7f11058d;

        public static final int common_text_invitation_code = 0x7f11058e;

        public static final int common_text_invited = 0x7f11058f;

        public static final int common_text_it_was_great = 0x7f110590;

        public static final int common_text_it_was_ok = 0x7f110591;

        public static final int common_text_item = 0x7f110592;

        public static final int common_text_items = 0x7f110593;

        public static final int common_text_january = 0x7f110594;

        public static final int common_text_join_anyway = 0x7f110595;

        public static final int common_text_join_chat = 0x7f110596;

        public static final int common_text_join_interview = 0x7f110597;

        public static final int common_text_join_interview_now = 0x7f110598;

        public static final int common_text_joining_the_project = 0x7f110599;

        public static final int common_text_july = 0x7f11059a;

        public static final int common_text_june = 0x7f11059b;

        public static final int common_text_kakao_pay = 0x7f11059c;

        public static final int common_text_keyword = 0x7f11059d;

        public static final int common_text_keyword_match = 0x7f11059e;

        public static final int common_text_last_name = 0x7f11059f;

        public static final int common_text_late = 0x7f1105a0;

        public static final int common_text_leave_interview = 0x7f1105a1;

        public static final int common_text_leave_session = 0x7f1105a2;

        public static final int common_text_left = 0x7f1105a3;

        public static final int common_text_let_play = 0x7f1105a4;

        public static final int common_text_lets_get_started = 0x7f1105a5;

        public static final int common_text_lgbt = 0x7f1105a6;

        public static final int common_text_life_time_earnings = 0x7f1105a7;

        public static final int common_text_lifestyle = 0x7f1105a8;

        public static final int common_text_link_linkedin = 0x7f1105a9;

        public static final int common_text_linkedin = 0x7f1105aa;

        public static final int common_text_live = 0x7f1105ab;

        public static final int common_text_live_from = 0x7f1105ac;

        public static final int common_text_live_transcription = 0x7f1105ad;

        public static final int common_text_live_transcription_started = 0x7f1105ae;

        public static final int common_text_live_transcription_stopped = 0x7f1105af;

        public static final int common_text_loading = 0x7f1105b0;

        public static final int common_text_location = 2131822001;

        public static final int common_text_location_unknown = 0x7f1105b2;

        public static final int common_text_log_in = 0x7f1105b3;

        public static final int common_text_log_out = 0x7f1105b4;

        public static final int common_text_logo_button = 0x7f1105b5;

        public static final int common_text_logout = 0x7f1105b6;

        public static final int common_text_make_moderator = 0x7f1105b7;

        public static final int common_text_make_unavailable = 0x7f1105b8;

        public static final int common_text_male = 0x7f1105b9;

        public static final int common_text_march = 0x7f1105ba;

        public static final int common_text_mark_as_good = 0x7f1105bb;

        public static final int common_text_mark_as_internal_tester = 0x7f1105bc;

        public static final int common_text_mark_as_no = 0x7f1105bd;

        public static final int common_text_mark_as_unread = 0x7f1105be;

        public static final int common_text_marked_as_no_show = 0x7f1105bf;

        public static final int common_text_match = 0x7f1105c0;

        public static final int common_text_matches = 0x7f1105c1;

        public static final int common_text_max_observers_added = 0x7f1105c2;

        public static final int common_text_may_month = 0x7f1105c3;

        public static final int common_text_me = 0x7f1105c4;

        public static final int common_text_member = 0x7f1105c5;

        public static final int common_text_members = 0x7f1105c6;

        public static final int common_text_memo = 0x7f1105c7;

        public static final int common_text_message = 0x7f1105c8;

        public static final int common_text_messages = 0x7f1105c9;

        public static final int common_text_lorralor_app = 0x7f1105ca;

        public static final int common_text_lorralor_mobile_ux = 0x7f1105cb;

        public static final int common_text_lorralor_user_test = 0x7f1105cc;

        public static final int common_text_lorralor_video_interview = 0x7f1105cd;

        public static final int common_text_mic = 0x7f1105ce;

        public static final int common_text_mic_setup_complete = 0x7f1105cf;

        public static final int common_text_microphone = 2131822032;

        public static final int common_text_mid_value_text = 0x7f1105d1;

        public static final int common_text_minimum_short = 0x7f1105d2;

        public static final int common_text_mins = 0x7f1105d3;

        public static final int common_text_minute = 0x7f1105d4;

        public static final int common_text_minute_short = 0x7f1105d5;

        public static final int common_text_minutes = 0x7f1105d6;

        public static final int common_text_mobile_app_screen_share_request = 0x7f1105d7;

        public static final int common_text_mobile_app_web_test = 0x7f1105d8;

        public static final int common_text_mobile_ux = 0x7f1105d9;

        public static final int common_text_mobile_ux_instructions = 0x7f1105da;

        public static final int common_text_mobile_ux_instructions_description = 0x7f1105db;

        public static final int common_text_mobile_ux_tutorial_video = 0x7f1105dc;

        public static final int common_text_mobile_ux_tutorial_video_description = 0x7f1105dd;

        public static final int common_text_mobile_uxt_utorial_video = 0x7f1105de;

        public static final int common_text_mobile_web_screen_share_request = 0x7f1105df;

        public static final int common_text_moderator = 0x7f1105e0;

        public static final int common_text_moderator_sharing_screen = 0x7f1105e1;

        public static final int common_text_moderators = 0x7f1105e2;

        public static final int common_text_month = 0x7f1105e3;

        public static final int common_text_more = 0x7f1105e4;

        public static final int common_text_more_options = 0x7f1105e5;

        public static final int common_text_more_questions_needed = 0x7f1105e6;

        public static final int common_text_move_fast = 0x7f1105e7;

        public static final int common_text_move_to_observer = 0x7f1105e8;

        public static final int common_text_multi_day_project = 0x7f1105e9;

        public static final int common_text_multiple_accounts = 0x7f1105ea;

        public static final int common_text_multiple_choices = 0x7f1105eb;

        public static final int common_text_multiple_choices_image = 0x7f1105ec;

        public static final int common_text_multiple_choices_text = 0x7f1105ed;

        public static final int common_text_multiple_tasks = 0x7f1105ee;

        public static final int common_text_music_audio_storage_desc = 0x7f1105ef;

        public static final int common_text_muted = 0x7f1105f0;

        public static final int common_text_my_gig = 0x7f1105f1;

        public static final int common_text_my_post = 0x7f1105f2;

        public static final int common_text_my_project = 0x7f1105f3;

        public static final int common_text_my_projects = 0x7f1105f4;

        public static final int common_text_my_referral_code = 0x7f1105f5;

        public static final int common_text_name = 0x7f1105f6;

        public static final int common_text_need_to_confirm = 0x7f1105f7;

        public static final int common_text_negotiating = 0x7f1105f8;

        public static final int common_text_network_test = 0x7f1105f9;

        public static final int common_text_new = 0x7f1105fa;

        public static final int common_text_new_announcement = 0x7f1105fb;

        public static final int common_text_new_application = 0x7f1105fc;

        public static final int common_text_new_applications = 0x7f1105fd;

        public static final int common_text_new_comment = 0x7f1105fe;

        public static final int common_text_new_focus_group = 0x7f1105ff;

        public static final int common_text_new_gigs = 0x7f110600;

        public static final int common_text_new_message_excl = 0x7f110601;

        public static final int common_text_new_messages = 0x7f110602;

        public static final int common_text_new_post = 0x7f110603;

        public static final int common_text_new_project = 0x7f110604;

        public static final int common_text_new_recruit = 0x7f110605;

        public static final int common_text_new_search = 0x7f110606;

        public static final int common_text_new_survey = 0x7f110607;

        public static final int common_text_new_survey_questions = 0x7f110608;

        public static final int common_text_new_version_found = 0x7f110609;

        public static final int common_text_news = 0x7f11060a;

        public static final int common_text_nexon_audio_record = 0x7f11060b;

        public static final int common_text_nexon_first = 0x7f11060c;

        public static final int common_text_nexon_free_cash_balance = 0x7f11060d;

        public static final int common_text_nexon_interview_consent = 0x7f11060e;

        public static final int common_text_nexon_manager = 0x7f11060f;

        public static final int common_text_nexon_paid_cash_balance = 0x7f110610;

        public static final int common_text_nexon_private_information_collection = 0x7f110611;

        public static final int common_text_nexon_storage_desc = 2131822098;

        public static final int common_text_nexon_unregister = 0x7f110613;

        public static final int common_text_next = 0x7f110614;

        public static final int common_text_next_payment = 0x7f110615;

        public static final int common_text_next_payout = 0x7f110616;

        public static final int common_text_nick_name = 0x7f110617;

        public static final int common_text_no = 0x7f110618;

        public static final int common_text_no_announcement_yet = 0x7f110619;

        public static final int common_text_no_available_actions = 0x7f11061a;

        public static final int common_text_no_check_in_yet = 0x7f11061b;

        public static final int common_text_no_description = 0x7f11061c;

        public static final int common_text_no_device_info = 0x7f11061d;

        public static final int common_text_no_event = 0x7f11061e;

        public static final int common_text_no_good = 0x7f11061f;

        public static final int common_text_no_interview_history = 0x7f110620;

        public static final int common_text_no_location = 0x7f110621;

        public static final int common_text_no_message_yet = 0x7f110622;

        public static final int common_text_no_name = 0x7f110623;

        public static final int common_text_no_new_announcement = 0x7f110624;

        public static final int common_text_no_participants = 0x7f110625;

        public static final int common_text_no_payment_scheduled = 0x7f110626;

        public static final int common_text_no_profile_picture = 0x7f110627;

        public static final int common_text_no_rating = 0x7f110628;

        public static final int common_text_no_record_yet = 0x7f110629;

        public static final int common_text_no_response = 0x7f11062a;

        public static final int common_text_no_review = 0x7f11062b;

        public static final int common_text_no_review_needed = 0x7f11062c;

        public static final int common_text_no_show = 0x7f11062d;

        public static final int common_text_no_show_interview = 0x7f11062e;

        public static final int common_text_no_tags = 0x7f11062f;

        public static final int common_text_non_binary = 0x7f110630;

        public static final int common_text_non_disclosure_agreement = 0x7f110631;

        public static final int common_text_none = 0x7f110632;

        public static final int common_text_none_invited_yet = 0x7f110633;

        public static final int common_text_none_of_above = 0x7f110634;

        public static final int common_text_not_available = 0x7f110635;

        public static final int common_text_not_completed = 0x7f110636;

        public static final int common_text_not_in_project = 0x7f110637;

        public static final int common_text_not_live_yet = 0x7f110638;

        public static final int common_text_not_now = 0x7f110639;

        public static final int common_text_not_posted_yet = 0x7f11063a;

        public static final int common_text_not_selected = 0x7f11063b;

        public static final int common_text_not_your_location = 0x7f11063c;

        public static final int common_text_notice = 0x7f11063d;

        public static final int common_text_november = 0x7f11063e;

        public static final int common_text_now = 0x7f11063f;

        public static final int common_text_nudge = 0x7f110640;

        public static final int common_text_observer = 0x7f110641;

        public static final int common_text_observer_channel = 0x7f110642;

        public static final int common_text_observers = 0x7f110643;

        public static final int common_text_october = 0x7f110644;

        public static final int common_text_ok = 2131822149;

        public static final int common_text_on_site_interview = 0x7f110646;

        public static final int common_text_open = 0x7f110647;

        public static final int common_text_open_app = 0x7f110648;

        public static final int common_text_open_control_center = 0x7f110649;

        public static final int common_text_open_end = 0x7f11064a;

        public static final int common_text_open_end_question = 0x7f11064b;

        public static final int common_text_open_nexon_homepage = 0x7f11064c;

        public static final int common_text_optional = 2131822157;

        public static final int common_text_optional_tasks = 0x7f11064e;

        public static final int common_text_options = 0x7f11064f;

        public static final int common_text_or = 0x7f110650;

        public static final int common_text_organized = 0x7f110651;

        public static final int common_text_other = 2131822162;

        public static final int common_text_other_compensation_methods = 0x7f110653;

        public static final int common_text_other_reason = 0x7f110654;

        public static final int common_text_other_regions = 0x7f110655;

        public static final int common_text_overall = 0x7f110656;

        public static final int common_text_overview = 0x7f110657;

        public static final int common_text_paid = 0x7f110658;

        public static final int common_text_paid_gigs = 0x7f110659;

        public static final int common_text_participant = 0x7f11065a;

        public static final int common_text_participant_channel = 0x7f11065b;

        public static final int common_text_participant_connected = 0x7f11065c;

        public static final int common_text_participants = 0x7f11065d;

        public static final int common_text_password = 0x7f11065e;

        public static final int common_text_password_confirmation = 0x7f11065f;

        public static final int common_text_password_mismatch = 0x7f110660;

        public static final int common_text_password_reset = 0x7f110661;

        public static final int common_text_past_interviews = 0x7f110662;

        public static final int common_text_past_payouts = 0x7f110663;

        public static final int common_text_pause_session = 0x7f110664;

        public static final int common_text_paused = 0x7f110665;

        public static final int common_text_pay_rate = 0x7f110666;

        public static final int common_text_pay_with = 0x7f110667;

        public static final int common_text_payment = 0x7f110668;

        public static final int common_text_payment_information = 0x7f110669;

        public static final int common_text_payout_error = 0x7f11066a;

        public static final int common_text_payout_schedule = 0x7f11066b;

        public static final int common_text_paypal = 0x7f11066c;

        public static final int common_text_paypal_email = 0x7f11066d;

        public static final int common_text_pc_view_plus = 0x7f11066e;

        public static final int common_text_pdf_markup = 0x7f11066f;

        public static final int common_text_pending_interviews = 0x7f110670;

        public static final int common_text_people_showed_interests = 0x7f110671;

        public static final int common_text_permissions_required = 0x7f110672;

        public static final int common_text_phone_number = 0x7f110673;

        public static final int common_text_phone_number_verification = 0x7f110674;

        public static final int common_text_photo = 0x7f110675;

        public static final int common_text_pin = 0x7f110676;

        public static final int common_text_play_video = 0x7f110677;

        public static final int common_text_playing = 2131822200;

        public static final int common_text_please_note = 0x7f110679;

        public static final int common_text_please_try_again = 0x7f11067a;

        public static final int common_text_poor_quality = 0x7f11067b;

        public static final int common_text_post = 0x7f11067c;

        public static final int common_text_post_detail = 0x7f11067d;

        public static final int common_text_post_now = 0x7f11067e;

        public static final int common_text_post_test_questions = 0x7f11067f;

        public static final int common_text_posted = 0x7f110680;

        public static final int common_text_posts = 0x7f110681;

        public static final int common_text_pre_test_questions = 0x7f110682;

        public static final int common_text_preferred_conditions = 0x7f110683;

        public static final int common_text_preferred_time = 0x7f110684;

        public static final int common_text_preferred_time_only = 0x7f110685;

        public static final int common_text_preparation = 0x7f110686;

        public static final int common_text_preparation_set_guide = 0x7f110687;

        public static final int common_text_prescreen = 0x7f110688;

        public static final int common_text_prescreen_interview = 0x7f110689;

        public static final int common_text_prev = 0x7f11068a;

        public static final int common_text_preview = 0x7f11068b;

        public static final int common_text_price = 0x7f11068c;

        public static final int common_text_privacy = 0x7f11068d;

        public static final int common_text_privacy_policy = 0x7f11068e;

        public static final int common_text_private = 0x7f11068f;

        public static final int common_text_proceed = 0x7f110690;

        public static final int common_text_product_test = 0x7f110691;

        public static final int common_text_profile = 0x7f110692;

        public static final int common_text_profile_picture = 0x7f110693;

        public static final int common_text_project = 0x7f110694;

        public static final int common_text_project_admin = 0x7f110695;

        public static final int common_text_project_by = 0x7f110696;

        public static final int common_text_project_description = 0x7f110697;

        public static final int common_text_project_detail = 0x7f110698;

        public static final int common_text_project_id = 0x7f110699;

        public static final int common_text_project_invitation = 0x7f11069a;

        public static final int common_text_project_member = 0x7f11069b;

        public static final int common_text_project_schedule = 0x7f11069c;

        public static final int common_text_project_status = 0x7f11069d;

        public static final int common_text_projects = 0x7f11069e;

        public static final int common_text_promotion_code = 0x7f11069f;

        public static final int common_text_punctual = 0x7f1106a0;

        public static final int common_text_push_notifications = 0x7f1106a1;

        public static final int common_text_qualified = 0x7f1106a2;

        public static final int common_text_qualified_applicants = 0x7f1106a3;

        public static final int common_text_query_period = 0x7f1106a4;

        public static final int common_text_question = 2131822245;

        public static final int common_text_question_checklist = 0x7f1106a6;

        public static final int common_text_question_vault = 0x7f1106a7;

        public static final int common_text_questions = 0x7f1106a8;

        public static final int common_text_quick_test = 0x7f1106a9;

        public static final int common_text_quick_test_preparation = 0x7f1106aa;

        public static final int common_text_quiet_environment = 0x7f1106ab;

        public static final int common_text_range_select = 0x7f1106ac;

        public static final int common_text_ranking = 0x7f1106ad;

        public static final int common_text_rate = 0x7f1106ae;

        public static final int common_text_rate_moderator = 0x7f1106af;

        public static final int common_text_rate_now = 0x7f1106b0;

        public static final int common_text_rate_your_experience = 0x7f1106b1;

        public static final int common_text_rate_your_interview_experience = 0x7f1106b2;

        public static final int common_text_rate_your_participant = 0x7f1106b3;

        public static final int common_text_rationale_location = 0x7f1106b4;

        public static final int common_text_re_do_completed_check_in = 0x7f1106b5;

        public static final int common_text_re_do_completed_survey = 0x7f1106b6;

        public static final int common_text_re_post_now = 0x7f1106b7;

        public static final int common_text_read = 0x7f1106b8;

        public static final int common_text_read_details_carefully = 0x7f1106b9;

        public static final int common_text_ready = 2131822266;

        public static final int common_text_required = 2131822306;

        public static final int common_text_required_playtime_daily = 2131822308;

        public static final int common_text_required_playtime_total = 2131822309;

        public static final int common_text_tap_to_answer = 2131822453;

        public static final int common_text_tap_to_answer_again = 2131822454;

        public static final int common_text_tap_to_audio_record = 2131822455;

        public static final int common_text_tap_to_video_record = 2131822458;

        public static final int common_text_video_recorded = 2131822526;

        public static final int common_text_video_recording = 2131822527;

        public static final int common_text_write_your_answer = 2131822556;

        public static final int patcher_msg_allow_permission_screen_recording = 2131823264;

        public static final int patcher_msg_allow_screen_recording = 2131823265;

        public static final int patcher_msg_apptest_is_running = 2131823266;

        public static final int patcher_msg_are_you_sure = 2131823267;

        public static final int patcher_msg_bug_report_desc = 2131823268;

        public static final int patcher_msg_camera_photo_permission = 2131823269;

        public static final int patcher_msg_can_not_detect_headphones = 2131823270;

        public static final int patcher_msg_choose_why_screenshot = 2131823271;

        public static final int patcher_msg_deleted_by_author = 2131823272;

        public static final int patcher_msg_download_new_version = 2131823273;

        public static final int patcher_msg_duplicated_connection_other_device = 2131823274;

        public static final int patcher_msg_enter_unique_user_code = 2131823275;

        public static final int patcher_msg_enter_unique_user_code_custom_client = 2131823276;

        public static final int patcher_msg_enter_user_code = 2131823277;

        public static final int patcher_msg_enter_user_code_nexon = 2131823278;

        public static final int patcher_msg_finish_mobile_ux_test = 2131823279;

        public static final int patcher_msg_forum_not_setup = 2131823280;

        public static final int patcher_msg_forum_post_create_body = 2131823281;

        public static final int patcher_msg_illegal_screenshot = 2131823282;

        public static final int patcher_msg_invalid_project = 2131823283;

        public static final int patcher_msg_long_resume_app_test = 2131823284;

        public static final int patcher_msg_lorralor_apptest_is_running = 2131823285;

        public static final int patcher_msg_lorralor_user_code = 2131823286;

        public static final int patcher_msg_mobile_ux_already_completed = 2131823287;

        public static final int patcher_msg_mobile_ux_need_headphones = 2131823288;

        public static final int patcher_msg_mobile_ux_task_start = 2131823289;

        public static final int patcher_msg_more_detail = 2131823290;

        public static final int patcher_msg_need_thinker_app = 2131823291;

        public static final int patcher_msg_need_whitelabel_app = 2131823292;

        public static final int patcher_msg_open_thinker_app = 2131823293;

        public static final int patcher_msg_open_whitelabel_app = 2131823294;

        public static final int patcher_msg_permission_setting_menu = 2131823295;

        public static final int patcher_msg_project_requirement_desc = 2131823296;

        public static final int patcher_msg_removed_from_campaign = 2131823297;

        public static final int patcher_msg_rerplay_kit_error = 2131823298;

        public static final int patcher_msg_short_resume_app_test = 2131823299;

        public static final int patcher_msg_something_wrong = 2131823300;

        public static final int patcher_msg_starting_mobile_ux = 2131823301;

        public static final int patcher_msg_successfully_submitted = 2131823302;

        public static final int patcher_msg_suggestion_desc = 2131823303;

        public static final int patcher_msg_use_wifi_network = 2131823304;

        public static final int patcher_msg_your_duplicate_last_text_entry = 2131823305;

        public static final int patcher_new_version_found = 2131823306;

        public static final int patcher_news = 2131823307;

        public static final int patcher_next = 2131823308;

        public static final int patcher_no_news = 2131823309;

        public static final int patcher_no_survey = 2131823310;

        public static final int patcher_other = 2131823311;

        public static final int patcher_project_requirement = 2131823312;

        public static final int patcher_req_show_touch = 2131823313;

        public static final int patcher_send_answer = 2131823314;

        public static final int patcher_set_devmode = 2131823315;

        public static final int patcher_set_devmode_guide = 2131823316;

        public static final int patcher_settings = 2131823317;

        public static final int patcher_show_touch_option_first = 2131823318;

        public static final int patcher_show_touch_option_second = 2131823319;

        public static final int patcher_show_touch_setup = 2131823320;

        public static final int patcher_show_touch_setup_option_first = 2131823321;

        public static final int patcher_show_touch_setup_option_second = 2131823322;

        public static final int patcher_start_recording = 2131823323;

        public static final int patcher_start_testing = 2131823324;

        public static final int patcher_suggestion = 2131823325;

        public static final int patcher_survey = 2131823326;

        public static final int patcher_tap_to_see_image = 2131823327;

        public static final int patcher_tap_to_watch_video = 2131823328;

        public static final int patcher_text_add_comment = 2131823329;

        public static final int patcher_text_admin = 2131823330;

        public static final int patcher_text_answer = 2131823331;

        public static final int patcher_text_apptest = 2131823332;

        public static final int patcher_text_attachments = 2131823333;

        public static final int patcher_text_cancel = 2131823334;

        public static final int patcher_text_close = 2131823335;

        public static final int patcher_text_comment = 2131823336;

        public static final int patcher_text_complete = 2131823337;

        public static final int patcher_text_completed = 2131823338;

        public static final int patcher_text_completed_time = 2131823339;

        public static final int patcher_text_confirm = 2131823340;

        public static final int patcher_text_create_forum_profile = 2131823341;

        public static final int patcher_text_create_profile = 2131823342;

        public static final int patcher_text_delete = 2131823343;

        public static final int patcher_text_download = 2131823344;

        public static final int patcher_text_edit_post = 2131823345;

        public static final int patcher_text_flagged_inappropriate = 2131823346;

        public static final int patcher_text_forum = 2131823347;

        public static final int patcher_text_forum_profile_image = 2131823348;

        public static final int patcher_text_minutes = 2131823349;

        public static final int patcher_text_new_post = 2131823350;

        public static final int patcher_text_next = 2131823351;

        public static final int patcher_text_nick_name = 2131823352;

        public static final int patcher_text_ok = 2131823353;

        public static final int patcher_text_private = 2131823354;

        public static final int patcher_text_profile_picture = 2131823355;

        public static final int patcher_text_questions = 2131823356;

        public static final int patcher_text_required_time = 2131823357;

        public static final int patcher_text_settings = 2131823358;

        public static final int patcher_text_start = 2131823359;

        public static final int patcher_text_strongly_agree = 2131823360;

        public static final int patcher_text_strongly_disagree = 2131823361;

        public static final int patcher_text_task = 2131823362;

        public static final int patcher_text_title = 2131823363;

        public static final int patcher_text_total_duration = 2131823364;

        public static final int patcher_text_unable_to_complete = 2131823365;

        public static final int patcher_text_upload = 2131823366;

        public static final int patcher_text_yes_headphones_connected = 2131823367;

        public static final int patcher_user_already_logined = 2131823368;

        public static final int patcher_user_code = 2131823369;

        public static final int patcher_voice_answer = 2131823370;

        public static final int patcher_your_progress = 2131823371;

        public static final int payment_warning_msg_no_payment_methods = 2131823376;

        public static final int phone_number_verification_msg_biz = 2131823377;

        public static final int phone_number_verification_msg_thinker = 2131823378;

        public static final int phone_numer_verification_msg_invitation = 2131823379;

        public static final int phone_verification_wrong_code = 2131823380;

        public static final int profile_warning_meg_update_once_per_month = 2131823383;

        public static final int project_invitation_msg_you_need_accept_invitation = 2131823386;

        public static final int project_invitation_msg_you_need_accept_invitation_to_download = 2131823387;

        public static final int project_msg_already_added_participant = 2131823388;

        public static final int project_warning_msg_no_projects = 2131823389;

        public static final int project_warning_msg_no_recruitment = 2131823390;

        public static final int question_msg_max_goto_settings = 2131823392;

        public static final int question_warningmsg_no_question_list = 2131823393;

        public static final int recording_msg_use_url_self_recording_video = 2131823397;

        public static final int recording_privacy_msg_no_shared_with_3rd_party = 2131823398;

        public static final int referral_msg_bonus_earned = 2131823400;

        public static final int referral_msg_gig_sms_referral_message = 2131823401;

        public static final int referral_msg_ready_to_share_referral_link = 2131823402;

        public static final int review_msg_review_all_participants_while_project = 2131823405;

        public static final int review_text_thorough = 2131823406;

        public static final int review_text_unengaged = 2131823407;

        public static final int schedule_change_msg_please_select_preferred_day_and_time = 2131823408;

        public static final int schedule_change_warning_msg_change_without_waiting = 2131823409;

        public static final int schedule_conflict_msg_other_schedule = 2131823410;

        public static final int schedule_error_msg_schedule_conflicted = 2131823411;

        public static final int screen_share_warning_msg_ending_screen_sharing = 2131823412;

        public static final int screener_warning_msg_no_screener_questions = 2131823413;

        public static final int sdk_android_text_intercept_i_in = 2131823414;

        public static final int sdk_msg_are_you_sure_discard_recording = 2131823415;

        public static final int sdk_msg_are_you_sure_re_record = 2131823416;

        public static final int sdk_msg_audio_record_response = 2131823417;

        public static final int sdk_msg_confirm_following_info = 2131823418;

        public static final int sdk_msg_enter_information = 2131823419;

        public static final int sdk_msg_follow_tasks_list = 2131823420;

        public static final int sdk_msg_forum_not_setup = 2131823421;

        public static final int sdk_msg_move_head_to_rate = 2131823422;

        public static final int sdk_msg_screen_recoring_paused = 2131823423;

        public static final int sdk_msg_select_1_per_row = 2131823424;

        public static final int sdk_msg_select_all_per_row = 2131823425;

        public static final int sdk_msg_single_line_answer = 2131823426;

        public static final int sdk_msg_single_line_answers = 2131823427;

        public static final int sdk_msg_tap_in_order = 2131823428;

        public static final int sdk_msg_tap_to_select = 2131823429;

        public static final int sdk_msg_type_your_answer = 2131823430;

        public static final int sdk_msg_upload_from_device = 2131823431;

        public static final int sdk_msg_video_record_response = 2131823432;

        public static final int sdk_text_cancel = 2131823433;

        public static final int sdk_text_close = 2131823434;

        public static final int sdk_text_confirm = 2131823435;

        public static final int sdk_text_edit = 2131823436;

        public static final int sdk_text_email = 2131823437;

        public static final int sdk_text_next = 2131823438;

        public static final int sdk_text_not_interested = 2131823439;

        public static final int sdk_text_phone_number = 2131823440;

        public static final int sdk_text_private = 2131823441;

        public static final int sdk_text_question = 2131823442;

        public static final int sdk_text_recording = 2131823443;

        public static final int sdk_text_reset = 2131823444;

        public static final int sdk_text_screen_recording_ing = 2131823445;

        public static final int sdk_text_settings = 2131823446;

        public static final int sdk_text_start = 2131823447;

        public static final int sdk_text_start_recording = 2131823448;

        public static final int sdk_text_strongly_agree = 2131823449;

        public static final int sdk_text_strongly_disagree = 2131823450;

        public static final int sdk_text_successfully_completed = 2131823451;

        public static final int sdk_text_tap_to_answer = 2131823452;

        public static final int sdk_text_tap_to_audio_record = 2131823453;

        public static final int sdk_text_tap_to_upload = 2131823454;

        public static final int sdk_text_tap_to_video_record = 2131823455;

        public static final int sdk_text_thank_you_feedback = 2131823456;

        public static final int search_msg_keywords_detail = 2131823458;

        public static final int search_msg_need_other_conditions = 2131823459;

        public static final int search_msg_no_exact_match = 2131823460;

        public static final int social_login_text_apple = 2131823463;

        public static final int social_login_text_facebook = 2131823464;

        public static final int social_login_text_google = 2131823465;

        public static final int social_login_text_linkedin = 2131823466;

        public static final int social_login_text_twitter = 2131823467;

        public static final int survey_msg_allow_multiple_answer_choices_no_go_to = 2131823488;

        public static final int survey_msg_answer_invalid = 2131823489;

        public static final int survey_msg_complete_profile_survey_first = 2131823490;

        public static final int survey_msg_go_to_setting_no_multiple_selection = 2131823491;

        public static final int survey_msg_internal_question_desc = 2131823492;

        public static final int survey_msg_progress_found = 2131823493;

        public static final int survey_msg_save_question_first = 2131823494;

        public static final int survey_msg_survey_will_be_available_session_time = 2131823495;

        public static final int survey_msg_to_assign_go_to_rule = 2131823496;

        public static final int survey_msg_your_duplicate_last_text_entry = 2131823497;

        public static final int survey_text_low_end_text = 2131823498;

        public static final int survey_text_make_live_now = 2131823499;

        public static final int survey_warning_msg_lose_all_answers = 2131823500;

        public static final int survey_warning_msg_no_survey_import = 2131823501;

        public static final int survey_warning_msg_not_completed_previous_survey = 2131823502;

        public static final int survey_warning_msg_sequence_logic_rule = 2131823503;

        public static final int tutorial_msg_3d_touch_screen_recording_button = 2131823506;

        public static final int tutorial_msg_accept_request_now = 2131823507;

        public static final int tutorial_msg_apply_video_chat = 2131823508;

        public static final int tutorial_msg_biz_confirm_schedule = 2131823509;

        public static final int tutorial_msg_create_new_screener_questions = 2131823510;

        public static final int tutorial_msg_create_new_survey_questions = 2131823511;

        public static final int tutorial_msg_get_to_know_thinkers = 2131823512;

        public static final int tutorial_msg_go_to_settings_control_center_customize_controls = 2131823513;

        public static final int tutorial_msg_join_conversation_administrator_or_observer = 2131823514;

        public static final int tutorial_msg_join_video_chat_button_available = 2131823515;

        public static final int tutorial_msg_stop_screen_sharing = 2131823516;

        public static final int tutorial_msg_thinker_confirm_schedule = 2131823517;

        public static final int tutorial_warning_msg_no_show_details = 2131823518;

        public static final int user_msg_already_added_user = 2131823521;

        public static final int user_warning_msg_no_favorite = 2131823524;

        public static final int videoChat_msg_connection_too_slow = 2131823527;

        public static final int videoChat_text_connection_issue = 2131823528;

        public static final int video_chat_msg_only_moderator_send_message = 2131823529;

        public static final int video_chat_msg_only_moderator_send_question = 2131823530;

        public static final int video_chat_msg_participant_only_see_moderator = 2131823531;

        public static final int video_chat_msg_requested_web_sharing = 2131823532;

        public static final int video_chat_msg_transcription_requested = 2131823533;

        public static final int video_interview_msg_do_not_disturb = 2131823534;

        public static final int video_interview_msg_end_session = 2131823535;

        public static final int video_interview_msg_observer_screen_share_botice = 2131823536;

        public static final int video_interview_msg_ready_to_leave = 2131823537;

        public static final int video_interview_warning_msg_mobile_network = 2131823538;

        private string() {}
    }

    public static final class styleable {
        public static final int CustomView_fw = 0;
        public static final int MTKAppTestStatusItem_mtk_status_color = 0;
        public static final int MTKAppTestStatusItem_mtk_status_detail = 1;
        public static final int MTKAppTestStatusItem_mtk_status_title = 2;
        public static final int MTKConfirmButton_mtk_button_title = 0;
        public static final int MTKCurrencyLabel_mtk_additional_font_color = 0;
        public static final int MTKCurrencyLabel_mtk_additional_font_size = 1;
        public static final int MTKCurrencyLabel_mtk_icon_tint = 2;
        public static final int MTKCurrencyLabel_mtk_icon_type = 3;
        public static final int MTKCurrencyLabel_mtk_icon_width = 4;
        public static final int MTKCurrencyLabel_mtk_is_bold = 5;
        public static final int MTKCurrencyLabel_mtk_main_font_color = 6;
        public static final int MTKCurrencyLabel_mtk_main_font_size = 7;
        public static final int MTKNavigationBarLayout_mtk_nav_icon_type = 0;
        public static final int MTKNavigationBarLayout_mtk_nav_title = 1;
        public static final int MTKNavigationBarLayout_mtk_nav_type_home = 2;
        public static final int MTKProgressBarRound_mtk_progress_bar_purpose = 0;
        public static final int MTKProgressBarRound_mtk_progress_bar_size = 1;
        public static final int MTKRoundCornerLayout_mtk_add_loading = 0;
        public static final int MTKRoundCornerLayout_mtk_add_ripple = 1;
        public static final int MTKRoundCornerLayout_mtk_background_color = 2;
        public static final int MTKRoundCornerLayout_mtk_border_color = 3;
        public static final int MTKRoundCornerLayout_mtk_border_width = 4;
        public static final int MTKRoundCornerLayout_mtk_corner_radius = 5;
        public static final int MTKRoundCornerLayout_mtk_only_top_round = 6;
        public static final int MTKRoundImageButton_mtk_src = 0;
        public static final int MTKTagTextView_mtk_tag_tv_background_color = 0;
        public static final int MTKTagTextView_mtk_tag_tv_corner_radius = 1;
        public static final int RoundedImageView_cornerRadius = 0;
        public static final int[] CustomView = {2130969045};
        public static final int[] MTKAppTestStatusItem = {2130969359, 2130969360, 2130969361};
        public static final int[] MTKConfirmButton = {2130969344};
        public static final int[] MTKCurrencyLabel = {2130969339, 2130969340, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351};
        public static final int[] MTKNavigationBarLayout = {2130969352, 2130969353, 2130969354};
        public static final int[] MTKProgressBarRound = {2130969356, 2130969357};
        public static final int[] MTKRoundCornerLayout = {2130969337, 2130969338, 2130969341, 2130969342, 2130969343, 2130969345, 2130969355};
        public static final int[] MTKRoundImageButton = {2130969358};
        public static final int[] MTKTagTextView = {2130969362, 2130969363};
        public static final int[] RoundedImageView = {2130968865};

        private styleable() {}
    }

    public static final class style {
        public static final int AppThemeCommon = 2131886091;
        public static final int AppTheme_Legacy_NumberPicker = 2131886090;
        public static final int SplashTheme = 2131886512;
        public static final int Theme_AppCompat_Transparent = 2131886671;

        private style() {}
    }
}
