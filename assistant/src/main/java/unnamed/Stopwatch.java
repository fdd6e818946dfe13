/*
 * Declares elapsed-time get and set plus a tick step.
 */
package unnamed;

public interface Stopwatch {
    long getElapsed();

    void setElapsed(long elapsed);

    void tick();
}
