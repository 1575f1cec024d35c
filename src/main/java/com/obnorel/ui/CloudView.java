/*
 * Draws a set of text labels as points on a sphere, projected to 2D each time draw runs. Each
 * label's two angles become a unit-sphere point, which is optionally rotated and then scaled by
 * radius into screen coordinates, and its depth sets the text size and alpha. The first angle is
 * moved by speed on every draw, so repeated redraws make the labels spin. A thread started in the
 * constructor only sleeps in a loop until recycle interrupts it.
 */
package com.obnorel.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

public final class CloudView extends Widget implements Runnable {
  /**
   * Filled by the initializer below; draw reads the first labelCount entries, so labelCount must
   * not exceed this length of 20.
   */
  TextStyle[] labels = new TextStyle[ 20 ];

  int radius = 100;
  short speed = 1, rotation = 0;
  int arcHeight = 50, step = 1, fontSize = 15, gap = 5, trailLength = 10, lastX = 0, lastY = 0;

  Thread thread;
  int[][] historyA = new int[ trailLength ][ 2 ], historyB = new int[ trailLength ][ 2 ];
  int touchDown, touchX, touchY, dragX, dragY, stepA, stepB, stepC;

  float sin, cos;
  Canvas canvas;
  Paint paint = new Paint();

  {
    labels[ 0 ] = new TextStyle( "text1", 90, 160 );
    labels[ 1 ] = new TextStyle( "text2", 45, 140 );
    labels[ 2 ] = new TextStyle( "text3", 135, 140 );
    labels[ 3 ] = new TextStyle( "text4", 90, 120 );
    labels[ 4 ] = new TextStyle( "text5", 30, 90 );
    labels[ 5 ] = new TextStyle( "text6", 150, 90 );
    labels[ 6 ] = new TextStyle( "text7", 90, 70 );
    labels[ 7 ] = new TextStyle( "text8", 45, 50 );
    labels[ 8 ] = new TextStyle( "text9", 135, 50 );
    labels[ 9 ] = new TextStyle( "text10", 90, 30 );
    labels[ 10 ] = new TextStyle( "text11", 340, 150 );
    labels[ 11 ] = new TextStyle( "text12", 200, 150 );
    labels[ 12 ] = new TextStyle( "text13", 315, 110 );
    labels[ 13 ] = new TextStyle( "text14", 225, 110 );
    labels[ 14 ] = new TextStyle( "text15", 270, 80 );
    labels[ 15 ] = new TextStyle( "text16", 315, 60 );
    labels[ 16 ] = new TextStyle( "text17", 225, 60 );
    labels[ 17 ] = new TextStyle( "text18", 270, 50 );
    labels[ 18 ] = new TextStyle( "text19", 330, 40 );
    labels[ 19 ] = new TextStyle( "text20", 210, 40 );
  }

  int offsetX = 50, offsetY = 50, labelCount = 20;

  public CloudView() {
    super();
    // The thread keeps running until recycle interrupts it.
    thread = new Thread( this );
    thread.start(); // 开启现场

  }

