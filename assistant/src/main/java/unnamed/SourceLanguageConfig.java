/*
 * Supplies the source-language dialog with its title and choices, and carries the language
 * currently chosen, which is set once at construction.
 */
package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The source-language dialog: automatic detection first, then the supported languages.
 */
public class SourceLanguageConfig implements LanguageConfig {
    private final String current;

    public SourceLanguageConfig(String current) {
        this.current = current;
    }

    public String getCurrent() {
        return current;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.translate_source_language);
    }

    @Override
    public List<String> arrange(Context context, List<String> languages) {
        List<String> list = new ArrayList<>();
        // The detect entry takes index 0, so [English, French] becomes [auto, English, French],
        // and the list passed in is not changed.
        list.add(context.getString(R.string.translate_auto));
        list.addAll(languages);
        return list;
    }
}
