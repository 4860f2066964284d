/*
 * TextView that draws an outline behind its text. onDraw paints the text once in stroke style with
 * the configured width and color, then restores the fill style and the original text color and
 * paints it again on top. The width and color come from XML attributes read in init. The
 * one-argument constructor skips init, leaving a width of 0 and a color of 0, which is fully
 * transparent.
 */
package com.pellalix.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pellalix.channelagent.R;

import java.lang.reflect.Field;

public class ViewStrokeText extends TextView {

    TextPaint paint;
    private float textStrokeWidth;

    private int textStrokeColors;

    public ViewStrokeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ViewStrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewStrokeText(Context context) {
        super(context);
    }

    private void init(AttributeSet attrs) {
        if(attrs!=null){
            // When the attributes are absent from the layout, the width defaults to 1 and the
            // color to black.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ViewStrokeText);
            textStrokeWidth = typedArray.getFloat(
                    R.styleable.ViewStrokeText_textStrokeWidth, 1);
            textStrokeColors = typedArray.getColor(R.styleable.ViewStrokeText_textStrokeColors,Color.BLACK);
            typedArray.recycle();
        }
    }


    private void setTextColorUseReflection(int color) {
        Field textColor;
        try {
            textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint = this.getPaint();

        int currentTextColor=this.getCurrentTextColor();

        // The text size is saved here and set back after the stroke pass.
        Paint.Style previousStyle =paint.getStyle();
        float previousStrokeWidth=this.getTextSize();


        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textStrokeWidth);
        // The view's text color is switched as well as the paint's, since TextView's own drawing
        // takes its color from the current text color.
        this.setTextColor(textStrokeColors);
        paint.setColor(textStrokeColors);

        super.onDraw(canvas);

        paint.setStyle(previousStyle);
        // In fill style the stroke width does not affect the second pass.
        paint.setStrokeWidth(0);
        this.setTextColor(currentTextColor);
        paint.setColor(currentTextColor);
        paint.setTextSize(previousStrokeWidth);

        // The second pass fills the glyphs in the original color over the outline, so only the
        // part of the stroke outside the glyph edges stays visible.
        super.onDraw(canvas);
    }

}
