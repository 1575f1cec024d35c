/*
 * Draws an animated dancer as a widget, with pixels filled in by a background DanceDecoder thread
 * that the constructor starts and hands this scene to. The static helpers take the scene as a
 * parameter: one copies the built-in dance data to its file path, one reads the file header, and
 * one marks the scene ready. Each draw alternates between two texture holders, uploads the shared
 * pixel buffer, fades alpha in or out as fadeCounter directs, and places the frame from the
 * current pose. recycle clears ready, stops and joins the thread, and then releases the textures
 * and closes the file.
 */
package com.obnorel.stage;

import com.obnorel.AppState;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.sprite2.SpriteTexture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 动画背景
 */
public final class DanceScene extends com.obnorel.ui.Widget
{
  /**
   * Number of frames a full fade takes: each fading draw moves alpha by 255/fadeSpeed, which is
   * 12.75 at the value 20.
   */
  public static int fadeSpeed = 20; // /< 黑屏速度
  public static int textureSlot = 1;

  /**
   * While this stays 0, getHoldTime reports 2500 instead.
   */
  static int holdTime = 0;
  public static int playCount = 0;
  public static int position3 = 0;
  static int lastTick = 0;
  /**
   * Static, so it holds the frame count from whichever scene's header readHeader read last.
   */
  static int frameCount = 0;

  /**
   * draw returns at once until markReady sets this; recycle clears it first.
   */
  boolean ready;

  /**
   * draw moves this one step toward zero per frame, and on the frame it reaches zero alpha is
   * pinned at 0 or 255.
   */
  int fadeCounter = 0; // /< >0 淡出， <0 淡入

  private String[] names = null;
  private com.obnorel.sprite2.TextureHolder bufferA = null;
  private com.obnorel.sprite2.TextureHolder bufferB = null;
  private FloatBuffer uniformBuffer = null;

  RandomAccessFile dataFile = null; // /< 舞台数据文件
  private DanceDecoder loaderThread = null;

  int stepCount = 0; // /< 舞台更新步数
  /**
   * Toggled at the end of every drawn frame, so bufferA and bufferB take turns receiving the
   * upload.
   */
  private boolean flip = false;

  String dataPath = null;
  StageFrameSpec header = new StageFrameSpec(); // /< 文件头
  StageColorEntry pose = new StageColorEntry(); // /< 帧头数据
  ByteBuffer pixelBuffer;
  byte[] pixelBytes;

  public DanceScene()
  {
    fadeCounter = 0;
    setAlpha(255);

    // Both pixel stores have a fixed size of 230400 bytes; draw uploads from pixelBuffer.
    pixelBuffer = ByteBuffer.allocate(230400);
    pixelBytes = new byte[230400];

    if (bufferA == null) bufferA = new com.obnorel.sprite2.TextureHolder((byte) 0);
    if (bufferB == null) bufferB = new com.obnorel.sprite2.TextureHolder((byte) 0);

    gl = GlRenderer.getGl();

    // 1024 / 16 gives 64 bytes, which is 16 floats in native order; the buffer is direct because
    // it is passed to GL calls.
    uniformBuffer = ByteBuffer.allocateDirect(1024 / 16).order(
        ByteOrder.nativeOrder()).asFloatBuffer();
    // Starts the color row at full opacity, matching the initial alpha of 255.
    DefaultDanceData.fillColorRow(uniformBuffer, textureSlot, 1.0f);

    // The field is still null at this point, so every construction starts a fresh decoder bound to
    // this scene.
    if( (loaderThread == null) || (!loaderThread.isAlive()))
    {
      loaderThread = new DanceDecoder(this);
      loaderThread.setRunning(true);
      loaderThread.start();
    }
  }

  // 数据文件不存在时，把内置的舞蹈数据复制到私有目录
  static void copyDefaultDance(DanceScene scene)
  {
    scene.dataPath = DefaultDanceData.defaultDancePath;
    // The copy runs only when the target file is missing, so an existing data file is never
    // overwritten.
    if (scene.dataPath != null && !new File(scene.dataPath).exists())
    {
      InputStream in = null;
      OutputStream out = null;
      try
      {
        in = AppState.context.getResources().openRawResource(com.obnorel.R.raw.default_dance);
        out = new FileOutputStream(scene.dataPath);
        byte[] bytes = new byte[8192];
        // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
        for (int read = in.read(bytes); read != -1; read = in.read(bytes))
        {
          out.write(bytes, 0, read);
        }
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
        // A failed copy deletes the partial file, so the exists check on the next call retries the
        // copy instead of keeping a truncated file.
        new File(scene.dataPath).delete();
      }
      finally
      {
        try
        {
          if (in != null) in.close();
          if (out != null) out.close();
        }
        catch (IOException e1)
        {
          e1.printStackTrace();
        }
      }
    }
  }

