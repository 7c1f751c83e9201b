/*
 * Carries a user's name, jid, node id and type as one Parcelable value so it can travel in an
 * Intent or Bundle. Equality and hash both use all four fields, and the parcel is written and read
 * back in the same field order.
 */
package com.belrozo.videobox.confapp.meeting.report;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

import us.zoom.proguard.ss5;

public class ExpelAndReportUserInfo implements Parcelable {

    /**
     * Values expected in the type field; the constructor does not check them, so any int is
     * stored.
     */
    public static final int TYPE_PARTICIPANT = 1;
    public static final int TYPE_ATTENDEE = 2;

    public String name;
    public String jid;
    public long nodeId;
    public int type;

    public ExpelAndReportUserInfo(String name,
            String jid,
            long nodeId,
            int type) {
        this.name = name;
        this.jid = jid;
        this.nodeId = nodeId;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExpelAndReportUserInfo) {
            ExpelAndReportUserInfo thatObj = (ExpelAndReportUserInfo) obj;
            return ss5.d(name, thatObj.name)
                    && ss5.d(jid, thatObj.jid)
                    && nodeId == thatObj.nodeId
                    && type == thatObj.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal objects get equal hashes;
        // nodeId and type are boxed by Objects.hash.
        return Objects.hash(name, jid, nodeId, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order here (name, jid, nodeId, type) must match the read order in
        // createFromParcel, or the fields come back mixed up.
        dest.writeString(this.name);
        dest.writeString(this.jid);
        dest.writeLong(this.nodeId);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<ExpelAndReportUserInfo> CREATOR = new Parcelable.Creator<ExpelAndReportUserInfo>() {
        @Override
        @NonNull
        public ExpelAndReportUserInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the four reads happen in the order the
            // fields were written.
            return new ExpelAndReportUserInfo(source.readString(),
                    source.readString(),
                    source.readLong(),
                    source.readInt());
        }

        @Override
        public ExpelAndReportUserInfo[] newArray(int size) {
            return new ExpelAndReportUserInfo[size];
        }
    };

}
