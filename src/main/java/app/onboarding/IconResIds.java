package app.onboarding;

public final class IconResIds {
  /**
   * Attribute ids read by ClippedLinearLayout. That class reads them by their position in this
   * array, so the order must not change.
   */
  public static final int[] clippedLinearLayoutAttrs = new int[]{2130837626, 2130837627, 2130837628, 2130837629};
}
