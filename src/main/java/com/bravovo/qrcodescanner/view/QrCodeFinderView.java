package com.bravovo.qrcodescanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravovo.R;

import com.bravovo.common.utils.ScreenUtils;

/**
 * Overlay view that draws the viewfinder rectangle and partial transparency outside it,
 * as well as the pulsing laser line and the hint text.
 */
public final class QrCodeFinderView extends RelativeLayout
{
    
    
    public Paint paint;
    public int maskColor;
    public int frameColor;
    public int laserColor;
    public int textColor;
    public Context context;
    
    
    public int cornerStrokeWidth;
    public int cornerLength;
    public int lineWidth;
    
    public Rect scanRect;
    
    public int laserIndex;
    /**
     * One alpha step per redraw. With the 100 ms repaint this makes an 800 ms pulse that fades in
     * to fully opaque (255) and back out.
     */
    public static final int[] LASER_ALPHAS = { 0, 64, 128, 192, 255, 192, 128, 64 };
    
    
    // This constructor is used when the class is built from an XML resource.
    public QrCodeFinderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    
    public QrCodeFinderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //Initialize the paint
        paint = new Paint();
        
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.qr_code_finder_mask);
        frameColor = resources.getColor(R.color.qr_code_finder_frame);
        laserColor = resources.getColor(R.color.qr_code_finder_laser);
        textColor = resources.getColor(R.color.qr_code_white);
        // These widths and lengths are raw pixels and are not scaled by screen density.
        lineWidth = 1;
        cornerStrokeWidth = 8;
        cornerLength = 40;
        
        laserIndex = 0;
        
        initView(context);
    }
    
    
    public final void initView(Context context)
    {
        // In the layout editor nothing is inflated and scanRect stays null, so onDraw bails out on
        // its null check.
        if (isInEditMode())
        {
            return;
        }
        // A ViewGroup skips onDraw by default, so without this the overlay never paints.
        setWillNotDraw(false);
        LayoutInflater.from(context).inflate(R.layout.layout_qr_code_scanner, this);
        FrameLayout scannerFrameLayout = (FrameLayout) findViewById(R.id.qr_code_fl_scanner);
        this.scanRect = new Rect();
        // The rect is fixed once from the scanner frame's declared width, height and top margin.
        // It assumes this overlay spans the full screen width and is not recomputed on later
        // layout passes.
        LayoutParams scannerParams = (LayoutParams) scannerFrameLayout.getLayoutParams();
        // Center the scan area horizontally on the screen
        this.scanRect.left = (ScreenUtils.getScreenWidth(context) - scannerParams.width) / 2;
        this.scanRect.top = scannerParams.topMargin;
        this.scanRect.right = this.scanRect.left + scannerParams.width;
        this.scanRect.bottom = this.scanRect.top + scannerParams.height;
    }
    
    
    /**
     * Draw the finder mask, borders and laser line
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        if (isInEditMode())
        {
            return;
        }
        // Each pass ends by scheduling a repaint of this rect only. The mask outside it is not
        // redrawn on every 100 ms tick, while the laser keeps stepping.
        Rect frame = this.scanRect;
        if (frame == null)
        {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The right and bottom mask bands start one pixel past the frame edge, leaving the frame's
        // last column and row unmasked.
        int frameRightOffset = frame.right + 1;
        int frameBottom = frame.bottom + 1;
        // Draw the darkened background area
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frameBottom, paint);
        canvas.drawRect(frameRightOffset, frame.top, width, frameBottom, paint);
        canvas.drawRect(0, frameBottom, width, height, paint);
        
        // Draw the border
        drawFrameBorder(canvas, frame);
        
        // Draw the corner of scan area        
        drawCorners(canvas, frame);
        // Draw the guide text
        drawHint(canvas, frame);
        // Draw the laser line
        drawLaserLine(canvas, frame);
        // Request another repaint of the frame area after 100 ms.
        postInvalidateDelayed(100, frame.left, frame.top, frame.right, frame.bottom);
    }
    
    
    /**
     * Draw the border of the viewfinder rectangle
     *
     * @param canvas The canvas object to draw into.
     * @param frame  The frame to draw.
     */
    public final void drawFrameBorder(Canvas canvas, Rect frame)
    {
        // Each edge stops cornerLength short of both ends, so it meets the corner marks drawn next
        // instead of running under them.
        paint.setColor(frameColor);
        //Top
        canvas.drawRect(frame.left + cornerLength, frame.top, frame.right - cornerLength, frame.top + lineWidth, paint);
        //Left
        canvas.drawRect(frame.left, frame.top + cornerLength, frame.left + lineWidth, frame.bottom - cornerLength, paint);
        //Right
        canvas.drawRect(frame.right - lineWidth, frame.top + cornerLength, frame.right, frame.bottom - cornerLength, paint);
        //Bottom
        canvas.drawRect(frame.left + cornerLength, frame.bottom - lineWidth, frame.right - cornerLength, frame.bottom, paint);
    }
    
    
    /**
     * Draw the corners of the viewfinder
     *
     * @param canvas The canvas object to draw into.
     * @param frame  The frame to draw.
     */
    public final void drawCorners(Canvas canvas, Rect frame)
    {
        paint.setColor(laserColor);
        // This must follow setColor, which resets alpha from the colour. It also undoes the
        // laser's reduced alpha left over from the previous frame.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(cornerStrokeWidth);
        
        //Top Left
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerStrokeWidth, paint);
        // Each corner is two overlapping rects: a 40 by 8 horizontal arm and an 8 by 40 vertical
        // arm, sharing an 8 by 8 square.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerStrokeWidth, frame.top + cornerLength, paint);
        //Top Right
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerStrokeWidth, paint);
        canvas.drawRect(frame.right - cornerStrokeWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        //Bottom Left
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerStrokeWidth, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerStrokeWidth, frame.left + cornerLength, frame.bottom, paint);
        //Bottom Right
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerStrokeWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerStrokeWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
    }
    
    
    /**
     * Draw the laser line across the middle of the frame, stepping its alpha on each frame.
     *
     * @param canvas The canvas object to draw into.
     * @param frame  The frame to draw.
     */
    public final void drawLaserLine(Canvas canvas, Rect frame)
    {
        paint.setColor(laserColor);
        // Alpha is set after setColor so the colour's own alpha does not overwrite it. The index
        // then advances once per draw and wraps after 8.
        paint.setAlpha(LASER_ALPHAS[laserIndex]);
        laserIndex = (laserIndex + 1) % LASER_ALPHAS.length;
        // For example, top 200 and height 600 give middle 500. The band runs from y 499 to 502,
        // inset 2 px on the left and 1 px on the right.
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
    }
    
    
    /**
     * Draw the auto scan notice text below the viewfinder
     */
    public final void drawHint(Canvas canvas, Rect frame)
    {
        paint.setColor(textColor);
        final float textSize = getResources().getDimension(R.dimen.text_size_13sp);
        paint.setTextSize(textSize);
        String text = getResources().getString(R.string.qr_code_auto_scan_notification);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Shifts the baseline so the text is vertically centred on frame.bottom + 40. For example,
        // top -12 and bottom 3 give total 15 and offY 4.5.
        float offY = fontTotalHeight / 2 - fontMetrics.bottom;
        float newY = frame.bottom + 40 + offY;
        float density = context.getResources().getDisplayMetrics().density;
        // Width is estimated as character count times text size, not measured, then shifted right
        // by 55 dp. For example, 1080 px screen, 20 chars at 39 px: (1080 - 780) / 2 + 55 * 3 =
        // 315.
        float newX = (((ScreenUtils.getScreenWidth(context)) - (text.length() * paint.getTextSize())) / 2) + (55 * density);
        canvas.drawText(text, newX, newY, paint);
    }
    
    
}
