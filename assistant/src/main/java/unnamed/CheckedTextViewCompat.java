/*
 * Thin static facade over the check-mark APIs of CheckedTextView: each public method forwards its
 * arguments to the matching method in one of two nested holder classes, which then calls the view
 * directly. The facade adds no version checks, null handling or state of its own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

public final class CheckedTextViewCompat {
  public static Drawable getCheckMarkDrawable(CheckedTextView checkedTextView) {
    return CheckMarkDrawableAccessor.getCheckMarkDrawable(checkedTextView);
  }

  public static void setCheckMarkTintList(CheckedTextView checkedTextView, ColorStateList colorStateList) {
    CheckMarkTintAccessor.setCheckMarkTintList(checkedTextView, colorStateList);
  }

  public static void setCheckMarkTintMode(CheckedTextView checkedTextView, PorterDuff.Mode mode) {
    CheckMarkTintAccessor.setCheckMarkTintMode(checkedTextView, mode);
  }

  /**
   * Only getter in this file; it returns whatever drawable the view currently holds, possibly
   * null.
   */
  public static class CheckMarkDrawableAccessor {
    public static Drawable getCheckMarkDrawable(CheckedTextView checkedTextView) {
      return checkedTextView.getCheckMarkDrawable();
    }
  }

  /**
   * Tint list and tint mode are set separately and are independent; calling one does not reset the
   * other.
   */
  public static class CheckMarkTintAccessor {
    public static void setCheckMarkTintList(CheckedTextView checkedTextView, ColorStateList colorStateList) {
      checkedTextView.setCheckMarkTintList(colorStateList);
    }

    public static void setCheckMarkTintMode(CheckedTextView checkedTextView, PorterDuff.Mode mode) {
      checkedTextView.setCheckMarkTintMode(mode);
    }
  }
}
