/*
 * Binds a RecyclerView list of locally saved paintings with one view type; each row has a
 * thumbnail, a progress label and a more button. For items flagged newread, progress comes from a
 * Work found through the AppManager downloads and the thumbnail loads from the item URL. For other
 * items, progress comes from a DrawWorkProperty looked up by URL and the thumbnail loads from its
 * saved path. Row and more-button clicks go to the OnTrackListener set through setOnPintListener;
 * remove and setLocalImageListBean change the backing list and refresh the view.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import ru.calvofen.bynumber.numbercolor.view.paint.DrawWorkProperty;
import ru.calvofen.bynumber.numbercolor.view.paint.GreenDaoUtils;
import ru.calvofen.bynumber.numbercolor.view.paint.PaintHelper;
import ru.calvofen.bynumber.numbercolor.view.paint.PathInfo;
import ru.calvofen.bynumber.numcolo.AppManager;
import ru.calvofen.bynumber.numcolo.Work;

public class LocalPaintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final AppManager dataRepository;
    public OnTrackListener onTrackListener;
    public List<LocalImageBean> localImageListBean;
    public Context context;

    public LocalPaintAdapter(Context context, List<LocalImageBean> localImageListBean, AppManager dataRepository) {
        // A null list is replaced with an empty one so getItemCount works before any data is set.
        if (localImageListBean == null)
            localImageListBean = new ArrayList<>();
        this.dataRepository = dataRepository;
        this.localImageListBean = localImageListBean;
        this.context = context;
    }


    @SuppressLint("DefaultLocale")
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        // The iterator starts on k, and each division by 1000 in the loop moves it up one prefix.
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The 999_950 bound moves to the next unit any value that would print as 1000.0 in the
        // current one. 1,234,567 divides once to 1234 and prints 1.2 MB; 999,950 becomes 999 and
        // prints 1.0 MB; 999,949 stays and prints 999.9 kB.
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }



    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, int position) {

        final LocalImageBean localImageBean = localImageListBean.get(position);

        String url = localImageBean.getImageUrl();
        LocalViewHolder searchViewHolder = (LocalViewHolder) holder;
        // Rows are recycled, so the label is hidden first and shown again only when this item has
        // progress above zero. With no dataRepository, newread rows keep the label hidden.
        searchViewHolder.progres.setVisibility(View.GONE);
        if (localImageBean.isNewread()) {
            if (dataRepository != null) {
                Work bean = getWork(localImageBean.getImageName());
                String progres = "";
                if (bean != null) {
                    // At 100% or more the label is shown with empty text. Zero progress keeps the
                    // label hidden.
                    boolean completed = bean.progress >= 100;
                    if (!completed) {
                        progres = String.format(Locale.ENGLISH, "%d%%", bean.progress);
                    }
                    if (bean.progress > 0) {
                        searchViewHolder.progres.setVisibility(View.VISIBLE);
                        searchViewHolder.progres.setText(progres);
                    }
                }
            }
            AsynImageLoader.displayImageLoc(searchViewHolder.image, url);
        } else {
            boolean completed;
            String progres = "";
            try {
                // Uses the same display rule as the newread branch, with the percentage from
                // PaintHelper: 42 shows "42%", 100 or more shows the label with no text, and 0
                // keeps it hidden.
                DrawWorkProperty bean = GreenDaoUtils.findByName(url);
                if (bean != null) {
                    int progressPercent = PaintHelper.getProgressPercent(bean);
                    completed = progressPercent >= 100;
                    if (!completed) {
                        progres = String.format(Locale.ENGLISH, "%d%%", progressPercent);
                    }
                    if (progressPercent > 0) {
                        searchViewHolder.progres.setVisibility(View.VISIBLE);
                        searchViewHolder.progres.setText(progres);
                    }
                }
            } catch (Exception e) {
                searchViewHolder.progres.setVisibility(View.GONE);
            }

            AsynImageLoader.displayImage(searchViewHolder.image, PathInfo.getSavedPath(url));
        }


        // The listeners capture the position at bind time. remove calls notifyDataSetChanged, so
        // the remaining rows rebind with their new positions.
        searchViewHolder.relativeLayout.setOnClickListener(view -> {
            if (onTrackListener != null) {
                onTrackListener.onClic(localImageBean);
            }
        });

        searchViewHolder.imageButtonMore.setOnClickListener(view1 -> {
            if (onTrackListener != null) {
                onTrackListener.onListenTrack(view1, localImageBean, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_localimage_item, parent, false);
        return new LocalViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int position) {
        try {
            localImageListBean.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLocalImageListBean(List<LocalImageBean> localImageListBean) {
        this.localImageListBean = localImageListBean;
        try {
            notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    @Override
    public int getItemCount() {
        return localImageListBean.size();
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    /**
     * Needs a non-null dataRepository; onBindViewHolder checks this before calling.
     */
    public Work getWork(String name) {
        return dataRepository.getDownloads().findWork(name);
    }


    public void setOnPintListener(OnTrackListener onTrackListener) {
        this.onTrackListener = onTrackListener;
    }

    public interface OnTrackListener{
        void onListenTrack(View view, LocalImageBean localImageBean, int position);
        void onClic(LocalImageBean localImageBean);

    }

    /**
     * Holds the row's views, looked up once from view_localimage_item.
     */
    public static class LocalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public RelativeLayout relativeLayout;
        public ImageView imageButtonMore;
        public TextView progres;

        public LocalViewHolder(View itemView) {
            super(itemView);

            progres = itemView.findViewById(R.id.progress);
            relativeLayout = itemView.findViewById(R.id.realyim);
            image = itemView.findViewById(R.id.image);
            imageButtonMore = itemView.findViewById(R.id.imageButton);
        }
    }
}
