/*
 * Clips the ImageView's drawable into a circle or a rounded rectangle, inset by a border width,
 * and strokes a border around it. Each onDraw renders the drawable into a fresh offscreen bitmap
 * and draws the border on the view canvas. It then paints a cached white mask shape over the
 * bitmap with DST_IN so only pixels under the mask stay, and copies the bitmap inside the border.
 * Shape, border width, color and corner radius come from XML attributes or setters. invalidate
 * drops the cached mask so the next draw rebuilds it; TYPE_DEFAULT skips all of this and draws
 * like a plain ImageView.
 */
package com.brarovia.ncb.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.brarovia.ncb.R;

import java.lang.ref.WeakReference;

/**
 * 允许通过属性修改图片的形状，采用PorterDuff.Mode.DST_IN
 */
public class RoundImageViewByXfermode extends ImageView {
    /**
     * 图片类型 TYPE_DEFAULT不使用Xfermode方式绘制
     */
    public static final int TYPE_DEFAULT = -1;
    /**
     * 图片类型 TYPE_CIRCLE圆形
     */
    public static final int TYPE_CIRCLE = 0;
    /**
     * 图片类型 TYPE_ROUND圆角矩形
     */
    public static final int TYPE_ROUND = 1;
    /**
     * 图片类型TYPE_SQUARE方形
     */
    public static final int TYPE_SQUARE = 2;
    /**
     * Corner radius in dp, turned into pixels in the constructor: at density 2 it becomes 20 px.
     */
    private static final int BODER_RADIUS_DEFAULT = 10;
    /**
     * 图片转形方式使用PorterDuff算法，采用  PorterDuff.Mode.DST_IN的Xfermode
     */
    private Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * 形状遮罩图片
     */
    private Bitmap mMaskBitmap;
    /**
     * 缓存图片
     */
    private WeakReference<Bitmap> mWeakBitmap;

    private Paint mPaint = new Paint();
    /**
     * 绘制图片的画布
     */
    private Canvas drawCanvas;
    /**
     * 图片类型
     */
    private int type;
    /**
     * 边框宽度
     */
    private int mDriverRadius;
    /**
     * 边框颜色
     */
    private int driverColor;
    /**
     * 圆角大小
     */
    private int mBorderRadius;

