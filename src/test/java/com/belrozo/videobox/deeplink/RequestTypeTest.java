/*
 * Checks that fromNumber maps 0 and 1 to their request types and throws NoSuchElementException for
 * a number that has no type.
 */
package com.belrozo.videobox.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

public class RequestTypeTest {
    @Test
    public void mapsNumbersToTypes() {
        assertEquals(RequestType.RequestTypeNone, RequestType.fromNumber(0));
        assertEquals(RequestType.RequestTypeDeepLink, RequestType.fromNumber(1));
        assertThrows(NoSuchElementException.class, () -> RequestType.fromNumber(2));
    }
}
