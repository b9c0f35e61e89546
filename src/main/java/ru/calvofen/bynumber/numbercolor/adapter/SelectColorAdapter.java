/*
 * A RecyclerView adapter for a strip of color swatches that holds one item per color whose flag in
 * filledFlags is false. Raw color indices are mapped to visible positions by toVisibleIndex and
 * toRawPosition, and getItemCount counts the unfilled flags. The highlighted item is
 * currentPosition, and colordraw holds per-color progress shown on its outer ring. updateColorAt
 * marks a target, and binding that target runs a tick-and-shrink animation. When it ends,
 * markColorDone flags the color, removes the item and, 500 ms later, the handler moves the
 * highlight to the target position and clears the target state.
 */
package ru.calvofen.bynumber.numbercolor.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.calvofen.bynumber.R;
import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.bean.SelectColorData;
import ru.calvofen.bynumber.numbercolor.view.paint.SelectColorInnerCircle;

public class SelectColorAdapter extends RecyclerView.Adapter<SelectColorAdapter.SelectColorViewHolder> {
    /**
     * Visible position of the highlighted swatch; only the item bound at this position shows the
     * outer ring.
     */
    public int currentPosition = 0;
    /**
     * Previously highlighted position, copied by the handler before currentPosition changes; used
     * to play the scale-out animation.
     */
    public int lastPosition = 0;
    /**
     * One-shot flags read by onBindViewHolder, each cleared once its animation starts at the
     * matching position.
     */
    public boolean needScaleIn = false;
    public boolean needScaleOut = false;
    /**
     * True from the start of the tick animation until the delayed handler message has moved the
     * highlight.
     */
    public boolean animating = false;
    /**
     * Sentinel for "no target", used by targetPosition and colorIndex.
     */
    private final int noPosition = -1;
    public int targetPosition = -1;
    /**
     * Raw index of the color being completed; markColorDone does nothing while it holds
     * noPosition.
     */
    public int colorIndex = noPosition;
    private final EditActivity editActivity;
    private final ArrayList<SelectColorData> colorDataList;
    /**
     * One flag per raw color index; true hides that color from the list.
     */
    private final ArrayList<Boolean> filledFlags;
    /**
     * Per raw color progress value; the ring shows it against the color's value count.
     */
    private final ArrayList<Integer> colordraw;
    /**
     * Raw index of the highlighted color, rewritten each time the current position is bound; add
     * uses it.
     */
    public int seletecolor = 0;
    public int saveposi = 0;
    public OnColorClickListener listener;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves the highlight to the target, then refreshes from there to the end, e.g. 5
            // items and target 2 refresh positions 2 to 4.
            if (msg.what == 0) {
                SelectColorAdapter adapter = SelectColorAdapter.this;
                adapter.lastPosition = adapter.currentPosition;
                adapter.currentPosition = adapter.targetPosition;
                adapter.notifyItemRangeChanged(adapter.currentPosition, SelectColorAdapter.this.getItemCount() - SelectColorAdapter.this.targetPosition);
                SelectColorAdapter current = SelectColorAdapter.this;
                current.colorIndex = current.noPosition;
                current.targetPosition = current.noPosition;
                current.animating = false;
            }
        }
    };

    public SelectColorAdapter(EditActivity editActivity,
                              ArrayList<SelectColorData> colorDataList,
                              ArrayList<Boolean> filledFlags,
                              ArrayList<Integer> colordraw) {
        this.editActivity = editActivity;
        this.colorDataList = colorDataList;
        this.filledFlags = filledFlags;
        this.colordraw = colordraw;
    }

    @NonNull
    @Override
    public SelectColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.editActivity).inflate(R.layout.item_select_color, parent, false);
        return new SelectColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectColorViewHolder holder, final int position) {
        int visibleIndex = -1;
        int rawIndex = -1;
        // Finds the raw index of the position-th unfilled flag, e.g. flags [true,false,true,false]
        // and position 1 give raw index 3.
        for (int i = 0; i < filledFlags.size(); i++) {
            if (filledFlags.get(i) == false) {
                visibleIndex++;
            }
            if (visibleIndex == position) {
                rawIndex = i;
                break;
            }
        }

        // Stays -1 when position is past the number of unfilled flags.
        final int varPositionfin = rawIndex;

        holder.selectLayout.setOnClickListener(v -> {
            notifyColorClicked(position);
        });

        if (position != currentPosition) {
            holder.outerCircle.setVisibility(View.INVISIBLE);
            holder.innerCircle.setSelect(false);
        } else {
            holder.outerCircle.setVisibility(View.VISIBLE);
            seletecolor = varPositionfin;
            holder.innerCircle.setSelect(true);
            try {
                // The ring's max is the color's value count and its progress is the stored count,
                // e.g. 40 and 10 fill a quarter; zero empties the ring.
                if (colordraw.size() > varPositionfin) {
                    int variable = colordraw.get(varPositionfin);
                    if (variable > 0) {
                        holder.outerCircle.setMax(colorDataList.get(varPositionfin).getColorValueCount());
                        holder.outerCircle.setProgress(variable);
                    } else {
                        holder.outerCircle.setProgress(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        holder.innerCircle.setColor(colorDataList.get(varPositionfin).getColorValue());
        if (position == currentPosition && needScaleIn) {
            if (holder.scaleInAnimation == null) {
                // The 1 arguments are Animation.RELATIVE_TO_SELF, so the swatch scales about its
                // center, from 1.075 back to normal over 200 ms.
                holder.scaleInAnimation = new ScaleAnimation(1.075f, 1.0f, 1.075f, 1.0f, 1, 0.5f, 1, 0.5f);
                holder.scaleInAnimation.setFillAfter(true);
                holder.scaleInAnimation.setDuration(200);
            }
            holder.innerCircle.startAnimation(holder.scaleInAnimation);
            needScaleIn = false;
            // When one item is both current and last, only the scale-in plays and the pending
            // scale-out is dropped.
            if (position == lastPosition) {
                needScaleOut = false;
            }
        } else if (position == lastPosition && needScaleOut) {
            if (holder.scaleOutAnimation == null) {
                // 0.9302325 is 1/1.075 to seven places; the swatch grows back to normal over 300
                // ms.
                holder.scaleOutAnimation = new ScaleAnimation(0.9302325f, 1.0f, 0.9302325f, 1.0f, 1, 0.5f, 1, 0.5f);
                holder.scaleOutAnimation.setFillAfter(true);
                holder.scaleOutAnimation.setDuration(300);
            }
            holder.innerCircle.startAnimation(holder.scaleOutAnimation);
            needScaleOut = false;
        }
        if (position == targetPosition) {
            holder.numberText.setVisibility(View.INVISIBLE);
            // The tick replaces the number, black on bright colors and white on dark ones so it
            // stays readable.
            holder.tickImage.setVisibility(View.VISIBLE);
            if (holder.innerCircle.getIsBrightColor()) {
                holder.tickImage.setImageResource(R.drawable.edit_tick_black);
            } else {
                holder.tickImage.setImageResource(R.drawable.edit_tick_white);
            }

            // The tick animation grows the swatch to 1.2 over 167 ms, then shrinks it to 0.188
            // while fading it out.
            ObjectAnimator scaleUpX = new ObjectAnimator();
            scaleUpX.setTarget(holder.selectLayout);
            scaleUpX.setPropertyName("scaleX");
            scaleUpX.setFloatValues(1f, 1.2f);
            ObjectAnimator scaleUpY = new ObjectAnimator();
            scaleUpY.setTarget(holder.selectLayout);
            scaleUpY.setPropertyName("scaleY");
            scaleUpY.setFloatValues(1f, 1.2f);
            AnimatorSet scaleUpSet = new AnimatorSet();
            scaleUpSet.playTogether(scaleUpX, scaleUpY);
            Interpolator interScaleUp = new AccelerateInterpolator();
            scaleUpSet.setInterpolator(interScaleUp);
            scaleUpSet.setDuration(167);

            ObjectAnimator scaleDownX = new ObjectAnimator();
            scaleDownX.setTarget(holder.selectLayout);
            scaleDownX.setPropertyName("scaleX");
            scaleDownX.setFloatValues(1.2f, 0.188f);
            ObjectAnimator scaleDownY = new ObjectAnimator();
            scaleDownY.setTarget(holder.selectLayout);
            scaleDownY.setPropertyName("scaleY");
            scaleDownY.setFloatValues(1.2f, 0.188f);
            ObjectAnimator scaleDownAlpha = new ObjectAnimator();
            scaleDownAlpha.setTarget(holder.selectLayout);
            scaleDownAlpha.setPropertyName("alpha");
            scaleDownAlpha.setFloatValues(1f, 0f);
            scaleDownAlpha.setDuration(292);
            scaleDownAlpha.setStartDelay(83);
            AnimatorSet scaleDownSet = new AnimatorSet();
            scaleDownSet.playTogether(scaleDownX, scaleDownY, scaleDownAlpha);
            Interpolator scaleDownInterpolator = new DecelerateInterpolator();
            scaleDownSet.setInterpolator(scaleDownInterpolator);
            scaleDownSet.setDuration(375);

            AnimatorSet tickAnim = new AnimatorSet();
            tickAnim.playSequentially(scaleUpSet, scaleDownSet);

            tickAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Uses the raw colorIndex, not the visible position, to flag the color as
                    // done.
                    markColorDone(colorIndex);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                }
            });
            tickAnim.start();
        } else {
            holder.tickImage.setVisibility(View.INVISIBLE);
            holder.numberText.setVisibility(View.VISIBLE);
            // The label is the raw index plus one, so numbers stay fixed as other colors are
            // removed, e.g. raw index 3 shows "4".
            holder.numberText.setText(String.valueOf(varPositionfin + 1));
            if (holder.innerCircle.getIsBrightColor()) {
                holder.numberText.setTextColor(0xff171717);
            } else {
                holder.numberText.setTextColor(0xffffffff);
            }
            // Recycled holders can carry the tick animation's shrunken, faded state, so it is
            // reset here.
            holder.selectLayout.setScaleX(1f);
            holder.selectLayout.setScaleY(1f);
            holder.selectLayout.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        int cnt = 0;
        for (int i = 0; i < filledFlags.size(); i++) {
            if (filledFlags.get(i) == false) {
                cnt++;
            }
        }
        return cnt;
    }

    public void notifyColorClicked(int position) {
        if (listener != null) {
            listener.onColorClick(position);
        }
    }

    /**
     * Converts the highlighted visible position to a 1-based raw color number.
     */
    public final int getSelectedNumber() {
        int rawPosition = toRawPosition(currentPosition);
        return rawPosition + 1;
    }

    public void markColorDone(int position) {
        if (position != noPosition) {
            // The flag is set first so getItemCount is already one less when the removal is
            // reported.
            filledFlags.set(position, true);
            notifyItemRemoved(targetPosition);
            // Dropping any pending message leaves only one delayed highlight move at a time.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public final void add() {
        // Increments the highlighted color's progress and redraws its item with a payload, so the
        // ring updates.
        if (colordraw.size() > seletecolor)
            colordraw.set(seletecolor, colordraw.get(seletecolor) + 1);
        saveposi = toVisibleIndex(seletecolor);
        notifyItemChanged(saveposi, Boolean.TRUE);
    }

    public final void updateColorAt(int rawIndex, int value) {
        // Storing the target means the next bind at that position runs the tick animation.
        colorIndex = rawIndex;
        targetPosition = toVisibleIndex(rawIndex);
        if (colordraw.size() > rawIndex) {
            colordraw.set(rawIndex, value);
        }
        notifyItemChanged(targetPosition, Boolean.TRUE);
    }

    /**
     * Counts unfilled flags before rawIndex, e.g. flags [false,true,false] and raw index 2 give 1.
     */
    public final int toVisibleIndex(int rawIndex) {
        int visibleIndex = 0;
        for (int i = 0; i < rawIndex; i++) {
            if (filledFlags.get(i) == false) {
                visibleIndex++;
            }
        }
        return visibleIndex;
    }

    /**
     * Inverse of toVisibleIndex; if the index is not found, it returns the unfilled count minus
     * one, or -1 when every color is filled.
     */
    public final int toRawPosition(int visibleIndex) {
        int visibleCounter = -1;
        for (int i = 0; i < filledFlags.size(); i++) {
            if (filledFlags.get(i) == false) {
                visibleCounter++;
            }
            if (visibleCounter == visibleIndex) {
                return i;
            }
        }
        return visibleCounter;
    }

    public static class SelectColorViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar outerCircle;
        public SelectColorInnerCircle innerCircle;
        public TextView numberText;
        public ImageView tickImage;
        public RelativeLayout selectLayout;
        /**
         * Created lazily on first use and reused on later binds of this holder.
         */
        public ScaleAnimation scaleInAnimation;
        public ScaleAnimation scaleOutAnimation;

        public SelectColorViewHolder(View itemView) {
            super(itemView);
            selectLayout = itemView.findViewById(R.id.lySelect);
            outerCircle = itemView.findViewById(R.id.outerCircle);
            innerCircle = itemView.findViewById(R.id.innerCircle);
            numberText = itemView.findViewById(R.id.tvNum);
            tickImage = itemView.findViewById(R.id.ivTick);
        }
    }

    /**
     * Receives the visible position of the clicked swatch, not its raw index.
     */
    public interface OnColorClickListener {
        void onColorClick(int position);
    }
}
