/*
 * Produces annotated copies of photos in two ways. saveWaterMask renders a view to a bitmap,
 * scales it against the source photo's aspect ratio and hands it to WaterMaskUtil to be placed in
 * one of four corners. drawTextToBitmap paints a wrapped text block near the bottom of a fresh
 * copy of the photo. Both methods read resources through the Activity given to the constructor,
 * and saveWaterMask keeps its intermediate and final bitmaps in fields, so each call overwrites
 * the previous results.
 */
package com.solbevex.app.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solbevex.app.R;
import com.solbevex.app.utils.Logger;
import com.solbevex.app.utils.WaterMaskUtil;
import com.xl91.ui.badgeview.DisplayUtil;

/**
 * 类Description:图片绘制文件
 *
 */
public class BitmapDrawTextManager {
    private Activity activity;
    private Bitmap waterBitmap;
    private Bitmap watermarkBitmap;
    /**
     * Corner codes accepted as the type argument of saveWaterMask; 0 to 3 map to left-top,
     * right-top, right-bottom and left-bottom.
     */
    private static final int LEFT_TOP=0;
    private static final int RIGHT_TOP=1;
    private static final int RIGHT_BOTTOM=2;
    private static final int LEFT_BOTTOM=3;

    public BitmapDrawTextManager(Activity activity) {
        this.activity=activity;
    }

    /**
     * 给图片添加水印
     */
    public Bitmap saveWaterMask(final View view,Bitmap sourBitmap,int type){
        waterBitmap= WaterMaskUtil.convertViewToBitmap(view);
        float width=sourBitmap.getWidth();
        float height=sourBitmap.getHeight();
        //图片的比例大小
        float be=width/height;
        // Inside the 4:3 to 16:9 band the overlay is a fifth of each side; outside it, one side is
        // fixed and the other keeps a 4:3 overlay. For example 1000x640 (ratio 1.5625) gives
        // 200x128, 2000x1000 (ratio 2) gives 400x300, and 1000x1000 (ratio 1) gives 266x200.
        boolean proportion=(16.0f/9.0f)>=be&&be>=(4.0f/3.0f);
        if(proportion){
            //图片宽高比在4:3到16:9之间
            waterBitmap = WaterMaskUtil.zoomBitmap(waterBitmap, (int)(width/5),(int)(height/5) );
        }else if(be>(16.0f/9.0f)){
            //图片宽高比大于16:9
            waterBitmap = WaterMaskUtil.zoomBitmap(waterBitmap, (int)(width/5),(int)( width*3/20));
        }else if(be<(4.0f/3.0f)){
            //图片宽高比小于4:3
            waterBitmap = WaterMaskUtil.zoomBitmap(waterBitmap, (int)(height*4/15), (int)(height/5));
        }
        // A type outside 0 to 3 matches no case, so the method returns whatever the previous call
        // stored in watermarkBitmap, or null on the first call.
        switch (type){
                case LEFT_TOP:
                    //左上角
                    watermarkBitmap = WaterMaskUtil.createWaterMaskLeftTop(activity, sourBitmap, waterBitmap, 0, 0);
                    break;
                case RIGHT_TOP:
                    //添加图片右上方
                    watermarkBitmap = WaterMaskUtil.createWaterMaskRightTop(activity, sourBitmap, waterBitmap, 0, 0);
                    break;
                case RIGHT_BOTTOM:
                    //添加图片右下方
                    watermarkBitmap = WaterMaskUtil.createWaterMaskRightBottom(activity, sourBitmap, waterBitmap, 0, 0);
                    break;
                case LEFT_BOTTOM:
                    //添加图片左下方
                    watermarkBitmap = WaterMaskUtil.createWaterMaskLeftBottom(activity, sourBitmap, waterBitmap, 0, 0);
                    break;
        }
        return watermarkBitmap;
    }
    //在图片上绘制水印
    public Bitmap drawTextToBitmap(Bitmap bitmap,String time) {
        // A null or empty time returns the input bitmap itself; otherwise the result is a new
        // bitmap and the input is only read from.
        if(!TextUtils.isEmpty(time)) {
            Resources resources = activity.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // getConfig can return null for some bitmaps, so ARGB_8888 is used for the copy in
            // that case.
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            int srcWidth=bitmap.getWidth();
            int srcHeight=bitmap.getHeight();
            Log.e("manager","srcWidth="+srcWidth+";srcHeight="+srcHeight);
            //新建同尺寸的图片并绘制原图
            Bitmap copyBitmap = Bitmap.createBitmap(srcWidth, srcHeight, bitmapConfig);
            Canvas canvas = new Canvas(copyBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            //new antialised Paint
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(activity.getResources().getColor(R.color.camera_text_color));
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(DisplayUtil.dp2px(activity,16));
            textPaint.setAntiAlias(true);
            Rect rect = new Rect();
            // The height comes from the bounds of the whole string measured as one line, and is
            // reused as the per-line step in the offset below.
            textPaint.getTextBounds(time, 0, time.length(), rect);
            //获取文字高度值
            int mTextHeight=rect.height();
            Logger.e("测量","Text文字高度："+mTextHeight);
            //画一个单独画布保存的图层
            canvas.save(Canvas.ALL_SAVE_FLAG);
            // The layout wraps the text to the full image width, so long strings or ones
            // containing newlines become several lines.
            StaticLayout layout = new StaticLayout(time, textPaint, srcWidth, Layout.Alignment.ALIGN_NORMAL,1.0F, 0.0F, true);
            //设置画布基于文本所在多行的坐标系
            canvas.translate(0,(float) srcHeight-(layout.getLineCount()+1)*mTextHeight);
            Logger.e("换行了几行",layout.getLineCount());
            //文本绘制在画布上
            layout.draw(canvas);
            //删除前面所添加的图层
            canvas.restore();
            bitmap = copyBitmap;
        }
        return bitmap;
    }

    private String sortStringArray(String str[]) {
        String temp="";
        for (int i = 0; i <str.length ; i++) {
            for (int j =str.length-1; j >i; j--) {
                if (str[i].length()>str[j].length()) {
                    temp=str[i];
                    str[i]=str[j];
                    str[j]=temp;
                }
            }
        }
        return temp;
    }
}
