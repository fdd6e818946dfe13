/*
 * Declares one check: whether a number matches a national-number description, with an option to
 * accept a match on only a prefix of the number.
 */
package com.transsion.kolun.libphonenumber.internal;

import com.transsion.kolun.libphonenumber.Phonemetadata;

/**
 * Provides methods for matching phone numbers
 *
 */
public interface MatcherApi {

    boolean matchNationalNumber(CharSequence number, Phonemetadata.PhoneNumberDesc numberDesc,
            boolean allowPrefixMatch);

}
