/*
 * Presents a TextScanner as a StringMatcher. fromMatcherSource picks the cheapest conversion: it
 * unwraps a MatcherAdapter to the matcher inside it, returns a scanner that already is a
 * StringMatcher as it is, passes null through, and wraps anything else. Paired with
 * MatcherAdapter.toMatcherSource, converting back and forth does not pile up wrappers.
 */
package unnamed;

public class ForwardingMatcher implements StringMatcher, TextScanner {
    public final TextScanner delegate;

    public ForwardingMatcher(TextScanner textScanner) {
        this.delegate = textScanner;
    }

    public static StringMatcher fromMatcherSource(TextScanner textScanner) {
        if (textScanner instanceof MatcherAdapter) {
            return ((MatcherAdapter) textScanner).getDelegate();
        }
        if (textScanner instanceof StringMatcher) {
            return (StringMatcher) textScanner;
        }
        if (textScanner == null) {
            return null;
        }
        return new ForwardingMatcher(textScanner);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two wrappers are equal when their delegates are equal, whatever the wrapper instances.
        if (obj instanceof ForwardingMatcher) {
            return this.delegate.equals(((ForwardingMatcher) obj).delegate);
        }
        return false;
    }

    @Override
    public int getLength() {
        return this.delegate.getLength();
    }

    @Override
    public int matchIndexInString(ParseContext context, String string, int position) {
        return this.delegate.scan(context, string, position);
    }

    @Override
    public int scan(ParseContext context, CharSequence charSequence, int position) {
        return this.delegate.scan(context, charSequence, position);
    }
}
