// Stand-in for RongCloud IMLib's io.rong.common.ParcelUtils: null-safe Parcel reads and writes.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeValue(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeValue(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeValue(value);
    }

    /** A Parcelable or Serializable model, or null. */
    public static void writeToParcel(Parcel out, Object model) {
        out.writeValue(model);
    }

    public static String readFromParcel(Parcel in) {
        return (String) in.readValue(null);
    }

    public static Integer readIntFromParcel(Parcel in) {
        return (Integer) in.readValue(null);
    }

    public static Long readLongFromParcel(Parcel in) {
        return (Long) in.readValue(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T readFromParcel(Parcel in, Class<T> cls) {
        return (T) in.readValue(cls.getClassLoader());
    }
}
