/*
 * Lays out the stage and draws its layers on top of the children in this order: sparks, the
 * dancer, then smoke. The firework effect is updated only from within draw, and the smoke update
 * runs after the dancer is drawn. The dance scene is held statically and is replaced through
 * createScene and resetScene. While the screen is visible it consumes all touch events, and
 * recycle releases the scene and the effect before the base layout.
 */
package com.obnorel.stage;

import android.view.MotionEvent;

import com.obnorel.AppState;
import com.obnorel.sprite2.GlRenderer;

import javax.microedition.khronos.opengles.GL10;

public final class StageScreen extends com.obnorel.ui.GravityLayout
{
  public static com.obnorel.ui.ModeImageView mBackground;
  private static DanceScene danceScene = null;
  private FireworkEffect mFires = null;

  public StageScreen()
  {
    mFires = new FireworkEffect(AppState.context);
    // reset must run before the first draw, since the update methods dereference the particle
    // pool.
    mFires.reset();
    gl = GlRenderer.getGl();

  }

  public static void createScene()
  {
    danceScene = new DanceScene();
  }
  /**
   * Does nothing when no scene exists; otherwise it recycles the old scene and clears the static
   * play counters before building a new one.
   */
  public static void resetScene()
  {
    if(danceScene != null)
    {
      danceScene.recycle();
      danceScene = null;
      DanceScene.position3 = 0;
      DanceScene.playCount = 0;
      danceScene = new DanceScene();
    }
  }

  @Override
  public final void draw(GL10 gl)
  {
    this.gl = gl;
    if (isVisible())
    {
      super.draw(gl);
      if (mFires != null)
      {
    	// Copies the layout's bounds once, while the effect's top is still 0, so particles are
    	// drawn relative to the screen.
    	if (mFires.getBounds().top == 0)
          mFires.copyBounds(getBounds());

        mFires.setOffset(getOffset());
        mFires.updateSparks();
        mFires.drawAll(gl);
      }

      if (danceScene != null)
      {
        danceScene.setOffset(getOffset());
        danceScene.draw(gl);
      }

      if (mFires != null)
      {
        mFires.updateSmoke();
        mFires.drawSmoke(gl);
      }
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent e)
  {
    boolean ret = false;
    if (!isVisible()) return (ret);

    super.dispatchTouchEvent(e);
    // Reports the event as handled whenever the screen is visible, whatever the children returned.
    ret = true;

    return (ret);
  }

  @Override
  public final void recycle()
  {
    if (danceScene != null)
    {
      danceScene.recycle();
      danceScene = null;
    }

    if (mFires != null)
    {
      mFires.recycle();
      mFires = null;
    }

    super.recycle();
  }

}
