package unnamed;

/**
 * Hears the data the data center pushes for a subscribed type.
 */
public interface DataListener {
    void onDataChanged(String content);
}
