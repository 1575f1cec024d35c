/*
 * Moves one menu item's icon toward a target point and draws it with an optional caption, using
 * either a Painter canvas (draw) or GL (drawGl). Callers set the angle, speed, target, mode and
 * moving flag. Each draw call then runs one frame: it draws the caption, advances the position
 * along the angle, clamps it at the target according to PathMenuScene.layout, draws the icon and
 * rebuilds the bounds. Each call advances the movement once, so calling both draw methods in the
 * same frame moves the item twice. setExpanded starts the caption's reveal or hide, and
 * isLabelDone reports when that has finished.
 */
package com.obnorel.sprite;

import android.graphics.Rect;

import com.obnorel.ui.PathMenuScene;
import com.obnorel.ui.Painter;

import javax.microedition.khronos.opengles.GL10;

public final class Figure {
	private float angle;
	private Icon icon;
	private Caption label;
	private Rect bounds;
	/**
	 * posX/posY is the current centre of the icon and targetX/targetY is where movement stops;
	 * padX/padY start at the constructor point and are only stored and returned.
	 */
	private int posX, posY, targetX, targetY, padX, padY;
	/**
	 * While moving, step is recomputed from speed on every frame, so a value passed to setStep is
	 * overwritten on the next frame.
	 */
	private int step, speed;	// how many pixels to move per frame
	/**
	 * Only layouts 5 and 6 read mode; 1 and 2 pick different clamping on the y axis, and any other
	 * value leaves the position unclamped in those layouts.
	 */
	private int mode;
	private String caption;
	private boolean moving, selected, expanded;
	
	/**
	 * Placed at rest on (x, y). command is the string run when the item is tapped. label may be
	 * null only for the menu button, which is never expanded.
	 */
	public Figure(Icon icon, Caption label, String command, int x, int y)
	{
		this.icon = icon;
		this.label = label;
		this.caption = command;
		// Zero-size rectangle at the start point until the first draw call sizes it from the icon.
		this.bounds = new Rect(x, y, x, y);
		this.posX = this.targetX = this.padX = x;
		this.posY = this.targetY = this.padY = y;
	}

	/**
	 * A positive direction resets the caption's fill width to 0, so a reveal always starts empty;
	 * a negative one keeps the current width, so a hide shrinks from wherever the fill is. Each
	 * frame the caption adds this value to its fill width.
	 */
	private void scrollLabel(int direction){
		if (direction>0) label.reset();
		label.setGrowStep(direction);
	}
	
	public final void setAngle(float angle)
	{this.angle = angle;}

	public final void setPosX(int x)
	{this.posX = x;}

	public final void setBounds(Rect bound)
	{this.bounds = bound;}

