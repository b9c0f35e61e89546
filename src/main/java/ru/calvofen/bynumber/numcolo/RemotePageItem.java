/*
 * Data model for one picture entry in a remote list: raw id, name, thumbnail and zip references,
 * size, tags, type, lock, built-in and favorite flags, and an attached Work. Its public fields
 * match the JSON keys Gson fills, and it is Serializable so it can be passed between components.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field, Work included, must be serializable for Java serialization of this object to
 * succeed.
 */
public class RemotePageItem implements Serializable {
    /**
     * Exposed through getRawId, with no setter.
     */
    public String _id;

    public String name;

    public String thumb;

    public String zip;

    public Work work;
    public int width;
    public int height;

    public ArrayList<String> tags;

    /**
     * lock, buildIn and favorite default to false when the JSON omits them.
     */
    public boolean lock = false;

    public String  type;

    public boolean buildIn = false;

    public boolean favorite = false;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Work getWork() {
        return work;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    public String getRawId() {
        return _id;
    }


    public boolean isBuildIn() {
        return buildIn;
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

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    /**
     * getLock and isLock both return the same lock field.
     */
    public boolean getLock() {
        return lock;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // name, zip, type, favorite and work are left out of this text.
        return "[_id:" + _id + ", thumb:" + thumb + ", width:" + width + ", height:" + height + ", lock:" + lock + ", tags:" +
                tags + ", buildIn:" + buildIn + "]";
    }}
