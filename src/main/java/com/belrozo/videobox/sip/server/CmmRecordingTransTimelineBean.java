/*
 * Models one line of a recording transcript: its text, start and end times, the speakers as user
 * beans and their names as plain strings. Instances are built empty and filled through the add and
 * set methods, or created with the four-argument constructor. They travel as Parcelable, where the
 * Parcel constructor reads fields in the same order writeToParcel writes them, or by Java
 * serialization. getDisplayName and sameSpeaker both read userNames, not users, so a bean whose
 * names were never added displays and compares as having no speakers.
 */
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.StringUtils;

public class CmmRecordingTransTimelineBean implements Serializable, Parcelable {

    private static final long serialVersionUID = 1;

    /**
     * '&' represent multiple speaker.
     */
    private static final String SEPARATOR = " & ";

    /**
     * Parcel readers use this to rebuild single instances and arrays of this type; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<CmmRecordingTransTimelineBean> CREATOR
            = new Creator<CmmRecordingTransTimelineBean>() {
        @Override
        public CmmRecordingTransTimelineBean createFromParcel(Parcel in) {
            return new CmmRecordingTransTimelineBean(in);
        }

        @Override
        public CmmRecordingTransTimelineBean[] newArray(int size) {
            return new CmmRecordingTransTimelineBean[size];
        }
    };

    public CmmRecordingTransTimelineBean() {
    }

    /**
     * Reads text, start, end, users, then names. Changing this order without changing
     * writeToParcel the same way would assign values to the wrong fields.
     */
    protected CmmRecordingTransTimelineBean(Parcel in) {
        this.transText = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.users = in.createTypedArrayList(CmmRecordingTransTimelineUserBean.CREATOR);
        this.userNames = in.createStringArrayList();
    }

    /**
     * Leaves userNames as the empty list from its initializer, so display and speaker comparison
     * see no names until addUserName or setUserNames is called.
     */
    public CmmRecordingTransTimelineBean(String transText, long startTime, long endTime, List<CmmRecordingTransTimelineUserBean> users) {
        this.transText = transText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.users = users;
    }

    public void addTimelineUser(CmmRecordingTransTimelineUserBean timelineUserBean) {
        // Appends to whatever list users currently holds, which may be a list handed in through
        // the constructor or setTimelineUser.
        this.users.add(timelineUserBean);
    }

    public void addUserName(String userName) {this.userNames.add(userName);}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *
     * @return the user names joined with the separator
     */
    @NonNull
    public String getDisplayName() {
        return StringUtils.join(userNames, SEPARATOR);
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTransText() {
        return this.transText;
    }

    public List<String> getUserNames() {
        return this.userNames;
    }

    public List<CmmRecordingTransTimelineUserBean> getUsers() {
        return this.users;
    }

    String transText;

    long startTime;

    long endTime;

    /**
     * Starts empty so the add methods work on a default-constructed bean; the setters and the
     * four-argument constructor replace it.
     */
    List<CmmRecordingTransTimelineUserBean> users = new ArrayList<>();

    List<String> userNames = new ArrayList<>();

    /*
     * If same speaker
     */
    public boolean sameSpeaker(@NonNull CmmRecordingTransTimelineBean input) {
        // Two beans match when the lists have equal size and every name of the input occurs in
        // this list, ignoring order. For example, [A, B] against [B, A] is true, while [A] against
        // [A, B] is false because the sizes differ.
        if (this.userNames.size() == input.getUserNames().size()) {
            for (String name : input.getUserNames()) {
                if (!this.userNames.contains(name)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimelineUser(List<CmmRecordingTransTimelineUserBean> users) {
        this.users = users;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    @NonNull
    @Override
    public String toString() {
        return "CmmRecordingTransTimelineBean{"
                + "transText='"
                + this.transText
                + '\''
                + ", startTime="
                + this.startTime
                + ", endTime="
                + this.endTime
                + ", users="
                + this.users
                + ", userNames="
                + this.userNames
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transText);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        // The typed user list and the string name list are written last, matching the reads at the
        // end of the Parcel constructor.
        dest.writeTypedList(this.users);
        dest.writeStringList(this.userNames);
    }
}
