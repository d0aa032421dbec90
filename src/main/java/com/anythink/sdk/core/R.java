package com.anythink.sdk.core;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int anythink_color_40000000 = 2131099688;
        public static int anythink_color_73000000 = 2131099689;
        public static int anythink_color_99000000 = 2131099690;
        public static int anythink_color_999999 = 2131099691;
        public static int anythink_color__confirm_dialog_continue = 2131099692;
        public static int anythink_color_cccccc = 2131099693;
        public static int anythink_color_confirm_dialog_line = 2131099694;
        public static int anythink_color_cta_text = 2131099695;
        public static int anythink_color_d9ffffff = 2131099696;
        public static int anythink_color_ff000000 = 2131099697;
        public static int anythink_color_red_packet_glod = 2131099698;
        public static int anythink_color_red_packet_glod2 = 2131099699;
        public static int anythink_color_reload_button = 2131099700;
        public static int anythink_color_spread = 2131099701;
        public static int anythink_dailog_background_color = 2131099702;
        public static int anythink_splash_background_color = 2131099703;
        public static int anythink_splash_cta_color_single = 2131099704;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int anythink_myoffer_ad_choice_margin_bottom = 2131165269;
        public static int anythink_myoffer_ad_choice_margin_right = 2131165270;
        public static int anythink_myoffer_ad_choice_margin_right_media_view = 2131165271;
        public static int anythink_myoffer_banner_ad_logo_height = 2131165272;
        public static int anythink_myoffer_banner_ad_logo_height_l = 2131165273;
        public static int anythink_myoffer_banner_ad_logo_height_s = 2131165274;
        public static int anythink_myoffer_banner_ad_logo_height_xs = 2131165275;
        public static int anythink_myoffer_banner_ad_logo_width = 2131165276;
        public static int anythink_myoffer_banner_ad_logo_width_l = 2131165277;
        public static int anythink_myoffer_banner_ad_logo_width_s = 2131165278;
        public static int anythink_myoffer_banner_ad_logo_width_xs = 2131165279;
        public static int anythink_myoffer_half_screen_button_size = 2131165280;
        public static int anythink_myoffer_half_screen_desc_size_landscape = 2131165281;
        public static int anythink_myoffer_half_screen_desc_size_portrait = 2131165282;
        public static int anythink_myoffer_half_screen_feedback_button_padding_left_right = 2131165283;
        public static int anythink_myoffer_half_screen_feedback_button_padding_top_bottom = 2131165284;
        public static int anythink_myoffer_half_screen_icon_size = 2131165285;
        public static int anythink_myoffer_half_screen_title_size_landscape = 2131165286;
        public static int anythink_myoffer_half_screen_title_size_portrait = 2131165287;
        public static int anythink_myoffer_landscape_banner_cta_max_width = 2131165288;
        public static int anythink_myoffer_landscape_banner_cta_padding_horizontal = 2131165289;
        public static int anythink_myoffer_normal_ad_logo_height = 2131165290;
        public static int anythink_myoffer_normal_ad_logo_width = 2131165291;
        public static int anythink_myoffer_panel_text_size_large = 2131165292;
        public static int anythink_myoffer_panel_text_size_middle = 2131165293;
        public static int anythink_myoffer_panel_text_size_small = 2131165294;
        public static int anythink_myoffer_splash_cta_height = 2131165295;
        public static int anythink_myoffer_splash_cta_padding_horizontal = 2131165296;
        public static int anythink_myoffer_splash_cta_padding_horizontal_v2 = 2131165297;
        public static int anythink_myoffer_splash_cta_text_size = 2131165298;
        public static int anythink_myoffer_spread_max_distance_large = 2131165299;
        public static int anythink_myoffer_spread_max_distance_normal = 2131165300;
        public static int anythink_myoffer_template_margin_bottom = 2131165301;
        public static int anythink_myoffer_template_margin_white = 2131165302;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int anythink_browser_close_icon = 2131230895;
        public static int anythink_core_blue_corner_button_bg = 2131230896;
        public static int anythink_core_icon_close = 2131230897;
        public static int anythink_core_loading = 2131230898;
        public static int anythink_core_warn_icon = 2131230899;
        public static int anythink_interstitial_loading_default = 2131230900;
        public static int anythink_myoffer_ad_logo_default = 2131230901;
        public static int anythink_myoffer_arrow_down_v2 = 2131230902;
        public static int anythink_myoffer_base_close_icon = 2131230903;
        public static int anythink_myoffer_bg_banner = 2131230904;
        public static int anythink_myoffer_bg_banner_native = 2131230905;
        public static int anythink_myoffer_bg_btn_cta_banner_radius_24 = 2131230906;
        public static int anythink_myoffer_bg_circle_white = 2131230907;
        public static int anythink_myoffer_bg_feedback_button = 2131230908;
        public static int anythink_myoffer_bg_shake_thumb_hint = 2131230909;
        public static int anythink_myoffer_close_icon = 2131230910;
        public static int anythink_myoffer_feedback_icon = 2131230911;
        public static int anythink_myoffer_finger_white_v1 = 2131230912;
        public static int anythink_myoffer_half_screen_bg_feedback_normal = 2131230913;
        public static int anythink_myoffer_half_screen_bg_feedback_pressed = 2131230914;
        public static int anythink_myoffer_invalid_button_shape = 2131230915;
        public static int anythink_myoffer_left_white_arrow = 2131230916;
        public static int anythink_myoffer_native_bg_desc = 2131230917;
        public static int anythink_myoffer_panel_textview_banner = 2131230918;
        public static int anythink_myoffer_shake_icon = 2131230919;
        public static int anythink_myoffer_splash_ad_label_bg = 2131230920;
        public static int anythink_myoffer_splash_bg_info = 2131230921;
        public static int anythink_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131230922;
        public static int anythink_myoffer_splash_bg_skip = 2131230923;
        public static int anythink_myoffer_video_mute_icon = 2131230924;
        public static int anythink_myoffer_video_mute_v2 = 2131230925;
        public static int anythink_myoffer_video_no_mute_v2 = 2131230926;
        public static int anythink_player_view_placeholder_icon = 2131230927;
    }

    public static final class id {
        private id() {
        }

        public static int anythink_base_media_ad_close = 2131362067;
        public static int anythink_base_media_view_content = 2131362068;
        public static int anythink_gdpr_btn_area = 2131362069;
        public static int anythink_interstitial_iv_loading = 2131362070;
        public static int anythink_interstitial_tv_loading = 2131362071;
        public static int anythink_ll_title_desc = 2131362072;
        public static int anythink_myoffer_ad_lable = 2131362073;
        public static int anythink_myoffer_ad_local_logo = 2131362074;
        public static int anythink_myoffer_ad_logo = 2131362075;
        public static int anythink_myoffer_ad_logo_container = 2131362076;
        public static int anythink_myoffer_banner_ad_desc = 2131362077;
        public static int anythink_myoffer_banner_ad_from = 2131362078;
        public static int anythink_myoffer_banner_ad_install_btn = 2131362079;
        public static int anythink_myoffer_banner_ad_logo_container = 2131362080;
        public static int anythink_myoffer_banner_ad_title = 2131362081;
        public static int anythink_myoffer_banner_center_line = 2131362082;
        public static int anythink_myoffer_banner_center_line2 = 2131362083;
        public static int anythink_myoffer_banner_close = 2131362084;
        public static int anythink_myoffer_banner_desc = 2131362085;
        public static int anythink_myoffer_banner_icon = 2131362086;
        public static int anythink_myoffer_banner_icon_container = 2131362087;
        public static int anythink_myoffer_banner_root = 2131362088;
        public static int anythink_myoffer_banner_self_ad_logo = 2131362089;
        public static int anythink_myoffer_banner_self_ad_logo_label = 2131362090;
        public static int anythink_myoffer_banner_template_view = 2131362091;
        public static int anythink_myoffer_banner_view_id = 2131362092;
        public static int anythink_myoffer_btn_close_id = 2131362093;
        public static int anythink_myoffer_btn_close_shade_id = 2131362094;
        public static int anythink_myoffer_btn_mute_id = 2131362095;
        public static int anythink_myoffer_button_group = 2131362096;
        public static int anythink_myoffer_center_line1 = 2131362097;
        public static int anythink_myoffer_center_line2 = 2131362098;
        public static int anythink_myoffer_count_down_view_id = 2131362099;
        public static int anythink_myoffer_feedback_ll_id = 2131362100;
        public static int anythink_myoffer_fl_invalid_btn = 2131362101;
        public static int anythink_myoffer_four_element_container = 2131362102;
        public static int anythink_myoffer_four_element_container_subinfo = 2131362103;
        public static int anythink_myoffer_function_manage = 2131362104;
        public static int anythink_myoffer_guide2click_container = 2131362105;
        public static int anythink_myoffer_guide2click_mask = 2131362106;
        public static int anythink_myoffer_guide_to_click_finger = 2131362107;
        public static int anythink_myoffer_include_4_element = 2131362108;
        public static int anythink_myoffer_invalid_btn = 2131362109;
        public static int anythink_myoffer_iv_banner_icon = 2131362110;
        public static int anythink_myoffer_ll_ad_mute = 2131362111;
        public static int anythink_myoffer_ll_title_desc_container = 2131362112;
        public static int anythink_myoffer_ll_top_content = 2131362113;
        public static int anythink_myoffer_main_resouce_container = 2131362114;
        public static int anythink_myoffer_media_ad_bg_blur = 2131362115;
        public static int anythink_myoffer_media_ad_container = 2131362116;
        public static int anythink_myoffer_media_ad_cta = 2131362117;
        public static int anythink_myoffer_media_ad_cta_container = 2131362118;
        public static int anythink_myoffer_media_ad_icon = 2131362119;
        public static int anythink_myoffer_media_ad_main_image = 2131362120;
        public static int anythink_myoffer_media_ad_main_image_container = 2131362121;
        public static int anythink_myoffer_panel_cta_layout = 2131362122;
        public static int anythink_myoffer_panel_view_blank = 2131362123;
        public static int anythink_myoffer_permission_manage = 2131362124;
        public static int anythink_myoffer_player_view_cover_icon_id = 2131362125;
        public static int anythink_myoffer_player_view_cover_img_id = 2131362126;
        public static int anythink_myoffer_player_view_id = 2131362127;
        public static int anythink_myoffer_player_view_progress_bar_id = 2131362128;
        public static int anythink_myoffer_privacy_agreement = 2131362129;
        public static int anythink_myoffer_publisher_name = 2131362130;
        public static int anythink_myoffer_rl = 2131362131;
        public static int anythink_myoffer_rl_root = 2131362132;
        public static int anythink_myoffer_rl_title = 2131362133;
        public static int anythink_myoffer_splash_ad_bottom_container = 2131362134;
        public static int anythink_myoffer_splash_ad_content_image_area = 2131362135;
        public static int anythink_myoffer_splash_ad_cta_layout = 2131362136;
        public static int anythink_myoffer_splash_ad_lable = 2131362137;
        public static int anythink_myoffer_splash_ad_lable_area = 2131362138;
        public static int anythink_myoffer_splash_ad_title = 2131362139;
        public static int anythink_myoffer_splash_bg = 2131362140;
        public static int anythink_myoffer_splash_desc = 2131362141;
        public static int anythink_myoffer_splash_icon = 2131362142;
        public static int anythink_myoffer_splash_skip = 2131362143;
        public static int anythink_myoffer_splash_skip_area = 2131362144;
        public static int anythink_myoffer_splash_skip_shade_area = 2131362145;
        public static int anythink_myoffer_template_bg_desc = 2131362146;
        public static int anythink_myoffer_title_desc = 2131362147;
        public static int anythink_myoffer_tv_banner_desc = 2131362148;
        public static int anythink_myoffer_tv_banner_title = 2131362149;
        public static int anythink_myoffer_tv_reward_tip = 2131362150;
        public static int anythink_myoffer_version_name = 2131362151;
        public static int anythink_myoffer_wave_anim_image = 2131362152;
        public static int anythink_myoffer_wave_anim_image2 = 2131362153;
        public static int anythink_policy_agree_view = 2131362154;
        public static int anythink_policy_content_view = 2131362155;
        public static int anythink_policy_loading_view = 2131362156;
        public static int anythink_policy_reject_view = 2131362157;
        public static int anythink_policy_webview_area = 2131362158;
        public static int anythink_tips = 2131362159;
        public static int anythink_tips_area = 2131362160;
        public static int anythink_web_load_fail_refresh = 2131362161;
    }

    public static final class layout {
        private layout() {
        }

        public static int anythink_base_myoffer_media_ad_view = 2131558471;
        public static int anythink_interstitial_loading_layout = 2131558472;
        public static int anythink_myoffer_banner_ad_layout_template = 2131558473;
        public static int anythink_myoffer_banner_native_ad_layout_300x250 = 2131558474;
        public static int anythink_myoffer_banner_native_ad_layout_320x50 = 2131558475;
        public static int anythink_myoffer_banner_native_ad_layout_320x90 = 2131558476;
        public static int anythink_myoffer_banner_native_ad_layout_728x90 = 2131558477;
        public static int anythink_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131558478;
        public static int anythink_myoffer_feedback_button = 2131558479;
        public static int anythink_myoffer_half_screen_empty_info = 2131558480;
        public static int anythink_myoffer_half_screen_horizontal = 2131558481;
        public static int anythink_myoffer_half_screen_vertical = 2131558482;
        public static int anythink_myoffer_include_4_element = 2131558483;
        public static int anythink_myoffer_include_4_element_banner = 2131558484;
        public static int anythink_myoffer_include_4_element_with_feedback = 2131558485;
        public static int anythink_myoffer_include_guide2click_container = 2131558486;
        public static int anythink_myoffer_include_guide2click_mask = 2131558487;
        public static int anythink_myoffer_include_invalid_button = 2131558488;
        public static int anythink_myoffer_include_splash_ad_layout_ad_label = 2131558489;
        public static int anythink_myoffer_include_splash_ad_layout_skip_area = 2131558490;
        public static int anythink_myoffer_media_ad_view = 2131558491;
        public static int anythink_myoffer_panel_view_bottom_banner = 2131558492;
        public static int anythink_myoffer_panel_view_bottom_banner_without_icon = 2131558493;
        public static int anythink_myoffer_panel_view_empty_info = 2131558494;
        public static int anythink_myoffer_panel_view_endcard_horizontal_portrait = 2131558495;
        public static int anythink_myoffer_panel_view_endcard_landscape = 2131558496;
        public static int anythink_myoffer_panel_view_endcard_landscape_without_icon = 2131558497;
        public static int anythink_myoffer_panel_view_endcard_portrait_without_icon = 2131558498;
        public static int anythink_myoffer_panel_view_endcard_vertical_portrait = 2131558499;
        public static int anythink_myoffer_panel_view_full_screen_empty_info = 2131558500;
        public static int anythink_myoffer_panel_view_horizontal = 2131558501;
        public static int anythink_myoffer_panel_view_horizontal_without_icon = 2131558502;
        public static int anythink_myoffer_panel_view_letter = 2131558503;
        public static int anythink_myoffer_panel_view_vertical = 2131558504;
        public static int anythink_myoffer_panel_view_vertical_without_icon = 2131558505;
        public static int anythink_myoffer_simple_guide_to_click_cta = 2131558506;
        public static int anythink_myoffer_splash_ad_layout_asseblem_vertical_land = 2131558507;
        public static int anythink_myoffer_splash_ad_layout_asseblem_vertical_port = 2131558508;
        public static int anythink_myoffer_template_left_image = 2131558509;
        public static int anythink_myoffer_template_left_text = 2131558510;
        public static int anythink_myoffer_template_text_float = 2131558511;
        public static int anythink_myoffer_template_top_image = 2131558512;
        public static int anythink_myoffer_template_top_text = 2131558513;
        public static int anythink_myoffer_thirdparty_full_screen = 2131558514;
        public static int anythink_privace_policy_layout = 2131558515;
        public static int anythink_web_load_fail_refresh = 2131558516;
    }

    public static final class string {
        private string() {
        }

        public static int anythink_adx_sdk_check_tips_confirm = 2131820617;
        public static int anythink_adx_sdk_check_tips_miss_adapter = 2131820618;
        public static int anythink_adx_sdk_check_tips_miss_sdk = 2131820619;
        public static int anythink_adx_sdk_check_tips_title = 2131820620;
        public static int anythink_basead_ad_text = 2131820621;
        public static int anythink_click_to_get_reward = 2131820622;
        public static int anythink_interstitial_text_loading_default = 2131820623;
        public static int anythink_interstitial_text_next_play = 2131820624;
        public static int anythink_location_allow = 2131820625;
        public static int anythink_location_ask_title = 2131820626;
        public static int anythink_location_deny = 2131820627;
        public static int anythink_myoffer_cta_install_now = 2131820628;
        public static int anythink_myoffer_cta_learn_more = 2131820629;
        public static int anythink_myoffer_panel_funtion = 2131820630;
        public static int anythink_myoffer_panel_permission = 2131820631;
        public static int anythink_myoffer_panel_privacy = 2131820632;
        public static int anythink_myoffer_panel_version = 2131820633;
        public static int anythink_myoffer_shake_full_title = 2131820634;
        public static int anythink_myoffer_shake_full_title_download_type = 2131820635;
        public static int anythink_myoffer_splash_skip_text = 2131820636;
        public static int anythink_reward_in_close = 2131820637;
        public static int anythink_reward_none_for_click = 2131820638;
        public static int anythink_splash_ad_container_error = 2131820639;
        public static int anythink_splash_mix_inter_will_close = 2131820640;
        public static int anythink_web_download_file_cancel = 2131820641;
        public static int anythink_web_download_file_confirm = 2131820642;
        public static int anythink_web_download_file_confirm_title = 2131820643;
        public static int anythink_web_land_page_dialog_stay = 2131820644;
        public static int anythink_web_land_page_dialog_title = 2131820645;
        public static int anythink_web_land_page_dialog_yes = 2131820646;
        public static int anythink_web_load_fail_hint = 2131820647;
        public static int anythink_web_load_fail_refresh = 2131820648;
    }

    public static final class style {
        private style() {
        }

        public static int anythink_myoffer_banner_privacy_text_style = 2131886498;
        public static int anythink_myoffer_half_screen = 2131886499;
        public static int anythink_myoffer_half_screen_fit_by_o = 2131886500;
        public static int anythink_myoffer_single_line = 2131886501;
        public static int anythink_myoffer_single_line_nofontpadding = 2131886502;
        public static int anythink_style_full_screen_translucent_dialog = 2131886503;
        public static int anythink_system_dialog = 2131886504;
    }
}
