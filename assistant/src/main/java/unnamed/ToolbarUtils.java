/*
 * Finds a toolbar's title, subtitle and logo views by matching its direct children against the
 * toolbar's own title text, subtitle text and logo drawable. When several text views match,
 * vertical position decides: the highest match is the title and the lowest is the subtitle.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ToolbarUtils {

  /**
   * Orders views by their top edge, so smaller values sort higher on screen.
   */
  public static final Comparator<View> VIEW_TOP_COMPARATOR =
      new Comparator<View>() {
        @Override
        public int compare(View v1, View v2) {
          return v1.getTop() - v2.getTop();
        }
      };

  /**
   * Matches by drawable constant state rather than identity and returns the first matching child;
   * a null drawable or no match gives null.
   */
  public static ImageView findImageViewByDrawable(Toolbar toolbar, Drawable drawable) {
    if (drawable == null) {
      return null;
    }
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof ImageView) {
        ImageView imageView = (ImageView) view;
        Drawable imageViewDrawable = imageView.getDrawable();
        if (imageViewDrawable != null
            && imageViewDrawable.getConstantState() != null
            && imageViewDrawable.getConstantState().equals(drawable.getConstantState())) {
          return imageView;
        }
      }
    }
    return null;
  }

  public static TextView findSubtitleView(Toolbar toolbar) {
    List<TextView> views = findTextViewsByText(toolbar, toolbar.getSubtitle());
    // Takes the lowest matching view, so when title and subtitle share the same text, the title
    // view is not returned here.
    return views.isEmpty() ? null : Collections.max(views, VIEW_TOP_COMPARATOR);
  }

  /**
   * Only direct children are searched; TextUtils.equals treats two nulls as equal, so a null text
   * matches views whose text is null.
   */
  public static List<TextView> findTextViewsByText(
      Toolbar toolbar, final CharSequence textToFind) {
    List<TextView> textViews = new ArrayList<>();
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView textView = (TextView) view;
        if (TextUtils.equals(textView.getText(), textToFind)) {
          textViews.add(textView);
        }
      }
    }
    return textViews;
  }

  public static TextView findTitleView(Toolbar toolbar) {
    List<TextView> views = findTextViewsByText(toolbar, toolbar.getTitle());
    // Takes the highest matching view, the counterpart of findSubtitleView.
    return views.isEmpty() ? null : Collections.min(views, VIEW_TOP_COMPARATOR);
  }

  public static ImageView findLogoView(Toolbar toolbar) {
    return findImageViewByDrawable(toolbar, toolbar.getLogo());
  }
}
