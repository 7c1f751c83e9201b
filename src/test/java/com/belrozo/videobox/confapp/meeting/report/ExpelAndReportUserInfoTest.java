/*
 * Checks that user info written to a Parcel and read back through CREATOR equals the original and
 * has the same hash. It also checks that changing only the type makes two values unequal.
 */
package com.belrozo.videobox.confapp.meeting.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpelAndReportUserInfoTest {
    @Test
    public void survivesAParcelRoundTrip() {
        ExpelAndReportUserInfo info = new ExpelAndReportUserInfo("Ann", "ann@jid", 16778240L, ExpelAndReportUserInfo.TYPE_ATTENDEE);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading must start from position 0. Without this rewind it would start after the written
        // data.
        parcel.setDataPosition(0);
        ExpelAndReportUserInfo copy = ExpelAndReportUserInfo.CREATOR.createFromParcel(parcel);
        assertEquals(info, copy);
        assertEquals(info.hashCode(), copy.hashCode());
        assertNotEquals(info, new ExpelAndReportUserInfo("Ann", "ann@jid", 16778240L, ExpelAndReportUserInfo.TYPE_PARTICIPANT));
    }
}
