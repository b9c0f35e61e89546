/*
 * Callbacks for a coloring session: state changes, reset and finish, and the life of a
 * NumberColoringFragment.NumberFiller from opening through progress, failure, clearing, saving and
 * sharing to destruction.
 */
package ru.calvofen.bynumber.numcolo;

public interface ColoringListener {

    void onReset();

    void onStateChanged(ColoringState state);

    void onPartOpened(NumberColoringFragment.NumberFiller filler);

    void onPartColored(NumberColoringFragment.NumberFiller filler, int progress);

    void onPartProgress(NumberColoringFragment.NumberFiller filler, int progress, float progressFloat);

    /**
     * A failure carries both an Error value and the Exception behind it.
     */
    void onPartFailed(NumberColoringFragment.NumberFiller filler, Exception e, Error error);

    void onFinished();

    void onPartClosed(NumberColoringFragment.NumberFiller filler);

    void onPartCleared(NumberColoringFragment.NumberFiller filler, int part);

    void onPartSaved(NumberColoringFragment.NumberFiller filler);

    void onPartShared(NumberColoringFragment.NumberFiller filler);

    void onPartDestroyed(NumberColoringFragment.NumberFiller filler);

}
