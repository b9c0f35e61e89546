/*
 * Describes one picture category from the basic JSON and ties it to a folder named by folder_id
 * under Apps.folderPath. DataBean calls checkAndDownloadIconTab and then checkAndHandleDefine
 * while loading; together they set iconTabPath and fill imageBean from the folder's define file.
 * DataBean keeps the category only if both succeed. updateDefine requests a fresh define file from
 * the bundled assets, and instances move between components as Parcelables.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.File;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.numbercolor.view.paint.FileUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;

public class CategoryBean implements Parcelable {

    public String name;
    public String folder_id;
    public String iconTabPath;
    public ImageBean imageBean;


    /**
     * Always sets iconTabPath, even when the file is missing. MyOkHttp is asked for the bundled
     * asset copy only when nothing is on disk yet.
     */
    public void checkAndDownloadIconTab() {
        String path = Apps.folderPath + "/" + folder_id;
        iconTabPath = path + "/iconTab.png";
        File file = new File(iconTabPath);
        if (!file.exists()) {
            MyOkHttp.Holder.INSTANCE.downloadResource("file:///android_asset/pic/" + folder_id + "/iconTab.png", path, null);
        }
    }

    public void updateDefine() {
        MyOkHttp.Holder.INSTANCE.downloadResource("file:///android_asset/pic/" + folder_id + "/define", Apps.folderPath + "/" + folder_id, null);
    }

    /**
     * With no define file, imageBean keeps its previous value. A parse failure is reported to
     * Crashlytics and leaves imageBean null, which makes DataBean drop the category.
     */
    public void checkAndHandleDefine() {
        File file = new File(Apps.folderPath + "/" + folder_id, "define");
        if (file.exists()) {
            try {
                ImageBean result = new Gson().fromJson(FileUtil.readFileToString(file), ImageBean.class);
                imageBean = result.disposalData(folder_id);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                imageBean = null;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(folder_id);
        dest.writeString(iconTabPath);
        dest.writeParcelable(imageBean, flags);
    }


    public CategoryBean() {
    }

    public CategoryBean(Parcel in) {
        this.name = in.readString();
        this.folder_id = in.readString();
        this.iconTabPath = in.readString();
        this.imageBean = in.readParcelable(ImageBean.class.getClassLoader());
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel source) {
            return new CategoryBean(source);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
