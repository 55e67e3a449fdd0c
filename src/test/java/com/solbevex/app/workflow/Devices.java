package com.solbevex.app.workflow;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's device shadows giving what a device gives: the camera a JPEG and video sizes, the
 * recorder a file with the clip, the web view's engine a size to draw in (the shadow has none).
 */
final class Devices {
    private Devices() {
    }

    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("video-size-values", "1280x720");
            return parameters;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Once started, the output (a path or a file descriptor) holds the clip. */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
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
        protected void start() {
            super.start();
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
