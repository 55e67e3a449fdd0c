package com.solbevex.app.workflow;

import android.media.MediaRecorder;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's device shadows giving what a device gives (the camera is com.solbevex.app.TestCamera):
 * the recorder a file with the clip, the web view's engine a size to draw in (the shadow has none).
 */
final class Devices {
    private Devices() {
    }

    /**
     * Once started, the output (a path or a file descriptor) holds the clip; as a device's, it
     * cannot be prepared to a path whose folder is missing. last is the one started last.
     */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        static ClipRecorder last;
        private String path;
        private FileDescriptor fd;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Implementation
        @Override
        protected void setOutputFile(FileDescriptor fd) {
            super.setOutputFile(fd);
            this.fd = fd;
        }

        @Implementation
        @Override
        protected void prepare() {
            if (path != null && !new File(path).getParentFile().isDirectory()) {
                throw new IllegalStateException("no folder for " + path);
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            last = this;
            try {
                FileOutputStream out = path != null ? new FileOutputStream(path) : new FileOutputStream(fd);
                out.write(CLIP);
                if (path != null) {
                    out.close();
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Measured and laid out as a plain view. */
    @Implements(WebView.class)
    public static class SizedWebView extends ShadowWebView {
        @RealObject
        private WebView webView;

        @Implementation
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            reflector(ViewReflector.class, webView).onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewReflector.class, webView).setFrame(left, top, right, bottom);
        }
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