    public RoundImageViewByXfermode(Context context) {
        this(context, null);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
            driverColor = a.getColor(R.styleable.RoundImageViewByXfermode_driverColor, 0);
            // With attributes the shape defaults to TYPE_CIRCLE; without them type keeps the int
            // default 0, which is also TYPE_CIRCLE.
            type = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
            mDriverRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_driverRadius, 0);
            mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageViewByXfermode_borderRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics()));
            a.recycle();
        } else {
            mBorderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics());
        }
        // A transparent background keeps onDraw from filling the view white, since that fill
        // happens only when no background exists.
        if (getBackground() == null) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public float getmBorderRadius() {
        return mBorderRadius;
    }

    /**
     * The mask is cached, so a new radius shows only after something calls invalidate.
     */
    public void setmBorderRadius(int mBorderRadius) {
        this.mBorderRadius = mBorderRadius;
    }

    public float getMdriverRadius() {
        return mDriverRadius;
    }

    public float getDriverColor() {
        return driverColor;
    }

    public void setDriverColor(int driverColor) {
        // Any value equal to -1 falls back to transparent; -1 is also the int form of opaque
        // white, so white passed here ends up transparent.
        this.driverColor = Color.TRANSPARENT;
        if (driverColor != -1)
            this.driverColor = driverColor;
    }

    public void setDriverColorResId(int driverColorResId) {
        this.driverColor = Color.TRANSPARENT;
        if (driverColorResId != -1) {
            this.driverColor = getResources().getColor(driverColorResId);
        }
    }

    public void setMdriverRadius(float mdriverRadius) {
        this.mDriverRadius = (int) mdriverRadius;
        // postInvalidate reaches the overridden invalidate on the UI thread, so the mask is
        // rebuilt for the new inset size.
        this.postInvalidate();
    }

    public void setMdriverRadiusDp(int mdriverRadius) {
        this.mDriverRadius = (int) dp2px(mdriverRadius);
        this.postInvalidate();
    }

    public float dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // The 0.5 rounds to nearest once the caller casts to int: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5 px.
        return dpValue * scale + 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Circle and square take the measured width as height too: a 120 px wide view becomes
        // 120x120 whatever height was offered.
        if (type == TYPE_CIRCLE) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        } else if (type == TYPE_SQUARE) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        } else {
            int iWidth = getMeasuredWidth();
            int iHeight = getMeasuredHeight();
            setMeasuredDimension(iWidth, iHeight);
        }
    }

    @Override
    public void invalidate() {
        // Clearing the caches here makes every redraw request, including postInvalidate from the
        // setters, regenerate the mask with current type, size and radius.
        mWeakBitmap = null;
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE_DEFAULT) {
            super.onDraw(canvas);
            return;
        }
        try {
            Drawable bgDrawable = getBackground();
            if (bgDrawable == null) {
                canvas.drawColor(Color.WHITE);
            }
            Drawable drawable = getDrawable();
            // Without a drawable these fall back to the view size, but nothing is drawn in that
            // case.
            int intrinsicWidth = getWidth();
            int intrinsicHeight = getHeight();
            if (drawable != null) {
                intrinsicWidth = drawable.getIntrinsicWidth();
                intrinsicHeight = drawable.getIntrinsicHeight();
            }

            if (drawable != null) {
                Bitmap bitmap = null;
                try {
                    // A new bitmap each draw, inset by the border on every side: a 100x100 view
                    // with border 4 gives 92x92. On OutOfMemoryError it retries with ARGB_4444,
                    // which uses half the bytes per pixel.
                    bitmap = Bitmap.createBitmap(getWidth() - mDriverRadius * 2, getHeight() - mDriverRadius * 2, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    bitmap = Bitmap.createBitmap(getWidth() - mDriverRadius * 2, getHeight() - mDriverRadius * 2, Bitmap.Config.ARGB_4444);
                }
                if (drawCanvas == null) {
                    drawCanvas = new Canvas();
                }
                drawCanvas.setBitmap(bitmap);
                float scale;
                // ROUND crops to fill the whole inset area. The other shapes fit the shorter image side
                // to the inset width: a 200x100 image at width 92 gives scale 0.92.
                if (type == TYPE_ROUND) {
                    scale = Math.max(bitmap.getWidth() * 1.0f / intrinsicWidth, bitmap.getHeight() * 1.0f / intrinsicHeight);
                } else {
                    scale = (getWidth() - mDriverRadius * 2) * 1.0f / Math.min(intrinsicWidth, intrinsicHeight);
                }
                // ROUND and square images take this branch; only non-square images in CIRCLE or
                // SQUARE mode use the centring code below.
                if (type == TYPE_ROUND || intrinsicWidth == intrinsicHeight) {
                    if (type == TYPE_ROUND) {
                        int left = 0;
                        int right;
                        int top;
                        int bottom;
                        // Scaled image taller than the bitmap, so it is centred vertically and
                        // cropped: 100x200 image into 92x60 gives scale 0.92, height 184, top -62,
                        // bottom 122, right 92.
                        if (intrinsicHeight*scale - bitmap.getHeight() > 0) {
                            top = (int) (-(((intrinsicHeight * scale) - bitmap.getHeight()) / 2));
                            right = (int) (intrinsicWidth * scale);
                            bottom = (int) (intrinsicHeight * scale - ((intrinsicHeight * scale) - bitmap.getHeight()) / 2);
                            drawable.setBounds(left, top, right, bottom);
                        } else {
                            // Otherwise the width overflows and is centred instead: 200x100 into
                            // 92x60 gives scale 0.6, width 120, left -14, right 106, bottom 60.
                            left = (int) (-(intrinsicWidth*scale - bitmap.getWidth()) / 2);
                            top = 0;
                            right = (int) (intrinsicWidth*scale - (intrinsicWidth*scale - bitmap.getWidth()) / 2);
                            bottom = (int) (intrinsicHeight * scale);
                            drawable.setBounds(left, top, right, bottom);
                        }
                    } else {
                        // Square image scaled so its side equals the inset width.
                        drawable.setBounds(0, 0, (int) (intrinsicWidth * scale), (int) (intrinsicHeight * scale));
                    }
                } else {
                    if (intrinsicWidth > intrinsicHeight) {
                        int realValue = (int) (intrinsicHeight * scale);
                        // Wide image centred horizontally over a square: 200x100 at scale 0.92
                        // gives height 92, left -46, right 138, so 184 px wide with 46 cropped on
                        // each side.
                        drawable.setBounds((int) ((intrinsicHeight - intrinsicWidth) * scale / 2), 0, realValue - (int) ((intrinsicHeight - intrinsicWidth) * scale / 2), realValue);
                    } else {
                        int realValue = (int) (intrinsicWidth * scale);
                        // Tall image handled the same way on the vertical axis, so the square cut
                        // comes from its middle.
                        drawable.setBounds(0, (int) ((-intrinsicHeight + intrinsicWidth) * scale / 2), realValue, realValue - (int) ((-intrinsicHeight + intrinsicWidth) * scale / 2));
                    }
                }

                // The image goes into the offscreen bitmap first so the mask can cut it without
                // touching the view canvas.
                drawable.draw(drawCanvas);
                if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
                    mMaskBitmap = getBitmap();
                }
                // The border is drawn on the view canvas before the image, which later lands on
                // top, offset by the border width, inside the stroke.
                drawBitmapDriver(canvas);
                // Reset clears the border's stroke style and color so they do not affect the
                // masked drawing.
                mPaint.reset();
                mPaint.setFilterBitmap(false);
                mPaint.setXfermode(mXfermode);
                //绘制形状掩藏的drawable
                drawCanvas.drawBitmap(mMaskBitmap, 0.0f, 0.0f, mPaint);
                // The Xfermode is removed so the clipped bitmap is copied onto the view normally.
                mPaint.setXfermode(null);
                //按边框宽度偏移绘制图片
                canvas.drawBitmap(bitmap, mDriverRadius, mDriverRadius, mPaint);
                mWeakBitmap = new WeakReference<Bitmap>(bitmap);
            }
        } catch (OutOfMemoryError ex) {

        } catch (Exception ex) {

        }
    }

    /**
     * Strokes straddle their path, so the rectangle is inset by half the width to keep the whole
     * stroke inside the view: width 100, border 4 gives a rect from 2 to 98. The circle uses half
     * the width as stroke and radius width/2 minus a quarter border, so with border 4 the radius
     * is 49, the stroke covers 48 to 50, and its outer edge meets the view edge; width is used for
     * both centre coordinates because circle views are measured square.
     */
    private void drawBitmapDriver(Canvas drawCanvas) {
        if (mDriverRadius > 0) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setColor(driverColor);
            int width = getWidth();
            int height = getHeight();
            if (type == TYPE_ROUND || type == TYPE_SQUARE) {
                mPaint.setStrokeWidth(mDriverRadius);
                drawCanvas.drawRoundRect(new RectF(mDriverRadius / 2.0f, mDriverRadius / 2.0f, width - mDriverRadius / 2.0f, height - mDriverRadius / 2.0f), mBorderRadius, mBorderRadius, mPaint);
            } else {
                mPaint.setStrokeWidth(mDriverRadius / 2.0f);
                drawCanvas.drawCircle(width / 2.0f, width / 2.0f, (width / 2.0f) - (mDriverRadius / 4.0f), mPaint);
            }
        }
    }

    //画形状遮罩
    public Bitmap getBitmap() {
        // The mask is sized exactly like the offscreen image bitmap so they line up at the origin;
        // on OutOfMemoryError it returns null.
        Bitmap bitmap = null;
        try {
            int width = getWidth() - mDriverRadius * 2, height = getHeight() - mDriverRadius * 2;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            if (type == TYPE_ROUND || type == TYPE_SQUARE) {
                canvas.drawRoundRect(new RectF(0, 0, width, height), mBorderRadius, mBorderRadius, paint);
            } else {
                // Circle diameter is the inset width, centred on the inset area.
                canvas.drawCircle(width / 2.0f, height / 2.0f, width / 2.0f, paint);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    public void setType(int TYPE) {
        this.type = TYPE;
        // Through the overridden invalidate this rebuilds the mask, but no new layout is
        // requested, so the square sizing from onMeasure waits for the next measure.
        postInvalidate();
    }
}
