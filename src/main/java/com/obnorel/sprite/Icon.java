package com.obnorel.sprite;

import com.obnorel.ui.CoverImage;
import com.obnorel.ui.Painter;
import com.obnorel.sprite2.SpriteTexture;

import javax.microedition.khronos.opengles.GL10;

public final class Icon {
	private CoverImage texture;
	private int angle, spinSpeed, pivot;
	private boolean spinning, reversed;
	private SpriteTexture glSprite;
	private GL10 glContext;

	/**
	 * Loads the image at path (assets, or a file under sdcardPath) for the Painter path; gl also
	 * makes the GL texture. spinSpeed is the turn in degrees per frame while spinning. The clip
	 * radius is half the larger side, so a round icon is drawn whole.
	 */
	public Icon(String path, int spinSpeed, boolean gl)
	{
		this.texture = new CoverImage();
		this.texture.loadImage(path);
		this.spinSpeed = spinSpeed;
		this.pivot = Math.max(texture.getPrimary().getBitmapWidth(), texture.getPrimary().getBitmapHeight())>>1;
		if (gl)
			this.glSprite = new SpriteTexture(texture.getPrimary().getBitmap());
	}

	public final CoverImage getTexture()
	{return this.texture;}

	public final void setAngle(int angle)
	{this.angle = angle;}
	
	public final void draw(Painter g, int x, int y){
		if (this.texture != null){
			if (spinSpeed!=0 && spinning){
				// One correction per frame keeps angle in 0..360 only while spinSpeed is at most
				// 360 in magnitude.
				angle += spinSpeed;
				// keep the angle within 0..360
				if (angle>360)	angle-=360;
				else if (angle<0)	angle+=360;
			}
			g.drawRotatedClip(texture, x, y, pivot, angle);
		}
	}

	public final void drawGl(GL10 gl, int x, int y){
		// kept for release
		glContext = gl;
		if (glSprite!=null)
		{
			if (spinSpeed!=0 && spinning){
				angle += spinSpeed;
				// keep the angle within 0..360
				if (angle>360)	angle-=360;
				else if (angle<0)	angle+=360;
			}
			glSprite.draw(gl, 0xff, x, y, angle,1f);
		}
	}
	
	/**
	 * Forces the sign: reversed gives a positive spinSpeed, otherwise negative. Repeated calls do
	 * not flip it back, and 0 stays 0.
	 */
	public final void setReversed(boolean reverse){
		this.reversed = reverse;

		// backward spin
		if (reverse && spinSpeed<0 || !reverse && spinSpeed>0)
			spinSpeed=-spinSpeed;
	}
	
	public final void release(){
		if (glSprite!=null){
			glSprite.release(glContext);
			glSprite=null;
		}
		texture=null;
	}

	public final void setSpinning(boolean flag)
	{this.spinning = flag;}
}
