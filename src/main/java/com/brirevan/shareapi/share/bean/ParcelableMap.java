package com.brirevan.shareapi.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * String map of custom parameters a share object carries to the receiving app.
 */
public class ParcelableMap extends HashMap<String, String> implements Parcelable {

    public ParcelableMap() {
    }

    protected ParcelableMap(Parcel in) {
        // Reads in the order writeToParcel writes: the size first, then key and value alternately
        // for each entry.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first string read becomes the key.
            put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size goes first so the reader knows how many pairs follow. Changing this order
        // breaks reading in the receiving app.
        dest.writeInt(size());
        for (Entry<String, String> entry : entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };
}
