/*
 * Lists the pictures of one category. Gson fills allNames from the define file, and disposalData
 * then turns each bare name into a folderId/name entry in allList, which DataBean merges into its
 * overall picture list.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageBean implements Parcelable {

    public List<String> allList = new ArrayList<>();
    @SerializedName(value = "allArray", alternate = "list_all")
    private String[] allNames;
    public String folderId;

    public ImageBean() {
    }

    private void buildAllList() {
        if (allNames != null) {
            for (String name : allNames) {
                allList.add(folderId + "/" + name);
            }
        }
    }

    /**
     * Appends to allList rather than replacing it. For example, names a.png and b.png with folder
     * cats give cats/a.png and cats/b.png. Returns this so the parse result can be assigned in one
     * step.
     */
    public ImageBean disposalData(String folderId) {
        this.folderId = folderId;
        buildAllList();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(allNames);
        dest.writeString(folderId);
        dest.writeStringList(allList);
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public ImageBean(Parcel in) {
        this.allNames = in.createStringArray();
        this.folderId = in.readString();
        this.allList = in.createStringArrayList();
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
