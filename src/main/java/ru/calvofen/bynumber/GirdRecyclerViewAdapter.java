/*
 * RecyclerView adapter that shows one image cell per PictureBean.Picture in a grid. Each cell's
 * image is loaded through the GridViewActivityModel singleton. A tap passes the cell's picture to
 * the listener set by setOnRecycleViewItemClickListener, and setPictureBeans replaces the whole
 * list and redraws every cell.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GirdRecyclerViewAdapter extends RecyclerView.Adapter<GirdRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, and callers pass copies. getItemCount reads its size, so it must not be
     * null while the adapter is attached.
     */
    private List<PictureBean.Picture> pictureBeans;
    private OnRecycleViewItemClickListener onRecycleViewItemClickListener;

    public GirdRecyclerViewAdapter(Context mContext, List<PictureBean.Picture> pictureBeans) {
        this.mContext = mContext;
        this.pictureBeans = pictureBeans;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gridImage);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setPictureBeans(final List<PictureBean.Picture> pictureBeans) {
        this.pictureBeans  = pictureBeans;
        try {
            notifyDataSetChanged();
        } catch (Exception ignore){
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final PictureBean.Picture picture = pictureBeans.get(position);
        // The listener field is read at click time, so a listener set after binding still receives
        // taps, and while it is null taps are ignored.
        holder.image.setOnClickListener(v -> {
            if (onRecycleViewItemClickListener != null) {
                onRecycleViewItemClickListener.recycleViewItemClickListener(v, picture);
            }
        }
        );
        // Key, URI and id are handed to the model, which fills the ImageView asynchronously. A
        // recycled holder gets a new request each time it is bound.
        GridViewActivityModel.getInstance().showGridInternetImageAsyn(mContext, holder.image, picture.getKey() ,picture.getUri(), picture.getId());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_gridview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return pictureBeans.size();
    }

    public void setOnRecycleViewItemClickListener(
            OnRecycleViewItemClickListener onRecycleViewItemClickListener) {
        this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }

}
