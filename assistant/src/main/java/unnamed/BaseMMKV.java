package unnamed;

/**
 * The MMKV store helpers under the name that the widget settings extend; they are MmkvStore's.
 */
public class BaseMMKV extends MmkvStore {
}
