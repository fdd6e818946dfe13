package com.transsion.kolun.libphonenumber.internal;

import com.transsion.kolun.libphonenumber.Phonemetadata;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@code MatcherApi} that is simply a wrapper of {@code java.util.regex} functionality.
 */
public final class RegexBasedMatcher implements MatcherApi {
  /**
   * Patterns are looked up through a RegexCache built with size 100.
   */
  private final RegexCache regexCache = new RegexCache(100);

  private RegexBasedMatcher() {}

  private static boolean match(CharSequence number, Pattern pattern, boolean allowPrefixMatch) {
    Matcher m = pattern.matcher(number);
    // lookingAt anchors only at the start. A prefix hit counts only when allowPrefixMatch is set;
    // otherwise the whole input must match.
    if (m.lookingAt()) {
      return allowPrefixMatch || m.matches();
    }
    return false;
  }

  @Override
  public boolean matchNationalNumber(CharSequence number, Phonemetadata.PhoneNumberDesc numberDesc,
      boolean allowPrefixMatch) {
    String nationalNumberPattern = numberDesc.getNationalNumberPattern();
    // We don't want to consider it a prefix match when matching non-empty input against an empty
    // pattern.
    if (nationalNumberPattern.length() == 0) {
      return false;
    }
    return match(number, regexCache.getPatternForRegex(nationalNumberPattern), allowPrefixMatch);
  }

  /**
   * The constructor is private, so instances come only from here.
   */
  public static MatcherApi create() {
    return new RegexBasedMatcher();
  }

}
