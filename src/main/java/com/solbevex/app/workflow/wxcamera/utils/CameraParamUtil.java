package com.solbevex.app.workflow.wxcamera.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Chooses camera sizes (picture, preview or video) from the sizes a camera supports.
 */
public class CameraParamUtil {

    private static CameraParamUtil cameraParamUtil;

    private CameraParamUtil() {
    }

    public static synchronized CameraParamUtil getInstance() {
        if (cameraParamUtil == null) {
            cameraParamUtil = new CameraParamUtil();
        }
        return cameraParamUtil;
    }

    /**
     * Returns the size whose aspect ratio (width / height, the long side over the short side) is
     * closest to rate, among the sizes at least minWidth wide; the smallest of them wins a tie.
     * When no size is that wide, all sizes are considered.
     *
     * @param list     supported sizes
     * @param minWidth smallest acceptable width in pixels
     * @param rate     wanted ratio, e.g. the screen's height / width
     */
    public Camera.Size getPictureSize(List<Camera.Size> list, int minWidth, float rate) {
        List<Camera.Size> sizes = new ArrayList<>(list);
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                if (a.width != b.width) {
                    return a.width < b.width ? -1 : 1;
                }
                return a.height < b.height ? -1 : (a.height == b.height ? 0 : 1);
            }
        });

        List<Camera.Size> candidates = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (size.width >= minWidth) {
                candidates.add(size);
            }
        }
        if (candidates.isEmpty()) {
            candidates = sizes;
        }

        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : candidates) {
            float diff = Math.abs((float) size.width / size.height - rate);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
