/*
 * Gives a length and scans text from an offset with a TextProcessor.
 */
package unnamed;

public interface TextScanner {

  int getLength();

  int scan(TextProcessor processor, CharSequence text, int start);

}
