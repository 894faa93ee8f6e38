package io.lorralor.sdk.common;

/**
 * Resource identifier constants grouped by resource type (anim, attr, color, dimen, drawable,
 * id, layout, menu and string).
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

        public static final int android_msg_company_need_permission;

        public static final int android_msg_content_profile_is_not_completion = 2131820701;
    }
}
