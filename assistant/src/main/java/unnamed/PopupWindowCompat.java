/*
 * Static helpers that forward the overlap-anchor, window-layout-type and gravity-aware drop-down
 * calls straight to PopupWindow through two nested holder classes. The outer methods call these
 * nested classes with no platform version check.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupWindowCompat {

  public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
    Api23Impl.setOverlapAnchor(popupWindow, overlapAnchor);
  }

  public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
    Api23Impl.setWindowLayoutType(popupWindow, layoutType);
  }

  public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
    Api19Impl.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity);
  }

  public static class Api19Impl {
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
      popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }
  }

  public static class Api23Impl {
    /**
     * The getters here are not called by the outer class and are reachable only through Api23Impl
     * directly.
     */
    public static boolean getOverlapAnchor(PopupWindow popupWindow) {
      return popupWindow.getOverlapAnchor();
    }

    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
      popupWindow.setOverlapAnchor(overlapAnchor);
    }

    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
      popupWindow.setWindowLayoutType(layoutType);
    }

    public static int getWindowLayoutType(PopupWindow popupWindow) {
      return popupWindow.getWindowLayoutType();
    }
  }
}
