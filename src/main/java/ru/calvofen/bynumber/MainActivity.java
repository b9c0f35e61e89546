/*
 * Runs the app's main screen: a toolbar, a two-tab pager holding the theme list and user pages, a
 * banner ad, and an overlay container where detail fragments are stacked. Overlay fragments are
 * added through goToFragment and recorded in mListFragments. The back key unwinds them through
 * backToHome and backStack, while showHideLayoutContainer switches the screen between the pager
 * and the container. Shared preferences carry flags across launches: whether rating was done, a
 * pending warning message and the last opened picture. Other helpers open coloring screens, pin
 * home-screen shortcuts, move the working folder and show styled toasts and dialogs.
 */
package ru.calvofen.bynumber;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.vorlonsoft.android.rate.AppRate;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numbercolor.ShowUrlActivity;
import ru.calvofen.bynumber.numcolo.NumberColoringFragment;
import ru.calvofen.bynumber.numcolo.view.PathUtils;

public class MainActivity extends AppCompatActivity implements IDBFragmentConstants {

    /**
     * Kept in a field so the close button's listener in Description1 can dismiss the dialog it was
     * built into. Each call to Description1 replaces it.
     */
    public AlertDialog descriptionDialog;
    private AppBarLayout mAppBarLayout;
    public final static String[] REQUEST_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Extra key under which shortcut intents carry the image path that the imjlast launch action
     * reads back.
     */
    private final static String EXTRAUUID = "urlimage";
    /**
     * Back presses counted toward press-again-to-exit. Together with pivotTime, the time of the
     * last counted press, it decides whether pressMoreToExitApp finishes the activity.
     */
    private int countToExit;
    private long pivotTime;
    /**
     * When true, the back key opens the quit confirmation instead of unwinding overlays. initViews
     * sets it to false.
     */
    private boolean isAllowPressMoreToExit;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Base folder for the user's colorings, handed to the pager adapter. It comes from Apps.path
     * or is computed in initViews, and stays null if computing it throws.
     */
    private String patch;
    private FrameLayout mLayoutContainer;
    /**
     * Stack of overlay fragments in the order goToFragment added them, and backStack pops from its
     * end. Adds and removes synchronize on the list itself.
     */
    public ArrayList<Fragment> mListFragments;
    private Dialog mProgressDialog;
    public SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Pager pages in tab order: index 0 is the theme list and index 1 the user page. This order
     * matches tabListTitle and the icons set in initViews.
     */
    private final ArrayList<Fragment> arrayList = new ArrayList<>();
    /**
     * Thresholds handed to AppRate in showAppRate, where each is cast to byte.
     */
    public int NUMBER_INSTALL_DAYS = 1;
    public int NUMBER_LAUNCH_TIMES = 2;

    public int REMIND_TIME_INTERVAL = 1;
    /**
     * Default shared preferences. This may stay null if fetching them throws in onCreate, so
     * readers check it first.
     */
    private SharedPreferences pms;
    /**
     * Banner view from the layout, loaded in onCreate and destroyed in onDestroy.
     */
    private BannerAdView adView;

