/*
 * Result of loading a coloring page: the loaded filler, or an error with its exception.
 */
package ru.calvofen.bynumber.numcolo;

public interface LoadListener {

    void onLoadSuccess(NumberColoringFragment.NumberFiller filler);
    void onLoadFail(Error error, Exception e);

}
