/*
 * Compose screen for a photo post: the user types a message and attaches a photo through the host
 * activity. Sending compresses the photo through CompressImageTask, uploads the result with the
 * message through the feeds DAO, and then either shares the original photo to Facebook or reports
 * completion. The host activity receives navigation and result events only if it implements
 * OnPostActionListener. isSending is set at the start of submitPost and cleared when the send
 * fails or in onSendFinished, which stops a second tap on send from starting another upload. As
 * the text changes, a weighted character count drives the limit label.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;

import java.io.File;
import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewPostFeedsParam;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;
import workout.fitness.training.abs.loseweight.utils.CompressImageTask;
import workout.fitness.training.abs.loseweight.utils.KeyboardUtils;

public class PostMessageFragment extends BaseFragment implements View.OnClickListener {
    private ImageView cancelButton;
    private ImageView sendButton;
    private ImageView addPhotoButton;
    private EditText messageEdit;
    private TextView limitText;
    private CheckBox shareFacebookCheck;

    private FeedsHttpDao postApi;

    /**
     * Path of the attached photo. An empty path, or one with no file behind it, counts as no
     * photo, as hasPhotoFile decides.
     */
    private String filePath;

    private OnPostActionListener listener;

    /**
     * True from the send tap until the upload fails or onSendFinished runs; while it is true,
     * further send taps are ignored.
     */
    private boolean isSending = false;

    public PostMessageFragment() {
        postApi = HttpDaoFactory.createFeedsDao();
    }

    public static PostMessageFragment newInstance(String filePath) {
        PostMessageFragment fragment = new PostMessageFragment();
        // With no path no arguments are attached, and onCreate then leaves filePath null.
        if (!TextUtils.isEmpty(filePath)) {
            Bundle bundle = new Bundle();
            bundle.putString("file_path", filePath);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            filePath = bundle.getString("file_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        loadPreviewImage();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnPostActionListener) {
            // A host that doesn't implement the interface gets no callbacks: close, photo and
            // result events are then dropped.
            listener = (OnPostActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // With no photo and no text there is nothing to lose, so the screen closes at once;
            // otherwise the discard dialog asks first.
            if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(messageEdit.getText().toString())) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            } else {
                KeyboardUtils.hideKeyboard(getActivity());
                showDiscardDialog();
            }
        } else if (view == sendButton) {
            if (!isSending) {
                submitPost();
            }
        } else if (view == addPhotoButton) {
            if (listener != null) {
                // Once a real file is attached, the photo button opens the preview; otherwise it
                // asks the host to pick a photo.
                if (hasPhotoFile()) {
                    listener.onPreviewPhotoRequested(filePath);
                } else {
                    listener.onAddPhotoRequested();
                }
            }
        }
    }

    public void setPhotoPath(String filePath) {
        setFilePath(filePath);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // Refreshes the preview straight away, so the view has to be bound before this is called
        // with an existing file.
        loadPreviewImage();
    }

    private void bindViews(View view) {
        cancelButton = view.findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);

        sendButton = view.findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);

        addPhotoButton = view.findViewById(R.id.iv_addphoto);
        addPhotoButton.setOnClickListener(this);

        shareFacebookCheck = view.findViewById(R.id.checkbox_sharefb);
        limitText = view.findViewById(R.id.tv_limit);
        messageEdit = view.findViewById(R.id.edt_post_msg);
        // Every edit recomputes the limit label through textWatcher.
        messageEdit.addTextChangedListener(textWatcher);
    }

    private void loadPreviewImage() {
        if (hasPhotoFile()) {
            // The chosen photo replaces the add-photo icon as its preview.
            Glide.with(getActivity()).load(filePath).into(addPhotoButton);
        } else {
            // Nothing is loaded when there is no file, so the button keeps whatever image it had.
            bbase.log("error, file not exist :" + filePath);
        }
    }

    private boolean hasPhotoFile() {
        // A non-empty path still fails this check when no file exists at it.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    private void submitPost() {
        isSending = true;

        // The click and the Facebook choice are recorded before the photo check, so they are
        // counted even when sending stops for lack of a photo.
        bbase.usage().record("Post_Button_Click", AnalyticsParams.getUsageParams());


        if (shareFacebookCheck.isChecked()) {
            bbase.usage().record("Share_FB_Checked_PV", AnalyticsParams.getUsageParams());
            bbase.usage().record("Share_To_Facebook_Yes", AnalyticsParams.getUsageParams());
        } else {
            bbase.usage().record("Share_FB_NO_Checked_PV", AnalyticsParams.getUsageParams());
            bbase.usage().record("Share_To_Facebook_No", AnalyticsParams.getUsageParams());
        }

        if (!hasPhotoFile()) {
            // A post needs a photo. Without one the user is told, and isSending is released so
            // send can be tapped again.
            Toast.makeText(getActivity(), getResources().getString(R.string.plz_add_photo), Toast.LENGTH_SHORT).show();
            isSending = false;
        } else {
            // The loading dialog stays up until a failure branch or onSendFinished dismisses it.
            showLoadingDialog(false);
            // The activity is held weakly so the task does not keep it alive. The callback's value
            // is what gets uploaded as the image, and an empty value counts as a failed
            // compression.
            CompressImageTask task = new CompressImageTask(filePath, new WeakReference<>(getActivity()), new Callbacks.SingleCallback<String>() {
                @Override
                public void onValue(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        // The message is read at upload time rather than at the tap, and it is
                        // sent unchanged; the image is declared as WebP.
                        NewPostFeedsParam postFeedsParam = new NewPostFeedsParam(messageEdit.getText().toString(), value, NewPostFeedsParam.POST_IMAGE_TYPE_WEBP);
                        HttpDaoFactory.createFeedsDao().postFeed(postFeedsParam, new DataCallback<Long>() {
                            @Override
                            public void onSuccess(Long id) {
                                // Callbacks that arrive after the view is destroyed are ignored,
                                // since they read the checkbox and show UI.
                                if (isViewCreated()) {
                                    // On the share path the original, uncompressed filePath is
                                    // shared and onSendFinished is not called here. The dialog and
                                    // isSending therefore stay set until onSendFinished is called
                                    // with the outcome.
                                    if (shareFacebookCheck.isChecked()) {
                                        shareToFacebook(filePath);
                                    } else {
                                        onSendFinished(true);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(SMException exception) {
                                if (isViewCreated()) {
                                    isSending = false;
                                    dismissLoadingDialog();
                                    Toast.makeText(getActivity(), PostMessageFragment.this.getResources().getString(R.string.send_post_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Compression produced nothing, so the send guard is released and the
                        // error is reported without uploading.
                        isSending = false;
                        dismissLoadingDialog();
                        Toast.makeText(getActivity(), PostMessageFragment.this.getResources().getString(R.string.send_post_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            task.execute();
        }
    }

    private void shareToFacebook(String filePath) {
        String token = ActivationHelper.getToken(getActivity());
        FacebookParam param = new FacebookParam(token, filePath);
        ShareLauncher.getInstance().shareFacebookForResult(getActivity(), param, 0);
    }

    /**
     * On success the sent toast is shown, and that toast also notifies the listener. On failure
     * the listener is notified directly, with no toast.
     */
    public void onSendFinished(boolean success) {
        isSending = false;
        dismissLoadingDialog();
        if (success) {
            showSentToast(success);
        } else {
            if (listener != null) {
                listener.onPostFinished(success);
            }
        }
    }

    private void showSentToast(final boolean isSuccess) {
        // Skipped entirely, including the listener call, when the fragment is detached, its view
        // is gone or the activity is finishing.
        if (isAttached() && isViewCreated() && !getActivity().isFinishing()) {
            // A Toast needs a Looper on the calling thread, so one is prepared when this runs on a
            // thread that has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_sent, null);
            final Toast toast = new Toast(getActivity());
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            // The listener is told before Looper.loop, because on a worker thread that call blocks
            // until the looper quits.
            if (listener != null) {
                listener.onPostFinished(isSuccess);
            }

            // 只在为本线程新建的 Looper 上循环：主线程已在循环中
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Looper.loop();
            }
        }
    }

    public boolean handleBackPressed() {
        // false lets the host run its normal back handling; true means the discard dialog has
        // taken over.
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(messageEdit.getText().toString())) {
            return false;
        } else {
            showDiscardDialog();
            return true;
        }
    }

    private void showDiscardDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getActivity().getResources().getString(R.string.are_you_sure_discard));
        dialog.setConfirmText(R.string.discard);
        // Confirming records the choice and closes the screen through the host. Cancelling only
        // records the choice and dismisses the dialog, keeping the draft.
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Dialog_Quit_Post_Yes", AnalyticsParams.getUsageParams());
                dialog.dismiss();
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Dialog_Quit_Post_No", AnalyticsParams.getUsageParams());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Holds the text from the latest onTextChanged so afterTextChanged can measure it.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLimitText(limitText, lastText.toString());
        }
    };

    private void updateLimitText(TextView limitText, String content) {
        // Shows how far the text is over the 255 limit, or how much is left once 10 or less remain
        long length = countWeightedLength(content);
        // Example: a weighted length of 260 shows -5 in the out-of-range color, 250 shows 5 as a
        // warning, and 200 clears the label.
        if (length > 255) {
            limitText.setTextColor(getResources().getColor(R.color.limittext_text_outofrange));
            limitText.setText("-" + (length - 255));
        } else if (length == 255) {
            limitText.setText("0");
            limitText.setTextColor(getResources().getColor(R.color.limittext_text_warning));
        } else if (255 - length <= 10) {
            limitText.setText("" + (255 - length));
            limitText.setTextColor(getResources().getColor(R.color.limittext_text_warning));
        } else {
            limitText.setText("");
        }
    }

    /**
     * Every ASCII character counts as half a character, any other as a whole one.
     * The total is rounded.
     */
    private long countWeightedLength(CharSequence text) {
        double count = 0.0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both bounds are exclusive, so code 0 and code 0x7f count as whole characters.
            // Example: "ab" plus one CJK character gives 0.5 + 0.5 + 1.0 = 2.
            if (c > 0x0 && c < 0x7f) {
                count += 0.5;
            } else {
                count += 1.0;
            }
        }
        // Math.round rounds halves up, so "abc" gives 1.5, which is reported as 2.
        return Math.round(count);
    }


    /**
     * Implemented by the host activity; onAttach picks it up if present.
     */
    public interface OnPostActionListener {
        public void onPreviewPhotoRequested(String filePath);

        public void onPostFinished(boolean isSuccess);

        public void onAddPhotoRequested();

        public void onCloseRequested();
    }
}
