package unnamed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A range of characters, optionally negated.
 *
 */
public final class CharRange implements Iterable<Character>, Serializable {

  /**
   * Changing this breaks reading instances serialized with the old value.
   */
  private static final long serialVersionUID = 8270183163158333422L;

  /**
   * the first character, inclusive, in the range
   */
  public final char start;
  /**
   * the last character, inclusive, in the range
   */
  public final char end;
  /**
   * true if the range is everything except the characters specified
   */
  public final boolean negated;
  /**
   * cached toString
   */
  public transient String cachedString;

  /**
   * Constructs a <code>Range</code> over a set of characters,
   * optionally negating the range.
   * <p >
   * If start and end are in the wrong order, they are reversed.
   * Thus <code>a-e</code> is the same as <code>e-a</code>.
   *
   * @param start  the first character, inclusive, in the range
   * @param end  the last character, inclusive, in the range
   * @param negated true to express everything except the range
   */
  public CharRange(final char start, final char end, final boolean negated) {
    super();
    // Normalizes so that start <= end always holds: ('e', 'a') stores start 'a' and end 'e'.
    // equals, contains and the iterator rely on this order.
    if (start <= end) {
      this.start = start;
      this.end = end;
    } else {
      this.start = end;
      this.end = start;
    }
    this.negated = negated;
  }

  /**
   * <p>
   * Constructs a <code>CharRange</code> over a single character.
   * </p>
   *
   * @param ch  only character in this range
   * @return the new <code>CharRange</code> object
   */
  public static CharRange of(final char ch) {
    return new CharRange(ch, ch, false);
  }

  /**
   * <p>
   * Constructs a <code>CharRange</code> over a set of characters,
   * including both <code>start</code> and <code>end</code> characters.
   * </p>
   * <p>
   * If start and end are in the wrong order, they are reversed.
   * Thus <code>a-e</code> is the same as <code>e-a</code>.
   * </p>
   *
   * @param start  first character, inclusive, in this range
   * @param end  last character, inclusive, in this range
   * @return The new <code>CharRange</code> object.
   */
  public static CharRange range(final char start, final char end) {
    return new CharRange(start, end, false);
  }

  /**
   * <p>
   * Constructs a negated <code>CharRange</code> over a single character.
   * </p>
   *
   * <p>A negated range includes everything except that defined by the
   * single character.</p>
   *
   * @param ch  the character to exclude by this range
   * @return The new <code>CharRange</code> object.
   */
  public static CharRange negatedOf(final char ch) {
    return new CharRange(ch, ch, true);
  }

  /**
   * Constructs a negated <code>CharRange</code> over a set of characters,
   * including both <code>start</code> and <code>end</code> characters.
   * <p>If start and end are in the wrong order, they are reversed.
   * Thus <code>a-e</code> is the same as <code>e-a</code>.</p>
   *
   * <p>A negated range includes everything except the characters
   * from start to end.</p>
   *
   * @param start  first character, inclusive, in this range
   * @param end  last character, inclusive, in this range
   * @return The new <code>CharRange</code> object.
   */
  public static CharRange negatedRange(final char start, final char end) {
    return new CharRange(start, end, true);
  }

  /**
   * <p>
   * Is this <code>CharRange</code> negated.
   * </p>
   *
   * <p>A negated range includes everything except that defined by the
   * start and end characters.</p>
   * @return <code>true</code> if negated, <code>false</code> otherwise.
   */
  public boolean isNegated() {
    return this.negated;
  }

  @Override
  public Iterator<Character> iterator() {
    return new CharRangeIterator(this);
  }

