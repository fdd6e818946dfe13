/*
 * Declares begin, pause and clear calls, state queries and a request-equivalence test.
 */
package unnamed;

public interface Request {
  void begin();

  void pause();

  void clear();

  boolean isRunning();

  boolean isComplete();

  boolean isCleared();

  boolean isEquivalentTo(Request other);
}
