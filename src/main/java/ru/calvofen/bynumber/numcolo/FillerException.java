/*
 * Checked exception whose message describes invalid number-config content.
 */
package ru.calvofen.bynumber.numcolo;

public class FillerException extends Throwable {
    public FillerException(String msg) {
        super(msg);
    }
}
