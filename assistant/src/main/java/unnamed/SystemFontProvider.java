/*
 * Turns three kinds of font source into a Typeface with the android.graphics.fonts API: resource
 * entries, content-provider files and a single resource font. Each path builds Font objects,
 * groups them into one FontFamily and wraps it with Typeface.CustomFallbackBuilder. For the
 * multi-font paths, the style is taken from the family member that findBestFont picks using
 * weightSlantDistance. A font that throws IOException is skipped; any other failure, or having no
 * font at all, returns null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Builds typefaces with the android.graphics.fonts API.
 */
public class SystemFontProvider extends FontProviderBase {
    /**
     * Calculates style distance.
     *
     * @param a font style to match
     * @param b font style to match
     * @return distance score between two styles. Smaller is closer
     */
    public static int weightSlantDistance(FontStyle a, FontStyle b) {
        // Do not use fractional value for calculation
        final int aWeight = a.getWeight();
        final int bWeight = b.getWeight();

        // Integer division counts whole hundreds of weight, and a slant mismatch adds 2. For
        // example, 700 italic against 400 upright gives 3 + 2 = 5, and 450 against 400 gives 0.
        final int weightDist = Math.abs(aWeight - bWeight) / 100;
        final int slantDist = a.getSlant() == b.getSlant() ? 0 : 2;
        return weightDist + slantDist;
    }

    @Override
    public Typeface createFromFontFamilyFiles( // font files from resources
            Context context, FontRequest.FontSpec spec, Resources resources, int style
    ) {
        try {
            FontRequest.FontFileInfo[] fontFileInfos = spec.getEntries();
            // The builder stays null until the first font loads, because FontFamily.Builder needs
            // a first font in its constructor.
            FontFamily.Builder familyBuilder = null;
            for (FontRequest.FontFileInfo fontFileInfo : fontFileInfos) {
                try {
                    Font font = new Font.Builder(resources, fontFileInfo.getResourceId())
                            .setWeight(fontFileInfo.getWeight()).setSlant(fontFileInfo.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontFileInfo.getTtcIndex())
                            .setFontVariationSettings(fontFileInfo.getVariationSettings())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // Skip this font
                }
            }
            // No font loaded, so there is no family and the method returns null.
            if (familyBuilder != null) {
                FontFamily family = familyBuilder.build();
                // The typeface takes the style of the closest family member, not the requested
                // flags themselves.
                return new Typeface.CustomFallbackBuilder(family)
                        .setStyle(findBestFont(family, style).getStyle())
                        .build();
            }
        } catch (Exception e) {
            // Intentional no-op
        }
        return null;
    }

    @Override
    public Typeface createFromFontInfo( // fonts from a content provider
            Context context, CancellationSignal cancellationSignal,
            FontRequestSet.FontFileEntry[] fontEntries, int style
    ) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (FontRequestSet.FontFileEntry entry : fontEntries) {
                // The descriptor is closed at the end of each iteration. A null descriptor is
                // skipped.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(
                        entry.getUri(), "r", cancellationSignal)) {
                    if (pfd == null) {
                        continue;
                    }
                    Font font = new Font.Builder(pfd)
                            .setWeight(entry.getWeight())
                            .setSlant(entry.isItalic()
                                    ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entry.getTtcIndex())
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e2) {
                    // Skip this font
                }
            }

            if (familyBuilder != null) {
                FontFamily family = familyBuilder.build();
                return new Typeface.CustomFallbackBuilder(family)
                        .setStyle(findBestFont(family, style).getStyle())
                        .build();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public Typeface
    createFromResourcesFontFile(Context context, Resources res, int id, String path, int style) {
        try {
            Font font = new Font.Builder(res, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            // With one font, the typeface style is that font's own weight and slant.
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the best matching font from the family with the given style flags.
     */
    public final Font findBestFont(FontFamily family, int styleFlags) {
        // The bold flag asks for weight 700, otherwise 400. The italic flag asks for the italic
        // slant.
        FontStyle desired = new FontStyle(
                (styleFlags & Typeface.BOLD) != 0 ? 700 : 400,
                (styleFlags & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);
        int bestIndex = 0;
        // The search starts from the first font, and the strict comparison keeps the earliest font
        // on ties. Families built above always have at least one font.
        int bestScore = weightSlantDistance(desired, family.getFont(0).getStyle());
        for (int i = 1; i < family.getSize(); ++i) {
            int score = weightSlantDistance(desired, family.getFont(i).getStyle());
            if (score < bestScore) {
                bestIndex = i;
                bestScore = score;
            }
        }
        return family.getFont(bestIndex);
    }
}
