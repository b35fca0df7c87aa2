/*
 * A TextView that draws its text as usual, then strokes a dark gray horizontal line across its
 * full width at the bottom edge.
 */
package com.bratetor.sdkapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;

public class BottomLineTextView extends TextView {

    public BottomLineTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BottomLineTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the line is painted on top of it.
        super.onDraw(canvas);
        // A new Paint is built on every draw, so colour and width are read from resources each
        // time.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ResourceUtil.getColors(R.color.darkgray));
        // getDimension returns the dimension already converted to pixels for this screen.
        paint.setStrokeWidth(getResources().getDimension(R.dimen._1dp));
        // 随着textview的高度和宽度的改变，画布的高度和宽度也改变
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);

    }

}
