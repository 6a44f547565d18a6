// Stands in for the AWS SDK's S3 TransferUtility (com.amazonaws.mobileconnectors.s3.transferutility): an upload is
// copied, on a background thread, into the local folder <files dir>/s3/<bucket>/<key> instead of an S3 bucket, and
// reported to the observer's listener on the main thread: IN_PROGRESS, progress, then COMPLETED (or onError and FAILED).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    /**
     * Kept but never used: nothing reaches S3. The SDK sends each transfer through this client.
     */
    private final AmazonS3Client s3Client;
    private final String defaultBucket;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TransferUtility(Context context, AmazonS3Client s3Client, String defaultBucket) {
        this.context = context;
        this.s3Client = s3Client;
        this.defaultBucket = defaultBucket;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(final String key, final File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        final File target = new File(new File(new File(context.getFilesDir(), "s3"), defaultBucket), key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(observer, file, target);
                    postState(observer, TransferState.COMPLETED);
                } catch (final Exception e) {
                    target.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.fail(e);
                        }
                    });
                }
            }
        });
        return observer;
    }

    private void copy(final TransferObserver observer, File file, File target) throws IOException {
        final long total = file.length();
        postState(observer, TransferState.IN_PROGRESS);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    postProgress(observer, done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void postState(final TransferObserver observer, final TransferState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.changeState(state);
            }
        });
    }

    private void postProgress(final TransferObserver observer, final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.changeProgress(done, total);
            }
        });
    }

    public static class Builder {
        private Context context;
        private AmazonS3Client s3Client;
        private String defaultBucket;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public Builder defaultBucket(String defaultBucket) {
            this.defaultBucket = defaultBucket;
            return this;
        }

        public TransferUtility build() {
            // Builds with whatever was set, even null. The SDK's builder throws
            // IllegalArgumentException when the S3 client or the context is missing.
            return new TransferUtility(context, s3Client, defaultBucket);
        }
    }
}
