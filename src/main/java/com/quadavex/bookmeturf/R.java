package com.quadavex.bookmeturf;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int blue_accent = 0x7f050022;
        public static int blue_dark = 0x7f050023;
        public static int blue_primary = 0x7f050024;
        public static int dark_red = 0x7f050031;
        public static int gray = 0x7f050060;
        public static int primary = 0x7f0502d5;
        public static int red = 0x7f0502de;
        public static int secondary = 0x7f0502e1;
        public static int white = 0x7f0502ee;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int fab_margin = 0x7f060092;
        public static int nav_header_height = 0x7f060307;
        public static int nav_header_vertical_spacing = 0x7f060308;

        private dimen() {}
    }

    public static final class drawable {
        public static int baseline_book_online_24 = 0x7f07007b;
        public static int bookings_background = 0x7f07007c;
        public static int bookings_foreground = 0x7f07007d;
        public static int ic_launcher_background = 0x7f07008f;
        public static int ic_launcher_foreground = 0x7f070090;
        public static int ic_menu_camera = 0x7f070094;
        public static int ic_menu_gallery = 0x7f070095;
        public static int ic_menu_slideshow = 0x7f070096;
        public static int side_nav_bar = 0x7f0700e4;

        private drawable() {}
    }

    public static final class id {
        public static int amount_yet_to_paid = 0x7f08004c;
        public static int block_slots = 0x7f08005e;
        public static int blockslots = 0x7f080060;
        public static int bottom_nav_bar = 0x7f080062;
        public static int cardView = 0x7f08006b;
        public static int dateButton = 0x7f08008f;
        public static int earnings = 0x7f0800ad;
        public static int emailEditText = 0x7f0800b5;
        public static int fragmentcontainer = 0x7f0800cd;
        public static int fromTimeButton = 0x7f0800ce;
        public static int loginButton = 0x7f0800fa;
        public static int main = 0x7f0800fd;
        public static int passwordEditText = 0x7f080167;
        public static int payments = 0x7f08016b;
        public static int registerTextView = 0x7f080177;
        public static int textView2 = 0x7f0801d5;
        public static int textView5 = 0x7f0801d6;
        public static int textView7 = 0x7f0801d7;
        public static int toTimeButton = 0x7f0801e5;

        private id() {}
    }

    public static final class layout {
        public static int activity_dashboard = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int fragment_blockslots = 0x7f0b002e;
        public static int fragment_payments = 0x7f0b002f;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;
        public static int test = 0x7f0d0001;

        private menu() {}
    }

    public static final class mipmap {
        public static int bookings = 0x7f0e0000;
        public static int bookings_foreground = 0x7f0e0001;
        public static int bookings_round = 0x7f0e0002;
        public static int ic_launcher = 0x7f0e0003;

        private mipmap() {}
    }

    public static final class string {
        public static int Block_bookings = 0x7f100000;
        public static int action_settings = 0x7f10001c;
        public static int app_name = 0x7f10001e;
        public static int bookings = 0x7f100020;
        public static int hello_blank_fragment = 0x7f100031;
        public static int menu_home = 0x7f10005b;
        public static int nav_header_desc = 0x7f10009c;
        public static int nav_header_subtitle = 0x7f10009d;
        public static int nav_header_title = 0x7f10009e;
        public static int navigation_drawer_close = 0x7f10009f;
        public static int navigation_drawer_open = 0x7f1000a0;
        public static int payments = 0x7f1000a6;
        public static int title_activity_dashboard = 0x7f1000ae;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f11000b;
        public static int Base_Theme_Bookmeturf = 0x7f11005a;
        public static int Theme_Bookmeturf = 0x7f110223;
        public static int Theme_Bookmeturf_AppBarOverlay = 0x7f110224;
        public static int Theme_Bookmeturf_NoActionBar = 0x7f110225;
        public static int Theme_Bookmeturf_PopupOverlay = 0x7f110226;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
}
