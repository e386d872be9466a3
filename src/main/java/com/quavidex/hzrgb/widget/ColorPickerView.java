/*
 * Shows a colour wheel image scaled into the view and lets the user drag a thumb over it to pick a
 * colour. Each touch is pulled back onto a circle centred at (oldxy, oldxy), and the pixel under
 * it is read from a cached bitmap built by getGradual. That pixel becomes a six-digit hex string,
 * is stored in the static hexColor and ColorText, and is passed to the listener on down, move and
 * up. The view must be measured before it draws or takes touches, since the cached bitmap takes
 * its size from onMeasure. A listener must be set before the first touch.
 */
package com.quavidex.hzrgb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.hzrgb.R;

public class ColorPickerView extends View{
    /**
     * Static, so it is shared by every instance and readable from outside; it holds the last
     * picked colour as lowercase hex from getHexColor. The initial uppercase value does not equal
     * "ffffff", so the thumb is drawn before any touch.
     */
    public static String hexColor = "FFFFFF";
    /**
     * Last picked colour as an ARGB int read from the wheel bitmap; also static.
     */
    public static int ColorText = 0;
    private String TAG = "colorPicker";
    private Context mContext;
    private int LEFT_WIDTH;
    private int mWidth;
    private int mHeight;
    private Bitmap mGradualChangeBitmap;
    private Paint mBitmapPaint;//pic画笔;
    private Paint mRightPaint;
    private int[] mRightColors;
    private Bitmap mLeftBitmap ;   //滑块
    private Bitmap mLeftBitmap2 ;   //滑块
    private float mLeftBitmapRadius ;
    private PointF mLeftSelectPoint;
    private OnColorChangedListener mChangedListener;
    private boolean mLeftMove = false;
    private Bitmap bitmapTemp;
    /**
     * These start at 206, but the constructor overwrites them with 103dp in pixels. oldxy is used
     * as both coordinates of the wheel centre in every circle test.
     */
    private float x=206;
    private float y=206;
    private float oldxy=206;
    /**
     * Decoded size of the piccolor drawable. newHeigh sets both the wheel radius and the view size
     * when a measure mode is not exact.
     */
    private int newWidgth;
    private int newHeigh;
    private boolean setColor = false;

    /**
     * Places the thumb from a string "x,y" of pixel floats, such as "150.5,206". Empty or null
     * input puts it at 103dp on both axes. Otherwise the parsed values go only into
     * mLeftSelectPoint, and the fields x and y keep their values; a string without a comma or with
     * non-numeric parts throws.
     */
    public void setPoint(String xy){
        if(TextUtils.isEmpty(xy)){
            x = getResources().getDisplayMetrics().density *103;
            y = getResources().getDisplayMetrics().density *103;
            mLeftSelectPoint = new PointF(x, y);
        }else{
            String[] spli = xy.split(",");
            float x = Float.parseFloat(spli[0]);
            float y = Float.parseFloat(spli[1]);
            mLeftSelectPoint = new PointF(x, y);
        }
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 103dp converted to pixels, for example 206 at density 2, becomes the initial thumb point
        // and the wheel centre oldxy.
        x=getResources().getDisplayMetrics().density *103;
        y=getResources().getDisplayMetrics().density *103;
        oldxy=getResources().getDisplayMetrics().density *103;
        init();
    }

    //自定义颜色选择监听器接口
    public interface OnColorChangedListener {
        // 参数依次为颜色值、RGB格式的HEX值、触点x、触点y、触摸动作
        void onColorChanged(int color, String hex, float x, float y,int action);
    }

    //设置监听器
    public void setOnColorChangedListenner(OnColorChangedListener listener) {
        this.mChangedListener = listener;
    }

