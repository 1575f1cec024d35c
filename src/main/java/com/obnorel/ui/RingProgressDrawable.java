/*
 * Draws a playback progress indicator as two rotating, clipped rings whose radii trade size as a
 * track plays, joined by straight lines. Each draw call reads the play status and the elapsed and
 * total time through YYMusicApi and AppState, advances elapsed time by the frame clock, and lets
 * updateArcs recompute the radii and line endpoints. It then turns each ring by a share of
 * sweepStep weighted by the other ring's radius. The setters only store configuration, so reset
 * must run after them and before drawing to rebuild the anchors and the distances that updateArcs
 * divides by.
 */
package com.obnorel.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.os.SystemClock;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.geom.GraphicsUtil;

public final class RingProgressDrawable extends Widget
{
	// 播放进度条
	private CoverImage	background;
	/**
	 * Image drawn twice per frame, clipped by each ring's radius and arc angle.
	 */
	private CoverImage	foreground;
	// 用于取得歌曲当前播放的时间(已经播放的时间长度)
	private String		startKey;
	private String		endKey;

	/**
	 * Both values are overwritten from the API at the start of every draw, so values passed to
	 * their setters last only until the next frame.
	 */
	private long		elapsedMs;
	private long		durationMs;

	// 初始化
	private int			leftCenterX	= 242;
	private int			leftCenterY	= 232;
	/**
	 * Field initializers run in textual order, so this copies the initial leftCenterX once; a
	 * later setLeftCenterX does not move the right centre.
	 */
	private int			rightCenterX	= leftCenterX;
	private int			rightCenterY	= 460;
	private Point		leftAnchor	= new Point(leftCenterX, leftCenterY);						// 左上锚点
	private Point		rightAnchor	= new Point(rightCenterX, rightCenterY);					// 右下锚点
	private int			leftInnerRadius	= 34, rightInnerRadius = 126;					// 左右内圆半径
	private int			leftRadius	= leftInnerRadius, rightRadius = rightInnerRadius;	// 左右内圆当前半径
	private int			minRadius	= 60;											// 最小半径
	private int			maxRightRadius	= rightInnerRadius;								// 最大右内圆半径
	private int			leftOuterRadius	= minRadius;
	private int			rightOuterRadius	= maxRightRadius;

	private int			leftEndX	= 400;
	private int			leftEndY	= 108;
	private int			rightEndX	= 422;
	private int			rightEndY	= 130;
	private int			rightTopX	= leftEndX;
	private int			rightBottomX	= 588;
	private int			rightNearX	= rightEndX;
	private int			rightNearY	= 564;
	private Point		leftEndAnchor	= new Point(leftEndX, leftEndY);
	private Point		rightEndAnchor	= new Point(rightEndX, rightEndY);
	private double		leftAngle	= 0.0;
	private double		leftEndAngle	= 0.0;
	private float		leftDistance	= 0;
	/**
	 * leftStartX and leftStartY are declared further down and still hold 0 here, so this point
	 * starts at (0,0) until updateArcs sets it in place.
	 */
	private Point		leftStartPoint	= new Point(this.leftStartX, this.leftStartY);
	/**
	 * The y coordinate comes from rightBottomX, here 588, both at this point and in reset.
	 */
	private Point		rightTopPoint	= new Point(rightTopX, rightBottomX);
	private Point		rightNearPoint	= new Point(rightNearX, rightNearY);
	private double		rightAngle	= 0.0;
	private double		rightEndAngle	= 0.0;
	private float		rightDistance	= 0;
	private Point		rightStartPoint	= new Point(this.rightStartX, this.rightStartY);

	// 由程序运算出来的左上点
	private int			leftStartX, leftStartY;
	// 由程序运算出来的右下点
	private int			rightStartX, rightStartY;
	/**
	 * Angle differences in radians that place the left and right line start points on their
	 * circles.
	 */
	private double		leftSweep, rightSweep;

	private long		lastTickMs	= 0;
	/**
	 * Recomputed from the play status at the start of every draw.
	 */
	private boolean		finished	= false;

	// 圆弧变量初始化,默认都是360度	
	private float		leftArcAngle	= 360.0F, rightArcAngle = 360.0F,
			outerArcAngle = 360.0F;
	// 步进值(度)	
	private float		sweepStep	= 5.0F;

	public RingProgressDrawable()
	{
		// Starts the frame clock so the first draw adds only the time since construction.
		lastTickMs = SystemClock.elapsedRealtime();
	}

	// Getter and Setter
	public final void setSweepStep(float sweepStep)
	{
		this.sweepStep = sweepStep;
	}

	public final void setLeftInnerRadius(int leftInnerRadius)
	{
		this.leftInnerRadius = leftInnerRadius;
	}

