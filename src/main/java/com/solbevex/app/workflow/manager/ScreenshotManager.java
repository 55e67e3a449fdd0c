package com.solbevex.app.workflow.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solbevex.app.utils.File2Utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders views into JPG files in File2Utils.TMP_PATH. The callers encrypt the returned file
 * into its final folder, which also deletes this one.
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenshotManager";
    private final Context context;

    public ScreenshotManager(Context context) {
        this.context = context;
    }

    /**
     * Draws the view as it is laid out now (a WebView gives its visible part).
     *
     * @return the path of the JPG file, or "" when it could not be made
     */
    public String startScreenshot(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return saveBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "截图失败：" + e);
            return "";
        }
    }

    /**
     * Draws every row of the list's adapter, one under the other, into one long picture, including
     * the rows scrolled out of sight. Header or footer views that are not VISIBLE are left out.
     *
     * @return the path of the JPG file, or "" when it could not be made
     */
    public String getWholeListViewItemsToBitmap(ListView listView) {
        try {
            ListAdapter adapter = listView.getAdapter();
            int width = listView.getWidth();
            List<View> rows = new ArrayList<>();
            int height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, listView);
                if (row.getVisibility() != View.VISIBLE) {
                    continue;
                }
                row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                rows.add(row);
                height += row.getMeasuredHeight() + listView.getDividerHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            int top = 0;
            for (View row : rows) {
                canvas.save();
                canvas.translate(0, top);
                row.draw(canvas);
                canvas.restore();
                top += row.getMeasuredHeight() + listView.getDividerHeight();
            }
            return saveBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "长截图失败：" + e);
            return "";
        }
    }

    private String saveBitmap(Bitmap bitmap) throws Exception {
        String path = File2Utils.getInstance().createFile(File2Utils.TMP_PATH, ".jpg");
        FileOutputStream fos = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return path;
    }
}
