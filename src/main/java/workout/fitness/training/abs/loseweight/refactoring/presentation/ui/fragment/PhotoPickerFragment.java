/*
 * Hosts a camera screen and a picture-library screen in one container, switching between them with
 * two tab views and passing the chosen picture up to the host activity. The host gets results only
 * if it implements PhotoPickerListener: onAttach stores it, onDetach clears it, and both screen
 * callbacks check it for null before forwarding. currentTab (-1 before setup, then 0 for camera or
 * 1 for library) decides which screen is shown, whether startCamera and stopCamera reach the
 * camera, and whether switchTab acts at all. Camera photos are forwarded with needCrop false and
 * library pictures with true. The screens are added under fixed tags so initTab can find any
 * already held by the fragment manager.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.SMTabBarItemView;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;

public class PhotoPickerFragment extends BaseFragment implements View.OnClickListener {

    private PhotoPickerListener listener;
    private TakePhotoFragment takePhotoFragment;
    private SelectLibPictureFragment libraryFragment;
    private SMTabBarItemView cameraTab;
    private SMTabBarItemView galleryTab;
    private View rootView;

    /**
     * -1 until initTab runs, so startCamera and stopCamera do nothing before setup.
     */
    private int currentTab = -1;

    private static final String TAG_CAMERA = "photo_picker_camera";
    private static final String TAG_LIBRARY = "photo_picker_library";

    public PhotoPickerFragment() {
    }

    public static PhotoPickerFragment newInstance() {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraTab = (SMTabBarItemView) view.findViewById(R.id.tabbar_camera);
        cameraTab.setLabelText(getText(R.string.tab_camera).toString());
        cameraTab.setOnClickListener(this);

        galleryTab = (SMTabBarItemView) view.findViewById(R.id.tabbar_gallery);
        galleryTab.setLabelText(getText(R.string.tab_gallery).toString());
        galleryTab.setOnClickListener(this);

        // The picker always opens on the library tab.
        initTab(1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener leaves it null, and selections and cancels
        // are then dropped.
        if (context instanceof PhotoPickerListener) {
            listener = (PhotoPickerListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View v) {
        if (v == cameraTab) {
            bbase.usage().record("Camera_Button_Click", AnalyticsParams.create());
            switchTab(0);
        } else if (v == galleryTab) {
            bbase.usage().record("Gallery_Button_Click", AnalyticsParams.create());
            switchTab(1);
        }
    }

    public void startCamera() {
        // Ignored unless the camera tab is current.
        if (currentTab == 0) {
            takePhotoFragment.startCamera();
        }
    }

    public void stopCamera() {
        if (currentTab == 0) {
            takePhotoFragment.stopCamera();
        }
    }

    /**
     * The library path reuses fragments already registered under the tags, hiding a found camera
     * fragment and showing or adding the library one; callbacks are set again on reused fragments
     * because they point at this instance's fields. The camera path always adds a new camera
     * fragment.
     */
    private void initTab(int tabIndex) {
        if (tabIndex == 0) {
            takePhotoFragment = TakePhotoFragment.newInstance();
            takePhotoFragment.setPhotoListener(takePhotoCallback);
            getFragmentManager().beginTransaction().add(R.id.fl_frag_takepictureauto_container,
                    takePhotoFragment, TAG_CAMERA).commit();
            cameraTab.setSelected(true);
            galleryTab.setSelected(false);
        } else {
            takePhotoFragment = (TakePhotoFragment) getFragmentManager().findFragmentByTag(TAG_CAMERA);
            if (takePhotoFragment != null) {
                takePhotoFragment.setPhotoListener(takePhotoCallback);
                getFragmentManager().beginTransaction().hide(takePhotoFragment).commit();
            }
            libraryFragment = (SelectLibPictureFragment) getFragmentManager().findFragmentByTag(TAG_LIBRARY);
            if (libraryFragment == null) {
                libraryFragment = SelectLibPictureFragment.newInstance();
                libraryFragment.setCallback(libraryCallback);
                getFragmentManager().beginTransaction().add(R.id.fl_frag_takepictureauto_container,
                        libraryFragment, TAG_LIBRARY).commit();
            } else {
                libraryFragment.setCallback(libraryCallback);
                getFragmentManager().beginTransaction().show(libraryFragment).commit();
            }
            cameraTab.setSelected(false);
            galleryTab.setSelected(true);
        }
        currentTab = tabIndex;
    }

    private void switchTab(int tabIndex) {
        // Selecting the tab that is already current does nothing.
        if (currentTab != tabIndex) {
            if (tabIndex == 0) {
                if (currentTab == 1) {
                    if (takePhotoFragment == null) {
                        takePhotoFragment = TakePhotoFragment.newInstance();
                        takePhotoFragment.setPhotoListener(takePhotoCallback);
                    }
                    // An already added camera fragment is shown and restarted explicitly; a newly
                    // added one gets no startCamera call here.
                    if (takePhotoFragment.isAdded()) {
                        getFragmentManager().beginTransaction().hide(libraryFragment)
                                .show(takePhotoFragment).commit();
                        takePhotoFragment.startCamera();
                    } else {
                        getFragmentManager().beginTransaction().hide(libraryFragment).add
                                (R.id.fl_frag_takepictureauto_container,
                                        takePhotoFragment, TAG_CAMERA).commit();
                    }
                }
                cameraTab.setSelected(true);
                galleryTab.setSelected(false);
            } else {
                if (currentTab == 0) {
                    if (libraryFragment == null) {
                        libraryFragment = SelectLibPictureFragment.newInstance();
                        libraryFragment.setCallback(libraryCallback);
                    }
                    if (libraryFragment.isAdded()) {
                        getFragmentManager().beginTransaction().hide(takePhotoFragment)
                                .show(libraryFragment).commit();
                    } else {
                        getFragmentManager().beginTransaction().hide(takePhotoFragment).add
                                (R.id.fl_frag_takepictureauto_container, libraryFragment, TAG_LIBRARY)
                                .commit();
                    }
                    // The camera is stopped after it is hidden, once the library tab takes over.
                    takePhotoFragment.stopCamera();
                }
                cameraTab.setSelected(false);
                galleryTab.setSelected(true);
            }
            currentTab = tabIndex;
        }
    }

    /**
     * Camera results are forwarded with needCrop false.
     */
    private TakePhotoFragment.PhotoListener takePhotoCallback = new TakePhotoFragment.PhotoListener() {

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onPhotoCancelled();
            }
        }

        @Override
        public void onPhotoTaken(RotatedBitmap photo) {
            if (listener != null) {
                listener.onPhotoSelected(photo, false);
            }
        }
    };

    /**
     * Library results are forwarded with needCrop true.
     */
    private SelectLibPictureFragment.Callback libraryCallback = new SelectLibPictureFragment.Callback() {

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onPhotoCancelled();
            }
        }

        @Override
        public void onPictureSelected(RotatedBitmap photo) {
            if (listener != null) {
                listener.onPhotoSelected(photo, true);
            }
        }
    };

    /**
     * Implemented by the host activity to receive the picked photo or a cancel from either tab.
     */
    public interface PhotoPickerListener {

        void onPhotoCancelled();

        void onPhotoSelected(RotatedBitmap photo, boolean needCrop);
    }

}