	public final void setElapsedMs(long elapsedMs)
	{
		this.elapsedMs = elapsedMs;
	}

	public final void setBackground(CoverImage background)
	{
		this.background = background;
	}

	public final void setStartKey(String startKey)
	{
		this.startKey = startKey;
	}

	public final void setLeftCenterX(int leftCenterX)
	{
		this.leftCenterX = leftCenterX;
	}

	public final void setForeground(CoverImage foreground)
	{
		this.foreground = foreground;
	}

	public final void setLeftCenterY(int leftCenterY)
	{
		this.leftCenterY = leftCenterY;
	}

	public final void setDurationMs(long durationMs)
	{
		this.durationMs = durationMs;
	}

	public final void setEndKey(String endKey)
	{
		this.endKey = endKey;
	}

	public final void setRightCenterX(int rightCenterX)
	{
		this.rightCenterX = rightCenterX;
	}

	public final void setRightCenterY(int rightCenterY)
	{
		this.rightCenterY = rightCenterY;
	}

	public final void setMinRadius(int minRadius)
	{
		this.minRadius = minRadius;
	}

	public final String getStartKey()
	{
		return startKey;
	}

	public final String getEndKey()
	{
		return endKey;
	}

	public final void setMaxRightRadius(int maxRightRadius)
	{
		this.maxRightRadius = maxRightRadius;
	}

	public final void setLeftEndX(int leftEndX)
	{
		this.leftEndX = leftEndX;
	}

	public final void setLeftEndY(int leftEndY)
	{
		this.leftEndY = leftEndY;
	}

	public final void setRightEndX(int rightEndX)
	{
		this.rightEndX = rightEndX;
	}

	public final void setRightEndY(int rightEndY)
	{
		this.rightEndY = rightEndY;
	}

	public final void setRightTopX(int rightTopX)
	{
		this.rightTopX = rightTopX;
	}

	public final void setRightBottomX(int rightBottomX)
	{
		this.rightBottomX = rightBottomX;
	}

	public final void setRightNearX(int rightNearX)
	{
		this.rightNearX = rightNearX;
	}

	public final void setRightNearY(int rightNearY)
	{
		this.rightNearY = rightNearY;
	}

	public final void setRightInnerRadius(int rightInnerRadius)
	{
		this.rightInnerRadius = rightInnerRadius;
	}

	// 画图流程方法
	@Override
	public final void draw(Painter p)
	{
		if (background == null) { return;}
		// 播放状态判断
		finished = YYMusicApi.getPlayStatus() == 0;
		// 获取文件已经播放的时间长度
		elapsedMs = AppState.invokeLongApi(startKey, 0);
		// 获得文件的时长
		durationMs = AppState.invokeLongApi(endKey, 10);
		// 播放结束后时间归0
		if (finished && elapsedMs >= durationMs)
			elapsedMs = 0;
		if (!finished)
		{
			long now = SystemClock.elapsedRealtime();
			// This adds only the time since the last frame to the stored position. lastTickMs
			// also advances while stopped, so the first frame after a stop adds no stopped time.
			elapsedMs += now - lastTickMs;
			// Clamps at the end of the track and marks it finished, so the arc angles below stop
			// turning in this same frame.
			if (elapsedMs >= durationMs)
			{
				elapsedMs = durationMs;
				finished = true;
				updateArcs();
			}
			else if (elapsedMs >= 0)
				updateArcs();
			lastTickMs = now;
		}
		else
			lastTickMs = SystemClock.elapsedRealtime();
		// 开启抗锯齿
		p.enableAntiAlias();
		// 消除抖动，抗锯齿
		Canvas canvas = Painter.getCanvas();
		// Clears no paint flags and forces anti-aliasing and bitmap filtering on everything drawn
		// to this canvas afterwards.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// 绘制背景
		p.drawMirrored(background, 0, 0, 0);
		// 绘制圆弧左边斜线
		Painter.drawLinePoints(leftStartPoint, leftEndAnchor);
		// 绘制圆弧右边斜线
		Painter.drawLinePoints(rightStartPoint, rightTopPoint);
		// 重新设置圆弧角度
		if (!finished)
		{
			// Arc angles count down and wrap back to 360 once they reach zero or below.
			outerArcAngle -= sweepStep;
			if (outerArcAngle <= 0.0F)
				outerArcAngle = 360;
			// The right ring turns by sweepStep times the left radius over the radius sum,
			// truncated to int. With sweepStep 5, left 34 and right 126 this is 170/160 = 1.06,
			// giving 1 degree, while the left ring below gets 630/160 = 3.94, giving 3, so the
			// smaller ring turns faster.
			int tempRightDegrees = (int) (sweepStep * leftRadius
					/ (leftRadius + rightRadius));
			rightArcAngle -= tempRightDegrees;
			if (rightArcAngle <= 0.0F)
				rightArcAngle = 360;
			int tempLeftDegrees = (int) (sweepStep * rightRadius
					/ (leftRadius + rightRadius));
			leftArcAngle -= tempLeftDegrees;
			if (leftArcAngle <= 0.0F)
				leftArcAngle = 360;
		}
		// 绘制外圆圆环
		p.drawRotatedClip(foreground, leftCenterX, leftCenterY, leftOuterRadius,
				leftArcAngle);
		// 绘制内圆圆环
		p
				.drawRotatedClip(foreground, rightCenterX, rightCenterY,
						rightOuterRadius, rightArcAngle);

		// Drawn last so it sits on top of both rings.
		Painter.drawLinePoints(rightEndAnchor, rightNearPoint);
	}

