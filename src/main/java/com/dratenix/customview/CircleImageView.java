package com.dratenix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像, with an optional border.
 */
public class CircleImageView extends ImageView {
	private Path path = new Path();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		paint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, paint);
		}
	}
}
