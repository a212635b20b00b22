/*
 * Models a width:height ratio reduced to lowest terms and shared through a static two-level cache,
 * so of(1920, 1080) and of(16, 9) return the same instance. Every factory path (parse, inverse and
 * the Parcel creator) goes through of. Ratios order by their float value, and the two terms are
 * written to a Parcel in the order the creator reads them back.
 */
package com.ralsavex.wizcamera;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public class AspectRatio implements Parcelable, Comparable {

    /**
     * 宽，高。例如16:9就是1920*1080
     */
    private final int width;
    private final int height;

    /**
     * Keyed first by reduced width, then by reduced height. Entries are added on first request and
     * never removed.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> sCache
            = new SparseArrayCompat<>(16);

    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reduces the size before comparing, so a 1920x1080 size becomes 16:9 and matches of(16, 9).
     * This relies on this ratio's own terms being reduced already, which of ensures.
     */
    public boolean matches(CameraSize size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return width == x && height == y;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    public float toFloat() {
        return (float) width / height;
    }

    @Override
    public int hashCode() {
        // Swaps the high and low 16 bits of width before XOR with height, so swapped ratios hash
        // differently: 16:9 gives (16 << 16) ^ 9 = 1048585, while 9:16 gives 589840.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    /**
     * An argument that is not an AspectRatio fails the cast with ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareRatio((AspectRatio) o);
    }

    /**
     * Equal ratios give 0. Otherwise the sign of the float difference decides: 16:9 (about 1.78)
     * against 4:3 (about 1.33) gives 1.
     */
    public int compareRatio(@NonNull AspectRatio ratio) {
        if (equals(ratio)) {
            return 0;
        } else if (toFloat() - ratio.toFloat() > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    public AspectRatio inverse() {
        return of(height, width);
    }

    /**
     * 从一对宽高中构造一个
     *
     * @param x width
     * @param y height
     * @return 构造的宽高比
     */
    public static AspectRatio of(int x, int y) {
        // Reducing makes each ratio map to one cache slot: 1920 and 1080 share gcd 120, so the
        // lookup uses keys 16 and then 9. With both inputs 0 the gcd is 0 and the division throws
        // ArithmeticException.
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = sCache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            sCache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Spaces are removed first, so " 4 : 3 " parses as 4:3. A missing colon, or a side that is not
     * an integer (as in "16:9:1"), raises IllegalArgumentException, with the NumberFormatException
     * kept as its cause.
     */
    public static AspectRatio parse(String s) {
        String stripped = s.replaceAll(" ", "");
        int position = stripped.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + stripped);
        }
        try {
            int x = Integer.parseInt(stripped.substring(0, position));
            int y = Integer.parseInt(stripped.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + stripped, e);
        }
    }

    /**
     * Euclid's algorithm: for 1920 and 1080 the pairs go (1080, 840), (840, 240), (240, 120),
     * (120, 0), giving 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public AspectRatio fromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so width is read before height, matching
            // writeToParcel. Going through of returns the cached instance.
            return of(parcel.readInt(), parcel.readInt());
        }

        @Override
        public AspectRatio[] newArray(int i) {
            return createArray(i);
        }

        public AspectRatio[] createArray(int size) {
            return new AspectRatio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }
}
