/*
 * Shows one photo file full screen under a title bar whose back and retake buttons are forwarded
 * to the host activity. The path comes in through the newInstance arguments and is loaded with
 * Glide, fitted to the view. The host receives these actions only if it implements
 * OnPreviewActionListener, which onAttach checks and onDetach clears.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.io.File;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

public class PreviewPhotoFragment extends BaseFragment implements View.OnClickListener {
    private SMTitleView titleView;

    private String filePath;

    private OnPreviewActionListener listener;

    public PreviewPhotoFragment() {
    }

    public static PreviewPhotoFragment newInstance(String filePath) {
        PreviewPhotoFragment fragment = new PreviewPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("file_path", filePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            filePath = bundle.getString("file_path");
        }
        // A missing or empty path is only logged; the view is still built and Glide is still asked
        // to load it.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            bbase.log("error, file not exist :" + filePath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_preview_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.titleView);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackRequested();
                }
            }
        });
        titleView.setRightBtnText(R.string.retake);
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Retake_Button_Click", AnalyticsParams.getUsageParams());
                if (listener != null) {
                    listener.onRetakeRequested();
                }
            }
        });

        ImageView photoView = view.findViewById(R.id.photo_preview);
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load stops when
        // the fragment does.
        Glide.with(this).load(filePath).fitCenter().into(photoView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPreviewActionListener) {
            // If the host does not implement the interface, listener stays null and both title
            // buttons do nothing.
            listener = (OnPreviewActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so clicks never reach an activity that no longer hosts this fragment.
        listener = null;
    }

    /**
     * Buttons are wired through the title view's own listeners in onViewCreated; this override
     * does nothing.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * Implemented by the hosting activity to react to retake and back.
     */
    public interface OnPreviewActionListener {
        public void onRetakeRequested();

        public void onBackRequested();
    }
}
