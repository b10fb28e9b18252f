/*
 * Parcelable holder for a template's name, text and path that Android can pass between components.
 * writeToParcel writes the three strings in the order name, path, text, and the Parcel constructor
 * reads them back in that same order, which is what keeps each value in the right field. CREATOR
 * is the factory Android uses to rebuild instances and arrays from a Parcel.
 */
package com.brirevan.emoticon.produce.event.fer.recognize.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateBean implements Parcelable {
    private String mName; // 模板名称
    private String mText;
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "TemplateBean{" +
                "mPath='" + mPath + '\'' +
                ", mText='" + mText + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }

    /**
     * Leaves all three fields null until their setters are called.
     */
    public TemplateBean() {
    }

    protected TemplateBean(Parcel in) {
        // Must read name, path, text in the same order writeToParcel writes them; swapping two
        // reads would silently put the path into the text field.
        mName = in.readString();
        mPath = in.readString();
        mText = in.readString();

    }

    /**
     * Android looks up this static CREATOR field when it rebuilds a TemplateBean from a Parcel.
     */
    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel in) {
            return new TemplateBean(in);
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing order name, path, text is the contract the Parcel constructor depends on.
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mText);
    }

}
