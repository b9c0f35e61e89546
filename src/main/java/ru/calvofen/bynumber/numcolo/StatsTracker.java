/*
 * Tracks one coloring session at a time and one pending ad revenue record per ad type.
 * startColorSession opens a session; resumeColorSession marks the start of each active stretch and
 * accumulateColorTime adds its whole seconds to the total. endColorSession reports the session if
 * the page id still matches, and flushAdRevenue reports and removes a revenue record. Each report
 * builds a new map of string fields and hands it to RemoteLogHelper.putCommonParams.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Collects coloring and ad revenue stats and passes them to RemoteLogHelper.
 */
public class StatsTracker {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static StatsTracker instance;

    /**
     * Keyed by ad type, so a second addAdRevenue for type x replaces the earlier record for x.
     */
    public HashMap<String, AdRevenueStats> pendingAdRevenue = new HashMap<>();
    /**
     * The single active session; startColorSession replaces it, dropping any unreported time.
     */
    public ColorStats currentColorStats;

    public static StatsTracker getInstance() {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public void startColorSession(String pageId, String from, int position) {
        currentColorStats = new ColorStats(this, pageId, from, position);
    }

    public void addAdRevenue(String pageId, String from, int position, String adType, String adSrc) {
        pendingAdRevenue.put(adType, new AdRevenueStats(this, pageId, from, position, adType, adSrc));
    }

    public void endColorSession(String pageId) {
        // The session stays in place after reporting, so another end call for the same page
        // reports the same totals again.
        if (currentColorStats != null && currentColorStats.pageId.equals(pageId)) {
            reportColorStats();
        }
    }

    public void resumeColorSession(String pageId) {
        if (currentColorStats != null && currentColorStats.pageId.equals(pageId)) {
            // Only moves the start mark; time between the last accumulate and this call is not
            // counted.
            currentColorStats.startTime = System.currentTimeMillis();
        }
    }

    public void accumulateColorTime(String pageId) {
        if (currentColorStats != null && currentColorStats.pageId.equals(pageId)) {
            long now = System.currentTimeMillis();
            // Integer division truncates, e.g. 2,900 ms adds 2 seconds and loses 900 ms; startTime
            // starts at 0 and is not reset here, so each stretch needs a resume before its
            // accumulate.
            currentColorStats.totalColorTime += (int) ((now - currentColorStats.startTime) / 1000);
        }
    }

    public void flushAdRevenue(String adType) {
        if (pendingAdRevenue.containsKey(adType)) {
            reportAdRevenue(pendingAdRevenue.get(adType));
        }
    }

    public void reportAdRevenue(AdRevenueStats revenueStats) {
        if (revenueStats == null) {
            return;
        }

        // A record with no counted ads is dropped without a report.
        if (revenueStats.adCount == 0) {
            pendingAdRevenue.remove(revenueStats.adType);
            return;
        }

        HashMap<String, String> dict = new HashMap<>();
        dict.put("type", "revenue");
        dict.put("res", revenueStats.pageId);
        dict.put("from", revenueStats.from);
        dict.put("position", String.valueOf(revenueStats.position));
        dict.put("ad_type", revenueStats.adType);
        dict.put("ad_src", revenueStats.adSrc);
        dict.put("ad_count", String.valueOf(revenueStats.adCount));
        dict.put("cur", revenueStats.adCurrency);
        // Division happens in float, e.g. 2,500,000 becomes 2.5 before String.valueOf.
        dict.put("rev", String.valueOf(revenueStats.adRevenue / 1000000));
        RemoteLogHelper.putCommonParams(dict);

        pendingAdRevenue.remove(revenueStats.adType);
    }

    public void reportColorStats() {
        // Nothing is sent until at least one whole second has been added.
        if (currentColorStats == null || currentColorStats.totalColorTime == 0) {
            return;
        }

        HashMap<String, String> dict = new HashMap<>();
        dict.put("type", "color_data");
        dict.put("res", currentColorStats.pageId);
        dict.put("from", currentColorStats.from);
        dict.put("position", String.valueOf(currentColorStats.position));
        dict.put("progress", String.valueOf(currentColorStats.progress));
        dict.put("duration", String.valueOf(currentColorStats.totalColorTime));
        RemoteLogHelper.putCommonParams(dict);
    }

    /**
     * Sent at once with no session state; String.valueOf(float) writes 4 as 4.0 and 4.5 as 4.5.
     */
    public void reportRate(String pageId, String from, int position, float rate) {
        HashMap<String, String> dict = new HashMap<>();
        dict.put("type", "rate");
        dict.put("res", pageId);
        dict.put("from", from);
        dict.put("position", String.valueOf(position));
        dict.put("score", String.valueOf(rate));
        RemoteLogHelper.putCommonParams(dict);
    }

    public void setColorProgress(int progress, String pageId) {
        // Ignored with no session or a different page id; the int progress is widened to float.
        if (currentColorStats == null) {
            return;
        }

        if (currentColorStats.pageId.equals(pageId)) {
            currentColorStats.progress = progress;
        }
    }

    /**
     * Mutable holder for one session; the tracker argument is accepted but not stored.
     */
    public static class ColorStats {
        public String pageId;
        public String from;
        public int position;
        /**
         * Whole seconds, added to by accumulateColorTime.
         */
        public long totalColorTime;
        /**
         * Millisecond timestamp of the current active stretch, 0 until resumeColorSession sets it.
         */
        public long startTime;
        public float progress;

        public ColorStats(StatsTracker tracker, String pageId, String from, int position) {
            this.pageId = pageId;
            this.from = from;
            this.position = position;
        }

        @NonNull
        @Override
        public String toString() {
            return "ColorStats{" +
                    "pageId='" + pageId + '\'' +
                    ", from='" + from + '\'' +
                    ", position=" + position +
                    ", totalColorTime=" + totalColorTime +
                    ", startTime=" + startTime +
                    ", progress=" + progress +
                    '}';
        }
    }

    /**
     * adCount, adCurrency and adRevenue are not set by the constructor, so they keep 0 or null
     * unless assigned directly through the public fields.
     */
    public static class AdRevenueStats {
        public String pageId;
        public String from;
        public int position;
        public String adType;
        public int adCount;
        public String adCurrency;
        public float adRevenue;
        public String adSrc;

        public AdRevenueStats(StatsTracker tracker, String pageId, String from, int position, String adType, String adSrc) {
            this.pageId = pageId;
            this.from = from;
            this.position = position;
            this.adType = adType;
            this.adSrc = adSrc;
        }

        @NonNull
        @Override
        public String toString() {
            return "AdRevenueStats{" +
                    "pageId='" + pageId + '\'' +
                    ", from='" + from + '\'' +
                    ", position=" + position +
                    ", adType='" + adType + '\'' +
                    ", adCount=" + adCount +
                    ", adCurrency='" + adCurrency + '\'' +
                    ", adRevenue=" + adRevenue +
                    ", adSrc='" + adSrc + '\'' +
                    '}';
        }
    }
}
