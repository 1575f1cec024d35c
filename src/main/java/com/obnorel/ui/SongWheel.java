/*
 * Shows the song list as a ring around a cover image. initLayout reads the rows from the shared
 * cursor and works out the geometry. onTouch changes the angle by a drag or sets a target angle on
 * a tap, and draw paints the rows on arcs above and below the centre, letter initials around the
 * ring and a marker rotated to the angle, then advances the settle animation. setScaleX/setScaleY
 * must come before setSongList, because the bitmaps are scaled there. setSongList, setLeft,
 * setTop2, setItemGap and setTextSize must come before initLayout, because it reads coverBitmap
 * and those sizes.
 */
package com.obnorel.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.YYMusicApi;
import com.obnorel.provider.media.MetaWriter;

import java.util.ArrayList;

/**
 * Ring of songs whose rotation angle picks the entry: angle in [0, 360) maps to index (int)(angle *
 * itemCount / 360). Static fields expose the selection to other classes.
 */
public final class SongWheel extends Widget {
	/**
	 * Rewritten by every draw that reaches the dirty-rect branch.
	 */
	public static int selectedIndex = 0;
	public static String selectedMediaId;

	private Path[] textPaths = new Path[2];
	private Paint textPaint;
	private Paint titlePaint;

	private int padding;
	private Bitmap coverBitmap;
	private Bitmap centerBitmap;
	private Bitmap sideBitmap;

	private PaintFlagsDrawFilter drawFilter;
	private int innerRadius, centerX, centerY, touchX, touchY, downY4;
	private float downAngle;
	public int left, top, offsetY, itemGap, textSize;
	/**
	 * Holds itemGap*itemCount/360, which is pixels per degree: with itemGap 40 and 90 items, 10 px
	 * of drag move the angle 1 degree.
	 */
	private float degreesPerPixel;

	private boolean touchNearCenter = false;
	boolean touchInCenter;
	private int itemCount = 0;
	private ArrayList items;
	private ArrayList songList;
	public float scaleX, scaleY;

	private float angle = 0;
	/**
	 * fadeAlpha rises by 30 per frame to 240 after a selection change, and lastSelected is how
	 * draw detects that change.
	 */
	private int scrollOffset = 0, textY = 0, fadeAlpha = 30, lastSelected = 0;

	boolean spinning = false, drawTop = false, drawBottom = false;
	/**
	 * spinning marks a running settle animation toward targetAngle, and lastAngle is the fallback
	 * target when a tap maps outside [0, 360).
	 */
	float targetAngle = 0f;
	int settleSteps = 0;
	float lastAngle = 0f;

	public SongWheel() {
	}

