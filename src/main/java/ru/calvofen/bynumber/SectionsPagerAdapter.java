/*
 * Supplies a pager with fragments and tab titles held in two parallel lists from construction,
 * read by position, and detaches a fragment's view from the container when its page is destroyed.
 */
package ru.calvofen.bynumber;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    public List<String> tabs;
    public MainActivity mainActivity;
    public String path;

    public SectionsPagerAdapter(MainActivity mainActivity, FragmentManager fm, ArrayList<Fragment> cats, List<String> tabs, String str) {
        super(fm, 1);
        this.tabs = tabs;
        this.fragments = cats;
        this.mainActivity = mainActivity;
        this.path = str;
    }

    public CharSequence getPageTitle(int position) {
        // Titles match fragments only by index, so tabs needs at least as many entries as
        // fragments or this throws for later pages.
        return this.tabs.get(position);
    }

    @NonNull
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // Any failure here, including an object that is not a Fragment, is sent to Crashlytics and
        // swallowed so page teardown carries on.
        try {
            container.removeView(((Fragment) object).getView());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
