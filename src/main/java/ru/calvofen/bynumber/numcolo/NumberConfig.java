/*
 * Builds, from a JSON config file, a map from each number label to the group of fill areas painted
 * in that number's color, and tracks how much of each group is colored. parse reads NumberItemJSON
 * entries and turns each one into a NumberConfigItem. This step looks up every area in fillIdMap
 * and stamps it with its anchor, text size, color and number. put also appends each item to the
 * sorted list, which getAllProgress and getNext reorder by SectionProgress. Coloring goes through
 * setColored, which moves an area from its item's uncolored list to its colored list and updates
 * that item's progress.
 */
package ru.calvofen.bynumber.numcolo;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import ru.calvofen.bynumber.numcolo.view.colornumber.SectionProgress;

public class NumberConfig extends HashMap<Integer, NumberConfig.NumberConfigItem> {

    /**
     * Holds every value passed to put. It is sorted in place by getAllProgress, and by getNext
     * when that gets null. Progress totals and the uncolored list follow its current order.
     */
    public ArrayList<NumberConfigItem> sorted = new ArrayList<>();

    /**
     * Gson shape of one config entry. Colors are hex strings without the leading '#'.
     */
    public static class NumberItemJSON {

        public String color;
        public ArrayList<LabelPointJSON> labelPoints;
        public ArrayList<String> areaIndexs;

        /**
         * Throws FillerException when the color is missing, when either list is null or empty, or
         * when the lists differ in length. The lists are paired by position: area i uses label
         * point i.
         */
        public NumberConfigItem getNumberConfigItem(Integer number, SparseArray<FillArea> fillIdMap) throws FillerException {
            if (color == null) {
                throw new FillerException("color为空");
            }
            if (labelPoints == null || labelPoints.size() == 0) {
                throw new FillerException("'" + color + "'的labelPoints为空");
            }
            if (areaIndexs == null || areaIndexs.size() == 0) {
                throw new FillerException("'" + color + "'的areaIndexs为空");
            }

            if (areaIndexs.size() != labelPoints.size()) {
                throw new FillerException("labelPoints与areaIndexs长度不一致" + labelPoints.size() + "," + areaIndexs.size());
            }

            // Color.parseColor throws IllegalArgumentException for a string that is not a valid
            // color.
            NumberConfigItem configItem = new NumberConfigItem(Color.parseColor("#" + color), number);

            // area indexes are stored as hex colors
            for (int i = 0, len = areaIndexs.size(); i < len; i++) {
                FillArea fillArea = fillIdMap.get(Color.parseColor("#" + areaIndexs.get(i)));
                // An area missing from the map is skipped along with its label point, so the item
                // can end up with no areas.
                if (fillArea != null) {
                    LabelPointJSON labelPointJSON = labelPoints.get(i);
                    fillArea.setAnchor(labelPointJSON.getCenter());
                    fillArea.setTextSize(labelPointJSON.radius);
                    configItem.addArea(fillArea);
                }
            }
            return configItem;
        }

    }

    /**
     * Splits one number's areas into colored and unColored. unColoredIndexes holds the ids of the
     * areas in unColored.
     */
    public static class NumberConfigItem implements Comparable<NumberConfigItem> {
        public ArrayList<FillArea> colored = new ArrayList<>();
        public ArrayList<FillArea> unColored = new ArrayList<>();
        public Integer color;
        public Integer number;
        public SectionProgress progress;
        public HashSet<Integer> unColoredIndexes = new HashSet<>();

        public NumberConfigItem(Integer color, Integer number) {
            this.color = color;
            this.number = number;
            this.progress = new SectionProgress(number, color);
        }

        /**
         * Each added area raises the progress total, because the total is reset to the combined
         * size of both lists.
         */
        public void addArea(FillArea fillArea) {
            fillArea.setColorId(color);
            fillArea.setNumber(number);
            this.unColored.add(fillArea);
            unColoredIndexes.add(fillArea.id);
            progress.setTotal(size());
        }

        /**
         * Returns the first uncolored area, or null once every area is colored.
         */
        public FillArea getNextUncolored() {
            if (unColored.size() == 0) {
                return null;
            }
            return unColored.get(0);
        }

        /**
         * Only an area that is still in unColored is moved, so calling this again for the same
         * area changes nothing and does not count it twice.
         */
        public void setColored(FillArea area) {
            synchronized (unColored) {
                if (unColored.contains(area)) {
                    unColored.remove(area);
                    this.colored.add(area);
                    area.setSelected(true);
                    unColoredIndexes.remove(area.id);
                    progress.setColoredCount(colored.size());
                }
            }
        }

        public Integer getColor() {
            return color;
        }

        public Integer getNumber() {
            return number;
        }

