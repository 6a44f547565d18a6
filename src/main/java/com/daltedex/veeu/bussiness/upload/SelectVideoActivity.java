/*
 * Shows the device's eligible videos in a three-column grid and opens the posting screen for the
 * one tapped. onCreate starts a MediaStoreManager query with a loading spinner, then asks for
 * READ_EXTERNAL_STORAGE with request 101 if it is missing. A grant runs the query again, while a
 * denial shows the empty state. A tap sends the video as JSON through an implicit intent for this
 * app's post page with request 1000. A result of 100 closes this screen too.
 */
package com.daltedex.veeu.bussiness.upload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.PermissionUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoActivity extends VeeuActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView videoList;
    private TextView titleView;
    private GridLayoutManager layoutManager;
    private VideoAdapter videoAdapter;
    private List<VideoItem> videos;
    private View loadingLayout;
    private View noVideoLayout;
    private TextView recordCenterButton;
    private ImageView loadingImage;
    private ViewGroup recordCenterContainer;

    private final int minDuration = 3000;
    private final int maxDuration = 1200000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initViews();
        loadVideos();
        requestStoragePermission();
    }

    private void requestStoragePermission() {

        if (!PermissionUtil.hasPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionUtil.requestPermissions(this, permissions, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("UploadVideoActivity", "onRequestPermissionsResult --> requestCode = [%s]", requestCode);
        // A grant starts another query; its result reaches the listener registered in loadVideos,
        // since the singleton keeps that listener.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 允许权限
            MediaStoreManager.getInstance().loadVideos();
        } else {
            Logger.debug("UploadVideoActivity", "onRequestPermissionsResult:权限被拒绝了");
            // On denial the spinner stops and the empty-state layout replaces it.
            loadingImage.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result PostVideoActivity sets after publishing; discarding a post sets none,
        // so the user returns to this grid.
        if (resultCode == 100) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon's id is acted on here.
        if (v.getId() == R.id.img_activity_back) {
            finish();
        }
    }

    private void initViews() {

        recordCenterContainer = (ViewGroup) findViewById(R.id.record_center_container);
        recordCenterContainer.setVisibility(View.GONE);

        recordCenterButton = (TextView) findViewById(R.id.tv_record_center);
        recordCenterButton.setOnClickListener(this);

        findViewById(R.id.ll_comment_title).setBackgroundColor(getResources().getColor(R.color.veeu_black));

        backButton = (ImageView) findViewById(R.id.img_activity_back);
        backButton.setOnClickListener(this);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.veeu_back_white));

        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(getResources().getString(R.string.upload_video));
        titleView.setTextColor(getResources().getColor(R.color.veeu_white));

        videoList = (RecyclerView) findViewById(R.id.rv_video_list);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        noVideoLayout = findViewById(R.id.no_video_layout);

        // Three columns per row.
        layoutManager = new GridLayoutManager(this, 3);
        videoList.setLayoutManager(layoutManager);

        videoAdapter = new VideoAdapter(this);
        videoAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // videos is the same list handed to the adapter in the listener, so the position
                // maps to the tapped cell.
                VideoItem video = videos.get(position);
                // Implicit intent limited to this app's package; it reaches whichever activity
                // there declares this action and URI.
                Intent intent = new Intent("veeu.intent.action.VIEW");
                intent.setData(Uri.parse("daltedex://veeu/post_video_page"));
                intent.setPackage(VeeuSdk.getAppContext().getPackageName());
                intent.putExtra("video_item", new Gson().toJson(video));
                startActivityForResult(intent, 1000);
                EventTracker.getInstance().reportSelectVideoForUpload(SelectVideoActivity.this.getClass().getName(),System.currentTimeMillis());
            }
        });
        videoList.setAdapter(videoAdapter);
    }

    private void loadVideos() {

        // The query starts before the listener is registered. This works because the result is
        // posted to the main looper and can't be handled until this main-thread call returns.
        MediaStoreManager.getInstance().loadVideos();

        // Shadows the field but finds the same view, so the lambda below captures it directly.
        final View noVideoLayout = findViewById(R.id.no_video_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        RotationAnimations.startSpin(loadingImage);

        // Replaces any listener an earlier screen registered on the singleton; inside the lambda,
        // this refers to the activity.
        MediaStoreManager.getInstance().setVideoListener(videos -> {
            // An empty list shows the no-video layout; any videos hide it.
            noVideoLayout.setVisibility(videos.size() > 0 ? View.GONE : View.VISIBLE);
            loadingImage.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
            Logger.info("UploadVideoActivity","videos.size = [%s]",videos.size());
            if (videoList != null && videoAdapter != null) {
                videoAdapter.setVideos(videos);
                videoAdapter.notifyDataSetChanged();
                // Kept for the click handler, which indexes into this list by grid position.
                this.videos = videos;
            }
        });
    }

}