    /**
     * Opens this package's store page through the market scheme. When no app handles that scheme,
     * the ActivityNotFoundException triggers a second attempt that opens the store's web page in a
     * browser. It is called from the rating dialog, the rate menu item and Description1's share
     * button.
     */
    public static void feed(Activity activity) {
        Uri uri = Uri.parse("market://details?id=ru.calvofen.bynumber");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=ru.calvofen.bynumber")));
        }
    }

    private void initViews() {
        // The folder path is cached in Apps.path, so only the first call computes it. For example,
        // a data folder of /data/x gives /data/x/MyColoring for both patch and Apps.path.
        if (TextUtils.isEmpty(Apps.path)) {
            try {
                this.patch = FileUtils.getDataFolder(this, null) + "/MyColoring";
                Apps.path = patch;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else this.patch = Apps.path;
        // The toolbar must be looked up before setUpActionBar, which installs it as the action bar
        // only when it is non-null.
        toolbar = findViewById(R.id.toolbar);
        setUpActionBar();
        setIsAllowPressMoreToExit(false);
        // The fragment stack is created here so addFragment and backStack find a list before any
        // overlay is opened.
        createArrayFragment();

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_normal_color),
                getResources().getColor(R.color.tab_text_focus_color));
        // The icons take the same white and 70 % white as the titles.
        tabLayout.setTabIconTint(tabLayout.getTabTextColors());
        try {
            ViewCompat.setElevation(tabLayout, 0);
        } catch (Exception ignored) {
        }
        viewPager = findViewById(R.id.viewpager);
        mLayoutContainer = findViewById(R.id.container);
        mAppBarLayout = findViewById(R.id.appBarLayout);

        UserFragment userFragment = new UserFragment();
        ThemeListFragment themeListFragment = new ThemeListFragment();


        arrayList.add(themeListFragment);//темы
        arrayList.add(userFragment);
        List<String> tabListTitle = new ArrayList<>();
        tabListTitle.add(getString(R.string.themelist));
        tabListTitle.add(getString(R.string.userlogin));
        // The adapter receives pages and titles as two parallel lists, so both must be filled in
        // the same order.
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), arrayList, tabListTitle, patch);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        try {
            // Tabs exist only after setupWithViewPager, so their icons are set afterwards.
            // requireNonNull turns a missing tab into an exception that is swallowed, leaving that
            // tab without an icon.
            Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(R.drawable.ic_collections_white_24dp);
        } catch (Exception ignored) {
        }
        try {
            Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(R.drawable.ic_face_white_24dp);
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: a first back press at t=0 sets pivotTime, shows the toast and makes countToExit 1.
     * A second press at t=1500 ms falls within 2000 ms and finishes the activity. A second press
     * at t=3000 ms instead resets the count to 0, restarts the window at 3000 and counts again to
     * 1.
     */
    private void pressMoreToExitApp() {
        if (countToExit >= 1) {
            if (System.currentTimeMillis() - pivotTime <= 2000) {
                finish();
                return;
            }
            countToExit = 0;
        }
        pivotTime = System.currentTimeMillis();
        showToast(getString(R.string.info_press_again_to_exit));
        countToExit++;
    }

    /**
     * Makes the toolbar the action bar, removes its shadow, clears its background and shows the
     * app name, since an empty title falls back to it. The logo is shown and the up arrow hidden,
     * which is the pager state that showHideLayoutContainer(false) returns to.
     */
    private void setUpActionBar() {
        setUpCustomizeActionBar();
        removeEvalationActionBar();
        setColorForActionBar(Color.TRANSPARENT);
        setActionBarTitle("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Shows a notice with the given text that cannot be dismissed by tapping outside it. The open
     * button starts a view intent for url in a new task, swallows any failure to start it, and
     * closes the dialog either way. If building the dialog fails, nothing is shown.
     */
    private void showWar(String opis, final String url) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setCancelable(false);
            alert.setTitle("Attention!");
            alert.setMessage(opis);
            alert.setPositiveButton(R.string.open, (dialog, which) -> {
                try {
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
                    launchBrowser.setData(Uri.parse(url));
                    launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchBrowser);
                } catch (Exception ignored) {
                }
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
            });

            alert.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            alert.create().show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the given text in a custom dialog and does nothing for an empty text; the options menu
     * calls it with the changes string. The share button writes rate=true, which stops showAppRate
     * from prompting again, and then opens the store page through feed.
     */
    @SuppressLint("InflateParams")
    public void Description1(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater1 != null) {
                    final View dialog = inflater1.inflate(R.layout.opisanie_dialog_spisok, null);
                    TextView textView = dialog.findViewById(R.id.textViewopisa_new);
                    try {
                        textView.setText(url);
                    } catch (Exception ignored) {
                    }
                    View closeButton = dialog.findViewById(R.id.buttonclose);
                    Button shareButton = dialog.findViewById(R.id.buttonshare);
                    shareButton.setOnClickListener(v -> {
                        try {
                            if (pms != null)
                                pms.edit().putBoolean("rate", true).apply();
                        } catch (Exception ignored) {
                        }
                        feed(MainActivity.this);
                    });
                    try {
                        textView.setText(url);
                    } catch (Exception ignored) {
                    }
                    // Dismisses through the descriptionDialog field, which at click time holds the
                    // dialog created just below.
                    closeButton.setOnClickListener(v -> {
                        if (descriptionDialog != null) descriptionDialog.dismiss();
                    });
                    builder.setView(dialog);
                    descriptionDialog = builder.create();
                    descriptionDialog.show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the last decimal digit of the absolute value: 23 gives 3 and -7 gives 7.
     */
    private int lastDigit(int now) {
        return (Math.abs(now)) % 10;
    }

    /**
     * Ignores null fragments and calls made before createArrayFragment. It synchronizes on the
     * list like backStack.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null && mListFragments != null) {
            synchronized (mListFragments) {
                mListFragments.add(fragment);
            }
        }
    }

    public void createArrayFragment() {
        mListFragments = new ArrayList<>();
    }

    /**
     * Pops the newest entry from mListFragments. If that entry is a DBFragment, it calls the
     * fragment's backToHome and reports true. The entry is removed even when it is not a
     * DBFragment, and false is then returned.
     */
    public boolean backStack() {
        if (mListFragments != null && mListFragments.size() > 0) {
            final int pos = mListFragments.size();
            synchronized (mListFragments) {
                Fragment fragment = mListFragments.remove(pos - 1);
                if (fragment != null && fragment instanceof DBFragment) {
                    ((DBFragment) fragment).backToHome(this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back handling for overlays. Any tracked DBFragment whose isCheckBack returns true consumes
     * the press without anything being popped. Otherwise the newest fragment is popped through
     * backStack, and on success the container is hidden and the tabs return. A false result lets
     * onKeyDown fall through to press-again-to-exit; the home menu item also calls this method.
     */
    public boolean backToHome() {
        if (mListFragments != null && mListFragments.size() > 0) {
            for (Fragment fragment : mListFragments) {
                if (fragment instanceof DBFragment && ((DBFragment) fragment).isCheckBack()) {
                    return true;
                }
            }
        }
        if (backStack()) {
            showHideLayoutContainer(false);
            return true;
        }
        return false;

    }

    /**
     * Builds a two-button dialog without showing it. An iconResId of -1 means no icon. Each button
     * runs its callback when that callback is non-null; with a null callback the button only
     * closes the dialog, since AlertDialog buttons dismiss by default.
     */
    public AlertDialog createFullDialog(int iconResId, int titleId, int ypApi, int ypPi, String msg,
                                        final IYPYCallback ypCallback,
                                        final IYPYCallback pynCallback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(msg);
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        builder.setPositiveButton(ypApi, (dialog, which) -> {
            if (ypCallback != null) {
                ypCallback.onAction();
            }
        });
        builder.setNegativeButton(ypPi, (dialog, which) -> {
            if (pynCallback != null) {
                pynCallback.onAction();
            }
        });
        return builder.create();
    }


    /**
     * Created once in onCreate. It cannot be cancelled, so it stays on screen until
     * dimissProgressDialog is called.
     */
    private void createProgressDialog() {
        mProgressDialog = new Dialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setContentView(R.layout.item_progress_bar);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Does nothing when creation failed, and dismiss errors are swallowed.
     */
    public void dimissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    // Picks the plural form of the hours string by the last digit of the number
    @SuppressLint("StringFormatMatches")
    public String formatMs1(final long ms) {
        // Negative durations render as --:-- without touching the plural strings.
        if (ms < 0) return "--:--";
        int hours = 1;
        try {
            // If toHours throws, the count stays at 1 and the singular form is chosen.
            hours = (int) TimeUnit.MILLISECONDS.toHours(ms);
        } catch (Exception ignored) {
        }
        // Examples: 1 and 21 use everhor, while 3 and 23 use everhors. 11, 12, 5 and 0 use
        // everhors1, because 11 and 12 end in 1 or 2 but fail both hours > 20 and hours < 5.
        int digit = lastDigit(hours);
        return (digit == 1 && hours > 20) || hours == 1 ? String.format(getString(R.string.everhor), hours) :
                (digit > 0 && digit < 5) && ((hours > 20) || (hours < 5)) ? String.format(getString(R.string.everhors), hours) :
                        String.format(getString(R.string.everhors1), hours);
    }

    /**
     * Opens the genre grid as an overlay. The container is shown first, then GridViewActivity is
     * added under tag GENER with theme_id, FOLDER and NEWCOLOR arguments. While a fragment with
     * that tag is attached, goToFragment returns early, so a repeat call only shows the container
     * and sets the title.
     */
    public void goGenre(int id, boolean newColor, String from, String nameTheme) {

        showHideLayoutContainer(true);
        if (!TextUtils.isEmpty(nameTheme)) setActionBarTitle(nameTheme);
        Bundle arguments = new Bundle();
        arguments.putInt("theme_id", id);
        arguments.putString("FOLDER", from);
        arguments.putBoolean("NEWCOLOR", newColor);
        goToFragment(Type.GENER.name(), R.id.container, new GridViewActivity(), 0, arguments);
    }

    /**
     * Shows the privacy policy as a dialog fragment. onCreate opens it when isAdd is false, and
     * the website menu item opens it too.
     */
    public void goPrivacy() {
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        privacyPolicyFragment.show(getSupportFragmentManager(), "fragmetprivacy");
    }

    /**
     * Adds the fragment while hiding the one tagged nameHideFragment. Exceptions are recorded to
     * Crashlytics instead of propagating.
     */
    public void goToFragment(String tag, int containerIdFragment, Fragment fragment, String nameHideFragment, Bundle arguments) {
        try {
            goToFragment(tag, containerIdFragment, fragment, 0, nameHideFragment, arguments);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Shows ShowUrlActivity as a dialog fragment. An empty title or url leaves the matching setter
     * uncalled.
     */
    public void goToUrl(String title, String url) {
        ShowUrlActivity showUrlActivity = new ShowUrlActivity();
        if (!TextUtils.isEmpty(title)) showUrlActivity.setmNameHeader(title);
        if (!TextUtils.isEmpty(url)) showUrlActivity.setmUrl(url);
        showUrlActivity.show(getSupportFragmentManager(), "fragmetsync");
    }

    /**
     * Launches the editor as the callback of the ad helper's open call. If open throws, the
     * progress dialog is dismissed and the editor is launched directly, so the user still reaches
     * it.
     */
    public void gotoPaintActivity(String resName) {
        try {
            AdLoading.getInstance().open(() -> LoadActiv(resName));
        } catch (Exception e) {
            try {
                dimissProgressDialog();
            } catch (Exception ignored) {
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            LoadActiv(resName);
        }
    }

    private void LoadActiv(String resName) {
        EditActivity.start2(this, resName, false, false);
    }

    /**
     * Unzips the bundled build_in_pages/<colorname>.zip from the assets into the coloring's work
     * folder, then opens it with key latest at position 0. Any failure, such as a missing asset,
     * is recorded and nothing opens.
     */
    public void loadnewColoring(String colorname) {
        try {
            AssetManager assetManager = getAssets();

            String colorPath = PathUtils.getWorkFolder(this, colorname);
            ru.calvofen.bynumber.numcolo.view.FileUtils.unzip(assetManager.open("build_in_pages/" + colorname + ".zip"),
                    colorPath);
            openColoring(colorname, "latest", 0, false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same as the overload below, but launches from the context the caller supplies.
     */
    public void openColoring(Context context, String path, String key, int position, boolean history) {
        try {
            NumberColoringFragment.launch(context, path, key, position, history);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts NumberColoringFragment from this activity. Failures are recorded rather than thrown.
     */
    public void openColoring(String path, String key, int position, boolean history) {
        try {
            NumberColoringFragment.launch(this, path, key, position, history);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Launch actions are handled only after initViews, because the history action moves the pager
     * built there. The progress dialog is also created after initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        setContentView(R.layout.activity_main);
        try {
            adView = findViewById(R.id.adView);
        } catch (Exception ignored) {
        }
        try {
            if (adView != null) {
                // Requests a sticky banner sized to the screen width from ScreenUtil. A failure
                // here is recorded and the screen continues without an ad.
                adView.setAdUnitId("YOUR_AD_UNIT_ID");
                adView.setAdSize(AdSize.stickySize(ScreenUtil.INSTANCE.getScreenWidth(this)));
                final AdRequest adReques = new AdRequest.Builder().build();
                adView.loadAd(adReques);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            pms = PreferenceManager.getDefaultSharedPreferences(this);
        } catch (Exception ignored) {
        }
        initViews();
        try {
            AdLoading.getInstance().loadAd(this);
        } catch (Exception ignored) {
        }
        try {
            createProgressDialog();
        } catch (Exception ignored) {
        }
        try {
            // Launch actions: history selects the user tab; last reopens the path saved under
            // lastloadpic; imjlast reopens the path in the EXTRAUUID extra, which prepareShortcut
            // puts into its shortcut intents.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
                switch (getIntent().getAction()) {
                    case "ru.calvofen.bynumber.history":
                        try {
                            if (viewPager != null)
                                viewPager.setCurrentItem(1);
                        } catch (Exception ignored) {
                        }
                        break;
                    case "ru.calvofen.bynumber.last":
                        if (pms != null && pms.contains("lastloadpic")) {
                            String path = pms.getString("lastloadpic", "");
                            try {
                                if (!TextUtils.isEmpty(path)) {
                                    // Paths containing /720_ go to EditActivity. Any other path
                                    // opens as a coloring under key myworks with history set to
                                    // true.
                                    if (path.contains("/720_")) {
                                        EditActivity.start2(this, path, false, false);
                                    } else {
                                        openColoring(path, "myworks", 0, true);
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        break;
                    case "ru.calvofen.bynumber.imjlast":
                        String bIndexNote = getIntent().getStringExtra(EXTRAUUID);
                        try {
                            if (!TextUtils.isEmpty(bIndexNote)) {
                                // Same routing as the last action, applied to the path from the
                                // shortcut extra.
                                if (bIndexNote.contains("/720_")) {
                                    EditActivity.start2(this, bIndexNote, false, false);
                                } else {
                                    openColoring(bIndexNote, "myworks", 0, true);
                                }
                            }
                        } catch (Exception ex1) {
                            FirebaseCrashlytics.getInstance().recordException(ex1);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            showAppRate();
        } catch (Exception ignored) {
        }
        try {
            // The privacy dialog opens when the data util reports isAdd as false. A null data util
            // throws at requireNonNull; that exception is ignored and no dialog opens.
            DataUtil dataUtil = PhotoApp.Companion.getDataUtil();
            Objects.requireNonNull(dataUtil);
            if (!dataUtil.isAdd()) {
                goPrivacy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads image asynchronously as a circle-cropped bitmap and turns it into a home-screen
     * shortcut. The shortcut relaunches this activity with the imjlast action and uuid in
     * EXTRAUUID. Its label is the decimal hash code of image with the minus sign removed, so a
     * hash of -123 becomes 123. Its id ends with the current time in milliseconds, so each call
     * makes a new id.
     */
    @RequiresApi(api = 25)
    public void prepareShortcut(String image, final String uuid) {
        try {
            String uniqueID = String.valueOf(image.hashCode()).replace("-", "");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    try {
                        Glide.with(this)
                                .asBitmap()
                                .load(image)
                                .apply(new RequestOptions().circleCrop())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // A recycled bitmap cannot back an icon, so in that case
                                        // the callback does nothing.
                                        if (!resource.isRecycled()) {
                                            try {
                                                final Intent intent = new Intent("ru.calvofen.bynumber.imjlast", null, MainActivity.this, MainActivity.class)
                                                        .putExtra(EXTRAUUID, uuid)
                                                        .setFlags(0x00008000);

                                                final ShortcutInfo shortcut =
                                                        new ShortcutInfo.Builder(MainActivity.this, getPackageName() + "/iamge/" + System.currentTimeMillis())
                                                                .setShortLabel(uniqueID)
                                                                .setIcon(Icon.createWithBitmap(resource))
                                                                .setIntent(intent)
                                                                .build();
                                                // From API 26 the launcher is asked to pin the
                                                // shortcut, only if it supports pin requests, and no
                                                // confirmation callback is given. On API 25 the
                                                // shortcut replaces all of the app's dynamic
                                                // shortcuts, and a success toast is shown first.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    if (shortcutManager.isRequestPinShortcutSupported()) {
                                                        shortcutManager.requestPinShortcut(shortcut, null);
                                                    }
                                                } else {
                                                    showToast(getString(R.string.successfully));
                                                    shortcutManager.setDynamicShortcuts(Collections.singletonList(shortcut));
                                                }
                                            } catch (Exception ex1) {
                                                FirebaseCrashlytics.getInstance().recordException(ex1);
                                            }
                                        }
                                    }
                                });
                    } catch (Exception ex2) {
                        FirebaseCrashlytics.getInstance().recordException(ex2);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases the banner ad view when the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * On back, the quit dialog opens when isAllowPressMoreToExit is set. Otherwise overlays are
     * unwound through backToHome, and the press counts toward press-again-to-exit only when none
     * was handled. Back presses are always consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAllowPressMoreToExit) {
                showQuitDialog();
            } else if (!backToHome()) {
                pressMoreToExitApp();
            } else return true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops Glide's in-memory cache when the system is low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home acts like back for overlays. Rate writes rate=true before opening the store, so the
     * rating prompt is not shown again. Website opens the privacy dialog. Every item still goes on
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            backToHome();
        } else if (id == R.id.action_share) {
            SNSUtil.shareApp(this);
        } else if (id == R.id.changes) {
            try {
                Description1(getString(R.string.chagdata));
            } catch (Exception ignored) {
            }
        } else if (id == R.id.action_visit_rate) {
            try {
                if (pms != null)
                    pms.edit().putBoolean("rate", true).apply();
                try {
                    feed(this);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } catch (Exception ignored) {
            }
        } else if (id == R.id.action_visit_website) {
            goPrivacy();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a one-time warning queued in preferences as newWar=true plus newWarOpis and newWarUrl.
     * The dialog appears only when both texts are non-empty. Both keys are removed whether or not
     * it appeared, and newWar is reset even when the texts were missing. OneSignal notifications
     * are cleared only on resumes with no pending warning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pms != null && pms.contains("newWar") && pms.getBoolean("newWar", false)) {
            if (pms.contains("newWarOpis") && pms.contains("newWarUrl")) {
                String opis = "";
                try {
                    opis = pms.getString("newWarOpis", "");
                } catch (Exception ignored) {
                }
                String url = "";
                try {
                    url = pms.getString("newWarUrl", "");
                } catch (Exception ignored) {
                }
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(opis)) {
                    showWar(opis, url);
                }
                try {
                    pms.edit().remove("newWarOpis").apply();
                } catch (Exception ignored) {
                }
                try {
                    pms.edit().remove("newWarUrl").apply();
                } catch (Exception ignored) {
                }
            }
            try {
                pms.edit().putBoolean("newWar", false).apply();
            } catch (Exception ignored) {
            }
        } else {
            try {
                OneSignal.clearOneSignalNotifications();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passes the trim level to Glide so it shrinks its caches to match.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            Glide.get(this).trimMemory(level);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Moves the MyColoring folder from one base directory to another, then asks for a restart
    public void perenos(String from1, String to1) {
        // Example: perenos("/a", "/b") moves /a/MyColoring into /b/MyColoring. The destination is
        // wiped and recreated before the source is checked. An empty or unreadable source
        // therefore still leaves an empty destination and only shows Folder Empty.
        File from = new File(from1, "MyColoring");
        File to = new File(to1, "MyColoring");
        try {
            FileUtils.deleteRecursive(to);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            to.mkdirs();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // list() returns null when from is not a readable directory, so the copy starts only for
        // an existing, non-empty folder.
        if (from.list() != null && Objects.requireNonNull(from.list()).length > 0) {

            showProgressDialog();

            // Copies each top-level entry on a background thread. It returns null on full success
            // and failed otherwise, and onPostExecute then runs on the main thread with that
            // result.
            @SuppressLint("StaticFieldLeak") AsyncTask<String, String, String> executeSave = new AsyncTask<String, String, String>() {
                @Override
                public String doInBackground(String... params) {
                    boolean failed = false;
                    try {
                        for (String nameFile : Objects.requireNonNull(from.list())) {
                            try {
                                File toPath1 = new File(to.getPath(), nameFile);
                                try {
                                    // Each entry's target path is posted to the progress dialog
                                    // before that entry is copied.
                                    publishProgress(toPath1.getAbsolutePath());
                                } catch (Exception ignored) {
                                }
                                File fromPath = new File(from.getPath(), nameFile);
                                FileUtils.copy(MainActivity.this, fromPath, toPath1);
                                // copy swallows its errors, so a short copy marks the failure.
                                if (fromPath.isFile() && toPath1.length() != fromPath.length()) failed = true;
                            } catch (Exception ignored) {
                                failed = true;
                            }
                        }
                    } catch (Exception ignored) {
                        failed = true;
                    }
                    return failed ? "failed" : null;
                }

                @Override
                public void onPostExecute(String s) {
                    try {
                        // The source is deleted after the loop only when every copy
                        // succeeded.
                        if (s == null) FileUtils.deleteRecursive(from);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    try {
                        dimissProgressDialog();
                    } catch (Exception ignored) {
                    }
                    // The restart prompt appears after every run, whether or not the copy
                    // succeeded.
                    startExecuteTask1();
                }

                @Override
                public void onProgressUpdate(String... values) {
                    try {
                        // Arrays.toString wraps the path in brackets, so the dialog shows, for
                        // example, [/b/MyColoring/x].
                        showProgressDialog(Arrays.toString(values));
                    } catch (Exception ignored) {
                    }
                }
            };

            executeSave.execute();
        } else
            showToast("Folder Empty");
    }

    public void removeEvalationActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setElevation(0f);
    }

    /**
     * An empty or null title falls back to the app name, which is how
     * showHideLayoutContainer(false) resets the title.
     */
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (TextUtils.isEmpty(title))
                actionBar.setTitle(R.string.app_name);
            else actionBar.setTitle(title);
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getResources().getString(resId));
    }

    public void setColorForActionBar(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setIsAllowPressMoreToExit(boolean isAllowPressMoreToExit) {
        this.isAllowPressMoreToExit = isAllowPressMoreToExit;
    }

    /**
     * Installs the toolbar as the action bar and tints its title and overflow icon white. It does
     * nothing before the toolbar has been found.
     */
    public void setUpCustomizeActionBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            Drawable overflowIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    /**
     * Configures a recycler view as a vertical list. A divider decoration is added only when a
     * drawable is given, and setHasFixedSize tells the view its size does not depend on the
     * adapter's contents.
     */
    public void setUpRecyclerViewAsListView(RecyclerView recyclerView, Drawable divider) {
        if (divider != null) recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, divider));
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Prompts for a rating only while the rate key is absent. This dialog, the rate menu item and
     * Description1's share button all write that key, so any of them stops future prompts. The
     * configured install-day, launch and reminder thresholds decide when AppRate shows its dialog.
     */
    public void showAppRate() {
        try {
            if (pms != null && !pms.contains("rate")) {
                AppRate.with(this)
                        .setInstallDays((byte) NUMBER_INSTALL_DAYS)
                        .setLaunchTimes((byte) NUMBER_LAUNCH_TIMES)
                        .setRemindInterval((byte) REMIND_TIME_INTERVAL)
                        .setRemindLaunchesNumber((byte) 2)
                        .setShowLaterButton(true)
                        .setShowNeverButton(true)
                        .setDebug(false)
                        //Set callbacks to listen to user's action
                        .setOnClickButtonListener(which -> {
                            // -1 is the value Android uses for a dialog's positive button, so only
                            // that choice marks the app as rated and opens the store.
                            if (which == -1) {
                                pms.edit().putBoolean("rate", true).apply();
                                try {
                                    feed(this);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        })
                        .monitor();
                // Show a dialog if meets conditions
                AppRate.showRateDialogIfMeetsConditions(this);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * true shows the overlay container, hides the tabs and pager, switches the action bar from the
     * logo to an up arrow and expands the app bar. false reverses all of that and resets the title
     * to the app name.
     */
    public void showHideLayoutContainer(boolean check) {
        mLayoutContainer.setVisibility(check ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(check ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(check ? View.GONE : View.VISIBLE);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(check);
            actionBar.setHomeButtonEnabled(check);
            actionBar.setDisplayUseLogoEnabled(!check);
            actionBar.setDisplayShowHomeEnabled(!check);
        }
        if (check) {
            mAppBarLayout.setExpanded(true);
        } else {
            setActionBarTitle("");
        }
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.info_loading);
    }

    public void showProgressDialog(int msgId) {
        showProgressDialog(getString(msgId));
    }

    /**
     * Updates the message on every call but shows the dialog only if it is hidden, so repeated
     * progress updates just change the text. It does nothing if the dialog was never created.
     */
    public void showProgressDialog(String msg) {
        if (mProgressDialog != null) {
            ((TextView) mProgressDialog.findViewById(R.id.tv_message)).setText(msg);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * The positive button finishes the activity. The negative button has no callback and only
     * closes the dialog.
     */
    public void showQuitDialog() {
        AlertDialog dialog = createFullDialog(R.mipmap.ic_launcher, R.string.title_confirm, R.string.ok, R.string.no_thanks,
                getString(R.string.info_close_app), this::finish, null);
        dialog.show();
    }

    /**
     * Shows a short, centered toast with white, centered text on a green background. When getView
     * returns null, requireNonNull throws, the styling is skipped and the toast shows unstyled.
     * Any failure to create or show the toast is swallowed.
     */
    public void showToast(String msg) {
        try {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            try {
                View view = toast.getView();
                TextView text = Objects.requireNonNull(toast.getView()).findViewById(android.R.id.message);
                if (text != null && view != null) {
                    text.setTextColor(Color.WHITE);
                    try {
                        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } catch (Exception ignored) {
                    }
                    view.setBackgroundColor(Color.parseColor("#388E3C"));
                }
            } catch (Exception ignored) {
            }
            toast.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows a long, centered error toast on red, styled like showToast. Unlike showToast, makeText
     * and show are not guarded here.
     */
    public void showToastError(int msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try {
            View view = toast.getView();
            TextView text = Objects.requireNonNull(toast.getView()).findViewById(android.R.id.message);
            if (text != null && view != null) {
                text.setTextColor(Color.WHITE);
                try {
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception ignored) {
                }
                view.setBackgroundColor(Color.RED);
            }
        } catch (Exception ignored) {
        }
        toast.show();
    }

    /**
     * String variant of the error toast above, with the same styling.
     */
    public void showToastError(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try {
            View view = toast.getView();
            TextView text = Objects.requireNonNull(toast.getView()).findViewById(android.R.id.message);
            if (text != null && view != null) {
                text.setTextColor(Color.WHITE);
                try {
                    text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } catch (Exception ignored) {
                }
                view.setBackgroundColor(Color.RED);
            }
        } catch (Exception ignored) {
        }
        toast.show();
    }

    /**
     * Asks for a restart with an indefinite snackbar whose Ok action restarts the app through
     * FileUtils.restartApp2. If the snackbar cannot be made, a green toast with the same text
     * appears instead, and it offers no restart action.
     */
    public void startExecuteTask1() {
        try {
            Snackbar.make(findViewById(android.R.id.content), R.string.pleaserestartapp,
                    Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.WHITE)
                    .setAction("Ok", view -> FileUtils.restartApp2(MainActivity.this)).show();
        } catch (Exception ex) {
            try {
                Toast toast = Toast.makeText(MainActivity.this, R.string.pleaserestartapp, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                try {
                    View view = toast.getView();
                    TextView text = Objects.requireNonNull(toast.getView()).findViewById(android.R.id.message);
                    if (text != null && view != null) {
                        text.setTextColor(Color.WHITE);
                        try {
                            text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        } catch (Exception ignored) {
                        }
                        view.setBackgroundColor(Color.parseColor("#388E3C"));
                    }
                } catch (Exception ignored) {
                }
                toast.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds the fragment and hides only the fragment with the given id, not one found by tag.
     */
    public void goToFragment(String tag, int containerIdFragment, Fragment fragment, int idFragment, Bundle arguments) {
        goToFragment(tag, containerIdFragment, fragment, idFragment, null, arguments);
    }

    /**
     * Adds fragment to the container under tag and records it in mListFragments for back handling.
     * It returns at once if a fragment with that non-empty tag is already attached. When arguments
     * are given, the hide targets are copied into them as id_fragment and name_fragment. The
     * fragments matching that id or tag are hidden in the same transaction.
     */
    public void goToFragment(String tag, int containerIdFragment, Fragment fragment, int idHideFragment, String tagHideFragment,
                             Bundle arguments) {
        if (!TextUtils.isEmpty(tag) && getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (arguments != null) {
            if (idHideFragment != 0) {
                arguments.putInt("id_fragment", idHideFragment);
            }
            if (!TextUtils.isEmpty(tagHideFragment)) {
                arguments.putString("name_fragment", tagHideFragment);
            }
        }
        fragment.setArguments(arguments);
        // The fragment is recorded before commit, so the list order follows call order. If commit
        // throws, the error is swallowed and the fragment stays in the list.
        addFragment(fragment);
        fragmentTransaction.add(containerIdFragment, fragment, tag);
        if (idHideFragment != 0) {
            Fragment hideFragment = getSupportFragmentManager().findFragmentById(idHideFragment);
            if (hideFragment != null) {
                fragmentTransaction.hide(hideFragment);
            }
        }
        if (!TextUtils.isEmpty(tagHideFragment)) {
            Fragment hideFragment = getSupportFragmentManager().findFragmentByTag(tagHideFragment);
            if (hideFragment != null) {
                fragmentTransaction.hide(hideFragment);
            }
        }
        try {
            fragmentTransaction.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Names used as fragment tags; goGenre uses GENER.
     */
    public enum Type {
        NEWIDTOR,
        GENER,
        EDITOR
    }
}
