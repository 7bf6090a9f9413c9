package com.renrolin.savefriend;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int action_settings=0x7f070000;
    }
    public static final class menu {
        public static final int main=0x7f060000;
    }
    public static final class string {
        public static final int action_settings=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int baidu_buy_life=0x7f04000b;
        public static final int baidu_level=0x7f04000a;
        public static final int baidu_recovery=0x7f04000d;
        public static final int baidu_start=0x7f04000c;
        public static final int download_content1=0x7f040008;
        public static final int download_content2=0x7f040009;
        public static final int download_title=0x7f040007;
        public static final int hello_world=0x7f040002;
        public static final int upgrade_confirm=0x7f040005;
        public static final int upgrade_content=0x7f040004;
        public static final int upgrade_later=0x7f040006;
        public static final int upgrade_title=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        /**  Application theme. */
        public static final int AppTheme=0x7f050001;
    }
}
