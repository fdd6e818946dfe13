/*
 * Abstracts anything that can supply its text as a CharSequence when asked.
 */
package unnamed;

public interface TextSource {
  CharSequence getText();
}