  /**
   * Do these ranges represent the same logical set of characters.
   *
   * @param obj  the object to compare
   * @return <code>true</code> if the specified object is equal to this <code>CharRange</code>
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof CharRange)) {
      return false;
    }
    final CharRange other = (CharRange) obj;
    // Fields are normalized, so range('e','a') equals range('a','e'); negation must match too.
    return (this.start == other.start
        && this.end == other.end
        && this.negated == other.negated);
  }


  /**
   * Gets the string representation of this range, cached after the first call.
   *
   * @return The string representation.
   */
  @Override
  public String toString() {
    // The cache is not serialized, so it is rebuilt on the first call after deserialization.
    // Capacity 4 fits the longest form, such as "^a-e"; of('x') gives "x".
    if (this.cachedString == null) {
      final StringBuilder buf = new StringBuilder(4);
      if (isNegated()) {
        buf.append('^');
      }
      buf.append(this.start);
      if (this.start != this.end) {
        buf.append('-');
        buf.append(this.end);
      }
      this.cachedString = buf.toString();
    }
    return this.cachedString;
  }

  /**
   * Create a hashCode for this range.
   *
   * @return The hash code for this range.
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Uses the same fields as equals. For example, range('a','c') gives 83 + 97 + 7 * 99 = 873.
    return 83 + this.start + 7 * this.end + (this.negated ? 1 : 0);
  }

  /**
   * Does the <code>CharRange</code> contain the specified
   * character <code>ch</code>.
   *
   * @param ch  the character to check
   * @return <code>true</code> if the range contains the character
   */
  public boolean contains(final char ch) {
    // A negated range holds every char outside start..end, so negatedRange('b','d') contains 'a'
    // and 'e' but not 'c'.
    return this.negated
      ? ch < this.start || ch > this.end : ch >= this.start && ch <= this.end;
  }

  /**
   * An iterator over all the characters in the CharRange.
   * <p>
   * For a negated range, all characters outside the range are iterated.
   */
  public static class CharRangeIterator implements Iterator<Character> {

    /**
     * The current character.
     */
    public char current;
    /**
     * THe CharRange reference.
     */
    public final CharRange range;
    /**
     * To check for end.
     */
    public boolean hasNext;

    /**
     * Construct CharRangeIterator.
     *
     * @param range The CharRange.
     */
    public CharRangeIterator(final CharRange range) {
      this.range = range;
      this.hasNext = true;

      // A negated range starts at char 0, or just past end when the excluded block begins at 0;
      // excluding all of 0..65535 leaves nothing to iterate.
      if (this.range.negated) {
        if (this.range.start == 0) {
          if (this.range.end == 65535) {
            this.hasNext = false;
          } else {
            this.current = (char) (this.range.end + 1);
          }
        } else {
          this.current = 0;
        }
      } else {
        this.current = this.range.start;
      }
    }

    /**
     * Has next
     *
     * @return boolean
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
      return this.hasNext;
    }

    @Override
    public Character next() {
      if (!this.hasNext) {
        throw new NoSuchElementException();
      }
      final char cur = this.current;
      advance();
      return cur;
    }

    @Override
    public void remove() {
      // Ranges are immutable, so removal is unsupported.
      throw new UnsupportedOperationException();
    }

    /**
     * Increment to next character.
     */
    public final void advance() {
      if (this.range.negated) {
        // Stops at 65535 instead of incrementing, because the char would wrap to 0 and loop
        // forever.
        if (this.current == 65535) {
          this.hasNext = false;
        } else {
          final char next = (char) (this.current + 1);
          // On reaching the excluded block, jump to end + 1, or finish when the block runs to
          // 65535. For example, negatedRange('b','d') yields 0 up to 'a', then 'e' up to 65535.
          if (next == this.range.start) { // skip range
            if (this.range.end == 65535) {
              this.hasNext = false;
            } else {
              this.current = (char) (this.range.end + 1);
            }
          } else {
            this.current = next;
          }
        }
      } else {
        // Non-negated ranges stop at end without incrementing, so an end of 65535 cannot wrap the
        // char to 0.
        if (this.current < this.range.end) {
          this.current++;
        } else {
          this.hasNext = false;
        }
      }
    }

  }

}
