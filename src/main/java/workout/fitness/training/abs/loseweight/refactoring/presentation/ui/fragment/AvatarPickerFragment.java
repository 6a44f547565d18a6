/*
 * Hosts two child screens for choosing an avatar, a camera screen and a gallery screen, switched
 * by two tab buttons, and forwards their results to the host activity through
 * AvatarPickerListener. Both screens go into the same container of this fragment's fragment
 * manager under fixed tags. Once created they are hidden and shown rather than replaced, so each
 * keeps its state. currentTab records which one is shown (0 camera, 1 gallery, -1 before the first
 * showTab), and the camera is started or stopped along with its visibility. Camera results are
 * passed with needExceed false and gallery results with true.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.SMTabBarItemView;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;

public class AvatarPickerFragment extends BaseFragment implements View.OnClickListener {

    private SMTabBarItemView cameraTab;
    private SMTabBarItemView galleryTab;

    private AvatarPickerListener listener;
    private TakePhotoFragment takePhotoFragment;
    private SelectAvatarFragment selectAvatarFragment;

    private static final String GALLERY_TAG = "avatar_picker_gallery";
    private static final String CAMERA_TAG = "avatar_picker_camera";

    /**
     * -1 until onViewCreated calls showTab(1); switchTab compares against it to ignore clicks on
     * the tab already shown.
     */
    private int currentTab = -1;
    private View rootView;

    public AvatarPickerFragment() {
    }

    public static AvatarPickerFragment newInstance() {
        return new AvatarPickerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraTab = view.findViewById(R.id.tabbar_camera);
        cameraTab.setLabelText(getText(R.string.tab_camera).toString());
        cameraTab.setOnClickListener(this);

        galleryTab = view.findViewById(R.id.tabbar_gallery);
        galleryTab.setLabelText(getText(R.string.tab_gallery).toString());
        galleryTab.setOnClickListener(this);

        // The gallery tab is shown first.
        showTab(1);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onAttach(Context context) {
        // The host activity is used as the listener only if it implements AvatarPickerListener;
        // onDetach clears it, so results that arrive while detached are dropped.
        super.onAttach(context);
        if (context instanceof AvatarPickerListener) {
            listener = (AvatarPickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == cameraTab) {
            bbase.usage().record("Camera_Button_Click", AnalyticsParams.getCommonParams());

            switchTab(0);
        } else if (view == galleryTab) {
            bbase.usage().record("Gallery_Button_Click", AnalyticsParams.getCommonParams());

            switchTab(1);
        }
    }

    /**
     * Lets the host start and stop the camera with its own lifecycle; both methods do nothing
     * unless the camera tab is current.
     */
    public void resumeCamera() {
        if (currentTab == 0) {
            takePhotoFragment.startCamera();
        }
    }

    public void pauseCamera() {
        if (currentTab == 0) {
            takePhotoFragment.stopCamera();
        }
    }

    /**
     * Sets up the first tab, with no previous tab to hide. Index 0 always adds a new camera
     * screen. Any other index hides a camera screen already registered under CAMERA_TAG and reuses
     * a gallery screen found under GALLERY_TAG, adding a new one if none is found. Each screen
     * found or created gets its callback set here so that results reach this fragment.
     */
    private void showTab(int index) {
        if (index == 0) {
            takePhotoFragment = TakePhotoFragment.newInstance();
            takePhotoFragment.setPhotoListener(takePhotoCallback);

            getFragmentManager().beginTransaction().add(R.id.fl_frag_takepictureauto_container,
                    takePhotoFragment, CAMERA_TAG).commit();
            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            takePhotoFragment = (TakePhotoFragment) getFragmentManager().findFragmentByTag(CAMERA_TAG);
            if (takePhotoFragment != null) {
                takePhotoFragment.setPhotoListener(takePhotoCallback);
                getFragmentManager().beginTransaction().hide(takePhotoFragment).commit();
            }
            if (getFragmentManager().findFragmentByTag(GALLERY_TAG) instanceof SelectAvatarFragment) {
                selectAvatarFragment = (SelectAvatarFragment) getFragmentManager().findFragmentByTag(GALLERY_TAG);
                selectAvatarFragment.setCallback(selectAvatarCallback);
                getFragmentManager().beginTransaction().show(selectAvatarFragment).commit();
            } else {
                selectAvatarFragment = SelectAvatarFragment.newInstance();
                selectAvatarFragment.setCallback(selectAvatarCallback);

                getFragmentManager().beginTransaction().add(R.id.fl_frag_takepictureauto_container,
                        selectAvatarFragment, GALLERY_TAG).commit();
            }
            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }

        currentTab = index;
    }

    /**
     * Moves between tabs by hiding one screen and showing or adding the other in a single
     * transaction. The screen being opened is created on the first switch. When the camera screen
     * is already added, it is shown and startCamera is called here; a newly added one gets no
     * startCamera call from this method. Leaving the camera tab calls stopCamera after the commit.
     */
    private void switchTab(int index) {
        // Clicking the tab already shown does nothing.
        if (currentTab == index) {
            return;
        }

        if (index == 0) {
            if (currentTab == 1) {
                if (takePhotoFragment == null) {
                    takePhotoFragment = TakePhotoFragment.newInstance();
                    takePhotoFragment.setPhotoListener(takePhotoCallback);
                }

                if (takePhotoFragment.isAdded()) {
                    getFragmentManager().beginTransaction().hide(selectAvatarFragment).show(takePhotoFragment).commit();
                    takePhotoFragment.startCamera();
                } else {
                    getFragmentManager().beginTransaction().hide(selectAvatarFragment).add(R.id.fl_frag_takepictureauto_container,
                            takePhotoFragment, CAMERA_TAG).commit();
                }
            }
            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            if (currentTab == 0) {
                if (selectAvatarFragment == null) {
                    selectAvatarFragment = SelectAvatarFragment.newInstance();
                    selectAvatarFragment.setCallback(selectAvatarCallback);
                }

                if (selectAvatarFragment.isAdded()) {
                    getFragmentManager().beginTransaction().hide(takePhotoFragment).show(selectAvatarFragment).commit();
                } else {
                    getFragmentManager().beginTransaction().hide(takePhotoFragment).add(R.id.fl_frag_takepictureauto_container,
                            selectAvatarFragment, GALLERY_TAG).commit();
                }
                takePhotoFragment.stopCamera();
            }
            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }
        currentTab = index;
    }

    /**
     * Camera results are forwarded with needExceed false, and cancelling ends the whole picker
     * through the host's onCancelled.
     */
    private TakePhotoFragment.PhotoListener takePhotoCallback = new TakePhotoFragment.PhotoListener() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onPhotoTaken(RotatedBitmap bitmap) {
            if (listener != null) {
                listener.onAvatarPicked(bitmap, false);
            }
        }
    };

    /**
     * Gallery results are forwarded with needExceed true.
     */
    private SelectAvatarFragment.Callback selectAvatarCallback = new SelectAvatarFragment.Callback() {
        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancelled();
            }
        }

        @Override
        public void onPictureSelected(RotatedBitmap path) {
            if (listener != null) {
                listener.onAvatarPicked(path, true);
            }
        }
    };

    /**
     * Implemented by the host activity. onAvatarPicked's flag is false for a camera photo and true
     * for a gallery picture.
     */
    public interface AvatarPickerListener {
        void onCancelled();

        void onAvatarPicked(RotatedBitmap bitmap, boolean needExceed);
    }

}
