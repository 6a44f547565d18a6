/*
 * Lets the user place a photo under a square crop frame as wide as the screen and save the cropped
 * area as an avatar. The source bitmap is set through newInstance before the view is built.
 * onViewCreated sizes a centred square container to the screen width and adds a crop rectangle
 * view over the image. Saving crops the image to an output width of 480 on the main thread, then
 * encodes it in a background AsyncTask and reports either the encoded string or a failure toast; a
 * loading dialog is shown meanwhile, and results go to the attached activity through
 * AvatarCropListener.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.ui.AvatarPickerImageView;
import workout.fitness.training.abs.loseweight.ui.AvatarRectView;
import workout.fitness.training.abs.loseweight.utils.BitmapEncoder;
import workout.fitness.training.abs.loseweight.utils.BitmapUtils;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AvatarCropFragment extends BaseFragment implements View.OnClickListener {

    private SMTitleView titleView;

    private AvatarPickerImageView imageView;
    private FrameLayout markContainer;
    private AvatarRectView cropRect;
    private boolean circleCrop = false;

    /**
     * Set directly on the instance rather than through the arguments Bundle, so a fragment rebuilt
     * from saved state has no source and shows no image.
     */
    private RotatedBitmap avatarSource;
    private AvatarCropListener listener;
    private View rootView;

    public AvatarCropFragment() {
    }

    public static AvatarCropFragment newInstance(RotatedBitmap avatarSource, boolean circleCrop) {
        Bundle args = new Bundle();

        AvatarCropFragment fragment = new AvatarCropFragment();
        fragment.setArguments(args);
        fragment.setAvatarSource(avatarSource);
        fragment.setCircleCrop(circleCrop);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.fragment_edit_avatar, null, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        titleView = view.findViewById(R.id.titleView);
        imageView = view.findViewById(R.id.super_img);

        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCropCancelled();
                }
            }
        });
        titleView.setTitle(R.string.edit_photo);

        titleView.setRightBtnText(R.string.save);
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAvatar();
            }
        });

        markContainer = view.findViewById(R.id.markView_container);
        // Forces the container into a centred square of screen width; the crop rectangle is built
        // with the same width, so the two match.
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) markContainer.getLayoutParams();
        containerLayoutParams.width = screenWidth;
        containerLayoutParams.height = screenWidth;
        containerLayoutParams.gravity = Gravity.CENTER;
        markContainer.setLayoutParams(containerLayoutParams);

        RelativeLayout.LayoutParams rectLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cropRect = new AvatarRectView(getActivity(), screenWidth);
        // Inserting at child index 1 needs the container to already hold a child from the layout,
        // and it places the rectangle above that child.
        markContainer.addView(cropRect, 1, rectLayoutParams);

        if (avatarSource != null && avatarSource.bitmap != null) {
            imageView.setImageBitmap(avatarSource.bitmap);
        }
    }

    private void saveAvatar() {
        bbase.usage().record("Avatar_Crop_Save", AnalyticsParams.getCommonParams());
        cropAndUpload();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * A failed crop is caught and logged and leaves bitmap null. The task then returns an empty
     * string, so the user gets the failure toast instead of a crash.
     */
    private void cropAndUpload() {
        Bitmap bitmap = null;
        try {
            int outPutWidth = 480;

            bitmap = BitmapUtils.getCroppedAvatar(outPutWidth, imageView, cropRect);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected String doInBackground(Bitmap... bitmaps) {
                String data = "";

                // Encodes off the main thread, then recycles the cropped bitmap, which is not used
                // after this.
                if (bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {
                    Bitmap bitmap = bitmaps[0];
                    data = BitmapEncoder.encode(bitmap);
                    bitmap.recycle();
                }
                return data;
            }

            @Override
            protected void onPostExecute(String s) {
                handleResult(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog(false);
            }

            // An empty result, from either a failed crop or an empty encoding, shows a toast and
            // records a failure. Otherwise the encoded string is given to the listener, if one is
            // attached, as its first argument. The loading dialog is dismissed in both cases.
            protected void handleResult(String data) {
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT).show();
                    bbase.usage().record("head_change_fail");
                } else {
                    if (listener != null) {
                        listener.onAvatarCropped(data, true);
                    }
                    bbase.usage().record("head_change_success");
                }

                dismissLoadingDialog();
            }
        }.execute(bitmap);
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public void setAvatarSource(RotatedBitmap avatarSource) {
        this.avatarSource = avatarSource;
    }

    @Override
    public void onAttach(Context context) {
        // The host activity becomes the listener only if it implements AvatarCropListener;
        // otherwise results are dropped. onDetach clears the listener again.
        super.onAttach(context);
        if (context instanceof AvatarCropListener) {
            listener = (AvatarCropListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the host activity. From this fragment, onAvatarCropped receives the encoded
     * image string, not a file path, and always true as its second argument.
     */
    public interface AvatarCropListener {
        void onAvatarCropped(String path, boolean needExceed);

        void onCropCancelled();
    }
}
