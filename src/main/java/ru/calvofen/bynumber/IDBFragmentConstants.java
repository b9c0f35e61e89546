/*
 * String key constants shared by code that implements or references this interface.
 */
package ru.calvofen.bynumber;

public interface IDBFragmentConstants {

    String KEY_NAME_FRAGMENT = "name_fragment";
    String KEY_NAME_KEYWORD = "keyword";
    String KEY_PATH_IMAGE = "path_image";
    String KEY_ID_FRAGMENT = "id_fragment";
    String KEY_INDEX = "index";





}
