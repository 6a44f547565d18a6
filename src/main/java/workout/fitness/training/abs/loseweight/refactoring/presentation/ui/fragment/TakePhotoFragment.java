/*
 * Shows a camera preview for taking one still picture and hands the decoded result back through
 * PhotoListener. onViewCreated wires the buttons, configures CameraView and enables an orientation
 * listener. onResume and onPause start and stop the preview, and onDestroyView releases both the
 * camera view and the listener. A capture click sets the capturing flag and shows a loading
 * dialog, and CameraView then delivers JPEG bytes to the camera listener, which runs DecodeTask on
 * the thread pool. DecodeTask decodes the bytes, tags them with the rotation held in the
 * orientation field, and on the main thread clears the flag, dismisses the dialog and calls
 * onPhotoTaken.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.otaliastudios.cameraview.Audio;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.Grid;
import com.otaliastudios.cameraview.Hdr;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.WhiteBalance;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;

public class TakePhotoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Icon order must match the indices chosen in updateFlash: auto at 0, off at 1, on at 2.
     */
    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
    };

    private View rootView;
    private CameraView cameraView;
    private ImageView cancelView;
    private ImageView flashToggle;
    private ImageView switchCameraView;
    private ImageView takePhotoButton;
    private View markView;

    /**
     * Set by the host through setPhotoListener; while it is null, cancel clicks and finished
     * photos are dropped without effect.
     */
    private PhotoListener photoListener;

    private OrientationEventListener orientationListener;

    /**
     * Holds the last device rotation snapped to 0, 90, 180 or 270; it is written on the main
     * thread by the orientation listener and read on a background thread by DecodeTask.
     */
    private int orientation;

    /**
     * Blocks further capture clicks from the moment a capture starts until DecodeTask's
     * onPostExecute clears it.
     */
    private boolean capturing = false;

    /**
     * Holds the most recent decode, so a newer picture can cancel it while it is still live.
     */
    private DecodeTask decodeTask;

    public interface PhotoListener {
        void onCancel();

        void onPhotoTaken(RotatedBitmap bitmap);
    }

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the support library's loading of vector drawables from resources before any
        // views are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_take_photo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelView = (ImageView) view.findViewById(R.id.iv_title_cancel);
        cancelView.setOnClickListener(this);
        flashToggle = (ImageView) view.findViewById(R.id.iv_flash_toggle);
        flashToggle.setOnClickListener(this);
        switchCameraView = (ImageView) view.findViewById(R.id.iv_switch_camera_direction);
        switchCameraView.setOnClickListener(this);
        takePhotoButton = (ImageView) view.findViewById(R.id.iv_take_photo);
        takePhotoButton.setOnClickListener(this);
        markView = view.findViewById(R.id.markView);
        // Consumes every touch, so events on this overlay never reach the views beneath it.
        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cameraView = (CameraView) view.findViewById(R.id.camera_preview);
        // Snaps the raw angle to a quarter turn: 100 gives 90, 200 gives 180 and 300 gives 270,
        // while 30, 320 and unknown all give 0.
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                if (i == ORIENTATION_UNKNOWN) {
                    orientation = 0;
                } else if (i < 315 && i >= 45) {
                    if (i >= 45 && i < 135) {
                        orientation = 90;
                    } else if (i >= 135 && i < 225) {
                        orientation = 180;
                    } else if (i >= 225 && i < 315) {
                        orientation = 270;
                    }
                } else {
                    orientation = 0;
                }
            }
        };
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // A picture that arrives while an earlier decode is still pending cancels that
                // decode, so only the newest result is delivered.
                if(decodeTask != null && !decodeTask.isCancelled()) {
                    decodeTask.cancel(true);
                }
                decodeTask = new DecodeTask(jpeg);
                decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        // Must come after the flashToggle lookup above, because setupCamera calls updateFlash,
        // which sets the toggle's icon.
        setupCamera();
        orientationListener.enable();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs only while the fragment is resumed; onPause stops it again.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the orientation callbacks and releases the camera view once the layout is torn
        // down.
        orientationListener.disable();
        cameraView.destroy();
    }

    /**
     * The null and isStarted guards make this do nothing before the view exists or when the
     * preview is already running.
     */
    public void startCamera() {
        if(cameraView != null && !cameraView.isStarted()) {
            cameraView.start();
        }
    }

    public void stopCamera() {
        if (cameraView != null && cameraView.isStarted()) {
            cameraView.stop();
        }
    }

    /**
     * Applies fixed settings: still pictures only, back camera, maximum JPEG quality, no audio or
     * shutter sounds, and tap to focus with a marker.
     */
    private void setupCamera() {
        updateFlash(Flash.AUTO);
        cameraView.setSessionType(SessionType.PICTURE);
        cameraView.setFacing(Facing.BACK);
        cameraView.setGrid(Grid.OFF);
        cameraView.setCropOutput(false);
        cameraView.setJpegQuality(100);
        cameraView.setWhiteBalance(WhiteBalance.AUTO);
        cameraView.setHdr(Hdr.OFF);
        cameraView.setAudio(Audio.OFF);
        cameraView.setPlaySounds(false);
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER);
    }

    /**
     * Applies the flash mode to the camera and shows the matching icon; any mode other than AUTO
     * or OFF gets the "on" icon at index 2.
     */
    private void updateFlash(Flash flash) {
        this.cameraView.setFlash(flash);
        int index;
        switch (flash) {
            case AUTO:
                index = 0;
                break;

            case OFF:
                index = 1;
                break;

            default:
                index = 2;
                break;
        }
        flashToggle.setImageDrawable(getResources().getDrawable(FLASH_ICONS[index]));
    }

    @Override
    public void onClick(View view) {
        if (view == takePhotoButton) {
            bbase.usage().record("Take_Photo_Click", AnalyticsParams.getCommonParams());
            if (!capturing) {
                // The loading dialog is shown before capturePicture and is dismissed in
                // DecodeTask's onPostExecute.
                showLoading5();
                capturing = true;
                cameraView.capturePicture();
            }
        } else if (view == cancelView) {
            if (photoListener != null) {
                photoListener.onCancel();
            }
        } else if (view == flashToggle) {
            // Cycles AUTO to OFF, OFF to ON, and any other mode back to AUTO.
            switch (cameraView.getFlash()) {
                case AUTO:
                    updateFlash(Flash.OFF);
                    break;
                case OFF:
                    updateFlash(Flash.ON);
                    break;
                default:
                    updateFlash(Flash.AUTO);
                    break;
            }
        } else if (view == switchCameraView) {
            // Flips between the back and front cameras; any facing other than BACK switches to
            // BACK.
            if (cameraView.getFacing() == Facing.BACK) {
                cameraView.setFacing(Facing.FRONT);
            } else {
                cameraView.setFacing(Facing.BACK);
            }
        }
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * Runs the JPEG decode off the main thread and delivers the result back on it.
     */
    private class DecodeTask extends AsyncTask<String, Void, RotatedBitmap> {
        byte[] data;

        public DecodeTask(byte[] data) {
            this.data = data;
        }

        @Override
        protected RotatedBitmap doInBackground(String... voids) {
            RotatedBitmap rotatedBitmap = new RotatedBitmap();
            // Passes 2048 and 4096 as the width and height limits for the decoded bitmap.
            Bitmap bitmap = CameraUtils.decodeBitmap(data, 2048, 4096);
            rotatedBitmap.bitmap = bitmap;
            // Takes the rotation current when the decode runs, not the one at the moment of
            // capture.
            rotatedBitmap.rotation = orientation;
            // Drops the reference to the JPEG bytes once decoded, so the array can be collected
            // while the task object is still held.
            data = null;
            return rotatedBitmap;
        }

        @Override
        protected void onPostExecute(RotatedBitmap rotatedBitmap) {
            // Re-enables capture and dismisses the dialog before the result is handed to the
            // listener.
            dismissLoadingDialog();
            capturing = false;
            if (!isCancelled() && rotatedBitmap != null) {
                if (photoListener != null) {
                    photoListener.onPhotoTaken(rotatedBitmap);
                }
            }
        }
    }
}
