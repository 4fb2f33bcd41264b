/*
 * Holds one credit top-up as an ObjectBox entity: how many credits were added, the top-up type,
 * and when it happened, kept both as a millisecond timestamp and as an optional Date.
 * AddCreditsRecordCursor writes these fields to the database, and AddCreditsRecord_ describes
 * them.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * 充值的记录
 */
@Entity
public class AddCreditsRecord {
    @Id
    long id;
    //充值积分数
    int credits;
    //充值方式
    String type;
    //记录发生的时间戳(毫秒)
    long timestamp;
    //记录发生的时间
    Date date;

    /**
     * Stamps the current time. The date stays null until setDate is called, because nothing here
     * derives it from timestamp.
     */
    public AddCreditsRecord() {
        timestamp = System.currentTimeMillis();
    }

    public AddCreditsRecord(int credits, String type) {
        this.credits = credits;
        this.type = type;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Keeps the given timestamp instead of the current time, so a stored record can be rebuilt
     * exactly as it was saved.
     */
    public AddCreditsRecord(long id, int credits, String type, long timestamp) {
        this.id = id;
        this.credits = credits;
        this.type = type;
        this.timestamp = timestamp;
    }

    public AddCreditsRecord(long id, int credits, String type, long timestamp, Date date) {
        this.id = id;
        this.credits = credits;
        this.type = type;
        this.timestamp = timestamp;
        this.date = date;
    }

    public int getCredits() {
        return credits;
    }

    public Date getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
