/*
 * Checks that SkinManager.loadSkinAssets switches SkinResourcess to a theme's packed skin, and
 * that a theme with no skin returns it to the app's own resources. Colours are compared by value
 * and drawables by their centre pixel. The skin path stored in WidgetMMKV shows which skin was
 * unpacked. The second test leaves a corrupt file where the natural skin unpacks and expects
 * loading to overwrite it from the assets.
 */
package com.transsion.kolun.assistant.smartwidget.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    /**
     * Samples the centre pixel. The cast means the drawable must be a BitmapDrawable.
     */
    private static int pixel(Object drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void eachThemeLoadsItsSkinAndAnUnknownThemeResets() {
        Context context = RuntimeEnvironment.getApplication();
        SkinManager skinManager = SkinManager.getInstance(context);
        SkinResourcess skin = SkinResourcess.getInstance(context);
        // The app's own values are taken before any skin loads. They are what the reset must
        // return to.
        int appColor = context.getColor(R.color.color_clock_title);
        int appClockBg = pixel(context.getDrawable(R.mipmap.ic_widget_clock_bg));

        // theme -> the skin's own colour of color_clock_title and of the clock background
        int[][] themes = {{2, 0xFF00F0FF, 0xFF1A0933}, {3, 0xFF7FDBFF, 0xFF0B1F3A}, {5, 0xFF5A3E2B, 0xFFF3E9DC}, {6, 0xFF2E5E2E, 0xFFE3F1DC}};
        // The skin file names, in the same order as the table rows. Each stored path must end with
        // its name plus ".skin".
        String[] names = {"cyberpunk", "future_technology", "elegant_life", "natural"};
        for (int i = 0; i < themes.length; i++) {
            skinManager.loadSkinAssets(themes[i][0]);
            assertEquals(names[i], themes[i][1], skin.getColor(R.color.color_clock_title));
            assertEquals(names[i], themes[i][2], pixel(skin.getDrawable(R.mipmap.ic_widget_clock_bg)));
            String path = WidgetMMKV.readString("widget_skin_path", null);
            assertNotNull(path);
            assertTrue(path, path.endsWith(names[i] + ".skin"));
            // A skin id without the default_ form shows the value came from the skin.
            assertNotEquals("default_" + R.color.color_clock_title, skin.getSkinId(R.color.color_clock_title));
        }

        // Theme 4 is not in the table. Loading it restores the app's values and clears the stored
        // path.
        skinManager.loadSkinAssets(4);
        assertEquals(appColor, skin.getColor(R.color.color_clock_title));
        assertEquals(appClockBg, pixel(skin.getDrawable(R.mipmap.ic_widget_clock_bg)));
        assertNull(WidgetMMKV.readString("widget_skin_path", null));
    }

    @Test
    public void aStaleUnpackedSkinIsReplacedFromTheAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Writes non-skin bytes under the file name that theme 6 unpacks to, in the app's external
        // files directory.
        java.io.File stale = new java.io.File(context.getExternalFilesDir(null), "natural.skin");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(stale)) {
            out.write("not a skin".getBytes());
        }
        SkinManager.getInstance(context).loadSkinAssets(6);
        // The skin colour for theme 6 appears, so the stale file was replaced rather than read.
        assertEquals(0xFF2E5E2E, SkinResourcess.getInstance(context).getColor(R.color.color_clock_title));
    }
}
