/*
 * Uses libphonenumber to parse, check, format and compare typed phone numbers, and to detect
 * emergency numbers, from a number plus a region hint and a "lang" prefix. parseNumber does the
 * work: formatE123, formatE164, getPhoneNumberProto, isValidPhoneNumber and the first
 * isNumberMatched overload call it, each with its own strictness flags. Formatted strings are
 * cached in a concurrent map keyed by all inputs and flags. E.123 output picks national or
 * international form by comparing the number's country code with sMyCountryCode, so
 * setMyCountryCode clears the cache whenever that code changes. All state is static and shared by
 * every caller.
 */
package com.belrozo.cmmlib;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonemetadata.NumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.proguard.PhoneNumberProtoWriter;
import us.zoom.proguard.ZmPhoneProtoMgr;

public class LibPNWrapper {
    private static final String TAG = "LibPNWrapper";
    /**
     * libphonenumber's region code for "unknown". It is the fallback when a region is missing or
     * cannot be turned into a region code.
     */
    private static final String UNKNOWN_REGION = "ZZ";

    /**
     * formatE123 uses national form when a parsed number's country code equals this. Until
     * setMyCountryCode is called it is 0, which no parsed country code equals.
     */
    private static int sMyCountryCode;
    /**
     * Only compared in setMyCountryCode, to decide whether the cache must be cleared.
     */
    private static int sMyAreaCode;

    /**
     * Maps a getCacheKey string to a formatted number. Entries are removed only by
     * setMyCountryCode, and lookups treat an empty value as a miss.
     */
    private static final ConcurrentHashMap<String, String> sFormattedNumberCache = new ConcurrentHashMap<>();

    /**
     * Patterns applied to the national significant number of +1 numbers. For example, 2015550123
     * matches the first pattern and becomes "(201) 555-0123", and a 7-digit 5550123 matches the
     * second and becomes "555-0123".
     */
    private static final List<NumberFormat> sUSNumberFormat = new ArrayList<>();

    private static final boolean sPrintLog = false;

    static {
        sUSNumberFormat.add(NumberFormat.newBuilder().setPattern("(\\d{3})(\\d{3})(\\d{4})").setFormat("($1) $2-$3"));
        sUSNumberFormat.add(NumberFormat.newBuilder().setPattern("(\\d{3})(\\d{4})").setFormat("$1-$2"));
    }

    private static String format(@NonNull PhoneNumber phone, @NonNull PhoneNumberUtil.PhoneNumberFormat numberFormat, boolean enableUSTweak) {
        // The US patterns apply only when the caller enables them and the country code is 1.
        // formatE123 passes true and formatE164 passes false, so E.164 output is never reshaped.
        if (!enableUSTweak || phone.getCountryCode() != 1 || sUSNumberFormat == null) {
            return PhoneNumberUtil.getInstance().format(phone, numberFormat);
        }
        return PhoneNumberUtil.getInstance().formatByPattern(phone, numberFormat, sUSNumberFormat);
    }

    public static String formatE123(String phoneNumber, @Nullable String region, @Nullable String languageCode) {
        return formatE123(phoneNumber, region, languageCode, false);
    }

