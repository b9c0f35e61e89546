/*
 * Records one fill operation on a picture (its fill type, color, texture, position, target area,
 * draw mode, stroke width and point lists) and saves or loads a list of such records as JSON with
 * Gson. Gson skips the transient texture and fillArea fields, so only areaIndex is stored. On
 * load, each task's FillArea is looked up again by that index. A task is built from an area, from
 * an index with an area, or from a position alone.
 */
package ru.calvofen.bynumber.numcolo;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FillTask {

    public static final int FILL_TYPE_SOLID = 1;
    public static final int FILL_TYPE_LINEAR_GRADIENT = 2;
    public static final int FILL_TYPE_RADIAL_GRADIENT = 3;
    public static final int FILL_TYPE_DRAW = 4;

    public static final int DRAW_MODE_NO_PROTECT = 1;
    public static final int DRAW_MODE_PROTECT = 2;

    public static final int FILL_TYPE_ERASE = 100;

    public int type;
    public int color;
    /**
     * Transient, so Gson neither writes nor reads it: every task loaded from a file has a null
     * texture.
     */
    public transient Bitmap texture;
    public int positionX;

    public int positionY;

    /**
     * Id of the target FillArea. This is the stored link that loadTaskList uses to find the area
     * again in fillIdMap.
     */
    public int areaIndex;

    public int drawMode = DRAW_MODE_PROTECT;
    public int fastFill = 0;
    public int strokeWidth = 20;
    public ArrayList<Point> points;
    public ArrayList<PointF> pointFS;

    /**
     * Not saved; loadTaskList sets it from fillIdMap by areaIndex.
     */
    public transient FillArea fillArea;

    public FillTask(FillArea area) {
        this.areaIndex = area.id;
        this.fillArea = area;
    }

    public FillTask(int areaIndex, FillArea fillArea) {
        this.areaIndex = areaIndex;
        this.fillArea = fillArea;
    }

    /**
     * Leaves areaIndex at 0 and fillArea null; callers attach an area afterwards, as duplicate
     * does.
     */
    public FillTask(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    /**
     * Loads saved tasks and keeps only those whose area still exists in the given map.
     */
    public static ArrayList<FillTask> loadTaskList(File file, SparseArray<FillArea> fillIdMap) throws IOException {
        ArrayList<FillTask> result = new ArrayList<>();
        // A missing file gives an empty list, not null.
        if (file.exists()) {

            BufferedReader bufr = new BufferedReader(new FileReader(file));
            Gson gson = new Gson();
            ArrayList<FillTask> taskList;
            try {
                // Can be null when the file holds no JSON value, which is why the null check
                // follows.
                taskList = gson.fromJson(bufr, new TaskListLoadType().getType());
            } finally {
                bufr.close();
            }
            if (taskList != null) {
                for (int i = 0, len = taskList.size(); i < len; i++) {
                    FillTask task = taskList.get(i);
                    // Tasks whose index is not in the map are dropped here, so a saved task for a
                    // removed area disappears on the next save.
                    task.fillArea = fillIdMap.get(task.areaIndex);
                    if (task.fillArea != null) {
                        result.add(task);
                    }
                }
            }

        }
        return result;
    }

    /**
     * FileWriter truncates any existing file, so the whole list is rewritten each time.
     */
    public static void saveTaskList(File filepath, ArrayList<FillTask> taskList) throws IOException {
        if (taskList == null) {
            // A null list is saved as an empty JSON array, so a later load returns an empty list.
            taskList = new ArrayList<FillTask>();
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(taskList, new TaskListSaveType().getType());
        BufferedWriter bufw = new BufferedWriter(new FileWriter(filepath));
        try {
            bufw.write(jsonStr);
        } finally {
            bufw.close();
        }
    }

    /**
     * The TypeToken subclass keeps the generic element type, so Gson writes and reads FillTask
     * objects rather than untyped maps.
     */
    public static class TaskListSaveType extends TypeToken<ArrayList<FillTask>> {
    }

    public static class TaskListLoadType extends TypeToken<ArrayList<FillTask>> {
    }

    public FillTask duplicate() {
        // The copy shares the same FillArea and texture objects as the original instead of cloning
        // them.
        FillTask task = new FillTask(this.positionX, this.positionY);
        task.areaIndex = this.areaIndex;
        task.fillArea = this.fillArea;
        task.color = this.color;
        task.texture = this.texture;
        task.type = this.type;
        task.fastFill = this.fastFill;
        task.strokeWidth = this.strokeWidth;
        return task;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FillTask)) {
            return false;
        }
        boolean isEqual = false;
        FillTask task = (FillTask) obj;
        // only solid fills are ever considered equal
        if (FILL_TYPE_SOLID == this.type) {

            // The texture is compared by reference, so two tasks with equal-looking bitmap objects
            // are still unequal.
            isEqual = this.areaIndex == task.areaIndex &&
                    this.color == task.color &&
                    this.type == task.type &&
                    this.texture == task.texture;
        }
        return isEqual;
    }

    @Override
    @NonNull
    public String toString() {
        return "FillTask#{\n" +
                "areaIndex: " + this.areaIndex + "\n" +
                "type: " + this.type + "\n" +
                "color: " + this.color + "\n" +
                "texture: " + this.texture + "\n" +
                "}\n";
    }
}
