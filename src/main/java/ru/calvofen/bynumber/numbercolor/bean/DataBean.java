/*
 * Builds the picture catalogue from files under Apps.folderPath. parseFromJson or
 * parseFromLocalBasicJson reads the categories, and disposalData then reads the daily, special and
 * define files to fill categoryList, allImageList, dailyList and the static specialItems in a
 * fixed order. Opened pictures are tracked in static state that is guarded by lock and persisted
 * to the opened file. Only the derived lists travel through a Parcel.
 */
package ru.calvofen.bynumber.numbercolor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.calvofen.bynumber.Apps;
import ru.calvofen.bynumber.numbercolor.view.paint.FileUtil;
import ru.calvofen.bynumber.numbercolor.view.paint.MyOkHttp;

public class DataBean implements Parcelable {
    public List<CategoryBean> categoryList = new ArrayList<>();
    public List<String> dailyList = new ArrayList<>();
    public List<String> allImageList = new ArrayList<>();
    public static List<String> clickedItems;
    /**
     * This list is static and is replaced by each disposalData call, so isSpecial answers for the
     * most recently processed DataBean.
     */
    public static List<String> specialItems = new ArrayList<>();

    public SimpleDateFormat dateFormat;

    @SerializedName("b")
    public CategoryBean[] categories;

    public DailyBean daily;
    public SpecialBean special;
    public int version;

    public List<String> getAllImageList() {
        return allImageList;
    }

    public List<CategoryBean> getCategoryList() {
        return categoryList;
    }

    public List<String> getDailyList() {
        return dailyList;
    }

    public List<String> getSpecialList() {
        return specialItems;
    }

    public final static Object lock = new Object();

    public static boolean isSpecial(String img) {
        return specialItems.contains(img);
    }

    /**
     * Loading is lazy and double-checked. The unsynchronized null test skips the lock once the
     * list exists, and the second test stops two threads from both loading it. A null result from
     * Gson becomes an empty list.
     */
    public static boolean hasClicked(String imgName) {
        if (clickedItems == null) {
            synchronized (lock) {
                if (clickedItems == null) {
                    List<String> loaded = new Gson().fromJson(FileUtil.readFileToString(new File(Apps.folderPath, "opened")), new TypeToken<List<String>>() {
                    }.getType());
                    clickedItems = loaded != null ? loaded : new ArrayList<String>();
                }
            }
        }
        return clickedItems.contains(imgName);
    }

    /**
     * Holding lock across the check, the append and the write stops one name from being added
     * twice. hasClicked re-enters the same monitor, which Java allows. The whole list is rewritten
     * to the opened file for each new name.
     */
    public static void addClickedItem(String imgName) {
        synchronized (lock) {
            if (!hasClicked(imgName)) {
                clickedItems.add(imgName);
                String result = new Gson().toJson(clickedItems);
                if (result != null) {
                    FileUtil.writeStringToFile(result, new File(Apps.folderPath, "opened"));
                }
            }
        }
    }

    public static void downloadBasicJson() {
        MyOkHttp.Holder.INSTANCE.downloadResource("file:///android_asset/pic/basic", Apps.folderPath, null);
    }

    public static DataBean parseFromLocalBasicJson() {
        return parseFromJson(FileUtil.readFileToString(new File(Apps.folderPath, "basic")));
    }

    public static long INSTALL_TIME;

    /**
     * A null input throws on trim and is caught. As a result, null, blank and malformed JSON all
     * yield an empty DataBean with version 0 and no categories.
     */
    public static DataBean parseFromJson(String basic) {
        DataBean dataBean;
        try {
            String jsonData = basic.trim();
            if (!TextUtils.isEmpty(jsonData)) {
                Gson gson = new Gson();
                dataBean = gson.fromJson(basic, DataBean.class);
            } else {
                dataBean = new DataBean();
                dataBean.version = 0;
                dataBean.categories = new CategoryBean[0];

            }
        } catch (Exception e) {
            dataBean = new DataBean();
            dataBean.version = 0;
            dataBean.categories = new CategoryBean[0];
        }
        return dataBean;
    }

    /**
     * A category is kept only if its define file parsed and its icon file exists at this moment. A
     * category whose icon is still missing after the download request is skipped this time.
     */
    private void loadCategories() {
        for (CategoryBean categoryBean : categories) {
            if (categoryBean == null) continue;

            categoryBean.checkAndDownloadIconTab();
            categoryBean.checkAndHandleDefine();

            if (categoryBean.imageBean != null && new File(categoryBean.iconTabPath).exists()) {
                categoryList.add(categoryBean);
                allImageList.addAll(categoryBean.imageBean.allList);
            }
        }
    }

