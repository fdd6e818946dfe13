package unnamed;

import java.util.List;

/**
 * What a language dialog offers: source dialogs put "auto" first and mark the current source.
 */
public interface LanguageConfig {
    String getTitle(android.content.Context context);

    List<String> arrange(android.content.Context context, List<String> languages);
}
