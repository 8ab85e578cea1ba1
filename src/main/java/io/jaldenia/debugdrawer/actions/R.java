package io.jaldenia.debugdrawer.actions;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int dd_debug_drawer_header_bg = 2131230875;

    private drawable() {
    }
  }

  public static final class layout {
    public static final int dd_debug_drawer_module_actions = 2131558433;

    public static final int dd_debug_drawer_module_actions_spinner_item = 2131558434;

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

  public static final class dimen {
    public static final int dd_font_normal = 2131165285;

    public static final int dd_padding_small = 2131165286;

    public static final int dd_spacing_big = 2131165287;

    private dimen() {
    }
  }
}
