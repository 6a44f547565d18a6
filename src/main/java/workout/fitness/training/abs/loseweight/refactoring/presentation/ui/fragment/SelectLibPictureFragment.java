/*
 * Lets the user pick a photo from the device's gallery, frame it in a square crop view, and return
 * the crop after post-processing it on a background thread. A loader yields a map keyed by folder
 * path, and onLoadFinished hands it to swapData. swapData sorts the folder keys and shows all
 * images. Picking a thumbnail or a popup entry reloads the crop view through refreshPreview and
 * loadPreview. Next takes cropView's bitmap and passes it to cropAndReturn, which runs
 * BitmapUtils.trimTransparentEdges in an AsyncTask and delivers the result through Callback;
 * setCallback must be called first or nothing is delivered.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.camera.cropview.MianaCropView;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ComposeDataMap;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SimpleFileInfo;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.LocalImageAsyncLoader;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.PictureSelectAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.FilterPopupWindow;
import workout.fitness.training.abs.loseweight.ui.scrolllayout.SMScrollInnerRecyclerView;
import workout.fitness.training.abs.loseweight.ui.scrolllayout.ScrollLayout;
import workout.fitness.training.abs.loseweight.utils.BitmapUtils;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import workout.fitness.training.abs.loseweight.utils.UnitConverter;

/**
 * Acts as its own loader callbacks and click listener, so loader results and taps on cancel, next,
 * folder name and change-preview all land here.
 */
public class SelectLibPictureFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<ComposeDataMap<String, SimpleFileInfo>>, View.OnClickListener {
  private static final String TAG = SelectLibPictureFragment.class.getSimpleName();

  private View rootView;
  private TextView nextView;
  private ImageView cancelView;
  private TextView folderNameView;
  private MianaCropView cropView;
  private ImageView changePreviewView;
  private SMScrollInnerRecyclerView albumRecyclerView;
  private PictureSelectAdapter albumAdapter;
  private RelativeLayout previewLayout;
  private ScrollLayout scrollLayout;
  /**
   * The last bitmap taken from cropView. cropAndReturn reads it both as the task argument and as
   * the fallback result.
   */
  private Bitmap croppedBitmap;
  /**
   * Folder path to file list, as returned by the loader. The previous instance is cleared when
   * swapData or onLoaderReset drops it.
   */
  private ComposeDataMap<String, SimpleFileInfo> dataMap;
  private List<String> imagePaths;
  /**
   * A folder key, the "_~_~_" all-images marker, or empty; empty always lets the next
   * showAllImages or selectFolder through their guards.
   */
  private String currentFolder = "";
  private String currentImagePath;
  private boolean pendingRestore;
  private Callback callback;