	/**
	 * Returns a new filtered bitmap; the source is left as it is.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float sx, float sy) {
		int widthOrig = bitmap.getWidth();
		int heightOrig = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, widthOrig, heightOrig, matrix, true);
	}

	// Point on the inner circle, with 0 degrees at the top and angles growing clockwise.
	private Point pointOnCircle(float degree, int centerX, int centerY) {
		// Screen y grows downward, so subtracting the cosine puts 0 degrees at the top; at 90
		// degrees the point is (centerX + innerRadius, centerY + padding/4).
		int x = centerX + (int) (Math.sin(Math.PI * degree / 180.0) * (double) innerRadius);
		int y = centerY - (int) (Math.cos(Math.PI * degree / 180.0) * (double) innerRadius) + padding / 4;
		Point pt = new Point();
		pt.set(x, y);
		return pt;
	}

	// Angle of the vector (ax, ay) in screen coordinates, 0 degrees at the top, clockwise.
	private static float angleOf(float ax, float ay) {
		// The axis cases avoid dividing by zero in atan; otherwise (1, 1) gives 45 + 90 = 135
		// (lower right) and (-1, 1) gives -45 + 270 = 225 (lower left).
		if ((double) ax == 0.0) {
			if ((double) ay > 0.0) {
				return 180.0f;
			}
			return 0.0f;
		} else if ((double) ay == 0.0) {
			if ((double) ax > 0.0) {
				return 90.0f;
			}
			return 270.0f;
		} else {
			float angle = 0.0f;
			angle = (float) (180.0 * Math.atan((double) ay / (double) ax) / Math.PI);
			if ((double) ax > 0.0) {
				return angle + 90.0f;
			}
			return angle + 270.0f;
		}
	}

	/**
	 * Because r is an int, truncating the distance before the strict test still matches the plain
	 * distance < r.
	 */
	private static boolean isWithinRadius(int ax, int ay, int bx, int by, int r) {
		float f = (float) ((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		int d = (int) Math.sqrt(f);
		if ((float) d < r) {
			return true;
		}
		return false;
	}

	private ArrayList loadSongs() {
		items = new ArrayList();
		// These list types keep the cursor that is already open; any other type reopens the full
		// song list first.
		if (AppState.listType.equalsIgnoreCase("album_song")
				|| AppState.listType.equalsIgnoreCase("song_in_album_in_artist")
				|| AppState.listType.equalsIgnoreCase("song_in_artist")
				|| AppState.listType.equalsIgnoreCase("song_in_playlist")
				|| AppState.listType.equalsIgnoreCase("song_in_folder")) {
		} else {
			AppState.openList("all_song");
		}
		// The shared cursor is read under AppState.lock. A null cursor yields an empty list.
		synchronized (AppState.lock) {
			Cursor c = AppState.currentCursor;
			int count = 0;
			count = c != null ? c.getCount() : 0;
			for (int i = 0; i < count; i++) {
				SongEntry entry = new SongEntry(this, (byte) 0);
				c.moveToPosition(i);
				String str = c.getString(c.getColumnIndex("name"));
				String artist = c.getString(c.getColumnIndex("artist_name"));
				// The label becomes "name/artist", with the artist cut to eight characters plus an
				// ellipsis when longer.
				if (artist.equals("<unknown>")) {
					artist = AppState.context.getString(R.string.unknown_artist);
				} else if (artist.length() > 8) {
					artist = artist.substring(0, 8) + "...";
				}
				entry.label = str + "/" + artist;
				entry.mediaId = c.getString(c.getColumnIndex("media_id"));
				// Upper-cased first character of the phonetic key of the name's first character;
				// it drives the letter index on the ring.
				entry.initial = MetaWriter.toPhoneticKey(str.substring(0, 1)).substring(0, 1).toUpperCase();
				items.add(i, entry);
			}
		}
		return items;
	}

	public final void setScaleX(float value) {
		scaleX = value;
	}

	public final void setTextSize(int value) {
		textSize = value;
	}

	@Override
	public final void draw(Painter output) {
		Rect imgRect;
		super.draw(output);
		// Drawn before the dirty-rect test, so the side image is repainted on every call.
		output.drawBitmap(sideBitmap, 0, -this.offsetY);
		imgRect = this.bounds;
		// The copy is needed because Rect.intersect overwrites the receiver with the overlap.
		if (new Rect(AppState.screen.dirtyRects.getRect()).intersect(imgRect)) {
			// Rows start above centre by angle in pixels and step down one itemGap each, so
			// turning the wheel scrolls the list vertically.
			textY = centerY - (int) (degreesPerPixel * angle);
			// For example, 100 items at angle 90 select index 25.
			selectedIndex = (int) (angle * itemCount / 360.0f);
			SongEntry cur;
			// A new selection restarts the title scroll and the fade; the fade then climbs 30, 60
			// ... 240 over seven frames 10 ms apart.
			if (lastSelected != selectedIndex) {
				scrollOffset = 0;
				fadeAlpha = 30;
				postRedrawDelayed(10L);
			} else if (fadeAlpha < 240) {
				fadeAlpha += 30;
				postRedrawDelayed(10L);
			}
			textPaint.setColor(-16711936);
			if (itemCount != 0) {
				// The selected entry's initial is drawn large, two gaps above the centre.
				Painter.drawText(((SongEntry) items.get(selectedIndex)).initial, centerX, centerY - itemGap * 2, textPaint);
				textPaint.setColor(-1);
				int i = 0;
				while (i < items.size()) {
					int dif = 0;
					int fontSize = textSize + 2;
					Paint p = textPaint;
					p.setAlpha(100);
					// Entries shrink and fade with their distance from the selected one.
					if (selectedIndex == i) {
						fontSize = textSize;
						p.setColor(-16711936);
						drawTop = false;
						drawBottom = false;
					} else {
						p.setColor(-1);
						// Taking dif = selectedIndex - i, a row three after the selection gets
						// alpha 180 and font textSize - 1, and a row two before gets alpha 205 and
						// font textSize.
						dif = selectedIndex - i;
						if (dif < 0) {
							p.setAlpha((dif * 25) + 255);
							fontSize += dif;
							drawTop = false;
							drawBottom = true;
						} else {
							p.setAlpha(255 - (dif * 25));
							fontSize -= dif;
							drawTop = true;
							drawBottom = false;
						}
					}
					// Far rows can drive the font size below zero; they are then drawn at size 1
					// and alpha 1.
					if (fontSize < 0 || textPaint.getAlpha() < 0) {
						fontSize = 1;
						textPaint.setAlpha(1);
					}
					p.setTextSize(fontSize);
					boolean adj = false;
					// The two direct neighbours get a second, shifted copy whose alpha follows
					// fadeAlpha, which cross-fades the rows after a change.
					if (selectedIndex == i + 1 || selectedIndex == i - 1) {
						adj = true;
					}
					// Each row advances textY by one gap; the selected row adds a second gap,
					// which pushes later rows one gap further down.
					textY += itemGap;
					if (!drawTop) {
						// Only rows up to eight after the selection are drawn on the lower arc,
						// and the else-if limits the upper arc to eight rows before it.
						if (i < selectedIndex + 8) {
							if (drawBottom) {
								Painter.getCanvas().drawTextOnPath(((SongEntry) items.get(i)).label, textPaths[1], 0.0f, (textY - (top + coverBitmap.getHeight())), textPaint);
								if (adj) {
									textPaint.setAlpha(240 - fadeAlpha);
									Painter.getCanvas().drawTextOnPath(((SongEntry) items.get(i)).label, textPaths[1], 0.0f, (textY - ((top + coverBitmap.getHeight()) + padding)), textPaint);
								}
							} else {
								textY += itemGap;
								titlePaint.setColor(-16711936);
								titlePaint.setAlpha(fadeAlpha);
								// The text before the first slash is the song name from loadSongs;
								// it is drawn above the centre, and the text after the slash is
								// drawn at the centre.
								int idx = ((SongEntry) items.get(i)).label.indexOf("/");
								String artist = ((SongEntry) items.get(i)).label.substring(0, idx);
								dif = (int) titlePaint.measureText(artist);
								int width = coverBitmap.getWidth() - padding * 3;
								// Text wider than the cover scrolls inside a clip.
								if (dif > width) {
									Painter.save();
									Painter.clipRect(centerX - innerRadius, top, centerX + innerRadius, top + coverBitmap.getHeight());
									Painter.drawText(artist, (centerX + (dif - width)) - scrollOffset, centerY - itemGap, titlePaint);
									Painter.restore();
									// With text 300 px wide and 200 px available, x starts at
									// centerX + 100 and moves 4 px left per frame; once
									// scrollOffset reaches 400 it jumps to -200 and the text
									// re-enters from the right.
									if (((dif - width) * 2) + width <= scrollOffset) {
										scrollOffset = -width;
									} else {
										scrollOffset += 4;
									}
									postRedrawDelayed(100L);
								} else {
									Painter.drawText(artist, centerX, centerY - itemGap, titlePaint);
								}
								titlePaint.setColor(-1);
								titlePaint.setAlpha(fadeAlpha);
								Painter.drawText(((SongEntry) items.get(i)).label.substring(idx + 1), centerX, centerY, titlePaint);
							}
						}
					} else if (i > selectedIndex - 8) {
						Painter.getCanvas().drawTextOnPath(((SongEntry) items.get(i)).label, textPaths[0], 0.0f, (textY - top) - padding - padding / 2, textPaint);
						if (adj) {
							textPaint.setAlpha(fadeAlpha);
							Painter.getCanvas().drawTextOnPath(((SongEntry) items.get(i)).label, textPaths[0], 0.0f, (textY - top) - (padding / 2), textPaint);
						}
					}
					i++;
				}
			} else {
				titlePaint.setColor(-1);
				Painter.drawText(AppState.context.getString(R.string.not_find_home_song), centerX, centerY - itemGap, titlePaint);
			}
			// The cover is painted over the rows, hiding the ones behind it.
			output.drawBitmap(coverBitmap, left, top);
			Painter.getCanvas().save();
			textPaint.setColor(-1);
			textPaint.setTextSize(textSize - 2);
			SongEntry cur2;
			// Half of a 45-degree slice measured in items; for 80 items this is 5.
			float start = ((22.5f * ((float) itemCount)) / 360.0f) + 0.0f;
			if (itemCount != 0) {
				// Initials at the eight main positions of the ring, skipping repeats.
				float deg = 0.0f;
				String[] idx2 = new String[8];
				for (int i1 = 0; i1 < 8; i1++) {
					Point p2 = pointOnCircle(deg, centerX, centerY);
					idx2[i1] = ((SongEntry) items.get((itemCount * i1) / 8)).initial;
					deg = (deg + 45.0f) % 360.0f;
					// Each slot is skipped when it repeats the previous slot's initial; at i1 = 0
					// the wrap slot is still null, so the first initial is always drawn.
					if (!idx2[i1].equals(idx2[(i1 + 7) % 8])) {
						Painter.drawText(((SongEntry) items.get((itemCount * i1) / 8)).initial, p2.x, p2.y, textPaint);
					}
				}
				// Initials between the main positions, looking for one not shown on either side.
				float deg2 = 22.5f + 0.0f;
				for (int i2 = 0; i2 < 8; i2++) {
					Point p3 = pointOnCircle(deg2, centerX, centerY);
					deg2 = (deg2 + 45.0f) % 360.0f;
					// The item halfway through the slice, for example 70 + 5 = 75 for the last
					// slice of 80 items.
					cur2 = (SongEntry) items.get((int) (itemCount * i2 / 8.0f + start));
					if (cur2.initial.equals(idx2[i2]) || cur2.initial.equals(idx2[(i2 + 1) % 8])) {
						// When both neighbouring slots share one initial, the in-between position
						// stays empty.
						if (!idx2[i2].equals(idx2[(i2 + 1) % 8])) {
							int minInd = (itemCount * i2) / 8;
							int maxInd = (itemCount * (i2 + 1)) / 8;
							// The search starts from the middle of the slice and moves toward its
							// edges: for indices 0 to 10 it tries 5, then 4 and 6, and ends with 1
							// and 9. It draws the first initial that differs from both neighbours.
							int range = ((maxInd - minInd) + 1) / 2;
							while (range > 0) {
								if (minInd + range < maxInd) {
									cur = (SongEntry) items.get(minInd + range);
									if (!cur.initial.equals(idx2[i2]) && !cur.initial.equals(idx2[(i2 + 1) % 8])) {
										Painter.drawText(cur.initial, p3.x, p3.y, textPaint);
										break;
									}
								}
								if (maxInd - range != minInd + range && maxInd - range > minInd) {
									cur2 = (SongEntry) items.get(maxInd - range);
									if (!cur2.initial.equals(idx2[i2]) && !cur2.initial.equals(idx2[(i2 + 1) % 8])) {
										Painter.drawText(cur2.initial, p3.x, p3.y, textPaint);
										break;
									}
								}
								range--;
							}
						}
					} else {
						Painter.drawText(cur2.initial, p3.x, p3.y, textPaint);
					}
				}
				// Only set when the list has items, so an empty list keeps the previous id.
				selectedMediaId = ((SongEntry) items.get(selectedIndex)).mediaId;
			}
			// Rotating about the centre puts the marker, drawn at the top of the inner circle, at
			// the current angle; restore undoes the save made before the initials.
			Painter.getCanvas().rotate(angle, (float) centerX, (float) centerY);
			Painter.getCanvas().setDrawFilter(drawFilter);
			output.drawBitmap(centerBitmap, centerX - (centerBitmap.getWidth() / 2), (centerY - innerRadius) - (centerBitmap.getHeight() / 2));
			textPaint.setTextSize(textSize);
			lastSelected = selectedIndex;
			Painter.getCanvas().restore();
			// Moves the wheel towards the tapped entry in growing steps.
			if (spinning && itemCount > 0) {
				settleSteps++;
				if (targetAngle < angle) {
					// Steps grow as settleSteps squared: from 100 toward 130 the angle goes 101,
					// 105, 114, 130. Each step is clamped so it cannot pass the target.
					angle = (float) (((double) angle) - Math.pow((double) settleSteps, 2.0d));
					if (targetAngle > angle) {
						angle = targetAngle;
					}
					postRedrawDelayed(50L);
				} else if (targetAngle > angle) {
					angle = (float) (((double) angle) + Math.pow((double) settleSteps, 2.0d));
					if (targetAngle < angle) {
						angle = targetAngle;
					}
					postRedrawDelayed(50L);
				} else {
					angle = targetAngle;
					spinning = false;
					settleSteps = 0;
				}
			}
		}
	}

	/**
	 * Elements must be CoverImage: index 0 becomes the cover, 1 the centre marker, and 2 the side
	 * image; elements past 2 are ignored.
	 */
	public final void setSongList(ArrayList songstr) {
		songList = songstr;
		for (int i = 0; i < songList.size(); i++) {
			switch (i) {
			case 0:
				coverBitmap = scaleBitmap(((CoverImage) songList.get(i)).primaryBitmap.getBitmap(), scaleX, scaleY);
				break;
			case 1:
				centerBitmap = scaleBitmap(((CoverImage) songList.get(i)).primaryBitmap.getBitmap(), scaleX, scaleY);
				// falls through: the same image is the side image unless a third one follows
			case 2:
				sideBitmap = scaleBitmap(((CoverImage) songList.get(i)).primaryBitmap.getBitmap(), scaleX, scaleY);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final boolean onTouch(int action, Point pt) {
		touchX = pt.x;
		touchY = pt.y;
		switch (action) {
		case 0:
			downAngle = angle;
			downY4 = touchY;
			// Near means within the cover's half-width and in-centre means within 100*scaleFactor,
			// so a press on the ring between them snaps the angle to the finger's direction in
			// whole degrees.
			touchNearCenter = isWithinRadius(centerX, centerY, touchX, touchY, coverBitmap.getWidth() / 2);
			touchInCenter = isWithinRadius(centerX, centerY, touchX, touchY,
					(int) (AppState.scaleFactor * 100.0f));
			if (touchNearCenter && !touchInCenter) {
				angle = (int) angleOf((float) (touchX - centerX), (float) (touchY - centerY));
				break;
			}
			break;
		case 1:
			// A tap outside the ring selects the entry at the tapped row.
			if (Math.abs(downY4 - touchY) < 5 && !touchNearCenter) {
				float target;
				if (itemCount > 0) {
					int position = 0;
					if (touchY > centerY) {
						// Below the centre, rows are counted from the cover's bottom: a touch 2.5
						// gaps below it gives position 3. Above the centre, the count starts two
						// gaps above the top.
						position = (touchY - (top + coverBitmap.getHeight())) / itemGap + 1;
					} else {
						position = ((touchY - top) / itemGap) - 2;
					}
					// Integer maths: with 90 items, selection 10 and position 3 the target is
					// 13*360/90 + 1 = 53, one degree into that slot.
					target = (position + selectedIndex) * 360 / itemCount + 1;
					if (target >= 360.0f || target < 0.0f) {
						target = lastAngle;
					} else {
						lastAngle = target;
					}
				} else {
					target = lastAngle;
				}
				targetAngle = target;
				spinning = true;
			}
			touchNearCenter = false;
			downAngle = angle;
			touchInCenter = false;
			break;
		case 2:
			if (!touchInCenter) {
				if (touchNearCenter) {
					angle = (int) angleOf((float) (touchX - centerX), (float) (touchY - centerY));
				} else {
					// Dragging down lowers the angle: at 10 px per degree, a 50 px drag subtracts
					// 5. The result is clamped to [1, 359].
					int dif = (int) ((float) (touchY - downY4) / degreesPerPixel);
					angle = downAngle - dif;
					if (angle >= 360.0f) {
						angle = 359.0f;
					} else if (angle <= 0.0f) {
						angle = 1.0f;
					}
				}
			}
			// Updated on every move, including moves that start inside the centre and leave the
			// angle unchanged.
			lastAngle = angle;
			break;
		}
		// Every action repaints, and the touch is always reported as handled.
		invalidate();
		return true;
	}

	public final void setScaleY(float value) {
		scaleY = value;
	}

	public final void setItemGap(int value) {
		itemGap = value;
	}

	public final void setLeft(int value) {
		left = value;
	}

	public final void initLayout() {
		centerX = left + coverBitmap.getWidth() / 2;
		centerY = top + coverBitmap.getHeight() / 2;
		// Integer division: a 315 px cover gives padding 40 and innerRadius 157 - 13 = 144.
		padding = (coverBitmap.getHeight() / 63) * 8;
		innerRadius = (centerY - top) - (padding / 3);
		items = loadSongs();
		itemCount = items.size();
		degreesPerPixel = (float) itemGap * itemCount / 360.0f;
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		titlePaint = new Paint();
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(textSize);
		textPaths[0] = new Path();
		textPaths[1] = new Path();
		// The square has side 2*centerX around the centre. A +180 sweep from the left runs over
		// the top and a -180 sweep runs under the bottom, so both arcs go left to right.
		RectF oval = new RectF(0.0f, centerY - centerX, centerX * 2, centerY + centerX);
		textPaths[0].addArc(oval, 180.0f, 180.0f);
		textPaths[1].addArc(oval, 180.0f, -180.0f);

		// Turns the wheel to the song that is currently playing.
		if (YYMusicApi.getPlayStatus() == 1) {
			for (int i = 0; i < itemCount; i++) {
				SongEntry item = (SongEntry) items.get(i);
				// Ids are compared as strings.
				if (item.mediaId.equals(AppState.getCurrentSongId() + "")) {
					// Aims at the middle of the song's slot, so the playing song becomes
					// selectedIndex.
					angle = (i + 0.5f) * 360.0f / itemCount;
					break;
				}
			}
		}
	}

	public final void setTop2(int value) {
		top = value;
	}

	public final void setOffsetY(int off) {
		offsetY = off;
	}

	@Override
	public final void recycle() {
		YYMusicApi.staticEventQGTEnd();
		super.recycle();
	}
}
