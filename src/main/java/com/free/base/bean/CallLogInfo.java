/*
 * Groups the call-log entries of one number and parcels them as a typed list of CallLogBean. The
 * class does not sort; the newest-first order is kept by whoever fills the list returned by
 * getCallLogs.
 */
package com.free.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of one number, newest first.
 */
public class CallLogInfo implements Parcelable {

    /**
     * Final and never replaced, so the list from getCallLogs stays live and createFromParcel can
     * fill it in place.
     */
    private final ArrayList<CallLogBean> callLogs = new ArrayList<>();

    public CallLogInfo() {
    }

    public List<CallLogBean> getCallLogs() {
        return callLogs;
    }

    /** The newest call, or null for an empty group. */
    public CallLogBean getLatestCallLog() {
        // Takes index 0 as the newest, which is right only if callers inserted in newest-first
        // order.
        return callLogs.isEmpty() ? null : callLogs.get(0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element goes through CallLogBean.writeToParcel; createFromParcel reads it back with
        // CallLogBean.CREATOR.
        dest.writeTypedList(callLogs);
    }

    public static final Creator<CallLogInfo> CREATOR = new Creator<CallLogInfo>() {
        @Override
        public CallLogInfo createFromParcel(Parcel in) {
            CallLogInfo info = new CallLogInfo();
            in.readTypedList(info.callLogs, CallLogBean.CREATOR);
            return info;
        }

        @Override
        public CallLogInfo[] newArray(int size) {
            return new CallLogInfo[size];
        }
    };
}
