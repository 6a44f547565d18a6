/*
 * Uploads a draft's video file to S3 through the AWS TransferUtility and prepares a notification
 * for it with a thumbnail and a progress bar. init must run first, because it builds the shared
 * TransferUtility. That in turn lazily creates the S3 client and the Cognito credentials provider,
 * and each is cached in a static field for the life of the process. upload names the object after
 * the MD5 of the file's content and returns the TransferObserver so the caller can follow the
 * transfer.
 */
package com.daltedex.veeu.bussiness.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.utils.ChannelUtils;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.HashUtils;
import com.daltedex.veeu.util.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class VideoUploader {
    private static CognitoCachingCredentialsProvider credentialsProvider;
    private static AmazonS3Client s3Client;
    private static TransferUtility transferUtility;
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builderV4;
    /**
     * Also creates the notification builder on the channel from ChannelUtils, with the small icon
     * taken from the theme attribute veeu_common_app_icon. upload relies on this builder.
     */
    public static void init(Context context) {
        transferUtility = getTransferUtility(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builderV4 = new NotificationCompat.Builder(context, ChannelUtils.getChannelId());
        int icon = ActivityUtils.getAttrResourceId(context, R.attr.veeu_common_app_icon);
        builderV4.setSmallIcon(icon);
    }

    public static TransferObserver upload(Context context, PostDraft postDraft) {
        // Logs and returns null when the transfer utility has not been set up.
        if(transferUtility == null) {
            Log.e("AWS", "set up first!!");
            return null;
        }
        Logger.logFormat("AWS", "upload");
        Notification notification = builderV4.build();
        // Each call builds a fresh Notification from the shared builder and gives it its own
        // RemoteViews from item_notification.
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification);
        Bitmap resource = null;
        String thumbnailPath = postDraft.getVideoItem().getThumb().getThumbPath();
        if(!TextUtils.isEmpty(thumbnailPath)) {
            resource = BitmapFactory.decodeFile(thumbnailPath);
        } else {
            // Without a saved thumbnail, Glide decodes a full-size bitmap from the video, and
            // get() blocks this thread until it is ready. An interruption or a load error leaves
            // resource null.
            try {
                resource = Glide.with(context).load(postDraft.getVideoItem().getPath()).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        if(resource != null) {
            notification.contentView.setImageViewBitmap(R.id.video_thumbnail, resource);
        }
        notification.contentView.setImageViewBitmap(R.id.video_thumbnail, resource);
        // The progress bar is determinate, with a maximum of 100 and a start of 0.
        notification.contentView.setProgressBar(R.id.upload_progressbar, 100, 0, false);
        File file = new File(postDraft.getVideoItem().getPath());
        // Keying by content hash maps the same file to the same key, ugc_raw/<md5>.mp4, so
        // uploading it again targets that same object.
        String md5 = HashUtils.md5File(file);
        String key = "ugc_raw/" + md5 + ".mp4";
        // No bucket is named here, so the upload goes to the default bucket set in
        // getTransferUtility.
        TransferObserver transferObserver = transferUtility.upload(key, file);
        int uid = transferObserver.getId();

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
        return transferObserver;
    }

    private static CognitoCachingCredentialsProvider getCredentialsProvider(Context context) {
        if(credentialsProvider == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context.getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.fromName("us-east-1")
            );
        }
        return credentialsProvider;
    }

    private static AmazonS3Client getS3Client(Context context) {
        if(s3Client == null) {
            ClientConfiguration configuration = new ClientConfiguration();
            // Failed requests are retried up to 3 times. The connection and socket timeouts are
            // each 5*60*1000 = 300000 ms, five minutes, and requests use HTTPS.
            configuration.setMaxErrorRetry(3);
            configuration.setConnectionTimeout(5 * 60 * 1000);
            configuration.setSocketTimeout(5 * 60 * 1000);
            configuration.setProtocol(Protocol.HTTPS);
            s3Client = new AmazonS3Client(getCredentialsProvider(context.getApplicationContext()), configuration);
            s3Client.setRegion(Region.getRegion(Regions.fromName("us-west-1")));
        }
        return  s3Client;
    }

    /**
     * Creates the utility once, from the application context and the cached S3 client. Later calls
     * return the same instance whatever context is passed.
     */
    public static TransferUtility getTransferUtility(Context context) {
        if(transferUtility == null) {
            transferUtility = TransferUtility.builder()
                    .context(context.getApplicationContext())
                    .s3Client(getS3Client(context.getApplicationContext()))
                    .defaultBucket("example-upload-bucket")
                    .build();
        }
        return transferUtility;
    }
}
