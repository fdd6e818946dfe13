/*
 * Compares a region of one CharSequence with a region of another, with case optionally ignored.
 */
package unnamed;

public class CharSequenceUtils {
    public static boolean regionMatches2(final CharSequence cs, final boolean ignoreCase, final int thisStart,
                                         final CharSequence substring, final int start, final int length)    {
        // When both are Strings, String.regionMatches does the comparison; any other types go
        // through the loop below.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
        }
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;
        final int srcLen = cs.length() - thisStart;
        final int otherLen = substring.length() - start;
        // A negative offset or length gives false, as does a region running past the end of either
        // sequence; a zero length within bounds gives true.
        if (thisStart < 0 || start < 0 || length < 0) {
            return false;
        }
        if (srcLen < length || otherLen < length) {
            return false;
        }
        while (tmpLen-- > 0) {
            final char c1 = cs.charAt(index1++);
            final char c2 = substring.charAt(index2++);
            if (c1 == c2) {
                continue;
            }
            if (!ignoreCase) {
                return false;
            }
            // Two chars count as equal if their upper-case forms match or their lower-case forms
            // match; for example, 'e' and 'E' both become 'E' in upper case.
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2) &&
                    Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }
        }
        return true;
    }
}