	public final void draw(Painter g)
	{
		if (icon != null){
			// optional caption
			if (label!=null && (PathMenuScene.state==2 ||
					PathMenuScene.state==4 ||
					PathMenuScene.state==3)){
				// Layouts 1, 2 and 5 put the caption to the right of the icon and all others to
				// the left. It is drawn at the position before this frame's step, raised by half
				// the text height.
				if (PathMenuScene.layout!=2 && PathMenuScene.layout!=1 && PathMenuScene.layout!=5)
					label.drawFillLeft(g, posX, posY - (label.measureHeight(g)>>1));	// text is on the left
				else
					label.drawFill(g, posX+10+label.getArrowWidth(), posY - (label.measureHeight(g)>>1));	// text is on the right
			}
			
			if (moving){
				// Arrival is only seen on the frame after the step that reached the target:
				// spinning stops, the icon angle returns to 0, and that frame does not move.
				if (posX == targetX && posY == targetY){	// complete
					this.icon.setSpinning(false);
					icon.setAngle(0);
					moving = false;
				} else {
					// The magnitude of step has a floor of 5. For example, speed 9 gives 3, raised
					// to 5, while speed 30 gives 10. A speed of 0 leaves step at 0, so the item
					// never moves.
					step = speed/3;
					if (speed>0 && step<5)	step = 5;
					else if (speed<0 && step>-5)	step=-5;
					// angle is in radians. Components below 0.001 are zeroed so a nearly straight
					// path does not creep along the other axis.
					float dx = (float)Math.cos(angle);
					float dy = (float)Math.sin(angle);
					if (Math.abs(dx)<0.001)	dx=0;
					if (Math.abs(dy)>1)	dy=1;
					else if (Math.abs(dy)<0.001)	dy=0;
					
					// depending on the layout, direction is different
					switch (PathMenuScene.layout){
					case 1:
						// The compound assignment truncates to int. For example, posX 100 with dx
						// 0.7 and step 5 gives (int)103.5 = 103.
						posX += dx*step;
						posY += dy*step;
						
						if (speed>0){
							if (posX>targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX<targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						}
						break;
					case 2:
						posX += dx*step;
						posY -= dy*step;
						
						if (speed>0){
							if (posX>targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX<targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						}
						break;
					case 3:
						posX += dx*step;
						posY += dy*step;
						
						if (speed>0){
							if (posX<targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX>targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						}
						break;
					case 4:
						posX += dx*step;
						posY -= dy*step;
						
						if (speed>0){
							if (posX<targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX>targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						}
						break;
					case 5:
						posX += dx*step;
						posY -= dy*step;
					
						// Mode 1 and mode 2 clamp x the same way and differ only in which
						// direction of y counts as overshoot.
						if (mode==1){
							if (speed>0){
								if (posX>targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX<targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							}
						} else if (mode==2){
							if (speed>0){
								if (posX>targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX<targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							}
						}
						break;
					case 6:
						posX += dx*step;
						posY -= dy*step;
					
						if (mode==1){
							if (speed>0){
								if (posX<targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX>targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							}
						} else if (mode==2){
							if (speed>0){
								if (posX<targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX>targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							}
						}
						break;
					}
				}
			}
			// The icon is drawn after the step, so it can be up to one step ahead of where the
			// caption was placed.
			this.icon.draw(g, posX, posY);
			// The bounds are built from half the icon size on each side. For example, an odd width
			// of 45 gives 22 on each side, so the bounds are 44 wide.
			this.bounds.left = posX - (icon.getTexture().getPrimary().getWidth()>>1);
			this.bounds.right = posX+ (icon.getTexture().getPrimary().getWidth()>>1);
			this.bounds.top = posY - (icon.getTexture().getPrimary().getHeight()>>1);
			this.bounds.bottom = posY + (icon.getTexture().getPrimary().getHeight()>>1);
			// Only in state 3 do the bounds grow by the caption's current fill width, on the
			// caption's side, so the returned rectangle covers the revealed caption.
			if (PathMenuScene.state == 3 && this.label!=null){
				// add in the space for the caption
				if (PathMenuScene.layout!=2 && PathMenuScene.layout!=1 && PathMenuScene.layout!=5)
					bounds.left-=label.getFillWidth();
				else
					bounds.right+=label.getFillWidth();
			}
		}
	}
	
	/**
	 * Matches draw frame for frame. The left-side caption x is shifted left by the arrow width,
	 * and with no painter to pass, the caption height comes from the caption's own paint, which
	 * measureHeight uses only when PathMenuScene.pendingState is non-zero.
	 */
	public final void drawGl(GL10 gl)
	{
		if (icon != null){
			// optional caption
			if (label!=null && (PathMenuScene.state==2 ||
					PathMenuScene.state==4 ||
					PathMenuScene.state==3)){
				if (PathMenuScene.layout!=2 && PathMenuScene.layout!=1 && PathMenuScene.layout!=5)
					label.drawFillLeftGl(gl, posX-label.getArrowWidth(), posY - (label.measureHeight(null)>>1));	// text is on the left
				else
					label.drawFillGl(gl, posX+10+label.getArrowWidth(), posY - (label.measureHeight(null)>>1));	// text is on the right
			}
			
			if (moving){
				if (posX == targetX && posY == targetY){	// complete
					this.icon.setSpinning(false);
					icon.setAngle(0);
					moving = false;
				} else {
					step = speed/3;
					if (speed>0 && step<5)	step = 5;
					else if (speed<0 && step>-5)	step=-5;
					float dx = (float)Math.cos(angle);
					float dy = (float)Math.sin(angle);
					if (Math.abs(dx)<0.001)	dx=0;
					if (Math.abs(dy)>1)	dy=1;
					else if (Math.abs(dy)<0.001)	dy=0;
					
					// depending on the layout, direction is different
					switch (PathMenuScene.layout){
					case 1:
						posX += dx*step;
						posY += dy*step;
						
						if (speed>0){
							if (posX>targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX<targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						}
						break;
					case 2:
						posX += dx*step;
						posY -= dy*step;
						
						if (speed>0){
							if (posX>targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX<targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						}
						break;
					case 3:
						posX += dx*step;
						posY += dy*step;
						
						if (speed>0){
							if (posX<targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX>targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						}
						break;
					case 4:
						posX += dx*step;
						posY -= dy*step;
						
						if (speed>0){
							if (posX<targetX)
								posX = targetX;
							if (posY<targetY)
								posY = targetY;
						} else if (speed<0){
							if (posX>targetX)
								posX = targetX;
							if (posY>targetY)
								posY = targetY;
						}
						break;
					case 5:
						posX += dx*step;
						posY -= dy*step;
					
						if (mode==1){
							if (speed>0){
								if (posX>targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX<targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							}
						} else if (mode==2){
							if (speed>0){
								if (posX>targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX<targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							}
						}
						break;
					case 6:
						posX += dx*step;
						posY -= dy*step;
					
						if (mode==1){
							if (speed>0){
								if (posX<targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX>targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							}
						} else if (mode==2){
							if (speed>0){
								if (posX<targetX)
									posX = targetX;
								if (posY>targetY)
									posY = targetY;
							} else if (speed<0){
								if (posX>targetX)
									posX = targetX;
								if (posY<targetY)
									posY = targetY;
							}
						}
						break;
					}
				}
			}
			this.icon.drawGl(gl, posX, posY);
			this.bounds.left = posX - (icon.getTexture().getPrimary().getWidth()>>1);
			this.bounds.right = posX+ (icon.getTexture().getPrimary().getWidth()>>1);
			this.bounds.top = posY - (icon.getTexture().getPrimary().getHeight()>>1);
			this.bounds.bottom = posY + (icon.getTexture().getPrimary().getHeight()>>1);
			if (PathMenuScene.state == 3 && this.label!=null){
				// add in the space for the caption
				if (PathMenuScene.layout!=2 && PathMenuScene.layout!=1 && PathMenuScene.layout!=5)
					bounds.left-=label.getFillWidth();
				else
					bounds.right+=label.getFillWidth();
			}
		}
	}
	
	public final void setMoving(boolean moving)
	{this.moving = moving;}
	
	public final boolean isAtTarget()
	{return posX==targetX && posY==targetY;}

	public final Icon getIcon()
	{return this.icon;}

	public final void setPosY(int y)
	{this.posY = y;}

	/**
	 * Clears the caption's done flag so isLabelDone stays false until the fill reaches its full
	 * width (reveal) or 0 (hide). label must be non-null here.
	 */
	public final void setExpanded(boolean flag)
	{
		this.expanded = flag;
		label.clearFull();
		if (flag)
			scrollLabel(10);	// reveal
		else
			scrollLabel(-10);	// hide
	}

	public final Rect getBounds()
	{return bounds;}

	public final void setStep(int s)
	{this.step = s;}
	
	public final void setSelected(boolean flag)
	{this.selected = flag;}
	
	public final float getAngle()
	{return angle;}
	
	public final void setPadX(int padx)
	{this.padX = padx;}
	
	public final int getPadX()
	{return padX;}

	public final void setPadY(int pady)
	{this.padY = pady;}

	public final int getPadY()
	{return padY;}

	public final void setTargetX(int tx)
	{this.targetX = tx;}
	
	public final int getTargetX()
	{return targetX;}

	public final void setTargetY(int ty)
	{this.targetY = ty;}

	public final int getTargetY()
	{return targetY;}

	public final void setSpeed(int s)
	{this.speed = s;}

	public final int getSpeed()
	{return speed;}
	
	public final void setMode(int m)
	{this.mode = m;}
	
	public final int getMode()
	{return this.mode;}
	
	/**
	 * Becomes true once the caption's fill has been clamped at either end after setExpanded.
	 */
	public final boolean isLabelDone()
	{return label.isFull();}
	
	public final boolean isSelected()
	{return this.selected;}
	
	public final String getCaption()
	{return this.caption;}

	/**
	 * Caption.release also drops the tile and arrow images and GL textures that every caption
	 * shares. After release, bounds is null, so draw and drawGl must not be called again.
	 */
	public final void release()
	{
		bounds=null;
		if (icon!=null){
			icon.release();
			icon = null;
		}
		if (label!=null){
			label.release();
			label = null;
		}
	}
}
