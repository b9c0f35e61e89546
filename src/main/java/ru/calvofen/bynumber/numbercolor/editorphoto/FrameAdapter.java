/*
 * Shows a fixed list of 28 frame images from the app's assets in a RecyclerView. Each row gets a
 * 150x150 thumbnail loaded by Glide and a check mark that is visible only on the selected row.
 * Tapping a card loads the full frame bitmap in the background and passes it to
 * FrameAdapterListener.onFrameSelected. The tap also stores the position in row_selected and
 * rebinds every row, so the check moves to the tapped row. The list is built once in the
 * constructor, and the caller supplies the context and listener.
 */
package ru.calvofen.bynumber.numbercolor.editorphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import ru.calvofen.bynumber.R;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    public Context context;
    public List<String> frameList;
    public FrameAdapterListener listener;
    /**
     * -1 matches no position, so no row shows a check until the first tap.
     */
    public int row_selected = -1;

    public FrameAdapter(final Context context, final FrameAdapterListener listener) {
        this.context = context;
        // Built once here, so getItemCount always reports 28 rows.
        this.frameList = getFrameList();
        this.listener = listener;
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull final FrameViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The position is captured by the click lambda below. It stays current because
        // notifyDataSetChanged rebinds every row after each tap.
        final String frameUrl = frameList.get(position);

        // Both branches are needed because holders are recycled, and a reused view would otherwise
        // keep a stale check. INVISIBLE keeps the row's layout space.
        if (row_selected == position) {
            holder.img_check.setVisibility(View.VISIBLE);
        } else {
            holder.img_check.setVisibility(View.INVISIBLE);
        }
        // With no listener a tap does nothing, not even move the check mark.
        holder.cardView.setOnClickListener(view -> {
            if (listener != null) {
                try {
                    // Full-size load with a placeholder. The bitmap arrives later in
                    // onResourceReady, so the check mark moves before the listener gets the frame.
                    // Load errors thrown here are swallowed.
                    Glide.with(context).asBitmap()
                            .placeholder(R.drawable.progressimage)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .load(frameUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    listener.onFrameSelected(resource);
                                }
                            });
                } catch (Exception ignored) {

                }
                // Example: with row 2 checked, tapping row 5 sets this to 5, and the rebind hides
                // the check on row 2 and shows it on row 5.
                row_selected=position;
                try {
                    // Rebinds all rows, not only the old and new selection.
                    notifyDataSetChanged();
                } catch (Exception ignored) {

                }

            }

        });

        try {
            // The thumbnail request is capped at 150x150 to keep list memory low. Loading into the
            // ImageView lets Glide replace an earlier request on a recycled view.
            Glide.with(context).asBitmap()
                    .override(150, 150)
                    .load(frameUrl)
                    .into(holder.img_frame);

        } catch (Exception ignored) {
        }


    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.frame_item, parent, false);
        return new FrameViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return frameList.size();
    }


    /**
     * Looks up the check, thumbnail and card views once per inflated item, so binding does not
     * search again.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView img_check, img_frame;

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            img_check = itemView.findViewById(R.id.img_check);
            img_frame = itemView.findViewById(R.id.img_frame);
            cardView = itemView.findViewById(R.id.cardclick);
        }
    }



    private List<String> getFrameList() {

        List<String> frameList = new ArrayList<>();

        frameList.add("file:///android_asset/frames/frame_1.png");
        frameList.add("file:///android_asset/frames/frame_2.png");
        frameList.add("file:///android_asset/frames/frame_3.png");
        frameList.add("file:///android_asset/frames/frame_4.png");
        frameList.add("file:///android_asset/frames/frame_5.png");
        frameList.add("file:///android_asset/frames/frame_6.png");
        frameList.add("file:///android_asset/frames/frame_7.png");
        frameList.add("file:///android_asset/frames/frame_8.png");
        frameList.add("file:///android_asset/frames/frame_9.png");
        frameList.add("file:///android_asset/frames/frame_10.png");
        frameList.add("file:///android_asset/frames/frame_11.png");
        frameList.add("file:///android_asset/frames/frame_12.png");
        frameList.add("file:///android_asset/frames/frame_13.png");
        frameList.add("file:///android_asset/frames/frame_14.png");
        frameList.add("file:///android_asset/frames/frame_15.png");
        frameList.add("file:///android_asset/frames/frame_16.png");
        frameList.add("file:///android_asset/frames/frame_17.png");
        frameList.add("file:///android_asset/frames/frame_18.png");
        frameList.add("file:///android_asset/frames/frame_19.png");
        frameList.add("file:///android_asset/frames/frame_20.png");
        frameList.add("file:///android_asset/frames/frame_21.png");
        frameList.add("file:///android_asset/frames/frame_22.png");
        frameList.add("file:///android_asset/frames/frame_23.png");
        frameList.add("file:///android_asset/frames/frame_24.png");
        frameList.add("file:///android_asset/frames/frame_25.png");
        frameList.add("file:///android_asset/frames/frame_26.png");
        frameList.add("file:///android_asset/frames/frame_27.png");
        frameList.add("file:///android_asset/frames/frame_28.png");
        return frameList;

    }

    /**
     * Receives the full-size frame bitmap once Glide has loaded it after a tap.
     */
    public interface FrameAdapterListener {
        void onFrameSelected(Bitmap bitmap);
    }



}
