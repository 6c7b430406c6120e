/*
 * Splash-screen container that rotates its drawing to follow the interface orientation reported by
 * NgOrientation. Construction records the starting orientation. Each onDraw compares it with the
 * current orientation and picks a rotation angle from that transition. Only when the view is wider
 * than tall does it rotate and shift the canvas before the layout draws. The first draw also
 * freezes the layout size.
 */
package com.selvolix.gamejs.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvolix.gamejs.NgOrientation;

public class RelativeLayoutForSplash extends RelativeLayout {

    /**
     * Last orientation seen; setup overwrites the -1 before construction ends.
     */
    private int mCurrentOrientation = -1;
    private boolean mFirstDraw = true;
    /**
     * Kept between draws, so when the orientation is unchanged the previous angle is reused.
     */
    private float mRotationAngle = 0;

    public RelativeLayoutForSplash(Context context) {
        super(context);
        setup();
    }

    public RelativeLayoutForSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public RelativeLayoutForSplash(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }
    
    private void setup() {
        // ViewGroups skip onDraw by default; without this the rotation would never be applied.
        setWillNotDraw(false);
        mCurrentOrientation = NgOrientation.getInterfaceOrientation();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The low two bits of a MeasureSpec hold part of its size, so this rounds both sizes down
        // to a multiple of four, e.g. 1083 becomes 1080.
        super.onMeasure(widthMeasureSpec & ~3, heightMeasureSpec & ~3);
    }
    
    private void calculateRotationAngle() {
        int newOrientation = NgOrientation.getInterfaceOrientation();
        
        // The angle depends on the old and new orientations together. Portrait to landscape gives
        // -90. Reverse landscape to portrait gives 90, which the inversion below turns into -90.
        if (mCurrentOrientation != newOrientation) {
            float angle = 0;
            
            switch(newOrientation) {
              case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                  angle = 180;
                }
                else {
                  angle = -90;
                }
                break;
              case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                  angle = 0;
                }
                else {
                  angle = 90;
                }
                break;
              case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                  angle = 180;
                }
                else {
                  angle = 90;
                }
                break;
              case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                  angle = 0;
                  }
                else {
                  angle = -90;
                }
                break;
               default:
                   angle = 0;
               }
            if (mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || 
                    mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                // Invert the angle of rotation when the previous
                // orientation was a reversed one
                angle = -angle;
            }
            
            mCurrentOrientation = newOrientation;
            mRotationAngle = angle;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        
        // Pins the layout params to the first drawn size in pixels, so later layout passes keep
        // that size.
        if (mFirstDraw)
        {
            mFirstDraw = false;
            ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        
        // Runs on every draw, so an orientation change takes effect at the next redraw.
        calculateRotationAngle();
        
        // Add rotation and translation for the case where width > height 
        if (width > height) {
            // Rotate the canvas around the center
            int xTranslate = (width - height) / 2;
            // For an 800 by 480 view this gives a shift of 160 right and 160 up. The rotation
            // turns around the centre (400, 240), and the translation then applies in rotated
            // coordinates.
            int yTranslate = -xTranslate;
            
            canvas.rotate(mRotationAngle, width / 2, height / 2);
            canvas.translate((float)xTranslate, (float)yTranslate);
        }
        
        // The superclass draws onto the canvas after any rotation and shift above.
        super.onDraw(canvas);
    }

}
