/*
 * A row of round ProgressView buttons, one per section number, that handles selection, completion
 * effects and click forwarding. setProgressList rebuilds the row and indexes each view by section
 * number. A selection request that arrives before the views exist, or while an explosion is
 * running, is parked in pendingSelection. It is applied by posted tasks 200 ms after a rebuild or
 * 100 ms after a finished view is moved. When refreshProgress finds a section done, the view
 * explodes through an ExplosionField attached with the host Activity and then moves to the end of
 * the row. Clicks report the section number to OnColorClickListener.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numcolo.view.explosion.ExplosionField;

public class ColorNumberPanel extends LinearLayout implements View.OnClickListener {
    public static final String TAG = ColorNumberPanel.class.getSimpleName();

    public OnColorClickListener clickListener;
    /**
     * Keyed by section number, not child index, because finished views move to the end and child
     * order changes.
     */
    public SparseArray<ProgressView> progressViews = new SparseArray<>();
    public ExplosionField explosionField;
    /**
     * True from the start of an explosion until its end callback; selectNumber defers while it is
     * set.
     */
    public boolean animating = false;
    /**
     * Read only when initExplosionField attaches the field, so a change made after attaching has
     * no effect until the next attach.
     */
    public int explosionMarginBottom = 0;
    /**
     * Holds only the latest request: a second request before it is applied overwrites the first.
     */
    public Integer pendingSelection = null;

    public ColorNumberPanel(Context context) {
        this(context, null);
    }

    public ColorNumberPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ColorNumberPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty; onDetachedFromWindow calls it.
     */
    public final void cleanup() {}

    public void setClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ExplosionDoneListener implements ExplosionField.ExplosionListener {
        public final ProgressView progressView;

        public ExplosionDoneListener(ProgressView progressView) {
            this.progressView = progressView;
        }

        @Override
        public void onExplosionEnd() {
            // A rebuild by setProgressList removes the old views, so a late callback for a view no
            // longer in this panel is ignored.
            if (progressView.getParent() == ColorNumberPanel.this) {
                animating = false;
                moveViewToEnd(progressView);
            }
        }
    }

    public class DelayedApplyTask implements Runnable {
        @Override
        public void run() {
            applyPendingSelection();
        }
    }

    public class InitialApplyTask implements Runnable {
        @Override
        public void run() {
            applyPendingSelection();
        }
    }

    public final void applyPendingSelection() {
        if (pendingSelection != null) {
            Integer number = pendingSelection;
            // Cleared before selectNumber so that, if an animation is still running, selectNumber
            // can park the number again without it being lost.
            pendingSelection = null;
            selectNumber(number);
        }
    }

    public void setProgressList(ArrayList<SectionProgress> sections) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(null);
        }
        // Any explosion still running belongs to views removed below, so the flag is reset or
        // selections would stay parked.
        animating = false;
        
        removeAllViews();
        progressViews.clear();

        for (SectionProgress section : sections) {
            ProgressView progressView = createProgressView(section);
            progressViews.put(section.getNumber(), progressView);
            progressView.setOnClickListener(this);
            addView(progressView);
        }

        // Applies any selection requested before the list existed.
        postDelayed(new InitialApplyTask(), 200);
    }

    public void selectNumber(int number) {
        // No views yet: park the number until a rebuild's posted task applies it.
        if (progressViews.size() == 0) {
            pendingSelection = number;
            return;
        }
        
        if (animating) {
            pendingSelection = number;
            return;
        }
        
        // An unknown number gives null, which selectView ignores, so the current selection stays.
        ProgressView progressView = progressViews.get(number);
        selectView(progressView);
    }

    public final ProgressView createProgressView(SectionProgress section) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching (false) so setProgressList can register it in the map before
        // addView. The layout root must be a ProgressView or the cast fails.
        ProgressView progressView = (ProgressView) inflater.inflate(R.layout.color_number_view, this, false);
        progressView.setProgress(section);
        return progressView;
    }

    public final void initExplosionField(Activity activity) {
        try {
            // On failure the exception is reported to Crashlytics and explosionField stays null,
            // so explodeView falls back to moving the view without an effect.
            explosionField = ExplosionField.attach(activity, explosionMarginBottom);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setExplosionFieldMarginBottom(int margin) {
        explosionMarginBottom = margin;
    }

    public final void explodeView(ProgressView progressView) {
        if (progressView == null) {
            return;
        }
        // Without a field the view moves at once, and animating is never set.
        if (explosionField == null) {
            moveViewToEnd(progressView);
            return;
        }
        
        animating = true;
        explosionField.explode(progressView, new ExplosionDoneListener(progressView));
    }

    public void refreshProgress(int number) {
        ProgressView progressView = progressViews.get(number);
        if (progressView != null) {
            progressView.invalidate();
            SectionProgress sectionProgress = progressView.getProgress();
            // Only a finished section triggers the completion event and explosion; partial
            // progress just redraws.
            if (sectionProgress != null && sectionProgress.isDone()) {
                SoundManager.getInstance(getContext()).logEvent("color_section_done");
                explodeView(progressView);
            }
        }
    }

    public final void moveViewToEnd(final ProgressView progressView) {
        // Removing and re-adding places the view last in the row's order.
        removeView(progressView);
        addView(progressView);
        // Restores full size, full opacity and visibility before the view reappears at the end.
        resetViewState(progressView);
        // Applies any selection parked while the explosion ran.
        postDelayed(new DelayedApplyTask(), 100);
    }

    public final void resetViewState(ProgressView progressView) {
        if (progressView != null) {
            progressView.setScaleX(1);
            progressView.setScaleY(1);
            progressView.setVisibility(VISIBLE);
            progressView.setAlpha(1f);
        }
    }

    public interface OnColorClickListener {
        void onNumberClick(int number);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ProgressView) {
            ProgressView progressView = (ProgressView) v;
            SectionProgress sectionProgress = progressView.getProgress();
            if (clickListener != null && sectionProgress != null) {
                clickListener.onNumberClick(sectionProgress.getNumber());
            }
        }
    }

    public void scrollToView(ProgressView view) {
        ViewParent parent = getParent();
        if (parent instanceof HorizontalScrollView) {
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            // Offset that would centre the view, e.g. display 1080, view 120 gives 480; a view at
            // x 1500 targets 1020. Views near the start clamp to 0.
            int scrollOffset = (displayWidth - view.getWidth()) / 2;
            int targetScrollX = Math.max((int) view.getX() - scrollOffset, 0);

            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) parent;
            Rect visibleRect = new Rect();
            view.getHitRect(visibleRect);
            
            int currentScrollX = horizontalScrollView.getScrollX();
            int maxVisibleX = currentScrollX + displayWidth;
            
            // Skips the scroll when the view's hit rect is fully on screen; otherwise it scrolls
            // to centre the view.
            if (visibleRect.left >= currentScrollX &&
                (visibleRect.right > currentScrollX && visibleRect.right < maxVisibleX)) {
                return;
            }

            horizontalScrollView.smoothScrollTo(targetScrollX, 0);
        }
    }

    public final void selectView(ProgressView progressView) {
        if (progressView != null) {
            // Clears every ProgressView first so exactly one stays selected;
            // ProgressView.setSelected animates only when the state changes.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ProgressView) {
                    child.setSelected(false);
                }
            }
            progressView.setSelected(true);
            scrollToView(progressView);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // ExplosionField.attach needs an Activity; with any other context the field stays null and
        // completions skip the effect.
        if (context instanceof Activity) {
            initExplosionField((Activity) context);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cleanup();
    }
}
