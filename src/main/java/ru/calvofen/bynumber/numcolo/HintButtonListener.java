/*
 * Passes the end of the hint button's reward animation to the coloring fragment, which then
 * refreshes its hint count.
 */
package ru.calvofen.bynumber.numcolo;

import ru.calvofen.bynumber.numcolo.view.colornumber.HintToolButton;

public final class HintButtonListener implements HintToolButton.OnRewardAnimDoneListener {

    public final NumberColoringFragment fragment;

    public HintButtonListener(NumberColoringFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRewardAnimDone() {
        this.fragment.refreshHintCount();
    }
}
