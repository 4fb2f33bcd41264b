/*
 * A plain holder of five strings that can travel between components as a Parcelable; writeToParcel
 * and the Parcel constructor move the fields in one fixed order.
 */
package com.free.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One self-promoted app: title, description, icon and big image URLs, and the package to open.
 */
public class ContentAdsBean implements Parcelable {
    private String title;
    private String desc;
    private String icon;
    private String bigImage;
    private String packageName;

    /**
     * An empty instance, to be filled through the setters.
     */
    public ContentAdsBean() {
    }

    /**
     * Reads title, desc, icon, bigImage and packageName in exactly the order writeToParcel writes
     * them; changing one order without the other shifts values into the wrong fields.
     */
    protected ContentAdsBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        bigImage = in.readString();
        packageName = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild instances and arrays of them.
     */
    public static final Creator<ContentAdsBean> CREATOR = new Creator<ContentAdsBean>() {
        @Override
        public ContentAdsBean createFromParcel(Parcel in) {
            return new ContentAdsBean(in);
        }

        @Override
        public ContentAdsBean[] newArray(int size) {
            return new ContentAdsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields survive the trip, since writeString and readString carry null.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(bigImage);
        dest.writeString(packageName);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
