/*
 * Sizes an ImageView from aspect ratios: mratioH is height per unit of width, mratioW is width per
 * unit of height, and a value of zero or less means no ratio. onMeasure turns a ratio, or fixed
 * sizes stored by setScaledWidth or setScaledHeight, into EXACTLY measure specs before ImageView
 * measures. In fit mode the handler later reads the drawable's intrinsic size, sets both ratios
 * from it and switches to FIT_XY, so the view follows the image's shape.
 */
package com.drarono.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarono.cftdealer.R;

/**
 * 定制imageview
 */
public class ScaledImageView extends ImageView
{
    /** 默认 **/
    public static float DEFAULT_RATIO_W = -1;
    /**
     * Like DEFAULT_RATIO_W, -1 fails the > 0 checks in onMeasure, so a view without ratio
     * attributes measures like a plain ImageView.
     */
    public static float DEFAULT_RATIO_H = -1;

    private float mratioW;
    private float mratioH;
    //根据传值控制宽高
    private int sWidth = -1;
    /**
     * Fixed pixel sizes set by setScaledWidth and setScaledHeight, paired with sWidth above; -1
     * means unset, and once set they win over the ratio arithmetic in onMeasure.
     */
    private int sHeight = -1;
    private Drawable drawable;
    private boolean isFitDrawable = false;

    public ScaledImageView(Context context)
    {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaledImageView, 0, 0);
        mratioW = a.getFloat(0, DEFAULT_RATIO_W);
        mratioH = a.getFloat(1, DEFAULT_RATIO_H);
        isFitDrawable = a.getBoolean(2, false);

        // The message is queued, not handled here, so the drawable's size is read when the
        // handler's thread processes it, after the constructor returns.
        if(isFitDrawable) handler.sendEmptyMessage(0);

        a.recycle();
    }

    /**
     * @return isFitDrawable
     */
    public boolean isFitDrawable()
    {
        return isFitDrawable;
    }

    /**
     * @param isFitDrawable
     *            the isFitDrawable to set
     */
    public void setFitDrawable(boolean isFitDrawable)
    {
        this.isFitDrawable = isFitDrawable;
        handler.sendEmptyMessage(0);
    }

    /**
     * @return mratioW
     */
    public float getRatioW()
    {
        return mratioW;
    }

    /**
     * @param ratio
     *            the mratioW to set
     */
    public void setRatioW(float ratio)
    {
        this.mratioW = ratio;

        this.measure(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    /**
     * @return mratioH
     */
    public float getRatioH()
    {
        return mratioH;
    }

    /**
     * @param ratio
     *            the mratioH to set
     */
    public void setRatioH(float ratio)
    {
        this.mratioH = ratio;

        this.measure(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    public void setScaledWidth(float ratio, int height)
    {
        setRatioW(ratio);
        // Example: ratio 1.5 and height 200 give sWidth (int)(300 + 0.5) = 300; adding 0.5 before
        // the cast rounds positive sizes to the nearest pixel.
        sWidth = (int) (height * ratio + 0.5f);
        sHeight = height;

        this.measure(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    public void setScaledHeight(int width, float ratio)
    {
        setRatioH(ratio);
        sHeight = (int) (width * ratio + 0.5f);
        sWidth = width;

        this.measure(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        
        if (mratioH > 0)
        {
            if (sHeight > 0)
            {
                height = sHeight;
                if (sWidth > 0)
                {
                    width = sWidth;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
            }
            else if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.UNSPECIFIED)
            {
                // Example: an EXACTLY width of 400 with no padding and mratioH 0.5 gives height
                // 200. With an AT_MOST width the spec's own height is kept, but it is still made
                // EXACTLY below.
                height = (int) (width * mratioH + 0.5f);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Runs after the height block, so it works with the height that block left and the
        // original modes.
        if (mratioW > 0)
        {
            if (sWidth > 0)
            {
                width = sWidth;
                if (sHeight > 0)
                {
                    height = sHeight;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
            }
            else if ((widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) || heightMode == MeasureSpec.UNSPECIFIED)
            {
                // Taken when the width is loose but the height is exact, or when the height is
                // unconstrained; e.g. height 300 and mratioW 0.75 give width 225.
                width = (int) (height * mratioW + 0.5f);
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // In fit mode with both ratios set, the derived size is applied directly and ImageView's
        // own measuring is skipped; otherwise the possibly rewritten specs go to super.onMeasure.
        if(isFitDrawable && 
                mratioW > 0 && 
                mratioH > 0 && 
                (width <= (int) (height * mratioW + 0.5f) ||
                 height <= (int) (width * mratioH + 0.5f)))
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            super.onDraw(canvas);
        }
        catch (Exception e)
        {
            System.out.println("ScaledImageView\u00a0\u00a0->\u00a0onDraw()\u00a0Canvas:\u00a0trying\u00a0to\u00a0use\u00a0a\u00a0recycled\u00a0bitmap");
        }
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(isFitDrawable)
            {
                drawable = getDrawable();
                if(drawable != null)
                {
                    float dh = drawable.getIntrinsicHeight();
                    float dw = drawable.getIntrinsicWidth();

                    // Intrinsic sizes of zero or less, as drawables without a fixed size report,
                    // leave the ratios unchanged; e.g. 800 by 400 gives mratioH 0.5 and mratioW 2.
                    if(dh > 0 && dw > 0)
                    {                    
                        mratioH = dh/dw;
                        mratioW = dw/dh;
                    }

                    setScaleType(ScaleType.FIT_XY);
                    measure(getMeasuredWidth(), getMeasuredHeight());
                }
            }
        }
    };
}
