/*
 * Shows a photo inside a square preview with a watermark on top, lets the user pick a white, black
 * or no watermark, and saves the combined image in the background. newInstance puts the watermark
 * parameters in the arguments and passes the photo and combine mode through setters. onCreate
 * reads the parameters back, and onViewCreated sizes the preview, builds the watermark view, wires
 * the indicators and shows the bitmap. Pressing Next records analytics, snapshots the watermark
 * view and saves on an AsyncTask. The host activity learns the result through PhotoEditListener,
 * but only if it implements that interface.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import java.util.Locale;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.BaseWaterMarkView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ExerciseWaterMarkView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.SevenFitWaterMarkView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.utils.BitmapUtils;
import workout.fitness.training.abs.loseweight.utils.ImageUtils;
import workout.fitness.training.abs.loseweight.utils.RotatedBitmap;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

/**
 * Handles taps on the three watermark style indicators through onClick.
 */
public class EditPhotoFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private SMTitleView titleView;
    private LinearLayout backgroundLayout;
    private ImageView originPic;
    private FrameLayout combineLayout;

    /**
     * Read from the arguments in onCreate; when null, the plain SevenFitWaterMarkView is used
     * instead of the exercise one.
     */
    private ExerciseWaterMarkParam param;
    /**
     * Holds the bitmap and its rotation; it must be set before onViewCreated, which reads the
     * bitmap size, and exportPhoto also passes it to the save call.
     */
    private RotatedBitmap photoInfo;

    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so callbacks can find it null.
     */
    private PhotoEditListener listener;

    /**
     * onSaved gets the saved file path; this fragment always passes false as its second argument.
     * onBack is fired by the title's left button or when there is no photo.
     */
    public interface PhotoEditListener{
        void onSaved(final String filePath, boolean savingGallary);
        void onBack();
    }

    // 水印
    private BaseWaterMarkView waterMarkView;

    private View whiteIndicator;
    private View blackIndicator;
    private View noneIndicator;
    private TextView whiteIndicatorText;
    private TextView blackIndicatorText;
    private View whiteLine;
    private View blackLine;
    private View originLine;
    private ImageView originIcon;

    /**
     * 0 means white, 1 means black and 2 means no watermark; it starts at 0 and only
     * selectIndicator changes it, and onNextClicked reads it for analytics.
     */
    private int selectedIndicator = 0;
    //是否图文混合
    private boolean combineMode = false;
    /**
     * Only a non-null params object goes into the arguments Bundle; the photo and the combine flag
     * are stored straight in the new fragment's fields.
     */
    public static EditPhotoFragment newInstance(RotatedBitmap info,
                                                ExerciseWaterMarkParam params,
                                                boolean combinePhoto, boolean savingGallary) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        Bundle bundle = new Bundle();
        if(params != null) {
            bundle.putSerializable("param_edit_photo", params);
        }
        fragment.setArguments(bundle);
        fragment.setPhotoInfo(info);
        fragment.setCombineMode(combinePhoto);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            param = (ExerciseWaterMarkParam)bundle.getSerializable("param_edit_photo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initIndicators looks the indicator views up from it later.
        rootView = inflater.inflate(R.layout.fragment_edit_photo, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (SMTitleView)view.findViewById(R.id.titleView);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBack();
                }
            }
        });
        titleView.setTitle(R.string.edit_photo);
        titleView.setRightBtnText(R.string.next);
        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        backgroundLayout = (LinearLayout)view.findViewById(R.id.background_layout);
        originPic = (ImageView)view.findViewById(R.id.originPic);
        combineLayout = (FrameLayout)view.findViewById(R.id.combineLayout);
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // The preview area is a square whose side is the screen width; the sizes below are worked
        // out against that side.
        LinearLayout.LayoutParams backgroundLayoutParams = new LinearLayout
                .LayoutParams(screenWidth, screenWidth);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);

        // With no photo, loadImage only shows a toast, then the host is asked to go back and the
        // rest of the setup is skipped.
        if (photoInfo == null) {
            loadImage();
            listener.onBack();
            return;
        }
        int bitmapWidth=photoInfo.bitmap.getWidth();
        int bitmapHeight=photoInfo.bitmap.getHeight();
        // Without combine mode the shorter side is scaled to fill the square and the longer side
        // spills over. For example, a 4000x3000 bitmap on a 1080-wide screen gives toWidth =
        // 4000*1080/3000 = 1440 at height 1080.
        if(!combineMode) {
            int rotation = photoInfo.rotation;
            if (bitmapWidth >= bitmapHeight) {
                int toWidth = bitmapWidth * screenWidth / bitmapHeight;
                FrameLayout.LayoutParams layoutParams = new FrameLayout
                        .LayoutParams(toWidth, screenWidth);
                // For rotations of 90 or 180 the negative margin (1080 - 1440 = -360 in the
                // example) shifts the image so that its far edge lines up with the square's edge
                // instead of its near edge.
                if (rotation == 90 || rotation == 180) {
                    layoutParams.leftMargin = screenWidth - toWidth;
                }
                originPic.setLayoutParams(layoutParams);
            } else {
                int toHeight = bitmapHeight * screenWidth / bitmapWidth;
                FrameLayout.LayoutParams layoutParams = new FrameLayout
                        .LayoutParams(screenWidth, toHeight);
                if (rotation == 90 || rotation == 180) {
                    layoutParams.topMargin = screenWidth - toHeight;
                }
                originPic.setLayoutParams(layoutParams);
            }
        }else{
            // In combine mode the longer side is fitted to the screen width instead, so the whole
            // photo shows: a 4000x3000 bitmap becomes 1080x810, and a 3000x4000 one becomes
            // 810x1080.
            if (bitmapWidth >= bitmapHeight) {
                int toHeight = bitmapHeight * screenWidth / bitmapWidth;
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(screenWidth, toHeight);
                combineLayout.setLayoutParams(layoutParams);
            } else {
                int toWidth = bitmapWidth * screenWidth / bitmapHeight;
                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(toWidth, screenWidth);
                combineLayout.setLayoutParams(layoutParams);
            }
            // The background colour fills the part of the square that the fitted photo leaves
            // empty.
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.album_preview_background));
        }

        if(param == null){
            waterMarkView = new SevenFitWaterMarkView(getActivity(), null);
        }else{
            waterMarkView = new ExerciseWaterMarkView(getActivity(), null);
            String pgName = param.getProgramName();
            // The param object is changed in place, so its stored program name loses its line
            // breaks before the watermark view reads it.
            pgName = formatProgramName(pgName);
            param.setProgramName(pgName);
            ((ExerciseWaterMarkView) waterMarkView).setParamInfo(param);
        }
        // The watermark spans the full width of combineLayout and sits at its bottom, with its own
        // wrapped height.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM;
        combineLayout.addView(waterMarkView,layoutParams2);

        // This must come after onCreateView has stored rootView; the indicator fields stay null
        // until it runs.
        initIndicators(rootView);
        loadImage();

    }

    private void initIndicators(View rootView) {
        whiteIndicator = rootView.findViewById(R.id.ll_indicator_white);
        whiteIndicator.setOnClickListener(this);
        blackIndicator = rootView.findViewById(R.id.ll_indicator_black);
        blackIndicator.setOnClickListener(this);
        noneIndicator = rootView.findViewById(R.id.indicator_none);
        noneIndicator.setOnClickListener(this);
        originIcon = (ImageView)rootView.findViewById(R.id.origin_icon);
        whiteIndicatorText = (TextView)rootView.findViewById(R.id.tv_indicator_white);
        blackIndicatorText = (TextView)rootView.findViewById(R.id.tv_indicator_black);
        whiteLine = rootView.findViewById(R.id.line_indicator_white);
        blackLine = rootView.findViewById(R.id.line_indicator_black);
        originLine = rootView.findViewById(R.id.line_indicator_origin);

    }

    /**
     * The photo is shown unscaled by code; the layout params set in onViewCreated decide its
     * on-screen size.
     */
    private void loadImage() {
        bbase.log("loadImage: " + photoInfo);
        if(photoInfo == null){
            Toast.makeText(bbase.appContext(), "picture not exists: ", Toast.LENGTH_SHORT).show();
            return;
        }
        originPic.setImageBitmap(photoInfo.bitmap);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so back and save
        // events are silently dropped.
        if(context instanceof PhotoEditListener){
            listener = (PhotoEditListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, mapping white, black and none to types 0, 1 and 2.
        if(v == whiteIndicator){
            selectIndicator(0);
        }else if(v == blackIndicator){
            selectIndicator(1);
        }else if(v == noneIndicator){
            selectIndicator(2);
        }
    }

    /**
     * Types 0 and 1 show the watermark in that colour type; 2 or any other value hides it. Exactly
     * one underline and one highlighted label or icon follows the chosen type.
     */
    private void selectIndicator(int type){
        selectedIndicator = type;
        switch (type){
            case 0:
                waterMarkView.setVisibility(View.VISIBLE);
                waterMarkView.setColorType(0);
                break;
            case 1:
                waterMarkView.setVisibility(View.VISIBLE);
                waterMarkView.setColorType(1);
                break;
            case 2:
            default:
                waterMarkView.setVisibility(View.GONE);
                break;
        }
        whiteIndicatorText.setSelected(type == 0);
        blackIndicatorText.setSelected(type == 1);
        whiteLine.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
        blackLine.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        originLine.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
        originIcon.setSelected(type == 2);
    }

    /**
     * One click event is always recorded, then one style event; any value other than 0 or 1 counts
     * as the original photo.
     */
    private void onNextClicked(){
        bbase.usage().record("Edit_Photo_Next_Click", AnalyticsParams.getCommonParams());
        if(selectedIndicator == 0){
            bbase.usage().record("White_Select_PV", AnalyticsParams.getCommonParams());
        }else if(selectedIndicator == 1){
            bbase.usage().record("Black_Select_PV", AnalyticsParams.getCommonParams());
        }else{
            bbase.usage().record("Origin_Select_PV", AnalyticsParams.getCommonParams());
        }
        exportPhoto();
    }

    private void exportPhoto(){
        // The watermark view is drawn to a bitmap here on the UI thread, before the background
        // task starts, because Android views may only be touched from the main thread.
        final Bitmap watermarkedBitmap = BitmapUtils.getViewBitmap2(waterMarkView);


        AsyncTask<Bitmap, Void, String> asyncTask = new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading5();
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                // params[0] is the same watermark bitmap captured above; it is recycled once the
                // save returns. An empty string is returned when no bitmap was passed.
                if(params != null && params.length > 0) {
                    Bitmap bitmap = params[0];
                    // The save call receives the photo with its rotation, the watermark bitmap and
                    // the combine flag, and returns the saved file name.
                    String fileName = ImageUtils.saveWatermarkedImage(photoInfo, watermarkedBitmap, combineMode);
                    bitmap.recycle();
                    return fileName;
                }
                return "";
            }

            @Override
            protected void onPostExecute(final String fileName) {
                // If the fragment has detached meanwhile, no result is reported to anyone.
                if (listener == null) {
                    return;
                }
                // An empty name means the save failed, so a toast is shown instead of calling
                // onSaved.
                if(TextUtils.isEmpty(fileName)){
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.common_loading_failed_check_network_try_later), Toast.LENGTH_SHORT).show();
                }else{
                    listener.onSaved(fileName, false);
                }
                dismissLoadingDialog();
            }
        };
        asyncTask.execute(watermarkedBitmap);
    }

    /**
     * Line breaks in the program name are joined with " - " when the device language is Chinese
     * and with a space otherwise, so "A\nB" becomes "A - B" or "A B".
     */
    public String formatProgramName(String pgName) {
        if (Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return pgName.replace("\n", " - ");
        } else {
            return pgName.replace("\n", " ");
        }
    }

    /**
     * Called by newInstance; it must run before the view is created, because onViewCreated reads
     * the bitmap.
     */
    public void setPhotoInfo(RotatedBitmap photoInfo) {
        this.photoInfo = photoInfo;
    }

    /**
     * Chooses between fitting the whole photo with a background (true) and filling the square with
     * overflow (false); it is read in onViewCreated and when saving.
     */
    public void setCombineMode(boolean combineMode) {
        this.combineMode = combineMode;
    }

}
