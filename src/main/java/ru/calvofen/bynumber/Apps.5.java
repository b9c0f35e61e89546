package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Apps {

    /**
     * The thumbnail URLs here and the asset paths in fashion below both hold 27 entries, so an
     * index valid in one is valid in the other. Add or remove entries in both arrays together.
     */
    public static String[] fashionIc = {
            "https://imagizer.imageshack.com/v2/150x100q90/922/n4lwBd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/YpbNG3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/1yE8wB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/uDWntx.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Z0VfYq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/b6eXSd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ic561g.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/9wIaHB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/tKzs9H.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/kMWlE0.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/PXaK7o.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/nHLVrf.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/v8QYVI.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QTSiJ5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/9H2vuQ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/duN9VN.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/vghHQk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/D0z8oE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/NwyPTn.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/StJGss.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/RFyoJR.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/4mNcWG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/rvXfb9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/IgncGb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/qjTdL3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/t1hlWD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QEiYoC.png"
    };

    /**
     * The asset paths are relative, with no leading slash. Their file numbers are not contiguous,
     * so find an image by its array index, not by the number in its file name.
     */
    public static String[] fashion = {
            "fashion/720_fashion1.png",
            "fashion/720_fashion2.png",
            "fashion/720_fashion3.png",
            "fashion/720_fashion4.png",
            "fashion/720_fashion5.png",
            "fashion/720_fashion6.png",
            "fashion/720_fashion7.png",
            "fashion/720_fashion8.png",
            "fashion/720_fashion9.png",
            "fashion/720_fashion10.png",
            "fashion/720_fashion11.png",
            "fashion/720_fashion12.png",
            "fashion/720_fashion13.png",
            "fashion/720_fashion14.png",
            "fashion/720_fashion15.png",
            "fashion/720_fashion16.png",
            "fashion/720_fashion17.png",
            "fashion/720_fashion18.png",
            "fashion/720_fashion19.png",
            "fashion/720_fashion20.png",
            "fashion/720_fashion21.png",
            "fashion/720_fashion22.png",
            "fashion/720_fashion24.png",
            "fashion/720_fashion25.png",
            "fashion/720_fashion26.png",
            "fashion/720_fashion27.png",
            "fashion/720_fashion28.png"
    };

    /**
     * Holds 42 entries, the same count as fantasy below. Keep the two arrays the same length when
     * editing either one.
     */
    public static String[] fantasyIc = {
            "https://imagizer.imageshack.com/v2/150x100q90/922/koXwgZ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/lHJhAb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/PJvLcB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/VxlWje.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/vvgIkd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/yQhG5R.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/SxXgG0.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/XRA4F1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/oEkxP3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/8nmQAz.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/UXcwXn.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/423wCh.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/7UhEQb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/J8GE4H.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/2e6Q9l.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/EQgAoF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/c1eM5C.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/AU6oqZ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Tb26hb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/K194qD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/il0SUc.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/GHiMzE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/CJxg9c.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/m847wE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/H5qpm9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/2bRBC3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/DNE0eF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Ilsx0J.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/GgwSzy.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/KeqJ12.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/lCzgvy.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/G3tYbg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/8P8idI.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/BwGRpB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/knlWO7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/O7HZRh.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Y6qDjK.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/TPmaw1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/gNCLO8.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/TLe729.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/xjvOBk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/g3DAXD.png"
    };

    public static String[] fantasy = {
            "fantasy/720_fantasy1.png",
            "fantasy/720_fantasy2.png",
            "fantasy/720_fantasy3.png",
            "fantasy/720_fantasy4.png",
            "fantasy/720_fantasy5.png",
            "fantasy/720_fantasy6.png",
            "fantasy/720_fantasy7.png",
            "fantasy/720_fantasy8.png",
            "fantasy/720_fantasy9.png",
            "fantasy/720_fantasy10.png",
            "fantasy/720_fantasy11.png",
            "fantasy/720_fantasy12.png",
            "fantasy/720_fantasy13.png",
            "fantasy/720_fantasy14.png",
            "fantasy/720_fantasy15.png",
            "fantasy/720_fantasy16.png",
            "fantasy/720_fantasy17.png",
            "fantasy/720_fantasy18.png",
            "fantasy/720_fantasy19.png",
            "fantasy/720_fantasy20.png",
            "fantasy/720_fantasy21.png",
            "fantasy/720_fantasy22.png",
            "fantasy/720_fantasy23.png",
            "fantasy/720_fantasy24.png",
            "fantasy/720_fantasy25.png",
            "fantasy/720_fantasy26.png",
            "fantasy/720_fantasy27.png",
            "fantasy/720_fantasy29.png",
            "fantasy/720_fantasy30.png",
            "fantasy/720_fantasy31.png",
            "fantasy/720_fantasy32.png",
            "fantasy/720_fantasy33.png",
            "fantasy/720_fantasy34.png",
            "fantasy/720_fantasy35.png",
            "fantasy/720_fantasy36.png",
            "fantasy/720_fantasy37.png",
            "fantasy/720_fantasy38.png",
            "fantasy/720_fantasy39.png",
            "fantasy/720_fantasy40.png",
            "fantasy/720_fantasy41.png",
            "fantasy/720_fantasy42.png",
            "fantasy/720_fantasy43.png"
    };
    /**
     * The entries are deliberately not in file-number order. The position in this array is what
     * counts, and it holds 48 entries, the same count as cartoonIc below.
     */
    public static String[] cartoon = {
            "cartoon/720_cartoon1.png",
            "cartoon/720_cartoon2.png",
            "cartoon/720_cartoon3.png",
            "cartoon/720_cartoon4.png",
            "cartoon/720_cartoon5.png",
            "cartoon/720_cartoon7.png",
            "cartoon/720_cartoon8.png",
            "cartoon/720_cartoon9.png",
            "cartoon/720_cartoon10.png",
            "cartoon/720_cartoon6.png",
            "cartoon/720_cartoon13.png",
            "cartoon/720_cartoon11.png",
            "cartoon/720_cartoon12.png",
            "cartoon/720_cartoon14.png",
            "cartoon/720_cartoon15.png",
            "cartoon/720_cartoon17.png",
            "cartoon/720_cartoon16.png",
            "cartoon/720_cartoon19.png",
            "cartoon/720_cartoon18.png",
            "cartoon/720_cartoon20.png",
            "cartoon/720_cartoon25.png",
            "cartoon/720_cartoon24.png",
            "cartoon/720_cartoon26.png",
            "cartoon/720_cartoon22.png",
            "cartoon/720_cartoon21.png",
            "cartoon/720_cartoon23.png",
            "cartoon/720_cartoon32.png",
            "cartoon/720_cartoon27.png",
            "cartoon/720_cartoon29.png",
            "cartoon/720_cartoon28.png",
            "cartoon/720_cartoon30.png",
            "cartoon/720_cartoon31.png",
            "cartoon/720_cartoon33.png",
            "cartoon/720_cartoon35.png",
            "cartoon/720_cartoon34.png",
            "cartoon/720_cartoon36.png",
            "cartoon/720_cartoon37.png",
            "cartoon/720_cartoon38.png",
            "cartoon/720_cartoon40.png",
            "cartoon/720_cartoon41.png",
            "cartoon/720_cartoon39.png",
            "cartoon/720_cartoon40.png",
            "cartoon/720_cartoon43.png",
            "cartoon/720_cartoon46.png",
            "cartoon/720_cartoon47.png",
            "cartoon/720_cartoon44.png",
            "cartoon/720_cartoon48.png",
            "cartoon/720_cartoon45.png"
    };
    /**
     * Holds 48 entries, the same count as cartoon above. Keep the two lengths equal.
     */
    public static String[] cartoonIc = {
            "https://imagizer.imageshack.com/v2/150x100q90/924/8gv6Zh.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/LSOwqG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ZhgWiU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/EuPMIP.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/7G0xkA.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Cb1BMU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/fjtPip.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/jQcLpt.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/40JI0p.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/602aAI.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6py0nC.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/fI2Xjq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/4RxvKq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/PzOYmT.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/OF9mgf.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ITluHr.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/PmnTzD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6kW26q.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/ZNb5eT.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/xYEWAe.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/tXV5Wu.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/jFx9Fu.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/bOzGp4.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/9W2BRe.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Gzvpsk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/jNnAwb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/57Upp6.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/rQvRYs.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ceVAyy.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6hOOqc.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/tRm16R.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/5zh5Gl.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/r8nZ2C.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/1TdS5N.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ADNOGO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/PS8XKR.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/SiYx9c.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/auMTqY.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/6FBov8.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/yf8zOS.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/MuFm2K.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/42tEyg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/iwxOED.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/9ZiF0A.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/5JPChm.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/RkiGlV.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/jS4gn5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/k8K2jW.png"
    };
    /**
     * Maps a category number from 1 to 21 to a single fixed thumbnail URL. The same number always
     * gives the same entry; nothing here is random. Any number outside 1 to 21 returns an empty
     * string instead of throwing.
     */
    public static String getRandUrl(int number) {
        String ss;
        switch (number) {
            // Categories 1 to 7 read index 10, so each of their arrays needs at least 11 entries.
            // Otherwise this throws ArrayIndexOutOfBoundsException.
            case 1:
                ss = scenaryIc[10];
                break;
            case 2:
                ss = peopleIc[10];
                break;
            case 3:
                ss = loveIc[10];
                break;
            case 4:
                ss = foodIc[10];
                break;
            case 5:
                ss = fashionIc[10];
                break;
            case 6:
                ss = fantasyIc[10];
                break;
            case 7:
                ss = cartoonIc[10];
                break;
            // Categories 8 to 21 read index 7, so each of their arrays needs at least 8 entries.
            case 8:
                ss = ArraysTemp1.animalsIc[7];
                break;
            case 9:
                ss = ArraysTemp1.cultureIc[8];
                break;
            case 10:
                ss = ArraysTemp2.FamousIc[7];
                break;
            case 11:
                ss = ArraysTemp2.FantasyIc[7];
                break;
            case 12:
                ss = ArraysTemp2.FoodIc[7];
                break;
            case 13:
                ss = ArraysTemp3.HotIc[7];
                break;
            case 14:
                ss = ArraysTemp3.LifeIc[7];
                break;
            case 15:
                ss = ArrraysTemp5.MandalasIc[7];
                break;
            case 16:
                ss = ArraysTem4.PeopleIc[7];
                break;
            case 17:
                ss = ArrraysTemp5.PlacesIc[7];
                break;
            case 18:
                ss = PlantIc[7];
                break;
            case 19:
                ss = SceneryIc[7];
                break;
            case 20:
                ss = SimpleIc[7];
                break;
            case 21:
                ss = SpecialIc[7];
                break;
            default:
                ss = "";
                break;
        }
        return ss;
    }

    /**
     * Uses the same 1 to 21 numbering as getRandUrl, so a new category has to be added to both
     * switches. For 1 to 7 it returns the arrays without the Ic suffix, not the Ic arrays that
     * getRandUrl reads. For 8 to 21 it returns the same arrays getRandUrl reads.
     */
    public static String[] getArray(int id) {
        // An unknown id falls through every case and returns this fresh empty array, so callers
        // never get null.
        String[] array = new String[0];
        switch (id) {
            case 1:
                // Returns the shared static array itself, not a copy. A caller that writes into
                // the result changes it for every later caller.
                array = scenary;
                break;
            case 2:
                array = people;
                break;
            case 3:
                array = love;
                break;
            case 4:
                array = food;
                break;
            case 5:
                array = fashion;
                break;
            case 6:
                array = fantasy;
                break;
            case 7:
                array = cartoon;
                break;
            case 8:
                array = ArraysTemp1.animalsIc;
                break;
            case 9:
                array = ArraysTemp1.cultureIc;
                break;
            case 10:
                array = ArraysTemp2.FamousIc;
                break;
            case 11:
                array = ArraysTemp2.FantasyIc;
                break;
            case 12:
                array = ArraysTemp2.FoodIc;
                break;
            case 13:
                array = ArraysTemp3.HotIc;
                break;
            case 14:
                array = ArraysTemp3.LifeIc;
                break;
            case 15:
                array = ArrraysTemp5.MandalasIc;
                break;
            case 16:
                array = ArraysTem4.PeopleIc;
                break;
            case 17:
                array = ArrraysTemp5.PlacesIc;
                break;
            case 18:
                array = PlantIc;
                break;
            case 19:
                array = SceneryIc;
                break;
            case 20:
                array = SimpleIc;
                break;
            case 21:
                array = SpecialIc;
                break;
        }
        return array;
    }


    /**
     * The lint check is suppressed, but the calls below still need the network-state permission at
     * runtime. A missing permission throws inside the try blocks, and the method then reports
     * false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiEnabled(Context mContext) {

        ConnectivityManager cm = null;
        // A failure to get the service is reported to Crashlytics and leaves cm null, which makes
        // the result false.
        try {
            cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        NetworkInfo wifiNetwork = null;
        if (cm != null) {
            // Exceptions from the lookup are swallowed without reporting, unlike the service
            // lookup above, so a failure here leaves no trace.
            try {
                wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception ignored) {}
        }
        // Short-circuit evaluation prevents a NullPointerException when there is no service or no
        // Wi-Fi info.
        return wifiNetwork != null && wifiNetwork.isConnected();

    }

    /**
     * The lint check is suppressed here as well. Without the network-state permission, the runtime
     * failure is caught below and reported as no network.
     */
    @SuppressLint("MissingPermission")
    public static boolean networkAvailable(Context mContext) {

        ConnectivityManager cm = null;
        // A failure here is recorded to Crashlytics and leaves cm null, which gives false.
        try {
            cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            // Exceptions are ignored silently. A null result means either no active network or a
            // failed query, and the two cases cannot be told apart.
            try {
                activeNetwork = cm.getActiveNetworkInfo();
            } catch (Exception ignored) {}
        }
        // The null check comes first because getActiveNetworkInfo can return null when no network
        // is active.
        return activeNetwork != null && activeNetwork.isConnected();

    }

}
