/*
 * Carries a string array that Gson can fill from either a listSpecial or a list_special key, and
 * passes it between Android components as a Parcelable.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;

public class SpecialBean implements Parcelable {
    @SerializedName(value = "listSpecial", alternate = {"list_special"})
    public String[] listSpecial;

    public SpecialBean() {
    }

    /**
     * Hands the bundled asset path and Apps.folderPath to the shared MyOkHttp instance's
     * downloadResource, with null as the last argument.
     */
    public void updateSpecial() {
        MyOkHttp.Holder.INSTANCE.downloadResource("file:///android_asset/pic/special", Apps.folderPath, null);
    }

    /**
     * Must read in the order writeToParcel writes; the single string array is the whole payload.
     */
    public SpecialBean(Parcel in) {
        listSpecial = in.createStringArray();
    }

    public static final Creator<SpecialBean> CREATOR = new Creator<SpecialBean>() {
        @Override
        public SpecialBean createFromParcel(Parcel in) {
            return new SpecialBean(in);
        }

        @Override
        public SpecialBean[] newArray(int size) {
            return new SpecialBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(listSpecial);
    }
}
