/*
 * Serves as SNUrlMaker's CREATOR, rebuilding instances from a Parcel through the package-visible
 * byte-tagged constructor and making empty arrays of a requested size.
 */
package com.ixraren.accountmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SNUrlMakerCreator implements Parcelable.Creator<SNUrlMaker> {
    @Override
    public final SNUrlMaker createFromParcel(Parcel in) {
        return new SNUrlMaker(in, (byte) 0);
    }

    public final SNUrlMaker[] newArray(int size) {
        return new SNUrlMaker[size];
    }
}
