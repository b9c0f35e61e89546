/*
 * Plain persisted entity holding a picture's size, its name and its serialised colouring data,
 * read and written through getters and setters.
 */
package ru.calvofen.bynumber.numbercolor.view.paint;

public class DrawWorkProperty {
   
    public int height;
  
    /**
     * The field is a boxed Long so it can be null; the four-argument constructor leaves it null
     * for new rows.
     */
    public Long id;
 
    /**
     * This holds the delimited record string that DrawHistory.saveDrawWork builds.
     */
    public String data; 
    public String pictureName;
 
    public int width;

    /**
     * This all-fields form, including id, suits rebuilding an entity from a stored row.
     */
    public DrawWorkProperty(Long paramLong, int paramInt1, int paramInt2, String paramString1, String paramString2) {
        this.id = paramLong;
        this.width = paramInt1;
        this.height = paramInt2;
        this.data = paramString1;
        this.pictureName = paramString2;
    }

    /**
     * The empty constructor leaves every field at its default: null references and zero sizes.
     */
    public DrawWorkProperty() {
    }

    public DrawWorkProperty(int paramInt1, int paramInt2, String paramString1, String paramString2) {
        this.width = paramInt1;
        this.height = paramInt2;
        this.data = paramString1;
        this.pictureName = paramString2;
    }

    public Long getId() {
        return this.id;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getData() {
        return this.data;
    }

    public String getPictureName() {
        return this.pictureName;
    }

    public void setId(Long paramLong) {
        this.id = paramLong;
    }

    public void setWidth(int paramInt) {
        this.width = paramInt;
    }

    public void setHeight(int paramInt) {
        this.height = paramInt;
    }

    public void setData(String paramString) {
        this.data = paramString;
    }

    public void setPictureName(String paramString) {
        this.pictureName = paramString;
    }
}
