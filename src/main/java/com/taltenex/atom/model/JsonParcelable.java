/*
 * Makes a model Parcelable by writing its whole Gson JSON as one string and parsing it back into
 * the class given to creator, so nested fields need not be Parcelable themselves. Each subclass
 * declares CREATOR = creator(Own.class); flags are ignored.
 */
package com.taltenex.atom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** Parcelable through Gson: a model travels in a Parcel as its JSON, nested models included. */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    @SuppressWarnings("unchecked")
    protected static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), type); }

            @Override
            public T[] newArray(int size) { return (T[]) Array.newInstance(type, size); }
        };
    }
}
