package com.veldevex.asrish;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f040001;
        public static int app_desc = 0x7f040000;
        public static int xposed_description = 0x7f040042;
        public static int module_description = 0x7f040024;
        public static int button_apply = 0x7f040002;
        public static int button_discard = 0x7f040004;
        public static int button_default = 0x7f040003;
        public static int button_export = 0x7f040005;
        public static int button_import = 0x7f040006;
        public static int sort_name = 0x7f04003a;
        public static int sort_size = 0x7f04003b;
        public static int sort_date = 0x7f040039;
        public static int menu_sort_order = 0x7f040023;
        public static int menu_configured_first = 0x7f040022;
        public static int search_hint = 0x7f040037;
        public static int configured_suffix = 0x7f040007;
        public static int group_screen = 0x7f04000c;
        public static int group_display = 0x7f040008;
        public static int group_notifications = 0x7f040009;
        public static int group_privacy = 0x7f04000b;
        public static int group_other = 0x7f04000a;
        public static int note_requires_android_11 = 0x7f040025;
        public static int label_pending_changes = 0x7f04001c;
        public static int label_no_changes = 0x7f040017;
        public static int label_settings_file = 0x7f04001f;
        public static int toast_saved = 0x7f040041;
        public static int toast_save_failed = 0x7f040040;
        public static int toast_exported = 0x7f04003d;
        public static int toast_export_failed = 0x7f04003c;
        public static int toast_imported = 0x7f04003f;
        public static int toast_import_failed = 0x7f04003e;
        public static int import_confirm_title = 0x7f04000e;
        public static int import_confirm_message = 0x7f04000d;
        public static int settings_note = 0x7f040038;
        public static int label_orientation = 0x7f04001b;
        public static int label_exclude_recents = 0x7f040011;
        public static int label_smallest_width = 0x7f040021;
        public static int label_locale = 0x7f040015;
        public static int label_screen_on = 0x7f04001d;
        public static int label_show_when_locked = 0x7f040020;
        public static int label_fullscreen = 0x7f040013;
        public static int label_dpi = 0x7f040010;
        public static int label_fontsize = 0x7f040012;
        public static int label_layout_direction = 0x7f040014;
        public static int label_mute = 0x7f040016;
        public static int label_notif_mute = 0x7f040019;
        public static int label_notif_insistent = 0x7f040018;
        public static int label_notif_ongoing = 0x7f04001a;
        public static int label_screenshot = 0x7f04001e;
        public static int label_clipboard_block = 0x7f04000f;
        public static int opt_default = 0x7f040027;
        public static int opt_allow = 0x7f040026;
        public static int opt_deny = 0x7f040028;
        public static int opt_portrait = 0x7f040031;
        public static int opt_landscape = 0x7f040030;
        public static int opt_reverse_portrait = 0x7f040033;
        public static int opt_reverse_landscape = 0x7f040032;
        public static int opt_sensor = 0x7f040034;
        public static int opt_sensor_portrait = 0x7f040036;
        public static int opt_sensor_landscape = 0x7f040035;
        public static int opt_fullscreen_off = 0x7f04002e;
        public static int opt_fullscreen_on = 0x7f04002f;
        public static int opt_fullscreen_immersive = 0x7f04002d;
        public static int opt_font_standard = 0x7f040029;
        public static int opt_force_ltr = 0x7f04002a;
        public static int opt_force_on = 0x7f04002c;
        public static int opt_force_off = 0x7f04002b;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f020000;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f030000;
        public static int ic_launcher_round = 0x7f030001;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f010003;
        public static int window_bg = 0x7f010007;
        public static int card_bg = 0x7f010000;
        public static int configured_row_bg = 0x7f010001;
        public static int pending_dot = 0x7f010005;
        public static int label_text = 0x7f010004;
        public static int sub_text = 0x7f010006;
        public static int divider = 0x7f010002;
    }

    public static final class style {
        private style() {}
        public static int Theme_Asrish = 0x7f050000;
    }
}
