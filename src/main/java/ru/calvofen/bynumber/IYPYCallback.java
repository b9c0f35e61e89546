/*
 * Callback with a single no-argument action method.
 */
package ru.calvofen.bynumber;

public interface IYPYCallback{

    void onAction();
}
