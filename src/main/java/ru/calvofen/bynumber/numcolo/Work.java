/*
 * Room entity for one saved coloring work in the works table, keyed by a non-null workId and
 * sortable by its lastModified timestamp. Width and height live only in memory; every other field
 * is persisted.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "works")
public class Work implements Comparable {
    @ColumnInfo(name = "lastModified")
    public long lastModified;
    public String name;
    /**
     * Primary key: through WorkDao.insert, a Work with an existing workId replaces that row.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "workId")
    public String workId;
    @ColumnInfo(name = "progress")
    public int progress;
    @ColumnInfo(name = "rawId")
    public String rawId;
    /**
     * Ignored by Room, so width and height are neither stored nor restored; works loaded from the
     * database have 0 for both until set.
     */
    @Ignore
    public int width;
    @Ignore
    public int height;
    @ColumnInfo(name = "workPicPath")
    public String workPicPath;

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long last) {
        this.lastModified = last;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String id) {
        this.workId = id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRawId() {
        return rawId;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return ("[" + "name:" + name + "rawId:" + rawId + "progress:" + progress + "workPicPath:" + workPicPath + "width:" + width + "height:" + height + "]");
    }

    // Newest first
    @Override
    public int compareTo(@NonNull Object obj) {
        // Compares the other object's time against this one's, which reverses natural order. If
        // this is 5 and the other is 9, Long.compare(9, 5) returns 1, so the newer work sorts
        // first. Any non-Work compares as equal.
        if (obj instanceof Work) {
            return Long.compare(((Work) obj).lastModified, lastModified);
        } else return 0;
    }

    public String getWorkPicPath() {
        return workPicPath;
    }

    public void setWorkPicPath(String workPicPath) {
        this.workPicPath = workPicPath;
    }
}
