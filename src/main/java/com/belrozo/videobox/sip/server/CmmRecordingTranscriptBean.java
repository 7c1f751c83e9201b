/*
 * Models a whole recording transcript: id, owner id, start and end times, an engine type code and
 * an ordered list of timeline line beans, plus a separate list of per-line start times.
 * transcriptProtoToBean converts the PhoneProtos message into this form. It builds one
 * CmmRecordingTransTimelineBean per proto timeline, with its users and names, and records each
 * line's scaled start time alongside. The bean can be passed as a Parcelable or via Java
 * serialization, and the parcel form covers every field except startTimes.
 */
package com.belrozo.videobox.sip.server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PhoneProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CmmRecordingTranscriptBean implements Serializable, Parcelable {

    private static final long serialVersionUID = 1;

    public static final Creator<CmmRecordingTranscriptBean> CREATOR
            = new Creator<CmmRecordingTranscriptBean>() {
        @Override
        public CmmRecordingTranscriptBean createFromParcel(Parcel in) {
            return new CmmRecordingTranscriptBean(in);
        }

        @Override
        public CmmRecordingTranscriptBean[] newArray(int size) {
            return new CmmRecordingTranscriptBean[size];
        }
    };

    public CmmRecordingTranscriptBean() {
    }

    /**
     * Reads id, owner, start, end, engine type, then lines, matching writeToParcel. startTimes is
     * not read, so a bean rebuilt here has an empty startTimes list.
     */
    protected CmmRecordingTranscriptBean(Parcel in) {
        this.id = in.readString();
        this.ownId = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.asrEngineType = in.readInt();
        this.lines = in.createTypedArrayList(CmmRecordingTransTimelineBean.CREATOR);
    }

    /**
     * Uses the given list as lines directly and leaves the other fields at their defaults, with
     * startTimes empty.
     */
    public CmmRecordingTranscriptBean(List<CmmRecordingTransTimelineBean> lines) {
        this.lines = lines;
    }

    @NonNull
    public static CmmRecordingTranscriptBean transcriptProtoToBean(@NonNull PhoneProtos.CmmRecordingTranscript cmmRecordingTranscript) {
        CmmRecordingTranscriptBean transcriptBean = new CmmRecordingTranscriptBean();

        // Walks the timelines in proto order, so lines and startTimes end with the same length,
        // and index i of each refers to the same timeline.
        for (int i = 0; i < cmmRecordingTranscript.getTimelineListList().size(); i++) {
            PhoneProtos.CmmRecordingTransTimeline cmmRecordingTransTimeline = cmmRecordingTranscript.getTimelineListList()
                    .get(i);
            CmmRecordingTransTimelineBean timelineBean = new CmmRecordingTransTimelineBean();
            timelineBean.setTransText(cmmRecordingTransTimeline.getText());
            // Line times are divided by 1000 twice, an integer division by one million that drops
            // any remainder. For example, a proto start of 12,345,678 becomes 12.
            timelineBean.setStartTime(cmmRecordingTransTimeline.getStartTime() / 1000 / 1000);
            timelineBean.setEndTime(cmmRecordingTransTimeline.getEndTime() / 1000 / 1000);
            // The same scaled start is appended to startTimes, which keeps it aligned with lines.
            transcriptBean.addStartTime(cmmRecordingTransTimeline.getStartTime() / 1000 / 1000);
            for (int j = 0; j < cmmRecordingTransTimeline.getUsersList().size(); j++) {
                PhoneProtos.CmmRecordingTransTimelineUser user = cmmRecordingTransTimeline.getUsersList()
                        .get(j);
                // Each user feeds both lists on the line bean: the name goes into userNames, which
                // getDisplayName and sameSpeaker read, and a full user bean goes into users.
                timelineBean.addUserName(user.getUserName());
                timelineBean.addTimelineUser(new CmmRecordingTransTimelineUserBean(
                        user.getUserId(),
                        user.getUserName(),
                        user.getZoomUserId()
                ));
            }
            transcriptBean.addCmmRecordingTransTimelineBean(timelineBean);

        }
        transcriptBean.setId(cmmRecordingTranscript.getId());
        // Transcript-level start and end times are copied without the million-fold scaling applied
        // to the lines.
        transcriptBean.setStartTime(cmmRecordingTranscript.getStartTime());
        transcriptBean.setEndTime(cmmRecordingTranscript.getEndTime());
        transcriptBean.setOwnId(cmmRecordingTranscript.getOwnerId());
        transcriptBean.setAsrEngineType(cmmRecordingTranscript.getAsrEngineType());
        return transcriptBean;
    }

    public void addCmmRecordingTransTimelineBean(CmmRecordingTransTimelineBean cmmRecordingTransTimelineBean) {
        // Appends to the current lines list, which setLines or the list constructor may have
        // replaced.
        this.lines.add(cmmRecordingTransTimelineBean);
    }

    public void addStartTime(long startTime) {
        this.startTimes.add(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAsrEngineType() {
        return this.asrEngineType;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getId() {
        return this.id;
    }

    public List<CmmRecordingTransTimelineBean> getLines() {
        return this.lines;
    }

    public String getOwnId() {
        return this.ownId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up in this bean.
     */
    @NonNull
    public List<Long> getStartTimes() {
        return this.startTimes;
    }

    public void setAsrEngineType(int asrEngineType) {
        this.asrEngineType = asrEngineType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLines(List<CmmRecordingTransTimelineBean> lines) {
        this.lines = lines;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "CmmRecordingTranscriptBean{"
                + "id='"
                + this.id
                + '\''
                + ", ownId='"
                + this.ownId
                + '\''
                + ", startTime="
                + this.startTime
                + ", endTime="
                + this.endTime
                + ", lines="
                + this.lines
                + ", startTimes="
                + this.startTimes
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.ownId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.asrEngineType);
        dest.writeTypedList(this.lines);
    }

    String id;

    String ownId;

    long startTime;

    long endTime;

    int asrEngineType;

    List<CmmRecordingTransTimelineBean> lines = new ArrayList<>();

    /**
     * No setter replaces this list and the Parcel constructor leaves it alone, so it only grows
     * through addStartTime.
     */
    @NonNull
    List<Long> startTimes = new ArrayList<>();
}