    /**
     * Returns "" for empty or unparsable input. The number is parsed with skipPossibleCheck set,
     * so only numbers that libphonenumber finds valid, or valid short numbers, get formatted.
     * Results are cached with isE123 set, so they never collide with E.164 entries for the same
     * input.
     */
    public static String formatE123(String phoneNumber, @Nullable String region, @Nullable String languageCode, boolean usingNat) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String formattedNumber = getFormattedNumberFromCache(phoneNumber, region, languageCode, true, usingNat);
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }

        PhoneNumber phone = parseNumber(phoneNumber, region, languageCode, true, false);
        if (phone == null) {
            return "";
        }
        PhoneNumberUtil.PhoneNumberFormat format;
        // The national form is used when usingNat is set or phone.getCountryCode() equals sMyCountryCode.
        // Because of this, the cache must be cleared when that code changes.
        if (usingNat || phone.getCountryCode() == sMyCountryCode) {
            format = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
        } else {
            // For example, with sMyCountryCode 44 and usingNat false, a parsed +1 2015550123 comes
            // here and the US pattern gives "+1 (201) 555-0123".
            format = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
        }
        formattedNumber = format(phone, format, true);
        putFormattedNumberToCache(phoneNumber, region, languageCode, true, usingNat, formattedNumber);
        return formattedNumber;
    }

    /**
     * countryNumber and phoneCountry are passed to parseNumber as region and lang. The loose
     * possibility checks are on, but the raw-digit fallback is off, so a number like "2015550123"
     * with region "US" yields "+12015550123".
     */
    public static String formatE164(String phoneNumber, String countryNumber, String phoneCountry) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String formattedNumber = getFormattedNumberFromCache(phoneNumber, countryNumber, phoneCountry, false, false);
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }
        PhoneNumber phone = parseNumber(phoneNumber, countryNumber, phoneCountry, false, false);
        // Numbers failing phone.hasCountryCode() give "" and are not cached, so they are parsed again on every
        // call.
        if (phone != null && phone.hasCountryCode()) {
            formattedNumber = format(phone, PhoneNumberUtil.PhoneNumberFormat.E164, false);
            putFormattedNumberToCache(phoneNumber, countryNumber, phoneCountry, false, false, formattedNumber);
            return formattedNumber;
        }
        return "";
    }

    @NonNull
    private static String getCacheKey(@NonNull String phoneNumber, @Nullable String region, @Nullable String lang, boolean isE123,
            boolean usingNat) {
        // For example, ("2015550123", "US", null, true, false) gives "2015550123,US,null,1,0". A
        // null region or lang prints as "null".
        return String.format("%s,%s,%s,%s,%s", phoneNumber, region, lang, isE123 ? "1" : "0", usingNat ? "1" : "0");
    }

    @Nullable
    private static String getFormattedNumberFromCache(@Nullable String phoneNumber, @Nullable String region, @Nullable String lang,
            boolean isE123, boolean usingNat) {
        // Empty input never reaches the cache, and null tells callers that the value must be
        // computed.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        return sFormattedNumberCache.get(getCacheKey(phoneNumber, region, lang, isE123, usingNat));
    }

    @Nullable
    public static byte[] getPhoneNumberProto(String phoneNumber, String region, String lang) {
        PhoneNumber phone = parseNumber(phoneNumber, region, lang, false, false);
        if (phone == null) {
            return null;
        }
        PhoneNumberProtoWriter writer = ZmPhoneProtoMgr.getProtoWriter();
        if (writer == null) {
            return null;
        }
        return writer.toProtoBytes(phone);
    }

    /**
     * country may be a region code, a calling code in digits, or empty. Digits are mapped to a
     * region, and libphonenumber gives "ZZ" for a calling code it does not know.
     */
    public static boolean isEmergencyNumber(@Nullable String number, @Nullable String country) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (TextUtils.isEmpty(country)) {
            country = UNKNOWN_REGION;
        } else if (TextUtils.isDigitsOnly(country)) {
            // parseInt throws on digit strings past int range, such as "99999999999", and that
            // case falls back to "ZZ".
            try {
                int cc = Integer.parseInt(country);
                country = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(cc);
            } catch (NumberFormatException ignored) {
                country = UNKNOWN_REGION;
            }
        }
        country = country.toUpperCase(Locale.US);
        try {
            PhoneNumber phone = PhoneNumberUtil.getInstance().parse(number, country);
            // When parsing gives a country code, the emergency check uses that code's region and
            // the bare national digits. For example, "+44 999" is checked as "999" in "GB".
            if (phone.hasCountryCode()) {
                country = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(phone.getCountryCode());
                StringBuilder sb = new StringBuilder();
                // The national number is stored as a long and loses leading zeros, so they are
                // rebuilt from the zero count. Without this, "0123" would be checked as "123".
                if (phone.isItalianLeadingZero()) {
                    for (int i = 0; i < phone.getNumberOfLeadingZeros(); ++i) {
                        sb.append('0');
                    }
                }
                number = sb.append(phone.getNationalNumber()).toString();
            }
        } catch (NumberParseException ignored) {
        }
        boolean result = ShortNumberInfo.getInstance().isEmergencyNumber(number, country);
        // Adds two cases on top of ShortNumberInfo: 911 counts in PE and 933 counts in US.
        if (!result) {
            if ("911".equals(number)) {
                result = "PE".equals(country);
            } else if ("933".equals(number)) {
                result = "US".equals(country);
            }
        }
        return result;
    }

    /**
     * Returns 0 for a match, 1 when either input is empty, unparsable or not a number, and 2
     * otherwise, including NSN matches. Identical strings with equal region and lang return 0
     * without parsing. The raw-digit fallback is enabled, so plain digit strings that fail every
     * check are still compared by their digits.
     */
    public static int isNumberMatched(String phoneNumber1, String phoneNumber2, String region1, String lang1,
            String region2, String lang2) {
        if (TextUtils.isEmpty(phoneNumber1) || TextUtils.isEmpty(phoneNumber2)) {
            return 1;
        }
        if (!TextUtils.equals(phoneNumber1, phoneNumber2)
                || !TextUtils.equals(region1, region2)
                || !TextUtils.equals(lang1, lang2)) {
            PhoneNumber phone1 = parseNumber(phoneNumber1, region1, lang1, false, true);
            if (phone1 == null) {
                return 1;
            }
            PhoneNumber phone2 = parseNumber(phoneNumber2, region2, lang2, false, true);
            if (phone2 == null) {
                return 1;
            }
            PhoneNumberUtil.MatchType matchType = PhoneNumberUtil.getInstance().isNumberMatch(phone1, phone2);
            switch (matchType) {
            case EXACT_MATCH:
                return 0;
            case NOT_A_NUMBER:
                return 1;
            default:
                return 2;
            }
        }
        return 0;
    }

    /**
     * Uses libphonenumber's string match without any region. For example, "+12015550123" against
     * "2015550123" gives NSN_MATCH, which maps to 0 when trimLeadingZero is set and to 2
     * otherwise.
     */
    public static int isNumberMatched(String phoneNumber1, String phoneNumber2, boolean trimLeadingZero) {
        if (TextUtils.isEmpty(phoneNumber1) || TextUtils.isEmpty(phoneNumber2)) {
            return 1;
        }
        if (!phoneNumber1.equals(phoneNumber2)) {
            PhoneNumberUtil.MatchType matchType = PhoneNumberUtil.getInstance().isNumberMatch(phoneNumber1, phoneNumber2);
            switch (matchType) {
            case EXACT_MATCH:
                return 0;
            case NSN_MATCH:
            case SHORT_NSN_MATCH:
                return trimLeadingZero ? 0 : 2;
            case NOT_A_NUMBER:
                return 1;
            default:
                return 2;
            }
        }
        return 0;
    }

    /**
     * True whenever the loose parse accepts the number, which includes numbers that are possible
     * but not valid.
     */
    public static boolean isValidPhoneNumber(String phoneNumber, String region, String lang) {
        PhoneNumber phone = parseNumber(phoneNumber, region, lang, false, false);
        return phone != null;
    }

    /**
     * The first pass parses lang + number, then the number alone, and accepts the first result
     * passing isValidNumber (or isValidShortNumber for the plain parse). Without skipPossibleCheck, looser
     * possibility checks and then a raw-digit fallback follow. Returns null when nothing is
     * accepted.
     */
    @Nullable
    public static PhoneNumber parseNumber(String phoneNumber, String region, String lang, boolean skipPossibleCheck, boolean considerAsRawNumberOnly) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        ShortNumberInfo shortNumberInfo = ShortNumberInfo.getInstance();
        // Numbers containing letters are rejected at once.
        if (phoneUtil.isAlphaNumber(phoneNumber)) {
            return null;
        }
        if (lang == null) {
            // Avoids a literal "null" prefix when lang is later concatenated to the number.
            lang = "";
        }
        if (!TextUtils.isEmpty(region)) {
            // A digits-only region is treated as a calling code, so "44" becomes "GB". Unknown
            // codes give "ZZ", and overflowing ones hit the catch.
            if (TextUtils.isDigitsOnly(region)) {
                try {
                    int cc = Integer.parseInt(region);
                    region = phoneUtil.getRegionCodeForCountryCode(cc);
                } catch (Exception e) {
                    region = UNKNOWN_REGION;
                }
            }
        } else {
            region = UNKNOWN_REGION;
        }
        region = region.toUpperCase(Locale.US);
        String nddPrefix = phoneUtil.getNddPrefixForRegion(region, true);
        // For example, with region GB and the number "02079460000", the national prefix "0"
        // matches. The lang pass is skipped so that lang is not put before a number that already
        // carries a trunk prefix.
        boolean startsWithNddPrefix = !TextUtils.isEmpty(nddPrefix) && phoneNumber.startsWith(nddPrefix);
        PhoneNumber resultPhone = null;
        PhoneNumber resultPhone2 = null;
        boolean possible = false;
        if (!startsWithNddPrefix && !TextUtils.isEmpty(lang)) {
            try {
                // resultPhone2 is kept even when invalid so the looser check below can still
                // accept it.
                resultPhone2 = phoneUtil.parse(lang + phoneNumber, region);
                if (phoneUtil.isValidNumber(resultPhone2)) {
                    possible = true;
                    resultPhone = resultPhone2;
                }
            } catch (NumberParseException e) {
            }
        }
        boolean isTooLong = false;
        PhoneNumber resultPhone3 = null;
        if (!possible) {
            try {
                resultPhone3 = phoneUtil.parse(phoneNumber, region);
                if (phoneUtil.isValidNumber(resultPhone3) || shortNumberInfo.isValidShortNumber(resultPhone3)) {
                    possible = true;
                    resultPhone = resultPhone3;
                }
            } catch (NumberParseException e) {
                // A TOO_LONG failure is recorded so that the raw-digit fallback cannot accept such
                // a number.
                isTooLong = e.getErrorType() == NumberParseException.ErrorType.TOO_LONG;
            }
        }
        // The plain parse gets the loose check before the lang parse, so it wins when both pass.
        // INVALID_COUNTRY_CODE is accepted here as well.
        if (!possible && !skipPossibleCheck && null != resultPhone3) {
            PhoneNumberUtil.ValidationResult vr = phoneUtil.isPossibleNumberWithReason(resultPhone3);
            if (vr == PhoneNumberUtil.ValidationResult.IS_POSSIBLE
                    || vr == PhoneNumberUtil.ValidationResult.IS_POSSIBLE_LOCAL_ONLY
                    || vr == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE
                    || shortNumberInfo.isPossibleShortNumber(resultPhone3)) {
                possible = true;
                resultPhone = resultPhone3;
            }
        }
        if (!possible && !skipPossibleCheck && null != resultPhone2) {
            PhoneNumberUtil.ValidationResult vr = phoneUtil.isPossibleNumberWithReason(resultPhone2);
            if (vr == PhoneNumberUtil.ValidationResult.IS_POSSIBLE
                    || vr == PhoneNumberUtil.ValidationResult.IS_POSSIBLE_LOCAL_ONLY
                    || vr == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE
                    || shortNumberInfo.isPossibleShortNumber(resultPhone2)) {
                possible = true;
                resultPhone = resultPhone2;
            }
        }
        // Builds a number directly from the digits, for comparison callers only. For example,
        // region "US" and "0012" give country code 1, national number 12 and 2 leading zeros.
        if (!possible && !skipPossibleCheck && considerAsRawNumberOnly && !isTooLong) {
            resultPhone = new PhoneNumber();
            String number = PhoneNumberUtil.normalizeDigitsOnly(phoneNumber);
            if (!TextUtils.isEmpty(number)) {
                possible = true;
                // With "ZZ" the country code is left unset.
                if (!UNKNOWN_REGION.equals(region)) {
                    resultPhone.setCountryCode(phoneUtil.getCountryCodeForRegion(region));
                }
                int numberOfLeadingZeros = 0;
                for (char c : number.toCharArray()) {
                    if (c == '0') {
                        ++numberOfLeadingZeros;
                    } else {
                        break;
                    }
                }
                // A number made only of zeros gets no leading-zero count
                if (numberOfLeadingZeros == number.length()) {
                    numberOfLeadingZeros = 0;
                }
                try {
                    // Digit strings past long range, such as 20 digits, cause the number to be
                    // rejected.
                    resultPhone.setNationalNumber(Long.parseLong(number));
                } catch (Exception ignored) {
                    possible = false;
                }
                // The zeros are recorded here because the long national number cannot keep them.
                if (numberOfLeadingZeros > 0) {
                    resultPhone.setNumberOfLeadingZeros(numberOfLeadingZeros);
                    resultPhone.setItalianLeadingZero(true);
                } else {
                    resultPhone.clearItalianLeadingZero();
                    resultPhone.clearNumberOfLeadingZeros();
                }
            }
        }
        return possible ? resultPhone : null;
    }

    private static void putFormattedNumberToCache(@Nullable String phoneNumber, @Nullable String region, @Nullable String lang,
            boolean isE123, boolean usingNat, @NonNull String formattedNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String key = getCacheKey(phoneNumber, region, lang, isE123, usingNat);
        sFormattedNumberCache.put(key, formattedNumber);
    }

    public static void setMyCountryCode(int myCountryCode, int myAreaCode) {
        // The cache is cleared only when one of the codes actually changes. Cached national or
        // international choices made under the old country code would otherwise be returned again.
        if (sMyCountryCode != myCountryCode || sMyAreaCode != myAreaCode) {
            sMyCountryCode = myCountryCode;
            sMyAreaCode = myAreaCode;
            sFormattedNumberCache.clear();
        }
    }
}
