/*
 * Copies one file's bytes into another through a 4 KB buffer. Failures are printed as stack traces
 * and not thrown, so callers get no sign that a copy failed. copyStream does the byte transfer and
 * can also be used with any pair of streams.
 */
package com.daltedex.veeu.usage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class FileCopier {
    static void copyFile(File src, File dst) {
        // A missing source returns at once and leaves dst unchanged.
        if (!src.exists()) {
            return;
        }
        // If createNewFile fails, the error is only printed. Opening the output stream below still
        // tries to create the file.
        if (!dst.exists()) {
            try {
                dst.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst, so its old content is replaced and not
            // appended to.
            out = new FileOutputStream(dst);
            copyStream(in, out);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The streams are closed in separate try blocks, so a failure closing the input still
            // lets the output close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int d;
        // read returns -1 at end of stream, and that ends the loop. The loop also stops on a
        // zero-length read.
        while ((d = in.read(buffer)) > 0) {
            out.write(buffer, 0, d);
        }
        // Flushes so buffered bytes reach out before the caller closes it.
        out.flush();
    }
}
