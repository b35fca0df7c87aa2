/*
 * Draws a crop-preview overlay. A translucent dark mask covers the view except for a centred
 * square whose side is eight tenths of the width, and a two-pixel green frame sits just outside
 * that square. Nothing is stored; every draw recomputes all edges from the current size.
 */
package com.lorlalio.EYShangHai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipPictureView extends View {
	

	public ClipPictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ClipPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ClipPictureView(Context context) {
		super(context);
		
	}
	
	/**
	 * 绘制头像裁剪预览框：四周半透明遮罩，中间正方形区域加绿色边框
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		//得到控件宽
		int width = getWidth();
		
		//得到控件高  
		int height = getHeight();
		Paint mPaint = new Paint();
		// The colour is ARGB, and its alpha byte below 0xFF lets the content underneath show
		// through the mask.
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, width/10, height, mPaint);
		canvas.drawRect(width*9/10, 0, width, height, mPaint);
		// The square's top edge is (height - 0.8·width)/2. For a 1000×1600 view this is
		// (1600-800)/2 = 400, so the square spans y 400..1200 and x 100..900. If the height is
		// below 0.8·width, the top and bottom bands get empty rectangles and are not drawn.
		canvas.drawRect(width/10, 0, width*9/10, (height - width*8/10)/2, mPaint);
		canvas.drawRect(width/10, (height - width*8/10)/2 + width*8/10, width*9/10, height, mPaint);
		
		
		Paint mFramePain = new Paint();
		mFramePain.setColor(Color.GREEN);
		//画左边标线
		canvas.drawRect(width/10-2, (height - width*8/10)/2-2, width/10,(height - width*8/10)/2 + width*8/10+2, mFramePain);
		//画右边标线
		canvas.drawRect(width*9/10, (height - width*8/10)/2-2,width*9/10+2, (height - width*8/10)/2 + width*8/10+2, mFramePain);
		//画上边标线
		canvas.drawRect(width/10-2, (height - width*8/10)/2-2,width*9/10+2, (height - width*8/10)/2, mFramePain);
		//画下边标线
		canvas.drawRect(width/10-2, (height - width*8/10)/2 + width*8/10,width*9/10+2, (height - width*8/10)/2 + width*8/10+2, mFramePain);

	}

}
