/*
 * Binds theme entries to item_theme rows and shows each name. Each row's image is loaded from its
 * URL through AsynImageLoader. Row taps go, with their position, to a listener that is set
 * separately. setThemelist swaps the backing list and redraws every row.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference; ThemeListFragment passes copies.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<ThemeNew> themelist;
    private OnRecycleViewItemClickListener1 onRecycleViewItemClickListener;

    /**
     * The list is used as given, so changes the caller makes to it show only after a notify call.
     */
    public ThemeListAdapter(Context mContext, ArrayList<ThemeNew> themelist) {
        this.mContext = mContext;
        this.themelist = themelist;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.theme_image);
            name = itemView.findViewById(R.id.theme_name);
        }
    }

    /**
     * This replaces the reference and refreshes all rows at once. If notifyDataSetChanged throws,
     * for example when called while the RecyclerView is computing a layout, the exception is
     * swallowed. The new list stays in place, but the rows show old data until the next redraw.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setThemelist(ArrayList<ThemeNew> themelist) {
        this.themelist = themelist;
        try {
            notifyDataSetChanged();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ThemeNew themeNew = themelist.get(position);
        holder.name.setText(themeNew.getName());
        // The index passed on is the one captured when the row was bound, so the listener should
        // read the item from the same list it gave the adapter. Taps before a listener is set do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onRecycleViewItemClickListener != null) {
                onRecycleViewItemClickListener.recycleViewItemClickListener(v, position);
            }
        });
        AsynImageLoader.displayImage(holder.image, themeNew.getUrl());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themelist.size();
    }

    public void setOnRecycleViewItemClickListener(
            OnRecycleViewItemClickListener1 onRecycleViewItemClickListener) {
        this.onRecycleViewItemClickListener = onRecycleViewItemClickListener;
    }
}
