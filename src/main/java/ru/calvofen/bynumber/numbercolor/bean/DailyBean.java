/*
 * Holds the ordered list of daily picture names from the dailyfrominstall file. DataBean.loadDaily
 * reads that file, and buildDailyList reveals entries by days since install.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;

public class DailyBean implements Parcelable {

    /**
     * Gson accepts either key, listNew or list_new, for the same array.
     */
    @SerializedName(value = "listNew", alternate = "list_new")
    public String[] listNew;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Requests the bundled dailyfrominstall asset into Apps.folderPath, which is the same file
     * loadDaily later reads.
     */
    public void updateDaily() {
        MyOkHttp.Holder.INSTANCE.downloadResource("file:///android_asset/pic/dailyfrominstall", Apps.folderPath, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(listNew);
    }

    public DailyBean() {
    }

    public DailyBean(Parcel in) {
        this.listNew = in.createStringArray();
    }

    public static final Creator<DailyBean> CREATOR = new Creator<DailyBean>() {
        @Override
        public DailyBean createFromParcel(Parcel source) {
            return new DailyBean(source);
        }

        @Override
        public DailyBean[] newArray(int size) {
            return new DailyBean[size];
        }
    };
}