  @Override
  public final void draw( Painter painter ) {
    super.draw( painter );

    // With rotation 0, sin is 0 and cos is 1, so the rotation step below swaps the axes and screen
    // x comes from the vertical sphere coordinate.
    sin = ( float ) Math.sin( Math.toRadians( rotation ) );
    cos = ( float ) Math.cos( Math.toRadians( rotation ) );

    canvas = painter.getCanvas();
    for ( int i = 0; i < labelCount; ++i ) {
      TextStyle label = labels[ i ];

      Canvas canvas = painter.getCanvas();
      Paint paint = this.paint;
      float cos = this.cos;
      float sin = this.sin;
      Rect rect = new Rect();

      // Moves the label's first angle by speed and wraps it into 0..sweepAngle; for example,
      // offsetX 0 with speed 1 becomes -1 and then sweepAngle - 1.
      label.offsetX -= speed;
      if ( label.offsetX > label.sweepAngle ) {
        label.offsetX -= label.sweepAngle;
      }
      if ( label.offsetX < 0 ) {
        label.offsetX = label.sweepAngle + label.offsetX;
      }
      int transX = label.offsetX;// 调整始化偏移点
      int transY = label.offsetY;// 调整始化偏移点
      if ( transX < 0 || transX > label.sweepAngle || transY < 0 || transY > label.halfAngle ) {
        // 超出不处理
      } else {
        // Nudges the second angle off 0 and 180 so that sin(transY) is never zero and the label's
        // horizontal components never collapse to nothing.
        if ( transY == 0 )// 扫描范围
          transY = 1;
        if ( transY == 180 )// 扫描范围
          transY = 179;

        // Unit-sphere point: f_zz1 and f_0 are the horizontal components scaled by sin(transY),
        // f_ut is the vertical one, and f_0 serves below as depth.
        float f_r = ( float ) Math.sin( Math.toRadians( transX - 90 ) );
        float f_ur = ( float ) Math.cos( Math.toRadians( transX - 90 ) );

        float f_t = ( float ) Math.sin( Math.toRadians( transY ) );
        float f_ut = ( float ) Math.cos( Math.toRadians( transY ) );

        float f_zz1 = f_t * f_r;
        float f_0 = f_t * f_ur;

        float f_2 = f_ut;
        float f_yy1 = f_2;

        float f_xx = f_zz1;

        if ( cos != 0 ) {
          f_xx = f_xx * sin + f_yy1 * cos;
          f_yy1 = f_yy1 * sin - f_zz1 * cos;
        }
        // Maps each coordinate from -1..1 to 0..2*radius; with radius 100, a coordinate of 0 lands
        // at 100.
        label.shadowSpread = radius + f_xx * radius;// 映射最大与最小平面
        label.spacing = radius + f_yy1 * radius;

        if ( f_0 > 1.0 || f_0 < -1.0 ) {
          // 超出球面范围不处理
        } else {
          // With radius 100, depth -1..1 gives nValue -100..100. The else branch then sets
          // textSize from 8 at the back (8 + 0/15) up to 21 at the front (8 + 200/15), and alpha
          // from 135 (255 - 200/10*6) up to 255.
          int nValue = ( int ) ( radius * f_0 ); // 根据既定半径伸缩
          int ntextsize = ( radius / 16 );// 根据半球决定文本大小
          int ntextsize1 = ( radius * 3 / 20 );
          if ( f_0 > 512 ) {
            label.textSize = 26 - ( radius - nValue ) / ntextsize;
          } else {
            label.textSize = 8 + ( radius + nValue ) / ntextsize1;
          }

          label.alpha = 255 - ( radius - nValue ) / 10 * 6;// 根据半径决定透明度
        }
      }
      paint.setARGB( ( int ) label.alpha, 255, 255, 255 );

      paint.setTextSize( label.textSize ); // 字体大小

      // Shifts the sphere's box by offsetX and offsetY, and the text is drawn at the shifted
      // coordinates.
      label.shadowSpread = offsetX + label.shadowSpread; // 更改点
      label.spacing = offsetY + label.spacing;
      paint.getTextBounds( label.text, 0, label.text.length(), rect );

      // The measured text bounds width and height are kept on the label.
      label.textColor = rect.width();
      label.strokeColor = rect.height();
      canvas.drawText( label.text, label.shadowSpread, label.spacing, paint );
    }

  }

  @Override
  public final void recycle() {
    super.recycle();
    // Stops the sleep loop in run.
    thread.interrupt();
  }

  @Override
  public final boolean dispatchKeyEvent( int type, KeyEvent event ) {
    // Returns true for every key event, whatever its type.
    return true;
  }

  @Override
  public final void run() {
    while ( !Thread.currentThread().isInterrupted() ) {
      try {
        Thread.sleep( 50 );
      } catch ( InterruptedException e ) {
        // Restores the interrupt flag that sleep cleared, so the while condition sees it and the
        // loop ends.
        Thread.currentThread().interrupt();
      }
    }
  }
}
