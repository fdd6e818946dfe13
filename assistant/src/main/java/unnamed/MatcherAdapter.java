/*
 * Presents a StringMatcher as a TextScanner, the reverse of ForwardingMatcher. toMatcherSource
 * returns a ForwardingMatcher as it is, since it already scans, maps null to null, and wraps any
 * other matcher.
 */
package unnamed;

public class MatcherAdapter implements TextScanner {
    public final StringMatcher delegate;

    public MatcherAdapter(StringMatcher delegate) {
        this.delegate = delegate;
    }

    public static TextScanner toMatcherSource(StringMatcher delegate) {
        if (delegate instanceof ForwardingMatcher) {
            return (TextScanner) delegate;
        }
        if (delegate == null) {
            return null;
        }
        return new MatcherAdapter(delegate);
    }

    public StringMatcher getDelegate() {
        return this.delegate;
    }

    @Override
    public int getLength() {
        return this.delegate.getLength();
    }

    @Override
    public int scan(ParseContext context, CharSequence charSequence, int position) {
        // Each scan converts the sequence with toString before matching by index.
        return this.delegate.matchIndexInString(context, charSequence.toString(), position);
    }
}
