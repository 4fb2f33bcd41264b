/*
 * Holds one check-in as an ObjectBox entity: the credits it added, its millisecond timestamp and
 * an index, plus a state that lives only in memory. The hour helpers turn the timestamp into a
 * local hour of day and compare it with the current one.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Calendar;

@Entity
public class CheckInRecord {
    /**
     * The state codes count up by one from 0, so MISSED is 1 and NOT_YET is 6; UNKNOWN stands
     * apart at -1.
     */
    public static final int CHECK_STATE_UNKNOWN = -1;
    public static final int CHECK_STATE_CHECKED = 0;
    public static final int CHECK_STATE_MISSED = CHECK_STATE_CHECKED + 1;
    public static final int CHECK_STATE_CURRENT_NOT_YET = CHECK_STATE_MISSED + 1;
    public static final int CHECK_STATE_CURRENT_CHECKED = CHECK_STATE_CURRENT_NOT_YET + 1;
    public static final int CHECK_STATE_CURRENT_LOADING = CHECK_STATE_CURRENT_CHECKED + 1;
    public static final int CHECK_STATE_CURRENT_ERROR = CHECK_STATE_CURRENT_LOADING + 1;
    public static final int CHECK_STATE_NOT_YET = CHECK_STATE_CURRENT_ERROR + 1;
    @Id
    long id;
    //签到后加入到credits里的积分数
    int credits;
    //签到的时间戳(毫秒)
    long timestamp;
    //小时的索引
    int index;
    //记录签到的状态
    @io.objectbox.annotation.Transient
    int state = CHECK_STATE_UNKNOWN;

    /**
     * The state field starts at CHECK_STATE_UNKNOWN in every constructor. Because it is transient,
     * it is never stored and has to be set again after loading.
     */
    public CheckInRecord() {

    }

    /**
     * Reads the hour in the device's default time zone. A timestamp of 0, as left by the
     * one-argument constructor, gives the epoch's local hour.
     */
    public int getRecordHour() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timestamp);
        return instance.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Compares only the hour of day, not the date. A record made at 14:05 yesterday and a current
     * time of 14:40 both give 14, so this returns true.
     */
    public boolean isCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == getRecordHour();
    }

    @Override
    public String toString() {
        return "CheckInRecord{" +
                "id=" + id +
                ", credits=" + credits +
                ", timestamp=" + timestamp +
                ", state=" + state +
                ", hour=" + getRecordHour() +
                '}';
    }

    /**
     * Leaves timestamp and index at 0, so the caller has to set them.
     */
    public CheckInRecord(int credits) {
        this.credits = credits;
    }

    public CheckInRecord(long id, int credits, long timestamp) {
        this.id = id;
        this.credits = credits;
        this.timestamp = timestamp;
    }

    public int getCredits() {
        return credits;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
