package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * Card background: a rounded rectangle filled with a color state list.
 */
public class CardDrawable extends GradientDrawable {

    public CardDrawable(ColorStateList color, float radius) {
        setShape(RECTANGLE);
        setColor(color);
        setCornerRadius(radius);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }
}
