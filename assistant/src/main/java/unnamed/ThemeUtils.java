package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

/** Provides helpers for reading theme information from an attribute set. */
public class ThemeUtils {
  /**
   * Index 0 is the platform theme attribute and index 1 the library one; readThemeResId reads them
   * by these positions.
   */
  public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};

  public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

  /** Returns the theme resource identifier from a given attribute set. */
  public static int readThemeResId(Context context, AttributeSet set) {
    TypedArray a = context.obtainStyledAttributes(set, THEME_ATTRS);
    final int androidThemeAttr = 0;
    final int materialThemeAttr = 1;
    int themeResId = a.getResourceId(androidThemeAttr, 0);
    int materialThemeResId = a.getResourceId(materialThemeAttr, 0);
    a.recycle();
    // The platform attribute wins; the library attribute is used only when the platform one is
    // absent.
    return themeResId == 0 ? materialThemeResId : themeResId;
  }

  /** Returns the theme overlay resource identifier from a given attribute set. */
  public static int readOverlayResId(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    // Passing the default style lets a style supply the overlay when the attribute set does not.
    TypedArray a = context.obtainStyledAttributes(set, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int materialThemeAttr = 0;
    int materialThemeOverlayResId = a.getResourceId(materialThemeAttr, 0);
    a.recycle();
    return materialThemeOverlayResId;
  }

  /**
   * Returns a {@link Context} that is wrapped with a theme overlay if it exists. The original
   * context that is passed in is returned if there is no theme overlay.
   */
  public static Context wrapWithThemeOverlay(
      Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int materialThemeOverlayId = readOverlayResId(context, set, defStyleAttr, defStyleRes);
    // No wrapper is added when the context is already an overlay context with this same overlay,
    // so wrappers do not nest.
    boolean isContextWrapper =
        context instanceof ThemeOverlayContext &&
            ((ThemeOverlayContext) context).getThemeResId() == materialThemeOverlayId;
    if (materialThemeOverlayId != 0 && !isContextWrapper) {
      Context themedContext = new ThemeOverlayContext(context, materialThemeOverlayId);

      // Read from the original context and attribute set, not the wrapped one.
      int themeId = readThemeResId(context, set);
      if (themeId != 0) {
        // Apply the theme from the attribute set on top of the overlay.
        themedContext.getTheme().applyStyle(themeId, true);
      }
      return themedContext;
    }
    return context;
  }
}
