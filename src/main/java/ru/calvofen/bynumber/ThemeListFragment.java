/*
 * Shows a vertical list of drawing themes and hands a tapped theme to the hosting activity.
 * onCreateView finds the RecyclerView, then loadData either builds the theme list from scratch or
 * reuses the list the fragment still holds, and addListListener gives the adapter a copy of it. A
 * click reports the adapter position, which gotoDetailGridActivity looks up in themelist, so both
 * lists must keep the same order. The host must be a MainActivity, since it is cast to one
 * whenever the view is made.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ThemeListFragment extends Fragment {

    public LinearLayoutManager layoutManager;
    public RecyclerView listView;
    public MainActivity mainActivity;
    public List<ThemeNew> themelist;

    private ThemeListAdapter adapter;

    /**
     * The adapter is built once. Later calls only swap in the list, and only when it has entries.
     * It always gets a copy, so changes to themelist reach it only through this method. Each call
     * sets it on listView, which is new whenever the view was made again.
     */
    private void addListListener() {
        if (adapter == null) {
            adapter = new ThemeListAdapter(getActivity(), new ArrayList<>(themelist));
            adapter.setOnRecycleViewItemClickListener((view, position) -> gotoDetailGridActivity(position));
        } else if (themelist != null && !themelist.isEmpty()) {
            adapter.setThemelist(new ArrayList<>(themelist));
        }
        listView.setAdapter(adapter);
    }

    private void gotoDetailGridActivity(int position) {
        // The position comes from the adapter's copy, which is made from themelist in the same
        // order, and themelist is only replaced just before a new copy is passed, so the index
        // points to the same theme here.
        ThemeNew themeNew = themelist.get(position);
        mainActivity.goGenre(themeNew.getCategory(), themeNew.isNewColor(), themeNew.getFolder(), themeNew.getName());
    }

    private void initViews(View rootView) {
        // This must run before loadData, because addListListener sets the adapter on the listView
        // found here.
        listView = rootView.findViewById(R.id.theme_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadData(LoadModel loadModel) {
        switch (loadModel) {
            case nochange:
                addListListener();
                break;
            case normal:
                // Builds 21 themes, each with its own category from 1 to 21, a localized title, a
                // folder name and a URL from Apps.getRandUrl for that category, so a rebuild may
                // give new URLs. Entries that share a title, such as categories 6 and 11, differ
                // in the newColor flag, which makes ThemeNew.getName add the New suffix to one of
                // them.
                themelist = new ArrayList<>();
                themelist.add(new ThemeNew(8,getString(R.string.animals),"Animals", Apps.getRandUrl(8),true));
                themelist.add(new ThemeNew(7,getString(R.string.cartoon), "Cartoon", Apps.getRandUrl(7),false));
                themelist.add(new ThemeNew(9,getString(R.string.culture), "Culture", Apps.getRandUrl(9),true));
                themelist.add(new ThemeNew(10,getString(R.string.famous), "Famous", Apps.getRandUrl(10),true));
                themelist.add(new ThemeNew(6,getString(R.string.fantasy), "Fantasy", Apps.getRandUrl(6),false));
                themelist.add(new ThemeNew(11,getString(R.string.fantasy), "Fantasy", Apps.getRandUrl(11),true));

                themelist.add(new ThemeNew(5,getString(R.string.fashion), "Fashion", Apps.getRandUrl(5),false));
                themelist.add(new ThemeNew(4,getString(R.string.food), "Food", Apps.getRandUrl(4),false));
                themelist.add(new ThemeNew(12,getString(R.string.food), "Food", Apps.getRandUrl(12),true));
                themelist.add(new ThemeNew(13,getString(R.string.hot), "Hot", Apps.getRandUrl(13),true));
                themelist.add(new ThemeNew(14,getString(R.string.life), "Life", Apps.getRandUrl(14),true));
                themelist.add(new ThemeNew(3,getString(R.string.love), "Love", Apps.getRandUrl(3),false));
                themelist.add(new ThemeNew(15,getString(R.string.mandalas), "Mandalas", Apps.getRandUrl(15),true));
                themelist.add(new ThemeNew(2,getString(R.string.people), "People", Apps.getRandUrl(2),false));
                themelist.add(new ThemeNew(16,getString(R.string.people), "People", Apps.getRandUrl(16),true));
                themelist.add(new ThemeNew(17,getString(R.string.places), "Places", Apps.getRandUrl(17),true));
                themelist.add(new ThemeNew(18,getString(R.string.plant), "Plant", Apps.getRandUrl(18),true));
                themelist.add(new ThemeNew(1,getString(R.string.scenary), "Scenery", Apps.getRandUrl(1),false));
                themelist.add(new ThemeNew(19,getString(R.string.scenary), "Scenery", Apps.getRandUrl(19),true));
                themelist.add(new ThemeNew(20,getString(R.string.simple), "Simple", Apps.getRandUrl(20),true));
                themelist.add(new ThemeNew(21,getString(R.string.special), "Special", Apps.getRandUrl(21),true));
                addListListener();
                break;
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        View rootView = layoutInflater.inflate(R.layout.fragment_theme_list, viewGroup, false);
        initViews(rootView);
        // themelist is a field, so it outlives a recreated view of the same fragment instance;
        // only a null or empty list is rebuilt, and a kept list is shown again as it is.
        if (themelist == null || themelist.isEmpty()) {
            loadData(LoadModel.normal);
        } else {
            loadData(LoadModel.nochange);
        }
        return rootView;
    }

    public enum LoadModel {
        normal,
        nochange
    }
}
