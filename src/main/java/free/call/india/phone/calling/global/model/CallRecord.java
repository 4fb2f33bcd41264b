/*
 * Holds one phone call as an ObjectBox entity: its direction, the contact name and number, the
 * per-minute rate, country details, the duration in seconds, an internal flag and the creation
 * time. CallRecordCursor stores all of these fields in two collect steps.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 拨打电话的记录
 */
@Entity
public class CallRecord {
    /**
     * Values for type. Because type defaults to 0, a record whose type is never set reads as
     * incoming.
     */
    public static final int TYPE_IN_COMING = 0;

    public static final int TYPE_OUT_GOING = 1;
    @Id
    long id;
    int type;
    //电话联系人的名字（有可能没存）
    String displayName;
    //和联系人关联的号码
    String phoneNumber;
    //每分钟话费
    int rates;
    String tz;
    //国家代码引导码(前缀)
    String countryPrefix;
    String countryIso;
    //通话秒数
    long duration;
    boolean internal;
    /**
     * Initialized to the current time when the instance is built, so a record that is never given
     * another value keeps the moment it was created.
     */
    long createTime = System.currentTimeMillis();

    public CallRecord() {

    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getRates() {
        return rates;
    }

    public int getType() {
        return type;
    }

    public String getTz() {
        return tz;
    }

    /**
     * CallRecordCursor stores this as 1 or 0.
     */
    public boolean isInternal() {
        return internal;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    /**
     * Nothing limits type to TYPE_IN_COMING or TYPE_OUT_GOING; any int is kept and stored.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }
}
