/*
 * Declares a label getter and a setter for a ValueWriter listener.
 */
package unnamed;

public interface Labeled {
    String getLabel();
    void setListener(ValueWriter listener);
}
