/*
 * Supplies the target-language dialog with its title and choices; unlike the source dialog, it
 * adds no automatic-detection entry.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The target-language dialog: the supported languages only.
 */
public class TargetLanguageConfig implements LanguageConfig {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.translate_target_language);
    }

    @Override
    public List<String> arrange(Context context, List<String> languages) {
        // Returns a copy, so the caller can change the result without touching the list passed in.
        return new ArrayList<>(languages);
    }
}