  public static SelectLibPictureFragment newInstance() {
    SelectLibPictureFragment fragment = new SelectLibPictureFragment();
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog and the loader start before onCreateView. The first result is bound in
    // onLoadFinished only if the view exists by then.
    showLoading5();
    pendingRestore = false;
    // With an existing loader under the same id, initLoader reuses it instead of starting another
    // scan.
    getLoaderManager().initLoader(100, null, this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_select_libpicture, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nextView = view.findViewById(R.id.tv_title_next);
    previewLayout = view.findViewById(R.id.preview_layout);
    scrollLayout = view.findViewById(R.id.scroll_down_layout);
    nextView.setOnClickListener(this);
    cancelView = view.findViewById(R.id.tv_title_cancel);
    cancelView.setOnClickListener(this);
    folderNameView = view.findViewById(R.id.tv_foldername);
    folderNameView.setOnClickListener(this);
    setupScrollLayout();
    cropView = view.findViewById(R.id.ariView);
    // The crop view starts with both advanced mode and fill mode on; the change-preview button
    // flips fill mode later.
    cropView.setIsAdvancedMode(true);
    cropView.setFillMode(true);
    changePreviewView = view.findViewById(R.id.change_preview);
    changePreviewView.setOnClickListener(this);

    // The preview container is made square at the screen width, e.g. 1080 x 1080 px on a 1080 px
    // wide screen.
    int previewLayoutHeight = ScreenUtils.getScreenWidth(getActivity());
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
    layoutParams.width = previewLayoutHeight;
    layoutParams.height = previewLayoutHeight;
    previewLayout.setLayoutParams(layoutParams);

    albumRecyclerView = (SMScrollInnerRecyclerView) view.findViewById(R.id.album_pic_view);
    albumRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
    albumRecyclerView.setOnCustomScrollStateChangeListener(new SMScrollInnerRecyclerView.OnCustomScrollStateChangeListener() {
      @Override public void onScrollStateChanged(int state) {
        // On reaching idle, the visible cells are rebound across the inclusive range: first 0 and
        // last 11 notifies 12 items.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
          Point point = albumRecyclerView.getVisibleItemRange();
          bbase.log("onScrollStop: " + point.x + " , " + point.y);
          albumAdapter.notifyItemRangeChanged(point.x, point.y - point.x + 1);
        }
      }
    });

    // disable item change animations
    ((SimpleItemAnimator) albumRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    albumAdapter = new PictureSelectAdapter(getActivity());

    // Tapping a thumbnail loads it into the crop view and moves the scroll layout to its open
    // state.
    albumAdapter.setOnFileSelectListener(new IndexedCallback<SimpleFileInfo>() {
      @Override public void onIndexedResult(SimpleFileInfo fileInfo, int index) {
        loadPreview(fileInfo.getFilePath());
        scrollLayout.setToOpen();
      }
    });
    // Lets the adapter query whether the grid is still moving, reading the recycler view's idle
    // flag.
    albumAdapter.setScrollChecker(new PictureSelectAdapter.ScrollStateChecker() {
      @Override public boolean isScrolling() {
        return !albumRecyclerView.isScrollIdle();
      }
    });

    albumRecyclerView.setAdapter(albumAdapter);

    // footer view
    LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
        .inflate(R.layout.layout_albumview_footview, null);
    // The footer spans the screen width and is 45 dp tall.
    RecyclerView.LayoutParams footViewLayoutParams = new RecyclerView.LayoutParams(ScreenUtils.getScreenWidth(getActivity()),
        UnitConverter.dipToPixels(getActivity(), 45));
    layout.setLayoutParams(footViewLayoutParams);
    albumAdapter.setFooterView(layout);

    // When pendingRestore is set, the retained dataMap is bound to the new views without waiting
    // for the loader.
    if (pendingRestore) {
      swapData(dataMap);
      dismissLoadingDialog();
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override
  public Loader<ComposeDataMap<String, SimpleFileInfo>> onCreateLoader(int id, Bundle args) {
    bbase.log(TAG + "onCreateLoader: ");
    Context context = getActivity();
    // The loader gets the application context, so it does not keep the activity alive.
    return new LocalImageAsyncLoader(context.getApplicationContext());
  }

  @Override public void onLoadFinished(Loader<ComposeDataMap<String, SimpleFileInfo>> loader,
      ComposeDataMap<String, SimpleFileInfo> data) {
    bbase.log(TAG + "onLoadFinished: ");
    // swapData touches folderNameView and albumAdapter, so a result arriving before onViewCreated
    // is left unbound.
    if (isViewCreated()) {
      swapData(data);
      dismissLoadingDialog();
    }
  }

  @Override public void onLoaderReset(Loader<ComposeDataMap<String, SimpleFileInfo>> loader) {
    bbase.log(TAG + "onLoaderReset: ");
    // Releases the loader's data: the map is cleared, the grid is emptied, and the folder and
    // image state is reset, with currentFolder left empty so later selections pass their guards.
    if (dataMap != null) {
      dataMap.clear();
    }
    albumAdapter.setFileList(null, true);
    imagePaths = null;
    currentFolder = "";
    currentImagePath = "";
  }

  @Override public void onClick(View v) {
    if (v == cancelView) {
      if (callback != null) {
        callback.onCancel();
      }
    } else if (v == nextView) {
      bbase.usage().record("Album_Next_Click", AnalyticsParams.getDefaultParams());
      try {
        // An exception while cropping is printed and swallowed, and croppedBitmap keeps its
        // previous value.
        croppedBitmap = cropView.getCroppedBitmap();
      } catch (Exception err) {
        ThrowableExtension.printStackTrace(err);
      }
      // Only a non-null crop moves on; whether a callback is set is checked in cropAndReturn after
      // the background step.
      if (croppedBitmap != null) {
        cropAndReturn();
      }
    } else if (v == folderNameView) {
      FilterPopupWindow popupWindow =
          new FilterPopupWindow(getActivity());
      // A fresh popup per tap, listing the sorted folder paths; "all" calls showAllImages and a
      // folder calls selectFolder.
      popupWindow.setItems(imagePaths);
      popupWindow.setSelectListener(new FilterPopupWindow.OnFilterSelectListener() {
        @Override public void onAllSelected() {
          showAllImages();
        }

        @Override public void onItemSelected(String string) {
          selectFolder(string);
        }
      });
      popupWindow.showAsDropDown(folderNameView);
    } else if (v == changePreviewView) {
      // Each tap flips the crop view's fill mode, starting from the true set in onViewCreated.
      cropView.setFillMode(!cropView.isFillMode());
    }
  }

  /**
   * Clears the previous map when a different instance arrives, then lists the new keys in
   * case-sensitive String.compareTo order, so "DCIM" precedes "camera". A null map yields no
   * folders. currentFolder is cleared so the all-images guard does not skip the reload.
   */
  private void swapData(ComposeDataMap<String, SimpleFileInfo> data) {
    bbase.log(TAG + "swapData");
    if (dataMap != null && data != dataMap) {
      dataMap.clear();
    }
    dataMap = data;

    List<String> folders = new ArrayList<>();
    if (data != null) {
      folders.addAll(data.keySet());
    }
    Collections.sort(folders, new Comparator<String>() {
      @Override public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    });

    // The old folder list is emptied in place before the new one replaces it.
    if (imagePaths != null) {
      imagePaths.clear();
    }
    imagePaths = folders;

    currentFolder = "";
    showAllImages();
  }

  /**
   * Runs only when the all-images view is not already current. It sets the gallery title, hands
   * the adapter every file (null without a map), and previews the first file.
   */
  private void showAllImages() {
    if (currentFolder == null || !currentFolder.equals("_~_~_")) {
      currentFolder = "_~_~_";
      folderNameView.setText(getString(R.string.tab_gallery));
      albumAdapter.setFileList(
          dataMap == null ? null : dataMap.getAllDataList(), true);
      refreshPreview();
    }
  }

  /**
   * Skips when the folder is already current; an unknown path gives the adapter null, and the
   * title shows the path's file name via FileUtils.
   */
  private void selectFolder(String path) {
    if (currentFolder == null || !currentFolder.equals(path)) {
      currentFolder = path;
      folderNameView.setText(FileUtils.getFileName(path));
      albumAdapter.setFileList(
          dataMap == null ? null : dataMap.get(path), true);
      refreshPreview();
    }
  }

  /**
   * Takes the first file from the adapter's current list; with no files it passes an empty path
   * on.
   */
  private void refreshPreview() {
    String newPathWithFolder = "";
    List<SimpleFileInfo> fileList = albumAdapter.getFileList();
    if (fileList != null && fileList.size() != 0) {
      newPathWithFolder = fileList.get(0).getFilePath();
    }
    loadPreview(newPathWithFolder);
  }

  /**
   * Stores the path and has Glide load it scaled with fitCenter into cropView, with the request
   * bound to the activity's lifecycle.
   */
  private void loadPreview(String imagePath) {
    currentImagePath = imagePath;
    Glide.with(getActivity())
        .load(currentImagePath)
        .fitCenter()
        .into(cropView);
  }

  /**
   * Host hooks: onCancel when cancel is tapped, and onPictureSelected with the processed crop.
   */
  public interface Callback {
    void onCancel();

    void onPictureSelected(RotatedBitmap croppedBitmap);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  private void setupScrollLayout() {
    // The min and exit offsets are 115 dp. The max offset is the screen height minus the square
    // preview and 56 dp, e.g. 2560 - 1440 - 224 = 896 px when 56 dp is 224 px.
    scrollLayout.setMinOffset(UnitConverter.dipToPixels(getActivity(), 115));
    int scrollDownHeight = ScreenUtils.getScreenHeight(getActivity()) -
        ScreenUtils.getScreenWidth(getActivity()) - UnitConverter.dipToPixels(getActivity(), 56);
    scrollLayout.setMaxOffset(scrollDownHeight);
    scrollLayout.setExitOffset(ScreenUtils.dpToPx(getActivity(), 115));
    scrollLayout.setAllowHorizontalScroll(true);
    scrollLayout.setOnScrollChangedListener(scrollListener);

    // The layout starts open with a transparent background; scrollListener sets the alpha from
    // then on.
    scrollLayout.setToOpen();
    scrollLayout.getBackground().setAlpha(0);
  }

  private ScrollLayout.OnScrollChangedListener scrollListener =
      new ScrollLayout.OnScrollChangedListener() {
        @Override public void onChildScroll(int y) {

        }

        // Sets the background alpha to 255 minus 255 times percent, clamped to 0..255 and
        // truncated, then caps it at 204. Percent 0.2 gives 51, so alpha is 204; percent 0.8 gives
        // 204, so alpha is 51. Negative progress is ignored.
        @Override public void onScrollProgressChanged(float percent) {
          if (percent >= 0) {
            int alpha = 255 - (int) (255 * percent > 255 ? 255 : (255 * percent < 0 ? 0 : 255 * percent));
            alpha = alpha < 204 ? alpha : 204;
            scrollLayout.getBackground().setAlpha(alpha);
          }
        }

        @Override public void onScrollFinished(ScrollLayout.Status status) {
        }
      };

  /**
   * Shows the loading dialog, processes the bitmap off the main thread, then on the main thread
   * dismisses the dialog and delivers the result with rotation 0.
   */
  private void cropAndReturn() {
    if (null != croppedBitmap) {
      // convert the cropped bitmap in the background, falling back to the original
      new AsyncTask<Bitmap, Integer, Bitmap>() {
        @Override protected void onPreExecute() {
          super.onPreExecute();
          showLoading5();
        }

        // params holds the single bitmap passed to execute. When it is missing or
        // trimTransparentEdges returns null, the field croppedBitmap is returned unchanged.
        @Override protected Bitmap doInBackground(Bitmap... params) {
          if (params != null && params.length > 0) {
            Bitmap result = BitmapUtils.trimTransparentEdges(params[0]);
            if (result != null) {
              return result;
            }
          }
          return croppedBitmap;
        }

        // Runs on the main thread. The dialog is always dismissed, but nothing is delivered when
        // the bitmap or the callback is null.
        @Override protected void onPostExecute(Bitmap bitmap) {
          dismissLoadingDialog();
          if (bitmap != null && callback != null) {
            RotatedBitmap b = new RotatedBitmap();
            b.bitmap = bitmap;
            b.rotation = 0;
            callback.onPictureSelected(b);
          }
        }
      }.execute(croppedBitmap);
    }
  }
}
