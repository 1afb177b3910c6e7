/*
 * Custom view that draws a filled background circle with a ring arc over it. The arc's sweep grows
 * with progress relative to allPro, is scaled by progressBarRadio and is rotated by startDegress.
 * XML attributes set the stroke width, the total, the initial progress and the angles. setProgress
 * posts the view itself as a Runnable; run then steps progress toward the target every 20 ms and
 * redraws. onSizeChanged rebuilds the arc bounds and shader that onDraw uses.
 */
package com.welrarix.camera.zkcamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welrarix.camera.R;

/**
 * 环形进度
 *
 * 如果是大于100百分比，就正常布局
 * 如果不大于100，其实就要按比例来展示了，所谓的小于100 ，其实就是一定要设置一个圈一圈的进度完成百分比
 * 比如小于100，设置为50%，那布局xml就是排版100  算法就按照进度比例来展示即可
 *
 * Usage:
 * <pre class="prettyprint">
 * <com.welrarix.camera.zkcamera.views.CircleProgress
 *          android:id="@+id/pro_circle"
 *          android:layout_width="200dp"
 *          android:layout_height="200dp"
 *          app:proWidth="10dp"
 *          app:progressBarRadio="1"
 *          app:startDegress="45"/>
 * </pre>
 *
 */
public class CircleProgress extends View implements Runnable {

	private float progress;
	private int strokeWidth;
	/**
	 * Progress reached by the last animation step; setProgress restarts the animation from this
	 * value.
	 */
	private float beforeProgress;
	private float targetProgress;
	private Paint mPaint;
	private Paint fristPaint;
	private int width;
	private int height;
	private RectF rect = new RectF();
	/**
	 * Full-ring value: a progress equal to allPro draws 360 × progressBarRadio degrees.
	 */
	private float allPro = 0;
	private float startDegress = 0;
	/**
	 * Share of a full circle the ring covers at full progress; for example, 0.5 gives at most 180
	 * degrees.
	 */
	private float progressBarRadio = 1f;

	public CircleProgress(Context context) {
		this(context, null);

	}
	public void setAllPro(float pro){
		allPro = pro;
	}
	public CircleProgress(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CircleProgress, defStyleAttr, 0);
		strokeWidth = a.getDimensionPixelSize(R.styleable.CircleProgress_proWidth, 0);
		allPro = a.getFloat(R.styleable.CircleProgress_allPro, 0f);
		progress = a.getFloat(R.styleable.CircleProgress_currentProgress, -1f);
		startDegress = (int) a.getFloat(R.styleable.CircleProgress_startDegress, 0);
		progressBarRadio = a.getFloat(R.styleable.CircleProgress_progressBarRadio, 1f);

		a.recycle();
		// Initial progress is capped at allPro; the default of -1 stays negative, and onDraw later
		// clamps it to 0.
		if (progress >= allPro)
			progress = allPro;
		// 初始化画笔
		init();

	}

	private void init() {
		this.mPaint = new Paint();
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

		fristPaint = new Paint();
		fristPaint.setAntiAlias(true);
		fristPaint.setStrokeCap(Paint.Cap.ROUND);
		fristPaint.setStyle(Paint.Style.STROKE);
		fristPaint.setStrokeWidth(strokeWidth);
	}

	// 设置目标进度
	public void setProgress(float progress) {
		if (progress >= allPro) {
			progress = allPro;
		}
		this.progress = beforeProgress;

		this.targetProgress = progress;
		// The animation starts 300 ms after the call, in place of one still running.
		removeCallbacks(this);
		postDelayed(this, 300);
	}

	public float getProgress() {
		return this.progress;
	}

	@Override
	public void run() {
		if (progress < targetProgress) {
			// Targets up to 100 advance by 1 per tick. Larger targets advance by a hundredth of
			// the target, then by 1 once that much or less remains. For example, a target of 250
			// steps by 2.5. If a step of 1 passes the target, the next tick's else branch sets
			// progress back to the target.
			if (targetProgress > 0 && targetProgress <= 100) {
				progress += 1;

			} else if (targetProgress > 100) {
				// 将目标进度分成100小段
				float progressUnit = targetProgress / 100;

				if (targetProgress - progress <= progressUnit) {
					progress += 1;
				} else {
					progress += progressUnit;
				}

			}

			// Kept in step so that a later setProgress resumes from here rather than from zero.
			beforeProgress = progress;
			// 进度条之间要有间隔才显示出来
			postDelayed(this, 20);
			postInvalidate();
		} else if (progress > targetProgress) {
			// A lower target is shown at once.
			progress = beforeProgress = targetProgress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();

	}

	// 宽高变化
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds and the shader both depend on the measured size, so both are rebuilt whenever
		// it changes.
		initRectF();
		// 圆弧使用单色的扫描渐变
		SweepGradient sweepGradient = new SweepGradient(this.getMeasuredWidth() / 2,
				this.getMeasuredWidth() / 2, new int[] {
				getResources().getColor(R.color.mainColor),
				getResources().getColor(R.color.mainColor)
				}, null);

		fristPaint.setShader(sweepGradient);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Negative progress, such as the -1 default, is clamped, so no arc is drawn for it.
		if (progress < 0) {
			progress = 0;
		}

		canvas.save();
		// 画背景
		canvas.drawCircle(width / 2, width / 2, (width / 2 - strokeWidth),
				mPaint);

		// 这里让圆弧旋转一个角度。
		// 参数1:旋转的角度，参数2，参数3:旋转中心点的x坐标和y坐标

		canvas.rotate(startDegress, width / 2, width / 2);

		// Sweep in degrees; for example, progress 50 with allPro 100 and progressBarRadio 1 gives
		// 180.
		float radio = 360 * progressBarRadio * progress / allPro;
		if (radio > 0) {

			// drawArc(),参数是，圆弧的矩形边界，，从多少角度开始画，要画多少，是否画成扇形
			canvas.drawArc(rect, 0, radio, false, fristPaint);

		}

		canvas.restore();
	}

	private void initRectF() {

		// Each side is inset by the stroke width so the arc's stroke stays inside the padded
		// bounds.
		rect.left = getPaddingLeft() + strokeWidth;
		rect.right = getMeasuredWidth() - getPaddingRight() - strokeWidth;

		rect.top = getPaddingTop() + strokeWidth;

		rect.bottom = getHeight() - getPaddingBottom() - strokeWidth;

	}

}
