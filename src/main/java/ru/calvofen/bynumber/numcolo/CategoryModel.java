package ru.calvofen.bynumber.numcolo;

/**
 * One entry of the category list, parsed by Gson: a title to show and the tag of the page list it
 * opens.
 */
public class CategoryModel {
    public String title;
    public String tag;

    public CategoryModel(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }
}
