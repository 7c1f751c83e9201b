/*
 * Tests the phone-number wrapper built on libphonenumber. It covers parsing with an optional
 * fallback to raw digits, E.123 and E.164 formatting, serialising a parsed number to protobuf
 * bytes, emergency numbers, match results and validity. E.123 output depends on a static
 * own-country setting. Each block of asserts therefore depends on the setMyCountryCode call made
 * just before it, and that setting stays in place after the test.
 */
package com.belrozo.cmmlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibPNWrapperTest {
    @Test
    public void parseFallsBackToRawDigitsOnlyWhenAsked() {
        // The leading plus lets the number parse on its own. Country code 1 and national number
        // 4155550123 come from the text.
        PhoneNumber phone = LibPNWrapper.parseNumber("+1 415 555 0123", "US", null, false, false);
        assertEquals(1, phone.getCountryCode());
        assertEquals(4155550123L, phone.getNationalNumber());
        // With the last flag false, text that does not parse for the ZZ region gives null.
        assertNull(LibPNWrapper.parseNumber("00712", "ZZ", null, false, false));
        // With the flag true, the digits are kept as they stand: "00712" becomes national number
        // 712, with two leading zeros recorded and no country code set.
        PhoneNumber raw = LibPNWrapper.parseNumber("00712", "ZZ", null, false, true);
        assertEquals(712, raw.getNationalNumber());
        assertEquals(2, raw.getNumberOfLeadingZeros());
        assertFalse(raw.hasCountryCode());
        assertNull(LibPNWrapper.parseNumber("", "US", null, false, true));
    }

    @Test
    public void formatsE123NationallyForTheOwnCountryAndE164() {
        // With own country code 1, a US number is written in national form while a GB number gets
        // its +44 international form.
        LibPNWrapper.setMyCountryCode(1, 0);
        assertEquals("(415) 555-0123", LibPNWrapper.formatE123("4155550123", "US", null));
        assertEquals("+44 20 7946 0018", LibPNWrapper.formatE123("02079460018", "GB", null));
        // Switching the own country to 44 reverses which of the two numbers is written nationally.
        LibPNWrapper.setMyCountryCode(44, 0);
        assertEquals("020 7946 0018", LibPNWrapper.formatE123("02079460018", "GB", null));
        assertEquals("+1 (415) 555-0123", LibPNWrapper.formatE123("4155550123", "US", null));
        // E.164 drops the punctuation and adds the country code, so (415) 555-0123 read as US
        // gives +14155550123. Text with no digits gives an empty result rather than null.
        assertEquals("+14155550123", LibPNWrapper.formatE164("(415) 555-0123", "US", null));
        assertEquals("", LibPNWrapper.formatE164("abc", "US", null));
    }

    @Test
    public void writesTheParsedNumberAsProtoBytes() {
        // country_code=1 (field 1), national_number=4155550123 (field 2, varint)
        byte[] expected = {0x08, 0x01, 0x10, (byte) 0xab, (byte) 0xd3, (byte) 0xc2, (byte) 0xbd, 0x0f};
        // The expected bytes are the serialised PhoneNumber for the parsed input. Input that does
        // not parse gives null rather than an empty array.
        assertArrayEquals(expected, LibPNWrapper.getPhoneNumberProto("4155550123", "US", null));
        assertNull(LibPNWrapper.getPhoneNumberProto("", "US", null));
    }

    @Test
    public void emergencyNumbersIncludeTheExtraOnes() {
        assertTrue(LibPNWrapper.isEmergencyNumber("112", "DE"));
        assertTrue(LibPNWrapper.isEmergencyNumber("911", "1"));
        // 933 is accepted for US but refused for GB below, so the answer depends on the region and
        // not on the digits alone.
        assertTrue(LibPNWrapper.isEmergencyNumber("933", "US"));
        assertTrue(LibPNWrapper.isEmergencyNumber("911", "PE"));
        assertFalse(LibPNWrapper.isEmergencyNumber("933", "GB"));
        assertFalse(LibPNWrapper.isEmergencyNumber("", "US"));
    }

    @Test
    public void matchesNumbers() {
        // Match results are codes: 0 for the same number in national and +1 forms, 2 for different
        // numbers, and 1 when one side is empty.
        assertEquals(0, LibPNWrapper.isNumberMatched("4155550123", "+14155550123", "US", null, "US", null));
        assertEquals(2, LibPNWrapper.isNumberMatched("4155550123", "4155550124", "US", null, "US", null));
        assertEquals(1, LibPNWrapper.isNumberMatched("", "4155550123", "US", null, "US", null));
        // The boolean overload decides whether the national and +1 forms count as one number: true
        // gives 0, false gives 2.
        assertEquals(0, LibPNWrapper.isNumberMatched("4155550123", "+14155550123", true));
        assertEquals(2, LibPNWrapper.isNumberMatched("4155550123", "+14155550123", false));
        assertEquals(1, LibPNWrapper.isNumberMatched("4155550123", "", false));
    }

    @Test
    public void validity() {
        // With no region given, the +44 prefix alone is enough for the number to validate. Two
        // digits are too short to be valid for US.
        assertTrue(LibPNWrapper.isValidPhoneNumber("+44 20 7946 0018", null, null));
        assertFalse(LibPNWrapper.isValidPhoneNumber("12", "US", null));
    }
}
