package ru.calvofen.bynumber.numcolo;

/**
 * Outcome without a payload. Failure passes the error and exception.
 */
public interface ResultListener {

    void onSuccess();

    void onFailure(Error error, Exception e);

}