  // 读取文件头，整数为小端序
  static void readHeader(DanceScene scene)
  {
    try
    {
      if (scene.dataFile != null)
      {
        // Reads from the file's current position: seven 4-byte fields and then 12 reserved bytes,
        // 40 bytes in all. Little-endian order means the bytes 01 00 00 00 give 1.
        byte[] bytes = new byte[4];
        scene.dataFile.read(bytes, 0, 4);
        scene.header.tag = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(bytes, 0, 4);
        scene.header.version = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(bytes, 0, 4);
        scene.header.width = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(bytes, 0, 4);
        scene.header.height = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(bytes, 0, 4);
        scene.header.frameCount = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Copied to the static field so getFrameCount can report it without a scene reference.
        frameCount = scene.header.frameCount;
        scene.dataFile.read(bytes, 0, 4);
        scene.header.frameDelay = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(bytes, 0, 4);
        scene.header.dataOffset = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        scene.dataFile.read(scene.header.reserved, 0, 12);
      }
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
  }

  static void markReady(DanceScene scene)
  {
    scene.ready = true;
  }

  // Frame count of the file whose header was read last.
  static int getFrameCount()
  {
    return frameCount;
  }

  /**
   * Returns holdTime, or 2500 while holdTime is 0.
   */
  static int getHoldTime()
  {
    return holdTime == 0 ? 2500 : holdTime;
  }

  final void closeFile()
  {
    try
    {
      if(dataFile != null)
      {
        dataFile.close();
        // The reference is cleared only after close succeeds, so a failed close leaves the file
        // field set.
        dataFile = null;
      }
    }
    catch(IOException e1)
    {
      e1.printStackTrace();
    }
  }

  @Override
  public final void draw(GL10 gl)
  {
    // Kept so that recycle releases the textures with the last GL context seen here.
    this.gl = gl;
    if ((!ready) || (!isVisible())) return;

    SpriteTexture.setNormalBlend(gl);

    short boxCid = pose.width;

    // Fade-out example: from 255, each frame subtracts 12.75 and truncates, giving 242 and then
    // 229; when the counter reaches 0, alpha is forced to 0 even if some remains.
    if (fadeCounter > 0) // 淡出
    {
      fadeCounter--;
      int alpha = (int) (getAlpha() - (255.0f / fadeSpeed));
      if ((fadeCounter == 0) || (alpha < 0))
      {
        alpha = 0;
      }
      setAlpha(alpha);
      // The color row carries alpha as a fraction from 0 to 1, so the texture draw picks up the
      // fade.
      DefaultDanceData.fillColorRow(uniformBuffer, textureSlot,
          ((float) alpha / 255.0f));
    }
    else if (fadeCounter < 0) // 淡入
    {
      fadeCounter++;
      int alpha = (int) (getAlpha() + (255.0f / fadeSpeed));
      if ((fadeCounter == 0) || (alpha > 255))
      {
        alpha = 255;
      }
      setAlpha(alpha);
      DefaultDanceData.fillColorRow(uniformBuffer, textureSlot,
          ((float) alpha / 255.0f));
    }

    if (flip)
    {
      if (pose != null)
      {
        bufferA.uploadPixels(gl, pixelBuffer, boxCid, pose.height);
        // 帧数据可能已被其他线程释放
        if (pose == null) return;

        // The pose gives a top-left corner, so half the size is added to reach the center. For
        // example, x 100 with width 40 gives 120, which is then scaled and offset into screen
        // space; the widget's horizontal offset is added at the draw call.
        float x = (pose.x + boxCid / 2.0f) * StageImageUtils.dancerScaleX + StageImageUtils.dancerOffsetX;
        float y = (pose.y + pose.height / 2.0f) * StageImageUtils.dancerScaleY + StageImageUtils.dancerOffsetY;
        bufferA.draw(gl, uniformBuffer, getAlpha(), x + getOffset(), y, StageImageUtils.dancerScaleX, StageImageUtils.dancerScaleY);
      }
    }
    else if (pose != null) // draw alternate bitmap
    {
      bufferB.uploadPixels(gl, pixelBuffer, boxCid, pose.height);
      if (pose == null) return;

      float x = (pose.x + boxCid / 2.0f) * StageImageUtils.dancerScaleX + StageImageUtils.dancerOffsetX;
      float y = (pose.y + pose.height / 2.0f) * StageImageUtils.dancerScaleY + StageImageUtils.dancerOffsetY;
      bufferB.draw(gl, uniformBuffer, getAlpha(), x + getOffset(), y, StageImageUtils.dancerScaleX, StageImageUtils.dancerScaleY);
    }

    flip = !flip;
    SpriteTexture.setPremultipliedBlend(gl);
    // Raises stepCount from 0 to 1 after a drawn frame; tickStep brings it back down.
    if (stepCount == 0) stepCount++;
  }

  public final void tickStep()
  {
    // Counts down and never goes below zero.
    if (stepCount > 0) stepCount--;
  }

  @Override
  public final void recycle()
  {
    // Cleared before anything is torn down so that a concurrent draw returns early.
    ready = false;
    super.recycle();

    if (loaderThread != null)
    {
      // The thread is asked to stop and waited for, so it is not inside a pass when the header,
      // pose and file are dropped below.
      loaderThread.setRunning(false);
      try
      {
        loaderThread.join();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      loaderThread = null;
    }

    pixelBuffer = null;
    uniformBuffer = null;
    if (names != null)
    {
      for (int i = 0; i < names.length; i++)
      {
        names[i] = null;
      }
      names = null;
    }

    // Each texture is released with the context stored by the constructor or by the most recent
    // draw.
    if (bufferA != null)
    {
      bufferA.release(gl);
      bufferA = null;
    }
    if (bufferB != null)
    {
      bufferB.release(gl);
      bufferB = null;
    }

    closeFile();
    header = null;
    pose = null;
    pixelBytes = null;
    dataPath = null;
  }
}
