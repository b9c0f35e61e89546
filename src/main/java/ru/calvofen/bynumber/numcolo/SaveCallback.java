/*
 * Outcome of a save: success, or an error with its exception.
 */
package ru.calvofen.bynumber.numcolo;

public interface SaveCallback {

    void onSaved();

    void onFailed(Error error, Exception e);

}
