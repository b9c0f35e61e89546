/*
 * Offers static event-logging entry points that take an event name plus up to two strings or a
 * Bundle.
 */
package ru.calvofen.bynumber.numcolo;

import android.os.Bundle;

// All logging calls are no-ops.
public class EventLogger {
    public static void logEventWithParam(String event, String what) {
    }

    public static void logEvent(String event) {
    }

    public static void logEventWithParams(String event, String what1, String what2) {
    }

    public static void logEventWithBundle(String firstParam, Bundle logParams) {
    }
}
