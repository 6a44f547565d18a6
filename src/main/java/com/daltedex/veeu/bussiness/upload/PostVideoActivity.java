/*
 * Lets the user title and tag a chosen video, then starts its upload. The video comes in as JSON
 * in the "video_item" extra; its thumbnail file is shown if it exists, otherwise Glide loads from
 * the video path. Tapping the tag view opens SelectTagActivity with request 998, whose extras fill
 * the tag. Publishing needs a trimmed title longer than five characters, then a login, going
 * through the 1004 login popup if needed. publishVideo broadcasts, hands a PostDraft to
 * VideoUploader on a background thread, sets result 100 and finishes. Both the back key and the
 * back icon ask before discarding.
 */
package com.daltedex.veeu.bussiness.upload;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.BackgroundExecutor;
import com.daltedex.veeu.util.DialogUtils;
import com.google.gson.Gson;

import java.io.File;

public class PostVideoActivity extends VeeuActivity {


    /**
     * Deserialized from the intent in initViews; getThumb is called on it right away, so the extra
     * must hold a VideoItem.
     */
    VideoItem videoItem;

    ImageView previewImage;
    TextView tagView;
    TextView publishButton;
    EditText titleInput;
    TextView countView;
    /**
     * Used only to build the counter text, e.g. "12/90".
     */
    final int maxTitleLength = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veeu_post_video);
        initViews();
        VideoUploader.init(this);

    }

    /**
     * The upload runs on a CALCULATION background thread. The Handler is created on the calling
     * main thread and shows the uploading message one second later.
     */
    private void submitPost(PostDraft draft) {
        BackgroundExecutor.execute(() -> {
            VideoUploader.upload(PostVideoActivity.this,draft);
        }, BackgroundExecutor.ThreadType.CALCULATION);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showMessage(PostVideoActivity.this, getString(R.string.veeu_uploading));
            }
        }, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for every request, including backing out of the tag
        // picker, which finishes without setting any data.
        if (data == null)
            return;
        // 998 is the request code the tag view uses to launch SelectTagActivity; the three extras
        // are the ones that activity puts on its result.
        if (requestCode == 998) {
            String channelName = data.getStringExtra("select_tag");
            tagView.setText(channelName);
            String channelId = data.getStringExtra("select_tag_id");
            String tagCategory = data.getStringExtra("select_tag_category");
            EventLog.TagVideoData tagVideoData = new EventLog.TagVideoData();
            tagVideoData.tag_category = tagCategory;
            tagVideoData.tag_id = channelId;
            tagVideoData.tag_name = channelName;
            EventTracker.getInstance().reportTagVideo(getClass().getName(),tagVideoData,System.currentTimeMillis());
        }
        else if (requestCode == 1004){
            boolean loginResult = data.getBooleanExtra("LOGIN_RESULT",false);
            if (loginResult)
                publishVideo();
        }
    }

    private void initViews() {
        ((TextView)findViewById(R.id.tv_title_name)).setText(getResources().getString(R.string.create_post));
        findViewById(R.id.img_activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscardDialog();
            }
        });

        titleInput = (EditText) findViewById(R.id.post_title);
        // publishButton and countView are assigned further down in initViews; the watcher only
        // fires on later edits, by which time both are set.
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = s.length();
                // Enabled on any untrimmed text, so "   " enables the button; validateTitle still
                // rejects it on click.
                publishButton.setEnabled(textLength > 0);
                countView.setText(textLength + "/"+ maxTitleLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        countView = (TextView) findViewById(R.id.post_count);

        previewImage = (ImageView) findViewById(R.id.post_preview);
        String videoItemStr = getIntent().getStringExtra("video_item");
        videoItem = new Gson().fromJson(videoItemStr, VideoItem.class);
        // MediaStoreManager always gives each VideoItem a thumbnail object, so for items it
        // produced this doesn't fail on a null thumbnail.
        String thumbPath = videoItem.getThumb().getThumbPath();
        // The saved thumbnail file is used when it exists; otherwise Glide loads a preview from
        // the video file itself.
        if (!TextUtils.isEmpty(thumbPath)) {
            File thumbFile = new File(thumbPath);
            if (thumbFile.exists()) {
                previewImage.setImageURI(Uri.parse(thumbPath));
            } else {
                Glide.with(VeeuSdk.getAppContext()).load(videoItem.getPath()).crossFade().into(previewImage);
            }
        } else {
            Glide.with(VeeuSdk.getAppContext()).load(videoItem.getPath()).crossFade().into(previewImage);
        }

        tagView = (TextView) findViewById(R.id.post_tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostVideoActivity.this, SelectTagActivity.class);
                startActivityForResult(intent, 998);
            }
        });

        publishButton = (TextView) findViewById(R.id.post_video);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure, validateTitle has already shown the invalid-title dialog.
                if (validateTitle()) {
                    EventTracker.getInstance().reportPostVideo(PostVideoActivity.this.getClass().getName(),System.currentTimeMillis());
                    // When not logged in, publishing resumes in onActivityResult once the popup
                    // reports LOGIN_RESULT true.
                    if (VeeuApiService.isLogIn()){
                        publishVideo();
                    } else {
                        PopupAdLauncher.launchPopup(PostVideoActivity.this,1004);
                    }
                }
            }
        });
    }

    /**
     * Order: broadcast, start the upload, set result 100, finish. SelectVideoActivity finishes as
     * well when it sees result 100.
     */
    private void publishVideo() {
        IntentLauncher.sendUploadVideoBroadcast();
        // A snapshot of the title, the tag view's current text (the layout's default if no tag was
        // picked), the video and the current time.
        submitPost(new PostDraft(titleInput.getText().toString(), tagView.getText().toString(),
                videoItem, System.currentTimeMillis()));
        setResult(100);
        finish();
    }

    /**
     * The trimmed title must be at least 6 characters: "  hello  " trims to 5 and is rejected,
     * while "hello!" passes.
     */
    private boolean validateTitle() {
        boolean result = true;
        String title = titleInput.getText().toString();
        String trimTitle = title.trim();
        int length = trimTitle.length();
        if (length <= 5) {
            showTitleInvalidDialog();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the dialog opens only on the initial press, not on auto-repeat
        // events while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                showDiscardDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm finishes without setting a result, so SelectVideoActivity stays open; cancel only
     * dismisses. The width is set after show, at 80% of the screen, e.g. 1080 px gives 864 px.
     */
    private void showDiscardDialog() {
        final Dialog dialog = new Dialog(PostVideoActivity.this);
        final View layout = LayoutInflater.from(PostVideoActivity.this).inflate(R.layout.veeu_dialog_video_notsaved, null);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same sizing as the discard dialog; its single button only dismisses, leaving the title for
     * editing.
     */
    private void showTitleInvalidDialog() {
        final Dialog dialog = new Dialog(PostVideoActivity.this);
        final View layout = LayoutInflater.from(PostVideoActivity.this).inflate(R.layout.veeu_dialog_title_invalid, null);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        layout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