    //进行一些初始化设置
    public void init() {
        // Source image of the wheel; getGradual scales it to the view size.
        bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.piccolor);
        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1);
        mRightColors = new int[3];
        {
            mRightColors[0] = Color.WHITE;
            mRightColors[2] = Color.BLACK;
        }
        mBitmapPaint = new Paint();
        mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button);//滑块
        mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button_press);//滑块2
        // Half the thumb width by integer division, so a 41-pixel thumb gives 20. It centres the
        // thumb on its point and shrinks the allowed circle.
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2 ;
        mLeftSelectPoint = new PointF(x, y);
        newWidgth=BitmapFactory.decodeResource(getResources(), R.drawable.piccolor).getWidth();
        newHeigh=BitmapFactory.decodeResource(getResources(), R.drawable.piccolor).getHeight();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // 左边区域的渐变
        canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);//pic
        // The thumb is hidden while the last picked colour is pure white, compared against the
        // lowercase form getHexColor produces. mLeftMove chooses the normal image, otherwise the
        // pressed one is used. The bitmap is offset by the radius so its centre sits on
        // mLeftSelectPoint.
        if(!hexColor.equals("ffffff")){
            System.out.println(TAG+ "draw2");
            if (mLeftMove) {
                canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius,
                        mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            } else {
                try {
                    canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x - mLeftBitmapRadius,
                            mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
                }catch (Exception e){
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // An exact spec is used as given. Any other mode falls back to the drawable's height for
        // either side, so an AT_MOST spec of 1080x500 with a 412-pixel-high drawable measures
        // 412x412.
        if (widthMode == MeasureSpec.EXACTLY) { //大小确定
            mWidth = width;
        } else {
            mWidth = newHeigh;
        }
        if (heightMode == MeasureSpec.EXACTLY) { //大小确定
            mHeight = height;
        } else {
            mHeight = newHeigh;
        }
        // The whole measured width is the picking area; getGradual and proofLeft use it as the
        // bound.
        LEFT_WIDTH = mWidth ;
        setMeasuredDimension(mWidth, mHeight); 
    }

    @SuppressLint("ClickableViewAccessibility") 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These locals shadow the fields, so the clamping below changes only this event's copy.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag until ACTION_UP releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The colour comes from the raw touch point here, before any clamping. The
                // fall-through into ACTION_MOVE then recomputes it from the clamped point and
                // reports again, so a down gives two listener calls with the same action.
                ColorText = getLeftColor(x, y);

                // Inside test: the squared distance from the centre is compared with r*(r+1),
                // where r is half the drawable height minus the thumb radius, a slightly looser
                // bound than r squared. newHeigh / 2 uses integer division.
                if( ( (x-oldxy) *(x-oldxy) + (y-oldxy) * (y-oldxy) ) 
                		<= ( (newHeigh /2 - mLeftBitmapRadius)	
                				*(newHeigh /2 - mLeftBitmapRadius+1) )){
                    invalidate();
                }
                
                
                // No break follows, so control continues into ACTION_MOVE, which also moves the
                // thumb.
                setColor =  false;
                hexColor = getHexColor(ColorText);
                mChangedListener.onColorChanged(ColorText, hexColor,x,y,
                        event.getAction());
                // 按下后继续按移动处理

            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                try {
                	  // A point outside the circle is projected onto it. n is distance over r, and
                	  // dividing the offset by n leaves length r. With centre 206, r 186 and a
                	  // touch at (506, 206), n is about 1.61 and x becomes 392.
                	  if(!( ( (x-oldxy) *(x-oldxy) + (y-oldxy) * (y-oldxy) ) 
                      		<= ( (newHeigh /2 - mLeftBitmapRadius)	
                      				*(newHeigh /2 - mLeftBitmapRadius+1) ))){
                      	// 触点超出圆盘时拉回到圆盘边缘
                      	double n = Math.sqrt( ( (x-oldxy) *(x-oldxy) + (y-oldxy) * (y-oldxy) ) / (newHeigh /2 - mLeftBitmapRadius) / (newHeigh /2- mLeftBitmapRadius) );
                          x = (float) ((x - oldxy) / n) + oldxy ;
                          y = (float) ((y - oldxy) / n) + oldxy ;

                      }
                	
                    ColorText = getLeftColor(x, y);
                    // The thumb is clamped to the view rectangle after the circle pull-back, and
                    // the listener gets these coordinates.
                    proofLeft(x, y);
                    hexColor = getHexColor(ColorText);
                    // setColor is false during down and move and true only after up, marking a
                    // finished pick.
                    setColor =  false;
                    mChangedListener.onColorChanged(ColorText, hexColor,x,y,
                            event.getAction());
                    invalidate();
                } catch (Exception e) {
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                try {
                    // Up repeats the same pull-back so the final colour comes from a point on or
                    // inside the circle. It does not call proofLeft, so the thumb stays where the
                    // last move left it.
                    if( ! ( ( (x-oldxy) *(x-oldxy) + (y-oldxy) * (y-oldxy) ) 
  	                		<= ( (newHeigh /2 - mLeftBitmapRadius)	
  	                				*(newHeigh /2 - mLeftBitmapRadius+1) ))){
  	                	double n = Math.sqrt( ( (x-oldxy) *(x-oldxy) 
  	                			+ (y-oldxy) * (y-oldxy) ) / (newHeigh /2	
  	                					- mLeftBitmapRadius) / (newHeigh /2 - mLeftBitmapRadius) );
  	                    x = (float) ((x - oldxy) / n) + oldxy ;
  	                    y = (float) ((y - oldxy) / n) + oldxy ;

  	                }
                    ColorText = getLeftColor(x, y);
                    // Clearing mLeftMove makes onDraw use the pressed thumb image.
                    mLeftMove = false;
                    hexColor = getHexColor(ColorText);
                    setColor =  true;
                    mChangedListener.onColorChanged(ColorText, hexColor,x,y,
                            event.getAction());
                    invalidate();
                } catch (Exception e) {
                }
                break;
        }
        // Returning true for every action keeps the following move and up events coming to this
        // view.
        return true;
    }

    @NonNull
    private String getHexColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        String redHex = String.format("%02x", red);
        String greenHex = String.format("%02x", green);
        String blueHex = String.format("%02x", blue);
        return redHex + greenHex + blueHex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach decodes the thumbs that the detach recycled.
        if (mLeftBitmap.isRecycled()) {
            mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button);
            mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reading_color_view_button_press);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 释放资源
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
            // The wheel bitmap is set to null so getGradual builds a new one at the current size.
            // The thumbs are recycled but kept, which onAttachedToWindow checks for.
            mGradualChangeBitmap.recycle();
            mGradualChangeBitmap = null;
        }
        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
            mLeftBitmap.recycle();
        }
        if (mLeftBitmap2 != null && !mLeftBitmap2.isRecycled()) {
            mLeftBitmap2.recycle();
        }
        super.onDetachedFromWindow();
    }


    // 生成取色盘位图
    private Bitmap getGradual() {
            // Built at the size current on first use, and again after a detach, then reused. The
            // view must be measured first, since a zero size cannot make a bitmap.
            if (mGradualChangeBitmap == null) {
                Paint mmpaint = new Paint();
                mmpaint.setStrokeWidth(1);
                // RGB_565 has no alpha, so the bitmap is first filled with title_bg and the wheel
                // image is drawn over it. Transparent parts of the image read back as that colour
                // in getLeftColor.
                mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight , Bitmap.Config.RGB_565);
                mGradualChangeBitmap.eraseColor( ContextCompat.getColor(mContext ,  R.color.title_bg) );
                Canvas canvas = new Canvas(mGradualChangeBitmap);
                canvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
            }
        return mGradualChangeBitmap;
    }

    // 左边滑块移动
    private void proofLeft(float x, float y) {
        // Bounds are 0..LEFT_WIDTH and 0..mHeight inclusive, so the thumb centre can sit on an
        // edge with half the thumb outside.
        if (x < 0) {
            mLeftSelectPoint.x = 0;
        } else if (x > LEFT_WIDTH ) {
            mLeftSelectPoint.x = LEFT_WIDTH;
        } else {
            mLeftSelectPoint.x = x;
        }
        if (y < 0) {
            mLeftSelectPoint.y = 0;
        } else if (y > mHeight) {
            mLeftSelectPoint.y = mHeight;
        } else {
            mLeftSelectPoint.y = y;
        }
    }


    // 取得所选点的颜色
    private int getLeftColor(float x, float y ) {
        // Coordinates are truncated and clamped to the last valid pixel, so getPixel is never
        // asked for one outside the bitmap. For example, x = -5 reads column 0 and x = 500 on a
        // 412-wide bitmap reads column 411.
        Bitmap bmp = getGradual();
        int intX = (int) x;
        int intY = (int) y;
        if (intX < 0) {
            intX = 0;
        }
        if (intY < 0) {
            intY = 0;
        }
        if (intX >= bmp.getWidth() ) {
            intX = bmp.getWidth() - 1;
        }
        if (intY >= bmp.getHeight() ) {
            intY = bmp.getHeight()  - 1;
        }
        return bmp.getPixel(intX, intY);
    }

}
