/*
 * Runs a particle effect of smoke, streaks and sparks in a band set by the static startX, endX,
 * startY and endY, and does nothing while startY is 0. The update methods age, move and fade
 * particles, remove expired ones from the shared pool list, and spawn new ones. The draw methods
 * render active particles tagged with activeMarker. Three counters track the live particles of
 * each kind, so each scan can stop once every counted particle has been visited, and every add or
 * remove must update its counter. reset builds a new pool and runs ten update rounds so the effect
 * starts already populated.
 */
package com.obnorel.stage;

import android.content.Context;
import android.graphics.Color;

import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class FireworkEffect extends com.obnorel.ui.Widget
{
  public FireworkEffect(Context context)
  {
    gl2 = null;
    this.context = context;
    gl2 = GlRenderer.getGl();
    screenWidth = StageImageUtils.getScreenWidth();
    smokeCount = 0;
    sparkCount = 0;
    streakCount = 0;
  }

  public static int startY = 0;
  public static int endY = 0;
  public static int startX = 0;
  public static int endX = 0;
  /**
   * Only particles carrying this tag are updated, drawn or counted.
   */
  private final int activeMarker = 78901975;

  private Context context = null;
  private GL10 gl2 = null;
  private int screenWidth = 0;
  /**
   * updateSmoke and updateSparks dereference the pool once startY is nonzero, so reset must run
   * before them; recycle sets it to null.
   */
  private ParticlePool pool = null; // /< 全部粒子

  /**
   * Counts type 3 particles, both primary sparks and their trails.
   */
  private int streakCount;
  /**
   * Counts type 2 particles.
   */
  private int sparkCount;
  /**
   * Counts smoke particles, types 4 to 7.
   */
  private int smokeCount;

  public final void drawAll(GL10 gl2)
  {
    if( (startY != 0) && (pool != null) && (pool.particles != null) )
    {
      ArrayList<Particle> particles = pool.particles;
      int top = getBounds().top;
      this.gl2 = gl2;
      SpriteTexture.setAdditiveBlend(gl2);
      // The scan stops after visiting this many tagged particles, so all three kinds, smoke
      // included, are drawn here with additive blending.
      int remaining = streakCount + sparkCount + smokeCount;
      int dragOffset = getOffset();

      for(int i = 0; i < particles.size() && remaining != 0; ++i)
      {
        Particle p = particles.get(i);
        if(p.active && p.tag == activeMarker)
        {
          // Scale is the particle's current width over the bitmap's pixel width, so a 30-pixel
          // particle drawn from a 60-pixel bitmap uses 0.5.
          float apertureScale = p.width / p.bitmap.getWidth();
          p.texture.draw(gl2, p.alpha, p.x + dragOffset, top + p.y,
              p.rotation, apertureScale);
          remaining--;
        }
      }

      // Restores the premultiplied blend the rest of the stage expects.
      SpriteTexture.setPremultipliedBlend(gl2);
    }
  }

  /**
   * Draws smoke a second time with premultiplied blending, after the dancer in StageScreen's draw
   * order.
   */
  public final void drawSmoke(GL10 gl2)
  {
    if(startY != 0)
    {
      // 绘制烟雾粒子
      ArrayList<Particle> particles = pool.particles;
      int top = getBounds().top;
      SpriteTexture.setPremultipliedBlend(gl2);
      int remaining = smokeCount;
      int size = particles.size();
      int dragOffset = getOffset();

      for(int i = 0; i < size && remaining != 0; ++i)
      {
        Particle p = particles.get(i);
        if(p.active && p.tag == activeMarker)
        {
          if(p.type >= 4 && p.type <= 7)
          {
            // draw it bro
            float apertureScale = p.width / p.bitmap.getWidth();
            p.texture.draw(gl2, p.alpha, p.x + dragOffset, p.y + top,
                p.rotation, apertureScale);
            remaining--;
          }
        }
      }
    }
  }

  public final void updateSmoke()
  {
    if(startY != 0)
    {
      // 更新烟雾粒子
      ArrayList<Particle> particles = pool.particles;
      int remaining = smokeCount;
      int size = particles.size();
      for(int i = 0; i < size && remaining != 0; ++i)
      {
        Particle p = particles.get(i); // 地面喷出的烟雾
        if(p.active && p.tag == activeMarker)
        {
          if(p.type >= 4 && p.type <= 7)
          {
            --p.life;

            // 改变位图初始情况
            p.x += p.vx;
            p.y += p.vy;
            p.width += p.dWidth;
            p.height += p.dHeight;
            // reservedS accumulates rotation as a float, and rotation takes its rounded value, so
            // fractional turn rates still add up.
            p.reservedS += p.reservedT;
            p.rotation = (int) (p.reservedS + 0.5);
            p.alpha += p.alphaStep;

            // 淡出控制
            if(p.alpha > p.maxAlpha)
            {
              p.alpha = p.maxAlpha;
              if(p.life != 0) p.alphaStep = -(p.maxAlpha + p.life / 2)
                  / p.life;
            }

            // 检查销毁
            if((p.life == 0) || (p.alpha <= 0) || (p.x - p.width / 2.0f >= screenWidth))
            {
              // After removal the next particle shifts into index i, so i is stepped back and size
              // refreshed to avoid skipping it.
              particles.remove(i);
              --i;
              size = particles.size();
              smokeCount--;
            }
            remaining--;
          }
        }
      }

      // 产生烟雾
      int bottom = endY;
      // The smoke band starts at endY and is one fifth of the start-to-end span deep. For example,
      // startY 100 and endY 600 give a depth of 100, a center of 650, and y values from 600 to
      // just under 700.
      int sideLength = (endY - startY) / 5;
      int center = bottom + sideLength / 2;
      // Makes two to four attempts per frame; each attempt spawns only when the seed is at most 70
      // out of 255, roughly 27 percent.
      int count = (int) (Math.random() * 3.0) + 2; // 2 ~ 4
      for(int i = 0; i < count; i++)
      {
        double seed = Math.random() * 255.0;
        if(seed > 70.0)
        {
          continue;
        }
        int type = 4 + (int) (Math.random() * 4.0);
        int color = Color.rgb(80, 82, 150);
        Particle p = pool.createParticle(gl2, type, color, false);
        p.life = 20 + (int) (Math.random() * 20.0); // 20 ~39
        p.tag = activeMarker;

        p.x = (float) (Math.random() * (screenWidth - 20)) - 20.0f;
        p.y = bottom + (float) (Math.random() * sideLength);

        float smokeSize = (float) (40.0 + Math.random() * 20.0); // 40 ~ 59 px
        p.width = p.height = smokeSize;
        // Growing by size/life each frame doubles the width and height over the particle's
        // lifetime.
        p.dWidth = p.dHeight = smokeSize / p.life;
        p.vx = 0.5f + (float) (Math.random() * 0.5); // 0.5 ~ 1.0 pixel
        p.vy = 0.0f;
        p.rotation = (int) (Math.random() * 360.0);
        p.reservedS = p.rotation;

        // The total turn over the lifetime is 5 to 30 degrees, spread per frame and given a random
        // sign.
        p.reservedT = (float) ((5.0 + Math.random() * 25.0) / p.life); // 5 ~ 30
        if(Math.random() < 0.5)
        {
          p.reservedT = -p.reservedT;
        }

        int intY = (int) (p.y + 0.5);
        // Peak alpha is 200 at the band's center and falls linearly toward 140 near its edges;
        // rounded y values exactly on an edge get 60. For example, y 625 in a 600 to 700 band
        // gives 200 - 25*60/50 = 170.
        if((intY == bottom) || (intY == bottom + sideLength))
        {
          p.maxAlpha = 60;
        }
        else
        {
          if(intY < center) p.maxAlpha = 200 - ( (center - intY) * 60)
              / (center - bottom);
          else p.maxAlpha = 200 - ( (intY - center) * 60)
              / (bottom + sideLength - center);
        }

        // The first step is set so that alpha reaches maxAlpha about halfway through life, leaving
        // the second half for the fade-out.
        p.alphaStep = p.alpha = (p.maxAlpha * 2 + p.life / 2) / p.life;
        p.applySpeedScale();
        smokeCount++;
      }
    }
  }

  public final void updateSparks()
  {
    if(startY == 0)
    {
      return;
    }

    ArrayList<Particle> particles = pool.particles;
    int mScreenX = screenWidth >> 1;
    // Counts all three kinds, because remaining is decremented for every tagged particle, smoke
    // included.
    int remaining = streakCount + sparkCount + smokeCount;
    int size = particles.size();

    // 更新火花粒子
    for(int i = 0; i < size && remaining != 0; ++i)
    {
      Particle p = particles.get(i);
      if(p.active && p.tag == activeMarker)
      {
        if(p.type == 3)
        {
          // 火花
          --p.life;

          // 改变位图初始情况
          p.x += p.vx;
          p.y += p.vy;
          p.width += p.dWidth;
          p.height += p.dHeight;
          p.vx += p.ax;
          p.vy += p.ay;
          p.alpha += p.alphaStep;

          // 淡出控制
          if((p.life <= 4) && (p.life > 0)) p.alphaStep = -p.alpha / p.life;
          else if(p.alpha >= p.maxAlpha)
          {
            p.alpha = p.maxAlpha;
            p.alphaStep = -p.alphaStep;
          }
          else if(p.alpha <= p.reservedQ)
          {
            p.alpha = p.reservedQ;
            p.alphaStep = -p.alphaStep;
          }

          // 检查销毁
          if((p.life == 0) || (p.alpha <= 0) || (p.x + p.width / 2.0f <= 0.0f) || (p.x - p.width / 2.0f >= screenWidth))
          {
            particles.remove(i);
            --i;
            size = particles.size();
            streakCount--;
          }

        }
        else if(p.type == 2)
        {
          // 流星
          --p.life;

          // 改变位图初始情况
          p.x = p.x + p.vx - (p.width) / 2.0f * p.cosAngle;
          p.y = p.y + p.vy - (p.width) / 2.0f * p.sinAngle;
          p.width += p.dWidth;
          p.height += p.dHeight;
          p.x += (p.width) / 2.0f * p.cosAngle;
          p.y += (p.width) / 2.0f * p.sinAngle;
          p.vx += p.ax;
          p.vy += p.ay;
          p.alpha += p.alphaStep;

          // 淡出控制
          if(p.alpha > p.maxAlpha)
          {
            p.alpha = p.maxAlpha;
            p.alphaStep = 0;
          }
          else if(p.life == 4)
          {
            p.alphaStep = -p.maxAlpha / 4;
          }

          // 检查销毁
          if((p.life == 0) || (p.alpha <= 0) || (p.x - p.width / 2.0f <= 0.0f) || (p.x + p.width / 2.0f >= screenWidth))
          {
            particles.remove(i);
            --i;
            size = particles.size();
            sparkCount--;
          }
        }
        remaining--;
      }
    }

    // 生成火花粒子发射源
    int maxAngle = (int) (Math.atan2(startX - startY, mScreenX) * 180 / Math.PI) + 180;
    int minAngle = 180 - (int) (Math.atan2(endY - endX, mScreenX) * 180 / Math.PI);
    int angle = 0;

    // 生成流星粒子发射源
    for(int i = 0; i <= 0; i++)
    {
      int seed = (int) (Math.random() * 256.0);
      if(seed > 80)
      {
        continue;
      }
      angle = minAngle + (int) (Math.random() * (maxAngle - minAngle));
      double angleSin = angle * Math.PI / 180;
      double dSin = Math.sin(angleSin), dCos = Math.cos(angleSin);
      int range = mScreenX / 10;
      int r = range + (int) (range * Math.random());
      float sx = 0;

      float sy = 0;
      int color = 0;
      if(angle >= 180)
      {
        sx = (float) ( ( (startX + endX) / 2) - ( ( (angle - 180) * (endX - startX)) / 2) / (maxAngle - 180) + (r * dSin));
      }
      else
      {
        sx = (float) ( ( (startX + endX) / 2) + ( ( (180 - angle) * (endX - startX)) / 2) / (180 - minAngle) + (r * dSin));
      }

      // Half the time the horizontal direction is mirrored and the blue color is chosen; the
      // rotation is also mirrored to 180 minus the angle so the streak points along its motion.
      if(Math.random() < 0.5)
      {
        angle = 180 - angle;
        dCos = -dCos;
        color = Color.rgb(62, 98, 255);
      }
      else
      {
        color = Color.rgb(62, 255, 98);
      }

      // The value computed as sx becomes the y coordinate; x is set to the screen's horizontal
      // center plus r times the cosine.
      sy = sx;
      sx = (float) (mScreenX + r * dCos);
      Particle p = pool.createParticle(gl2, 2, color, true);
      p.life = 30 + (int) (Math.random() * 14.0);
      p.tag = activeMarker;
      p.x = sx;
      p.y = sy;
      p.rotation = angle;

      float streakSize = 15.0f + (float) Math.random() * 6.0f;
      p.width = p.height = streakSize;
      // Stretches the width by the bitmap's aspect ratio so the streak keeps its shape.
      p.width = p.width * p.bitmap.getWidth() / p.bitmap.getHeight();

      p.width = p.dWidth = -p.width / p.life;
      p.height = p.dHeight = -p.height / p.life;
      p.x += (p.width) * dCos;
      p.y += (p.width) * dSin;
      streakSize = 7.0f + (streakSize / 4.0f);
      p.vx = (float) ( (streakSize * dCos) / 10.0f);
      p.vy = (float) ( (streakSize * dSin) / 10.0f);

      // Acceleration is half the starting velocity and is set before applySpeedScale; it is then
      // multiplied by particleScale on its own.
      p.ax = p.vx / 2.0f;
      p.ay = p.vy / 2.0f;
      p.applySpeedScale();
      p.ax *= StageImageUtils.particleScale;
      p.ay *= StageImageUtils.particleScale;

      p.alpha = 20;
      p.alphaStep = 15;
      p.maxAlpha = 100 + (int) (Math.random() * 100.0);
      p.sinAngle = (float) dSin;
      p.cosAngle = (float) dCos;
      sparkCount++;
    }

    // 生成火花粒子发射源
    for(int i = 0; i <= 0; i++)
    {
      int seed = (int) (Math.random() * 256.0);
      if(seed > 60)
      {
        continue;
      }
      angle = minAngle + (int) (Math.random() * (maxAngle - minAngle));
      double angleSin = angle * Math.PI / 180;
      double dSin = Math.sin(angleSin), dCos = Math.cos(angleSin);
      int range = mScreenX / 10;
      int r = range + (int) (range * Math.random());
      float sx = 0, sy = 0;
      int color = 0;
      if(angle >= 180)
      {
        sx = (float) ( ( (startX + endX) / 2) - ( ( (angle - 180) * (endX - startX)) / 2) / (maxAngle - 180) + (r * dSin));
      }
      else
      {
        sx = (float) ( ( (startX + endX) / 2) + ( ( (180 - angle) * (endX - startX)) / 2) / (180 - minAngle) + (r * dSin));
      }

      if(Math.random() < 0.5)
      {
        dCos = -dCos;
        color = Color.rgb(100, 120, 255);
      }
      else
      {
        color = Color.rgb(100, 255, 120);
      }

      sy = sx;
      sx = (float) (mScreenX + r * dCos);
      Particle p = pool.createParticle(gl2, 3, color, true);
      p.life = 30 + (int) (Math.random() * 14.0);
      p.tag = activeMarker;
      p.x = sx;
      p.y = sy;

      // The int term r*18/mScreenX adds 1 to 3 pixels, because r lies between one tenth and two
      // tenths of mScreenX.
      p.width = p.height = 25 + (float) Math.random() * 10.0f + (r * (22 - 4)) / mScreenX;
      p.dWidth = p.dHeight = p.width / p.life;
      float speed = 7.0f + (float) (Math.random() * 5.0); // 7 ~ 12
      p.vx = (float) ( (speed * dCos) / 10.0f);
      p.vy = (float) ( (speed * dSin) / 10.0f);
      p.ax = p.vx / 2.0f;
      p.ay = p.vy / 2.0f;
      p.applySpeedScale();
      p.ax *= StageImageUtils.particleScale;
      p.ay *= StageImageUtils.particleScale;

      p.alphaStep = 30;
      p.maxAlpha = 150 + (int) (Math.random() * 100.0);
      // Alpha starts at half of maxAlpha, which is also the floor the update bounces off.
      p.reservedQ = p.maxAlpha / 2;
      p.alpha = p.reservedQ;
      // Marks a primary spark; only particles with 100 here emit trails, and the trails get 0, so
      // trails never spawn further trails.
      p.reservedY = 100;
      streakCount++;
    }

    // 为火花生成拖尾小火花
    remaining = streakCount + sparkCount + smokeCount;
    size = particles.size();
    for(int i = 0; i < size && remaining != 0; ++i)
    {
      Particle p = particles.get(i);
      if(p.active && p.tag == activeMarker)
      {
        if(p.type == 3) // 火花
        {
          // Each primary spark spawns a trail when the roll exceeds 80 of 255, about 68 percent of
          // frames.
          if ((p.reservedY == 100) && ((int)(Math.random() * 256.0) > 80))
          {
            {
              Particle p2 = pool.createParticle(gl2, 3, p.color, true); // 载入新火花

              p2.life = 10 + (int) (Math.random() * 10.0);
              p2.tag = activeMarker;
              // A trail is a quarter to a half of its parent's width, moves at 0.7 to 0.9 of its
              // velocity, and starts up to six of its own steps behind it.
              p2.width = p2.height = p.width / 4 + (float) (Math.random() * p.width / 4.0);
              p2.dWidth = p2.dHeight = p2.width / p2.life;
              float factorX = 0.7f + (float) (Math.random() / 5.0); // 0.7~0.9
              float factorY = 0.7f + (float) (Math.random() / 5.0); // 0.7~0.9
              p2.vx = p.vx * factorX;
              p2.vy = p.vy * factorY;
              p2.ax = p.ax * factorX * 0.9f;
              p2.ay = p.ay * factorY * 0.9f;
              float offset = (float) Math.random() * 6.0f;
              p2.x = p.x - p2.vx * offset;
              p2.y = p.y - offset * p2.vy;

              p2.alphaStep = 30;
              p2.maxAlpha = (int) (p.maxAlpha * 0.8);
              p2.reservedQ = (int) (p.reservedQ * 0.8);
              p2.alpha = p2.reservedQ;

              p2.reservedY = 0;
              streakCount++;
              // Bumping remaining and size by one keeps the scan's bound matching the particle
              // just created, so the loop reaches it too.
              remaining++;
              size++;
            }
          }
        }
        remaining--;
      }
    }
  }

  @Override
  public final void recycle()
  {
    if(pool != null)
    {
      pool.releaseAll(gl2);
      pool = null;
    }
  }

  public final void reset()
  {
    pool = new ParticlePool();
    smokeCount = 0;
    sparkCount = 0;
    streakCount = 0;
    // Runs ten update rounds so smoke and sparks are already on screen when drawing begins; this
    // has no effect while startY is 0.
    for(int i = 0; i < 10; i++)
    {
      updateSparks();
      updateSmoke();
    }
  }
}
