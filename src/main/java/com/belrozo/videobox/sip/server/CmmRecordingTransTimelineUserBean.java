/*
 * Holds one speaker of a transcript line: a user id, a display name and a separate zoomUserId. It
 * is carried across components as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel use the same field order: name, then id, then zoomUserId.
 */
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class CmmRecordingTransTimelineUserBean implements Serializable, Parcelable {

    private static final long serialVersionUID = 1;

    public static final Creator<CmmRecordingTransTimelineUserBean> CREATOR
            = new Creator<CmmRecordingTransTimelineUserBean>() {
        @Override
        public CmmRecordingTransTimelineUserBean createFromParcel(Parcel in) {
            return new CmmRecordingTransTimelineUserBean(in);
        }

        @Override
        public CmmRecordingTransTimelineUserBean[] newArray(int size) {
            return new CmmRecordingTransTimelineUserBean[size];
        }
    };

    /**
     * Reads in write order: name, id, then zoomUserId.
     */
    protected CmmRecordingTransTimelineUserBean(Parcel in) {
        this.userName = in.readString();
        this.userId = in.readString();
        this.zoomUserId = in.readString();
    }

    /**
     * Takes the id before the name, the reverse of the parcel order. The transcript converter in
     * CmmRecordingTranscriptBean passes userId, userName and zoomUserId in this order.
     */
    public CmmRecordingTransTimelineUserBean(String userId, String userName,
                                             String zoomUserId) {
        this.userName = userName;
        this.userId = userId;
        this.zoomUserId = zoomUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @NonNull
    @Override
    public String toString() {
        return "CmmRecordingTransTimelineUserBean{"
                + "userName='"
                + this.userName
                + '\''
                + ", userId='"
                + this.userId
                + '\''
                + ", zoomUserId='"
                + this.zoomUserId
                + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        dest.writeString(this.zoomUserId);
    }

    String userName;

    String userId;

    /**
     * Has no getter or setter; it is only set by the two constructors and shows up only in
     * toString and the parcel.
     */
    String zoomUserId;
}
