package com.shopify.analytics.mixpanel;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int com_mixpanel_android_fade_in = 0x7f010018;
    public static final int com_mixpanel_android_fade_out = 0x7f010019;
  }
  public static final class animator {
    private animator() {}

    public static final int com_mixpanel_android_slide_down = 0x7f020000;
  }
  public static final class color {
    private color() {}

    public static final int com_mixpanel_android_selected = 0x7f06003c;
  }
  public static final class drawable {
    private drawable() {}

    public static final int com_mixpanel_android_arrowleft = 0x7f080072;
    public static final int com_mixpanel_android_arrowleft_faded = 0x7f080073;
    public static final int com_mixpanel_android_arrowleft_insets = 0x7f080074;
    public static final int com_mixpanel_android_arrowleft_states = 0x7f080075;
    public static final int com_mixpanel_android_arrowright = 0x7f080076;
    public static final int com_mixpanel_android_arrowright_faded = 0x7f080077;
    public static final int com_mixpanel_android_arrowright_insets = 0x7f080078;
    public static final int com_mixpanel_android_arrowright_states = 0x7f080079;
    public static final int com_mixpanel_android_checkmark = 0x7f08007a;
    public static final int com_mixpanel_android_checkmark_states = 0x7f08007b;
    public static final int com_mixpanel_android_choice_first_states = 0x7f08007c;
    public static final int com_mixpanel_android_choice_last_states = 0x7f08007d;
    public static final int com_mixpanel_android_choice_middle_states = 0x7f08007e;
    public static final int com_mixpanel_android_close = 0x7f08007f;
    public static final int com_mixpanel_android_close_new = 0x7f080080;
    public static final int com_mixpanel_android_ic_bell = 0x7f080081;
    public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f080082;
    public static final int com_mixpanel_android_ic_coin = 0x7f080083;
    public static final int com_mixpanel_android_ic_flag = 0x7f080084;
    public static final int com_mixpanel_android_ic_gear = 0x7f080085;
    public static final int com_mixpanel_android_ic_inbox = 0x7f080086;
    public static final int com_mixpanel_android_ic_megaphone = 0x7f080087;
    public static final int com_mixpanel_android_ic_phone = 0x7f080088;
    public static final int com_mixpanel_android_ic_rocket = 0x7f080089;
    public static final int com_mixpanel_android_ic_sale_tag = 0x7f08008a;
    public static final int com_mixpanel_android_ic_sync = 0x7f08008b;
    public static final int com_mixpanel_android_ic_trophy = 0x7f08008c;
    public static final int com_mixpanel_android_ic_vip = 0x7f08008d;
    public static final int com_mixpanel_android_ic_warning = 0x7f08008e;
    public static final int com_mixpanel_android_logo = 0x7f08008f;
    public static final int com_mixpanel_android_mini_inapp_rounded = 0x7f080090;
    public static final int com_mixpanel_android_nocolor_list = 0x7f080091;
    public static final int com_mixpanel_android_rounded_bottom = 0x7f080092;
    public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f080093;
    public static final int com_mixpanel_android_rounded_top = 0x7f080094;
    public static final int com_mixpanel_android_rounded_top_selected = 0x7f080095;
    public static final int com_mixpanel_android_square = 0x7f080096;
    public static final int com_mixpanel_android_square_dropshadow = 0x7f080097;
    public static final int com_mixpanel_android_square_nodropshadow = 0x7f080098;
    public static final int com_mixpanel_android_square_selected = 0x7f080099;
    public static final int com_mixpanel_android_text_answer_border = 0x7f08009a;
  }
  public static final class id {
    private id() {}

    public static final int auto = 0x7f0a0048;
    public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0a007e;
    public static final int com_mixpanel_android_image_close = 0x7f0a007f;
    public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0a0080;
    public static final int com_mixpanel_android_notification_button = 0x7f0a0081;
    public static final int com_mixpanel_android_notification_gradient = 0x7f0a0082;
    public static final int com_mixpanel_android_notification_image = 0x7f0a0083;
    public static final int com_mixpanel_android_notification_second_button = 0x7f0a0084;
    public static final int com_mixpanel_android_notification_subtext = 0x7f0a0085;
    public static final int com_mixpanel_android_notification_title = 0x7f0a0086;
    public static final int none = 0x7f0a0128;
    public static final int standard = 0x7f0a019d;
  }
  public static final class layout {
    private layout() {}

    public static final int com_mixpanel_android_activity_notification_full = 0x7f0d001e;
    public static final int com_mixpanel_android_activity_notification_mini = 0x7f0d001f;
  }
  public static final class string {
    private string() {}

    public static final int com_mixpanel_android_close = 0x7f110030;
    public static final int com_mixpanel_android_done = 0x7f110031;
    public static final int com_mixpanel_android_exit = 0x7f110032;
    public static final int com_mixpanel_android_logo = 0x7f110033;
    public static final int com_mixpanel_android_notification_image = 0x7f110034;
  }
  public static final class style {
    private style() {}

    public static final int com_mixpanel_android_TakeoverInAppActivityAnimation = 0x7f1202d9;
    public static final int com_mixpanel_android_TakeoverInAppActivityTheme = 0x7f1202da;
  }
}
