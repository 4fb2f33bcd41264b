/*
 * Holds one call-log entry and carries it between components as a Parcelable. writeToParcel and
 * CREATOR move the same eleven fields in the same order, with the boolean internal sent as an int.
 * The duration is in seconds and is turned into display text by TimeFormatter.
 */
package com.free.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.helper.TimeFormatter;

/**
 * One call of the call log: name, number (raw, E.164 and for display), time, duration in seconds,
 * type as in android.provider.CallLog.Calls, rate per minute. rawId is the id of the stored call
 * record it was read from.
 */
public class CallLogBean implements Parcelable {

    /**
     * Id of the stored call record this entry was read from; it is carried through the parcel
     * unchanged.
     */
    private long rawId;
    private String name;
    private String number;
    private String formatE164Number;
    private String formatNumber;
    private String countryCode;
    private long date;
    /**
     * Seconds, passed as-is to TimeFormatter.formatDuration.
     */
    private long duration;
    private int type;
    /**
     * Rate per minute as an int.
     */
    private int rates;
    /**
     * Has a setter but no getter here; it is only stored and parcelled.
     */
    private boolean internal;

    public CallLogBean() {
    }

    public long getRawId() {
        return rawId;
    }

    public void setRawId(long rawId) {
        this.rawId = rawId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFormatE164Number() {
        return formatE164Number;
    }

    public void setFormatE164Number(String formatE164Number) {
        this.formatE164Number = formatE164Number;
    }

    public String getFormatNumber() {
        return formatNumber;
    }

    public void setFormatNumber(String formatNumber) {
        this.formatNumber = formatNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * Formatting is delegated entirely to TimeFormatter, so any change to the format belongs
     * there.
     */
    public String getFriendFormatDuraion() {
        return TimeFormatter.formatDuration(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field for field. If a
        // field is added in one place but not the other, every value after it is read into the
        // wrong field.
        dest.writeLong(rawId);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(formatE164Number);
        dest.writeString(formatNumber);
        dest.writeString(countryCode);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeInt(type);
        dest.writeInt(rates);
        // Parcel has no boolean write here, so the flag goes out as 1 or 0 and is read back as ==
        // 1.
        dest.writeInt(internal ? 1 : 0);
    }

    /**
     * Builds the bean through the no-argument constructor and assigns the private fields directly,
     * in the order writeToParcel used.
     */
    public static final Creator<CallLogBean> CREATOR = new Creator<CallLogBean>() {
        @Override
        public CallLogBean createFromParcel(Parcel in) {
            CallLogBean bean = new CallLogBean();
            bean.rawId = in.readLong();
            bean.name = in.readString();
            bean.number = in.readString();
            bean.formatE164Number = in.readString();
            bean.formatNumber = in.readString();
            bean.countryCode = in.readString();
            bean.date = in.readLong();
            bean.duration = in.readLong();
            bean.type = in.readInt();
            bean.rates = in.readInt();
            bean.internal = in.readInt() == 1;
            return bean;
        }

        @Override
        public CallLogBean[] newArray(int size) {
            // Required by Parcelable for arrays; the slots are left null.
            return new CallLogBean[size];
        }
    };
}
