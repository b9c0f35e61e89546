/*
 * Declares a handle with two methods, dispose and isDisposed, and no behaviour of its own.
 */
package ru.calvofen.bynumber.numcolo;

public interface Disposable {
    boolean isDisposed();

    void dispose();
}
