package unnamed;

/**
 * The recognition settings store under the name that the screen recognition code imports; it is
 * PreferenceHelper's.
 */
public class PrefsHelper extends PreferenceHelper {
}