        public SectionProgress getProgress() {
            return progress;
        }

        public int size() {
            return unColored.size() + colored.size();
        }

        public ArrayList<FillArea> getUnColored() {
            return unColored;
        }

        public boolean isFinished() {
            return progress.isDone();
        }

        public HashSet<Integer> getUnColoredIndexes() {
            return unColoredIndexes;
        }

        /**
         * The sort order of sorted depends on SectionProgress.compareTo.
         */
        @Override
        public int compareTo(NumberConfigItem o) {
            return progress.compareTo(o.progress);
        }

        @NonNull
        @Override
        public String toString() {
            return progress.toString();
        }
    }

    public static class LabelPointJSON {
        public float x;
        public float y;
        /**
         * Used as the area's text size.
         */
        public float radius;

        public PointF getCenter() {
            return new PointF(x, y);
        }
    }

    public static NumberConfig parse(File configFile, SparseArray<FillArea> fillIdMap) throws IOException, FillerException {
        BufferedReader bufr = new BufferedReader(new FileReader(configFile));
        Gson gson = new Gson();
        HashMap<String, NumberItemJSON> json;
        try {
            json = gson.fromJson(bufr, new TypeToken<HashMap<String, NumberItemJSON>>() {
            }.getType());
        } finally {
            bufr.close();
        }
        NumberConfig result = new NumberConfig();

        for (String numStr : json.keySet()) {
            // A key that is not a decimal integer throws NumberFormatException.
            int number = Integer.parseInt(numStr);
            NumberItemJSON itemJSON = json.get(numStr);
            NumberConfigItem item = itemJSON.getNumberConfigItem(number, fillIdMap);
            // Items left with no matched areas are not added.
            if (item.size() != 0) {
                result.put(number, item);
            }
        }
        return result;
    }


    @Override
    public NumberConfigItem put(Integer key, NumberConfigItem value) {
        sorted.add(value);
        return super.put(key, value);
    }

    public ArrayList<SectionProgress> getAllProgress() {
        ArrayList<SectionProgress> progressList = new ArrayList<>();
        // Sorts in place, which also changes the order that getNext and getUnCored walk later.
        Collections.sort(sorted);
        for (NumberConfigItem item : sorted) {
            progressList.add(item.getProgress());
        }
        return progressList;
    }

    /**
     * Returns the next unfinished item after the given one, wrapping around to the start.
     */
    public NumberConfigItem getNext(NumberConfigItem current) {
        if (current == null) {
            Collections.sort(sorted);
        }
        // indexOf returns -1 for null, so the first loop scans the whole list. Example with four
        // items and current at index 2: it checks 3, then 0 and 1, and never current itself. It
        // returns null when current is the only unfinished item.
        int currentIndex = sorted.indexOf(current);
        int len = sorted.size();
        for (int i = currentIndex + 1; i < len; i++) {
            NumberConfigItem item = sorted.get(i);
            if (!item.isFinished()) {
                return item;
            }
        }

        for (int i = 0; i < currentIndex; i++) {
            NumberConfigItem item = sorted.get(i);
            if (!item.isFinished()) {
                return item;
            }
        }
        return null;
    }

    public int getProgress() {
        int total = 0;
        int cored = 0;
        // Sums the total and done counts over all items, so large groups weigh more than small
        // ones.
        for (NumberConfigItem item : sorted) {
            total += item.getProgress().getTotal();
            cored += item.getProgress().getDone();
        }
        // Example: 3 of 400 areas colored gives 100*3/400 = 0, which is raised to 1 so any
        // progress shows at least 1%. With no areas, total is 0 and the progress is 0.
        int result = total == 0 ? 0 : 100 * cored / total;
        if(result == 0 && cored > 0){
            return 1;
        }
        return result;
    }

    /**
     * Returns a new list that holds the same FillArea objects, item by item in the current sorted
     * order.
     */
    public ArrayList<FillArea> getUnCored() {
        ArrayList<FillArea> unCoredAreas = new ArrayList<>();
        for (NumberConfigItem item : sorted) {
            unCoredAreas.addAll(item.getUnColored());
        }
        return unCoredAreas;
    }

    /**
     * An empty config counts as finished.
     */
    public boolean isAllFinished() {
        for (Integer number : this.keySet()) {
            NumberConfigItem item = this.get(number);
            if (!item.isFinished()) {
                return false;
            }
        }
        return true;
    }

    public void setColored(FillArea fillArea) {
        // Areas with no number, or with a number that is not in this config, are ignored.
        if (fillArea.number != null) {
            NumberConfigItem item = this.get(fillArea.number);
            if (item != null) {
                item.setColored(fillArea);
            }
        }
    }

}
