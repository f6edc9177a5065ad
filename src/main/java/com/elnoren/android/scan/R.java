package com.elnoren.android.scan;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int cx_scan_text_title = 2131099831;
    }

    public static final class drawable {
        private drawable() {}

        public static int cx_scan_bg_button_circle = 2131231101;
        public static int cx_scan_input_stroke = 2131231102;

    }

    public static final class id {
        private id() {}

        public static int appBarLayout = 2131296443;
        public static int btnConfirm = 2131296591;
        public static int etCode = 2131297116;
        public static int fragmentScanner = 2131297192;
        public static int gallery = 2131297200;
        public static int inputCode = 2131297305;
        public static int ivLastFrame = 2131297337;
        public static int ivScanLine = 2131297341;
        public static int ivSwitchFlash = 2131297342;
        public static int locationOverlayView = 2131297461;
        public static int previewLayout = 2131298279;
        public static int progressBar = 2131298283;
        public static int switchFlash = 2131298646;
        public static int toolbar = 2131298737;
        public static int tvSwitchFlash = 2131298788;

    }

    public static final class layout {
        private layout() {}

        public static int cx_scan_activity_input_code = 2131493083;
        public static int cx_scan_activity_scanner = 2131493084;
        public static int cx_scan_fragment_scanner = 2131493085;

    }

    public static final class mipmap {
        private mipmap() {}

        public static int cx_scan_ic_gallery = 2131624033;
        public static int cx_scan_ic_input_code = 2131624034;
        public static int cx_scan_ic_turn_off_flash = 2131624035;
        public static int cx_scan_ic_turn_on_flash = 2131624036;
        public static int cx_scan_result_arrow = 2131624037;
        public static int cx_scan_scan_line = 2131624038;

    }

    public static final class raw {
        private raw() {}

        public static int cx_scan_result_arrow = 2131755010;

    }

    public static final class string {
        private string() {}

        public static int cx_scan_activity_input_code_title = 2131820680;
        public static int cx_scan_activity_scanner_title = 2131820681;
        public static int cx_scan_choose_picture = 2131820682;
        public static int cx_scan_confirm = 2131820683;
        public static int cx_scan_content_description_navigation_back = 2131820684;
        public static int cx_scan_gallery = 2131820685;
        public static int cx_scan_input_code = 2131820686;
        public static int cx_scan_input_isbn_code = 2131820687;
        public static int cx_scan_request_permission_rationale_camera = 2131820688;
        public static int cx_scan_request_permission_rationale_open_gallery = 2131820689;
        public static int cx_scan_request_permission_settings_camera = 2131820690;
        public static int cx_scan_request_permission_settings_open_gallery = 2131820691;
        public static int cx_scan_toast_input_isbn_code = 2131820692;
        public static int cx_scan_toast_not_scanned = 2131820693;
        public static int cx_scan_toast_scan_open_camera_failed = 2131820694;
        public static int cx_scan_turn_off_flash = 2131820695;
        public static int cx_scan_turn_on_flash = 2131820696;

    }

    public static final class style {
        private style() {}

        public static int CxScanActivityScan = 2131886451;
        public static int CxScanActivityScan_Black = 2131886452;

    }
}
