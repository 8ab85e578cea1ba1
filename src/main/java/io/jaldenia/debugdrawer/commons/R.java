package io.jaldenia.debugdrawer.commons;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int dd_debug_drawer_header_bg = 2131230875;

    public static final int dd_ic_battery_unknown_white_24dp = 2131230876;

    public static final int dd_ic_delete_white_24dp = 2131230877;

    public static final int dd_ic_developer_mode_white_24dp = 2131230878;

    public static final int dd_ic_info_outline_white_24dp = 2131230879;

    public static final int dd_ic_location_on_white_24dp = 2131230880;

    public static final int dd_ic_settings_white_24dp = 2131230881;

    private drawable() {
    }
  }

  public static final class id {
    public static final int dd_debug_build_code = 2131361943;

    public static final int dd_debug_build_name = 2131361944;

    public static final int dd_debug_build_package = 2131361945;

    public static final int dd_debug_device_api = 2131361946;

    public static final int dd_debug_device_density = 2131361947;

    public static final int dd_debug_device_make = 2131361948;

    public static final int dd_debug_device_model = 2131361949;

    public static final int dd_debug_device_release = 2131361950;

    public static final int dd_debug_device_resolution = 2131361951;

    public static final int dd_debug_location_settings = 2131361952;

    public static final int dd_debug_location_settings_title = 2131361953;

    public static final int dd_debug_network_bluetooth = 2131361954;

    public static final int dd_debug_network_mobile = 2131361955;

    public static final int dd_debug_network_wifi = 2131361956;

    public static final int dd_debug_settings_batery = 2131361957;

    public static final int dd_debug_settings_batery_title = 2131361958;

    public static final int dd_debug_settings_delete = 2131361959;

    public static final int dd_debug_settings_delete_title = 2131361960;

    public static final int dd_debug_settings_developer = 2131361961;

    public static final int dd_debug_settings_developer_title = 2131361962;

    public static final int dd_debug_settings_info = 2131361963;

    public static final int dd_debug_settings_info_title = 2131361964;

    public static final int dd_debug_settings_settings = 2131361965;

    public static final int dd_debug_settings_settings_title = 2131361966;

    private id() {
    }
  }

  public static final class layout {
    public static final int dd_debug_drawer_module_build = 2131558435;

    public static final int dd_debug_drawer_module_device = 2131558436;

    public static final int dd_debug_drawer_module_network = 2131558437;

    public static final int dd_debug_drawer_module_settings = 2131558438;

    private layout() {
    }
  }

  public static final class style {
    public static final int None = 2131886319;

    public static final int Widget_DebugDrawer_Base_Header = 2131886701;

    public static final int Widget_DebugDrawer_Base_RowTitle = 2131886702;

    public static final int Widget_DebugDrawer_Base_RowValue = 2131886703;

    public static final int Widget_DebugDrawer_Base_RowWidget = 2131886704;

    private style() {
    }
  }
}
