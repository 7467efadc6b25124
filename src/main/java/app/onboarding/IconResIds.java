/*
 * Holds the corner radius attributes for ClippedLinearLayout, which reads them by array position.
 */
package app.onboarding;

import com.syladex.dorbeno.dual.eng_ger.R;

public final class IconResIds {
  public static final int[] clippedLinearLayoutAttrs = new int[]{R.attr.clipBottomLeftRadius, R.attr.clipTopLeftRadius, R.attr.clipBottomRightRadius, R.attr.clipTopRightRadius};
}