    /**
     * Reveals daily pictures by days since INSTALL_TIME. For example, 3 whole days after install
     * with 10 entries gives calIndex 3: entries 0 to 3 are kept, and entries 4 to 9 are removed
     * from allImageList and from every kept category. With 8 kept entries, dailyList gets entries
     * 5 down to 0.
     */
    private void buildDailyList() {
        // 根据INSTALL_TIME和当前日期计算下标
        int calIndex = 0;
        if (INSTALL_TIME > 0L) {
            // Integer division counts whole 24-hour periods. A zero or negative INSTALL_TIME
            // leaves calIndex at 0, so only the first entry is kept.
            calIndex = (int) ((System.currentTimeMillis() - INSTALL_TIME) / (24 * 3600 * 1000));
        }

        if (calIndex > 0) {
            calIndex = Math.min(calIndex, daily.listNew.length); // 下标最大为数组长度
        } else {
            calIndex = 0;
        }

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < daily.listNew.length; i++) {
            if (i <= calIndex) {
                list.add(daily.listNew[i]);
            } else {
                // 之后的daily全部去除，包括在各个category里面的
                allImageList.remove(daily.listNew[i]);
                for (int j = 0; j < categoryList.size(); j++) {
                    // Every category in categoryList has a non-null imageBean, because
                    // loadCategories adds only those.
                    categoryList.get(j).imageBean.allList.remove(daily.listNew[i]);
                }
            }
        }

        int size = Math.min(list.size(), 6); // 最多6个显示
        for (int i = 0; i < size; i++) {
            // 注意从后往前取
            dailyList.add(list.get(size - 1 - i));
        }
    }

    /**
     * The order matters. Daily and special data are loaded before use, and categories fill
     * allImageList before buildDailyList prunes it. collectSpecial runs last, so unrevealed daily
     * pictures never become special. The lists are replaced, so a second call starts fresh.
     */
    public void disposalData() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        }
        categoryList = new ArrayList<>();
        dailyList = new ArrayList<>();
        specialItems = new ArrayList<>();
        allImageList = new ArrayList<>();
        loadDaily();
        loadSpecial();
        loadCategories();
        buildDailyList();
        collectSpecial();

    }

    /**
     * Keeps only the special names that survived pruning into allImageList, in the order of
     * listSpecial.
     */
    private void collectSpecial() {
        for (int i = 0; i < special.listSpecial.length; i++) {
            if (allImageList.contains(special.listSpecial[i])) {
                specialItems.add(special.listSpecial[i]);
            }
        }
    }

    /**
     * A null parse result or an absent listNew leaves an empty array, so buildDailyList can read
     * daily.listNew directly.
     */
    private void loadDaily() {
        File file = new File(Apps.folderPath, "dailyfrominstall");
        DailyBean other = new Gson().fromJson(FileUtil.readFileToString(file), DailyBean.class);
        daily = other;
        if (daily == null || daily.listNew == null) {
            daily = new DailyBean();
            daily.listNew = new String[0];
        }
    }

    public void updateCategoryDefines() {
        for (CategoryBean categoryBean : categories) {
            if (categoryBean == null) continue;
            categoryBean.updateDefine();
        }
    }

    public void updateDaily() {
        if (daily == null) {
            daily = new DailyBean();
        }
        daily.updateDaily();
    }

    public void updateSpecial() {
        if (special == null) {
            special = new SpecialBean();
        }
        special.updateSpecial();
    }

    /**
     * A null parse result becomes a SpecialBean with an empty listSpecial.
     */
    private void loadSpecial() {
        File file = new File(Apps.folderPath, "special");
        special = new Gson().fromJson(FileUtil.readFileToString(file), SpecialBean.class);
        if (special == null) {
            special = new SpecialBean();
            special.listSpecial = new String[0];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the derived lists, so categories, daily, special and version are not carried.
     * The Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categoryList);
        dest.writeStringList(dailyList);
        dest.writeStringList(specialItems);
        dest.writeStringList(allImageList);
    }

    public DataBean() {
    }

    public DataBean(Parcel in) {
        this.categoryList = in.createTypedArrayList(CategoryBean.CREATOR);
        this.dailyList = in.createStringArrayList();
        this.specialItems = in.createStringArrayList();
        this.allImageList = in.createStringArrayList();
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel source) {
            return new DataBean(source);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