	/**
	 * Copies the configured radii and coordinates into the working geometry and fresh Point
	 * objects, then measures both anchor-to-end distances. Call it after any setter, because
	 * updateArcs uses leftDistance and rightDistance as divisors.
	 */
	public final void reset()
	{
		leftRadius = leftInnerRadius;
		rightRadius = rightInnerRadius;
		leftOuterRadius = minRadius;
		rightOuterRadius = maxRightRadius;
		leftAnchor = new Point(leftCenterX, leftCenterY);
		rightAnchor = new Point(rightCenterX, rightCenterY);
		leftEndAnchor = new Point(leftEndX, leftEndY);
		rightEndAnchor = new Point(rightEndX, rightEndY);
		rightTopPoint = new Point(rightTopX, rightBottomX);
		rightNearPoint = new Point(rightNearX, rightNearY);
		leftDistance = GraphicsUtil.distance(leftEndAnchor, leftAnchor);
		rightDistance = GraphicsUtil.distance(rightTopPoint, rightAnchor);
	}

	/**
	 * 根据已经播放的时间重新计算圆弧跨度
	 */
	public final void updateArcs()
	{
		// 获取该种情况下的各值
		leftRadius = leftInnerRadius;
		rightRadius = rightInnerRadius;
		leftOuterRadius = minRadius;
		rightOuterRadius = maxRightRadius;

		// The long product is divided before the cast, and durationMs must be nonzero here. With
		// the defaults 126 and 34 and half of a 60000 ms track played, the step is 92 * 30000 /
		// 60000 = 46.
		int stepValue = (int) ((maxRightRadius - leftInnerRadius) * elapsedMs / durationMs);
		// Floors the outer radius at minRadius. At the start the step is 0, and 34 is at or below
		// 60, so the left outer radius is 60; at the halfway point it is 34 + 46 = 80.
		if (leftRadius + stepValue <= minRadius)
		{
			leftOuterRadius = minRadius;
		}
		else
		{
			leftOuterRadius = leftRadius + stepValue;
		}

		if (rightRadius - stepValue <= minRadius)
		{
			rightOuterRadius = minRadius;
		}
		else
		{
			// This subtracts from maxRightRadius, set just above, while the floor test uses
			// rightInnerRadius; with the defaults both are 126, giving 80 at the halfway point.
			rightOuterRadius = rightOuterRadius - stepValue;
		}
		leftRadius += stepValue;
		rightRadius -= stepValue;
		// The ratio is a float division, so leftDistance must hold a nonzero value from reset, and
		// the ratio must stay within [-1, 1] for asin to give an angle.
		leftAngle = Math.asin(leftRadius / leftDistance);
		leftEndAngle = Math.asin((leftAnchor.y - leftEndAnchor.y) / leftDistance);
		leftSweep = leftEndAngle - leftAngle;
		// The left start point is placed up and to the left of its centre, using the sweep angle
		// and the grown radius.
		leftStartX = (int) (leftAnchor.x - leftRadius * Math.sin(leftSweep));
		leftStartY = (int) (leftAnchor.y - leftRadius * Math.cos(leftSweep));
		rightAngle = Math.asin(rightRadius / rightDistance);
		rightEndAngle = Math.asin((rightTopPoint.y - rightAnchor.y) / rightDistance);
		rightSweep = rightEndAngle - rightAngle;
		rightStartX = (int) (rightAnchor.x - rightRadius * Math.sin(rightSweep));
		// Unlike the left side, the cosine term is added, so this point lies below the right
		// centre.
		rightStartY = (int) (rightAnchor.y + rightRadius * Math.cos(rightSweep));
		// Updates the same Point objects that draw passes to drawLinePoints, so the lines follow
		// without new allocations.
		leftStartPoint.set(leftStartX, leftStartY);
		rightStartPoint.set(rightStartX, rightStartY);
	}
}
