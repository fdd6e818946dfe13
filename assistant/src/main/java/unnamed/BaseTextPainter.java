/*
 * Draws a glyph at a point; the bounds variant first turns its CornerSize into a radius measured
 * against the given rectangle, then hands that radius to drawGlyph.
 */
package unnamed;

import android.graphics.RectF;

public class BaseTextPainter {
    public void drawGlyph(Glyph glyph, float x10, float y10, float cornerRadius) {
        throw null;
    }

    public void drawGlyphWithBounds(Glyph glyph, float x10, float y10, RectF bounds, CornerSize cornerSize) {
        drawGlyph(glyph, x10, y10, cornerSize.getSize(bounds));
    }
}
