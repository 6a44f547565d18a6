/*
 * Shows local videos in a RecyclerView grid of square covers, each a third of the screen wide,
 * with the duration laid over them. The screen width is read once at construction, and setVideos
 * supplies the list. A click on a cover is passed to an AdapterView.OnItemClickListener with a
 * null parent view. A cover comes from the saved thumbnail file when that file exists; otherwise
 * Glide loads a frame from the video path.
 */
package com.daltedex.veeu.bussiness.upload;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.sdk.R;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected AdapterView.OnItemClickListener itemClickListener;
    private List<VideoItem> videos;
    /**
     * Pixel width of the default display, taken in the constructor; a width of 1080 gives covers
     * of 360 by 360.
     */
    private int screenWidth;
    private Activity activity;

    public VideoAdapter(Activity activity){
        WindowManager wm = (WindowManager) VeeuSdk.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        this.activity = activity;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.img_video_cover);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_video, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Views are looked up from itemView on each bind rather than through the cover field of
        // VideoViewHolder.
        TextView duration = (TextView) holder.itemView.findViewById(R.id.tv_video_duration);
        View videoCoverContainer = holder.itemView.findViewById(R.id.img_video_cover_container);
        ImageView cover = (ImageView) holder.itemView.findViewById(R.id.img_video_cover);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        para.width = screenWidth / 3;
        para.height = screenWidth / 3;
        cover.setLayoutParams(para);

        // A position beyond the list still gets its size and click listener but no text or image.
        if (videos != null && videos.size() > 0 && videos.size() > position) {
            // getDuration is divided by 1000 to give whole seconds, then split into parts: 3725000
            // gives 3725 s, which is hour 1, minute 2 and second 5, shown as 01:02:05.
            int mss = videos.get(position).getDuration() / 1000;
            int hour = mss / 3600;
            int miniu = mss % 3600 / 60;
            int second = mss % 3600 % 60;

            StringBuffer sb = new StringBuffer();
            // Hours appear only when non-zero, so 65000 reads 01:05. Each part under 10 gets a
            // leading zero, and zero minutes or seconds print as 00.
            if (hour > 0) {
                if (hour / 10 == 0) {
                    sb.append("0" + hour);
                } else {
                    sb.append(hour);
                }
                sb.append(":");
            }
            if (miniu > 0) {
                if (miniu / 10 == 0) {
                    sb.append("0" + miniu);
                } else {
                    sb.append(miniu);
                }
                sb.append(":");
            } else {
                sb.append("00:");
            }
            if (second > 0) {
                if (second / 10 == 0) {
                    sb.append("0" + second);
                } else {
                    sb.append(second);
                }
            } else {
                sb.append("00");
            }

            duration.setText(sb);
            String thumbPath = videos.get(position).getThumb().getThumbPath();
            // When the thumbnail path is empty or points to a missing file, Glide loads the cover
            // from the video's own path instead.
            if(!TextUtils.isEmpty(thumbPath)) {
                File f = new File(thumbPath);
                if(f.exists()) {
                    cover.setImageURI(Uri.parse(thumbPath));
                } else {
                    Glide.with(VeeuSdk.getAppContext()).load(videos.get(position).getPath()).crossFade().into(cover);
                }
            } else {
                Glide.with(VeeuSdk.getAppContext()).load(videos.get(position).getPath()).crossFade().into(cover);
            }
        }

        // The listener is read at click time, so setOnItemClickListener may be called after
        // binding. The click reports the bound position and holder.getItemId().
        videoCoverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, holder.itemView, position, holder.getItemId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
