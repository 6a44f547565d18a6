/*
 * Serves one local video file over HTTP on localhost so it can be opened by URL. One ServerSocket
 * on a system-chosen port is created lazily and shared. getProxyUrl builds a URL with the
 * URL-encoded path, and startServing runs an AcceptLoop on the IO pool that answers each
 * connection through a file sender. Starting again stops the previous loop first, stopServing ends
 * the loop, and release also closes the socket, so the next call opens a new port.
 */
package workout.fitness.training.abs.loseweight.proxy;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;

import workout.fitness.training.abs.loseweight.c.sender.FileSender;
import workout.fitness.training.abs.loseweight.c.sender.PlainFileSender;
import workout.fitness.training.abs.loseweight.c.sender.TransformingFileSender;
import workout.fitness.training.abs.loseweight.c.transform.DelegatingTransformer;
import workout.fitness.training.abs.loseweight.refactoring.common.executor.ThreadPoolManager;

public class VideoCache {
    private static final String TAG = VideoCache.class.getSimpleName();
    private ServerSocket serverSocket;
    private boolean running;
    private AcceptLoop session;

    public void ensureServerSocket() {
        if (null == serverSocket) {
            try {
                // Port 0 lets the system pick a free port. On failure the socket stays null, and
                // the methods below then do nothing.
                serverSocket = new ServerSocket(0);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public String getProxyUrl(String localFilePath) {
        ensureServerSocket();
        if (null != serverSocket && !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
            int port = serverSocket.getLocalPort();
            try {
                return "http://localhost:" + port + "/" + URLEncoder.encode(localFilePath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    public void serveFile(String localFilePath) {
        // Always uses the transforming sender.
        startServing(localFilePath, true);
    }

    public void startServing(String localFilePath, boolean encrypted) {
        ensureServerSocket();
        if (null != serverSocket && !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists()) {
            // The previous loop's stop marks it stopped, releases its sender and closes its client
            // socket before the new loop is submitted on the same server socket.
            if (null != session) {
                session.stop();
            }
            running = true;
            session = new AcceptLoop(serverSocket, localFilePath, encrypted);
            ThreadPoolManager.getIoPool().submit(session);
        }
    }

    public void stopServing() {
        running = false;
        if (null != session) {
            session.stop();
            session = null;
        }
    }

    public void release() {
        // The loop is marked stopped first. Closing the server socket then makes a blocked accept
        // throw, which is logged, and the loop exits on its next check.
        stopServing();
        try {
            if (null != serverSocket) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Accept loop bound to one file path. The buffered flag selects TransformingFileSender with a
     * DelegatingTransformer when true and PlainFileSender when false.
     */
    static class AcceptLoop implements Runnable {

        private Socket clientSocket;
        private boolean stopped;
        private String path;
        private boolean buffered;
        private FileSender responder;
        private ServerSocket serverSocket;

        public AcceptLoop(ServerSocket serverSocket, String path, boolean buffered) {
            this.path = path;
            this.buffered = buffered;
            this.serverSocket = serverSocket;
        }

        /**
         * Can be called from another thread than run. It releases the current sender and closes
         * the current client socket.
         */
        public void stop() {
            stopped = true;
            if (null != responder) {
                responder.release();
            }
            if (null != clientSocket) {
                try {
                    clientSocket.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        private boolean isRunning() {
            return !stopped;
        }

        @Override
        public void run() {
            while (isRunning()) {
                try {
                    try {
                        // The previous connection is closed before waiting for the next, so
                        // connections are handled one at a time.
                        if (clientSocket != null) {
                            clientSocket.close();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (null == serverSocket) {
                        return;
                    }
                    // Blocks until a client connects.
                    clientSocket = serverSocket.accept();
                    // Rechecked after accept because stop may have been called while blocked, in
                    // which case the new connection is closed unanswered.
                    if (isRunning()) {
                        if (buffered) {
                            // A fresh sender is created for every connection and kept in responder
                            // so that stop can release it.
                            responder = new TransformingFileSender(path, 100, new DelegatingTransformer());
                        } else {
                            responder = new PlainFileSender(path);
                        }
                        // LogTags runs on this thread, so the next accept waits until it returns.
                        new LogTags(clientSocket, responder).run();
                    } else {
                        clientSocket.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                try {
                    // Pauses between connections. An interrupt is only logged, and the loop
                    // continues.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
