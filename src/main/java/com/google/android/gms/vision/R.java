package com.google.android.gms.vision;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131689522;
        public static final int common_google_play_services_enable_text = 2131689523;
        public static final int common_google_play_services_enable_title = 2131689524;
        public static final int common_google_play_services_install_button = 2131689525;
        public static final int common_google_play_services_install_title = 2131689527;
        public static final int common_google_play_services_notification_ticker = 2131689529;
        public static final int common_google_play_services_unknown_issue = 2131689530;
        public static final int common_google_play_services_unsupported_text = 2131689531;
        public static final int common_google_play_services_update_button = 2131689532;
        public static final int common_google_play_services_update_text = 2131689533;
        public static final int common_google_play_services_update_title = 2131689534;
        public static final int common_google_play_services_updating_text = 2131689535;
        public static final int common_google_play_services_wear_update_text = 2131689536;
        public static final int common_open_on_phone = 2131689537;
        public static final int common_signin_button_text = 2131689538;
        public static final int common_signin_button_text_long = 2131689539;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        static {
            int[] iArr = new int[3];
            iArr[0] = R.attr.circleCrop;
            iArr[1] = R.attr.imageAspectRatio;
            iArr[2] = R.attr.imageAspectRatioAdjust;
            LoadingImageView = iArr;
            int[] iArr2 = new int[3];
            iArr2[0] = R.attr.buttonSize;
            iArr2[1] = R.attr.colorScheme;
            iArr2[2] = R.attr.scopeUris;
            SignInButton = iArr2;
        }

        private styleable() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165301;
        public static final int common_google_signin_btn_icon_dark = 2131165302;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165303;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165304;
        public static final int common_google_signin_btn_icon_light = 2131165307;
        public static final int common_google_signin_btn_icon_light_focused = 2131165308;
        public static final int common_google_signin_btn_icon_light_normal = 2131165309;
        public static final int common_google_signin_btn_text_dark = 2131165311;
        public static final int common_google_signin_btn_text_dark_focused = 2131165312;
        public static final int common_google_signin_btn_text_dark_normal = 2131165313;
        public static final int common_google_signin_btn_text_light = 2131165316;
        public static final int common_google_signin_btn_text_light_focused = 2131165317;
        public static final int common_google_signin_btn_text_light_normal = 2131165318;
        public static final int ic_plusone_medium_off_client = 2131165354;
        public static final int ic_plusone_small_off_client = 2131165355;
        public static final int ic_plusone_standard_off_client = 2131165356;
        public static final int ic_plusone_tall_off_client = 2131165357;

        private drawable() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130903122;
        public static final int circleCrop = 2130903137;
        public static final int colorScheme = 2130903154;
        public static final int imageAspectRatio = 2130903255;
        public static final int imageAspectRatioAdjust = 2130903256;
        public static final int scopeUris = 2130903384;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034165;
        public static final int common_google_signin_btn_text_dark_default = 2131034166;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034167;
        public static final int common_google_signin_btn_text_dark_focused = 2131034168;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034169;
        public static final int common_google_signin_btn_text_light = 2131034170;
        public static final int common_google_signin_btn_text_light_default = 2131034171;
        public static final int common_google_signin_btn_text_light_disabled = 2131034172;
        public static final int common_google_signin_btn_text_light_focused = 2131034173;
        public static final int common_google_signin_btn_text_light_pressed = 2131034174;

        private color() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131296290;
        public static final int adjust_width = 2131296291;
        public static final int auto = 2131296307;
        public static final int dark = 2131296339;
        public static final int icon_only = 2131296417;
        public static final int light = 2131296428;
        public static final int none = 2131296470;
        public static final int normal = 2131296471;
        public static final int standard = 2131296570;
        public static final int wide = 2131296658;
        public static final int wrap_content = 2131296661;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361799;

        private integer() {
        }
    }
}
