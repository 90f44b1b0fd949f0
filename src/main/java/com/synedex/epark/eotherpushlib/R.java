package com.synedex.epark.eotherpushlib;

public final class R {

    public static final class layout {
        public static final int activity_e_push_msg = 0x7f0a0033;
        public static final int push_expandable_big_image_notification = 0x7f0a010b;
        public static final int push_expandable_big_text_notification = 0x7f0a010c;
        public static final int push_pure_pic_notification = 0x7f0a010d;
    }

    public static final class id {
        public static final int activity_main = 0x7f080027;
        public static final int push_big_bigtext_defaultView = 0x7f080253;
        public static final int push_big_bigview_defaultView = 0x7f080254;
        public static final int push_big_defaultView = 0x7f080255;
        public static final int push_big_notification = 0x7f080256;
        public static final int push_big_notification_content = 0x7f080257;
        public static final int push_big_notification_date = 0x7f080258;
        public static final int push_big_notification_icon = 0x7f080259;
        public static final int push_big_notification_icon2 = 0x7f08025a;
        public static final int push_big_notification_title = 0x7f08025b;
        public static final int push_big_pic_default_Content = 0x7f08025c;
        public static final int push_big_text_notification_area = 0x7f08025d;
        public static final int push_pure_bigview_banner = 0x7f08025e;
        public static final int push_pure_bigview_expanded = 0x7f08025f;
        public static final int tx_msg = 0x7f0804a9;
    }

    public static final class string {
        public static final int app_name = 0x7f0b0047;
    }

}
