/*
 * Fragment that lists the pictures of one theme in a grid and opens the tapped one for colouring.
 * onCreateView reads the arguments through onExtractData and sizes the grid from the screen width.
 * When no pictures are held, it loads them through GridViewActivityModel behind a progress dialog.
 * A tap runs through AdLoading and then, depending on the NEWCOLOR argument, opens the
 * number-colouring screen or EditActivity. The adapter always receives copies of pictureBeans,
 * since onDestroy clears that list.
 */
package ru.calvofen.bynumber;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import ru.calvofen.bynumber.numbercolor.EditActivity;
import ru.calvofen.bynumber.numcolo.NumberColoringFragment;

public class GridViewActivity extends DBFragment {

  private String FOLDER;
  private boolean NEWCOLOR;
  /**
   * Starts at 2 and is replaced by the column count computed for 170 dp cells.
   */
  public int colum = 2;
  private RecyclerView gridView;
  public List<PictureBean.Picture> pictureBeans;
  public int categoryId;
  public GirdRecyclerViewAdapter gridViewAdapter;
  private boolean isDestroy;
  public MainActivity mainActivity;

  /**
   * The folder passed on is FOLDER followed directly by the picture's position, with no separator.
   * The image key "latest", revision 0 and false are fixed.
   */
  private void LoadActiv(PictureBean.Picture picture){
    if(NEWCOLOR){
      openNumberColoring(FOLDER + picture.getPosition(), "latest", 0, false);
    }else{
      EditActivity.start2(mainActivity, picture.getKey(), false, false);
    }
  }

  private void gotoPaintActivity(final PictureBean.Picture picture) {
    try {
      // The picture opens from the callback once AdLoading finishes. If open throws, the progress
      // dialog is dismissed and the picture is opened at once, so a tap still leads somewhere.
      AdLoading.getInstance().open(() -> LoadActiv(picture));
    }catch (Exception e){
      FirebaseCrashlytics.getInstance().recordException(e);
      try {
        mainActivity.dimissProgressDialog();
      }catch (Exception ignore){
      }
      LoadActiv(picture);
    }
  }

  private void loadPicsInthisTheme(int themeId) {
    // Every result path dismisses the dialog shown here. A null or empty list counts as a failure
    // and shows the same error as LoadPicFailed.
    mainActivity.showProgressDialog();
    GridViewActivityModel.getInstance().loadPictureData(mainActivity, themeId, new GridViewActivityModel.OnLoadPicFinishListener() {
      @Override
      public void LoadPicFailed(String err) {
        mainActivity.showToastError(mainActivity.getString(R.string.loadfailed));
        mainActivity.dimissProgressDialog();
      }
      @Override
      public void LoadPicFinish(List<PictureBean.Picture> openLPictureBeans) {
        if (openLPictureBeans != null && !openLPictureBeans.isEmpty()) {
          pictureBeans = new ArrayList<>(openLPictureBeans);
          showGrid(false);
        } else {
          mainActivity.showToastError(mainActivity.getString(R.string.loadfailed));
        }
        mainActivity.dimissProgressDialog();
      }
    }, FOLDER, NEWCOLOR);
  }

  private void loadLocaldata() {
  }

  private void showGrid(boolean scroll) {
    if (gridViewAdapter == null) {
      // The first call builds the adapter and attaches it, and later calls swap in a fresh copy of
      // the list. Either way the adapter's list stays separate from pictureBeans.
      gridViewAdapter = new GirdRecyclerViewAdapter(mainActivity, new ArrayList<>(pictureBeans));
      gridViewAdapter.setOnRecycleViewItemClickListener(new OnRecycleViewItemClickListener() {
        @Override
        public void recycleViewItemClickListener(View v, PictureBean.Picture picture) {
          gotoPaintActivity(picture);
        }
      });

      gridView.setAdapter(gridViewAdapter);
    } else {
      gridViewAdapter.setPictureBeans(new ArrayList<>(pictureBeans));
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void justNotifyData() {
    super.justNotifyData();
    if (gridViewAdapter != null) {
      gridViewAdapter.notifyDataSetChanged();
    }
  }

  public void openNumberColoring(String folder, String imageKey, int workRevision, boolean original) {
    try {
      NumberColoringFragment.launch(mainActivity, folder, imageKey, workRevision, original);
    }catch (Exception ignore){
      FirebaseCrashlytics.getInstance().recordException(ignore);
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    try {
      // The column count is recomputed on rotation or resize so the cells stay about 170 dp wide.
      int size = FileUtils.getGridColumnSizeFromWidth(mainActivity, 170);
      colum = size;
      GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, size);
      if (gridView != null) {
        gridView.setLayoutManager(gridLayoutManager);
      }
    } catch (Exception ignore) {
    }
    super.onConfigurationChanged(newConfig);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    mainActivity = (MainActivity) getActivity();
    if (mainActivity != null) {
      try {
        int size = FileUtils.getGridColumnSizeFromWidth(mainActivity, 170);
        colum = size;
      } catch (Exception ignore) {
      }
    }
    View view = inflater.inflate(R.layout.activity_gridview, container, false);
    // Apps.path is set once, while it is empty: getDataFolder with a null folder returns the base
    // directory, and "/MyColoring" is appended to its path.
    if (TextUtils.isEmpty(Apps.path)) {
      try {
        Apps.path = FileUtils.getDataFolder(mainActivity, null) + "/MyColoring";
      } catch (Exception ignore) {
        FirebaseCrashlytics.getInstance().recordException(ignore);
      }
    }
    gridView = view.findViewById(R.id.detail_gird);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, colum);
    gridView.setLayoutManager(gridLayoutManager);
    // Must run before the loading below, since categoryId, FOLDER and NEWCOLOR come from the
    // arguments.
    onExtractData();
    isDestroy = false;
    if (savedInstanceState != null) {
      try {
        backToHome(requireActivity());
      } catch (Exception ignore) {
      }
    }
    if (pictureBeans == null || pictureBeans.isEmpty()) {
      // A value of -1 skips loading. A missing theme_id reads as 0, not -1, so theme 0 is still
      // loaded.
      if (categoryId != -1) {
        loadPicsInthisTheme(categoryId);
      }
    } else {
      // When pictures are already held, the existing adapter gets a new copy and is attached to
      // the newly inflated RecyclerView.
      if (gridViewAdapter != null) {
        gridViewAdapter.setPictureBeans(new ArrayList<>(pictureBeans));
        gridView.setAdapter(gridViewAdapter);
      }
    }
    return view;
  }


  @Override
  public void findView() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing pictureBeans does not empty the adapter, which holds its own copy.
    isDestroy = true;
    if (pictureBeans != null) {
      pictureBeans.clear();
      pictureBeans = null;
    }
  }

  @Override
  public void onExtractData() {
    super.onExtractData();
    Bundle args = getArguments();
    if (args != null) {
      NEWCOLOR = args.getBoolean("NEWCOLOR", false);
      FOLDER = args.getString("FOLDER");
      categoryId = args.getInt("theme_id");
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onResume() {
    super.onResume();
    // When Apps.update is set, every cell is rebound on return to this fragment.
    if (Apps.update) {
      if (gridViewAdapter != null) {
        gridViewAdapter.notifyDataSetChanged();
      }
    }
    // The activity reference is refreshed when it is missing or destroyed, since the field
    // outlives the activity it was taken from.
    if (mainActivity == null || mainActivity.isDestroyed()) {
      mainActivity = (MainActivity) getActivity();
    }
  }
}
