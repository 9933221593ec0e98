// Stand-in for Google Play services' Status: a status code (l, 0 success, 4 sign-in required, 16
// cancelled) and message (m); p is success, r cancelled.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Result, Parcelable
{
    public static final Status p = new Status(0, null);
    public static final Status r = new Status(16, null);
    public final int l;
    public final String m;

    public Status(int code, String message)
    {
        l = code;
        m = message;
    }

    /** Whether the call succeeded. */
    public boolean l1()
    {
        return l <= 0;
    }

    @Override
    public Status getStatus()
    {
        return this;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(l);
        out.writeString(m);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>()
    {
        @Override
        public Status createFromParcel(Parcel in)
        {
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size)
        {
            return new Status[size];
        }
    };
}
