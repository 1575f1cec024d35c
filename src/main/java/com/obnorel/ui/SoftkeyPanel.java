/*
 * Manages a dock of soft keys: a bar of four slots, each holding one sprite from items, with the
 * slot order saved through CloudFileStore. onTouch tracks press, drag and release, copies the
 * touched sprite into selectedItem, and classes the touch as inside or outside zoneBounds. draw()
 * renders the sprites and animates the dragged copy, and it swaps bar slots live while a drag
 * along the bar passes over them. A drag that starts outside the bar and ends on a slot replaces
 * or swaps entries. Changes set needsRebuild, and the next draw() writes the order back.
 * loadOrder() must run before touches or draws read order.
 */
package com.obnorel.ui;

import android.graphics.Point;
import android.util.Log;

import com.obnorel.geom.ByteReader;
import com.obnorel.geom.ByteWriter;
import com.obnorel.geom.CloudFileStore;
import com.obnorel.geom.GraphicsUtil;
import com.obnorel.geom.ScreenMetrics;
import com.obnorel.geom.sprite.Sprite;

import java.util.LinkedList;

public final class SoftkeyPanel extends Widget {
	/**
	 * Clone of the touched sprite, so zooming and dragging change only the copy; states used are 0
	 * idle, 1 pressed and 2 dragged.
	 */
	private Sprite selectedItem;
	private int originX;
	private int originY;
	private int cellWidth;
	private int cellHeight;
	private int columnCount;
	private LinkedList items = new LinkedList();
	/**
	 * Sprite indices shown in the bar, one per slot; these indices are also used as positions in
	 * items, so each sprite's getIndex() must match its place in the list.
	 */
	private int[] order;
	private boolean shown = true;
	private int scrollOffset = 0;
	private int activeIndex = 0;
	private int dragStartX = 0;
	private int dragStartY = 0;
	private int slotSize = 30;
	/**
	 * Set when an item from outside the bar takes a slot; it stops the dimming of the selection
	 * while the replaced sprite settles.
	 */
	private boolean returning = false;
	// 0 = no zone bounds set, 1 = touch outside the zone bounds, 2 = touch inside them
	private int touchZone = 0;
	/**
	 * Rectangle for GraphicsUtil.inRect in the same left, top, right, bottom form as the hit boxes
	 * below; when null, every press falls in zone 0 and selects nothing.
	 */
	private int[] zoneBounds = null;
	private CloudFileStore store;
	private int dragDx;
	private int dragDy;
	private int touchX;
	private int touchY;
	public static String[] iconPaths = {"/sdcard/MGMusic/list_softkey_actor.png", "/sdcard/MGMusic/list_softkey_album.png", "/sdcard/MGMusic/list_softkey_compose.png", "/sdcard/MGMusic/list_softkey_music.png", "/sdcard/MGMusic/list_softkey_playlist.png", "/sdcard/MGMusic/list_softkey_style.png"};
	/**
	 * Set when a drag along the bar swapped slots; turned into needsRebuild on release.
	 */
	private boolean reordered = false;
	private boolean needsRebuild = false;
	private int hintX;
	private int hintY;
	private ImageSprite pointer;
	/**
	 * Direction of the last step of a drag along the bar: 0 none, 1 left, 2 right.
	 */
	private int dragDirection;

	// Saves the current slot order to the store.
	private void persistOrder() {
		ByteWriter writer = new ByteWriter();
		int orderCount = order.length;
		for (int i = 0; i < orderCount; i++) {
			// One int per slot in slot order, the layout loadOrder() reads back.
			writer.writeInt(order[i]);
		}
		CloudFileStore currentStore = store;
		CloudFileStore.saveData(writer.toByteArray());
	}

	/**
	 * Linear search returning the first slot holding the given sprite index, or -1 when that
	 * sprite is not in the bar.
	 */
	private int findOrderIndex(int spriteIndex) {
		int count = order.length;
		int i = 0;
		while (i < count) {
			if (order[i] != spriteIndex) {
				i++;
			} else {
				return i;
			}
		}
		return -1;
	}

	public final int getActiveIndex() {
		return activeIndex;
	}

	/**
	 * Saved data, when present, supplies exactly four ints; otherwise the first items fill the
	 * slots and the result is saved at once.
	 */
	public final void loadOrder() {
		if (store == null) {
			store = new CloudFileStore();
		}
		int[] orderArray = new int[4];
		CloudFileStore currentStore = store;
		byte[] saved = CloudFileStore.loadData();
		if (saved != null) {
			ByteReader reader = new ByteReader(saved);
			for (int i = 0; i < 4; i++) {
				orderArray[i] = reader.readInt();
			}
			order = orderArray;
			return;
		}
		int limit = 4;
		// With fewer than four items the remaining slots keep the default 0, e.g. two items give
		// {i0, i1, 0, 0}.
		if (4 > items.size()) {
			limit = items.size();
		}
		for (int i = 0; i < limit; i++) {
			orderArray[i] = ((Sprite) items.get(i)).getIndex();
		}
		order = orderArray;
		persistOrder();
	}

	public final void setOriginX(int value) {
		originX = value;
	}

	public final void setPointer(ImageSprite sprite) {
		pointer = sprite;
	}

	/**
	 * Draws in three passes: every item, then the selected copy with its slot logic, then the bar
	 * sprites' move animations; a pending save follows.
	 */
	@Override
	public final void draw(Painter painter) {
		int count = items.size();
		for (int i = 0; i < count; i++) {
			Sprite sprite = (Sprite) items.get(i);
			// The sprite under the selection is half transparent while a press from outside the
			// bar is active, and after release unless returning is set; during drags along the bar
			// it stays opaque.
			if (touchZone == 1 && selectedItem != null && sprite.getIndex() == selectedItem.getIndex() && (selectedItem.getState() == 1 || selectedItem.getState() == 2)) {
				painter.setOpacity(0.5f);
			} else if (touchZone == 0 && selectedItem != null && sprite.getIndex() == selectedItem.getIndex() && !returning && (selectedItem.getState() == 2 || selectedItem.getState() == 1)) {
				painter.setOpacity(0.5f);
			}
			sprite.drawImage(painter);
			// Reset after each sprite so the dimming affects only one.
			painter.setOpacity(1.0f);
		}
		if (selectedItem != null && (selectedItem.getState() == 1 || selectedItem.getState() == 2)) {
			// Dragging along the bar: the copy is drawn at its anchor, and the touch is tested
			// against the other slots each frame to swap them live.
			if (touchZone == 2) {
				selectedItem.drawAnchored(painter);
				int orderCount = order.length;
				for (int i = 0; i < orderCount; i++) {
					Sprite slot = (Sprite) items.get(order[i]);
					int[] hitBox = new int[4];
					hitBox[0] = slot.getPosX();
					// The slot box runs from half an icon above the slot down to the screen
					// bottom, e.g. a 40 px icon at y 700 gives a box from y 680 down.
					hitBox[1] = slot.getPosY() - (slot.getImage().getBitmapHeight() >> 1);
					hitBox[2] = slot.getPosX() + slot.getImage().getBitmapWidth();
					hitBox[3] = ScreenMetrics.height;
					if (GraphicsUtil.inRect(hitBox, touchX, touchY)) {
						Sprite slotA = (Sprite) items.get(selectedItem.getIndex());
						if (slotA.getIndex() != slot.getIndex()) {
							int tmpX = slotA.getPosX();
							int tmpY = slotA.getPosY();
							slotA.setPosX(slot.getPosX());
							slotA.setPosY(slot.getPosY());
							slot.setPosX(tmpX);
							slot.setPosY(tmpY);
							// Swaps the entries to match the swapped positions: with order
							// {3,0,5,1}, dragging sprite 5 over slot 0 yields {5,0,3,1}.
							int hitValue = order[i];
							int slotOrderA = findOrderIndex(selectedItem.getIndex());
							int selectedValue = order[slotOrderA];
							order[slotOrderA] = hitValue;
							order[i] = selectedValue;
							reordered = true;
							break;
						}
					} else {
						continue;
					}
				}
			} else if (touchZone == 1 || touchZone == 0) {
				// Outside the bar or after release: marks the first bar slot under the touch,
				// other than the item's own, as the drop target.
				if (selectedItem.getState() == 1 || selectedItem.getState() == 2) {
					boolean hasTarget = false;
					int orderCount = order.length;
					int i = 0;
					while (true) {
						if (i >= orderCount) {
							break;
						}
						Sprite slot = (Sprite) items.get(order[i]);
						int[] box = new int[4];
						box[0] = slot.getPosX();
						box[1] = slot.getPosY() - (slot.getImage().getBitmapHeight() >> 1);
						box[2] = slot.getPosX() + slot.getImage().getBitmapWidth();
						box[3] = ScreenMetrics.height;
						int[] hitBox = box;
						if (!(selectedItem.getIndex() == slot.getIndex() || !GraphicsUtil.inRect(hitBox, touchX, touchY))) {
							hintX = slot.getPosX();
							hintY = slot.getPosY();
							hasTarget = true;
							break;
						}
						i++;
					}
					if (hasTarget && pointer != null) {
						// The pointer is drawn 20 px up and left of the target slot's position.
						painter.drawSprite(pointer, hintX - 20, hintY - 20, 4);
					}
					selectedItem.drawZoomed(painter);
					// After release the shrink ends once the scale reaches its target; the state
					// returns to 0 and returning is cleared.
					if (touchZone == 0 && selectedItem.getScale() == selectedItem.getScaleTarget()) {
						selectedItem.setState(0);
						returning = false;
					}
				}
			}
		}
		if (order != null) {
			int orderCount = order.length;
			for (int i = 0; i < orderCount; i++) {
				Sprite sprite = (Sprite) items.get(order[i]);
				if (sprite != null) {
					// During a drag along the bar the dragged sprite itself is skipped, since its
					// copy is drawn at the anchor instead.
					if (selectedItem == null || touchZone == 0 || touchZone == 1 || (touchZone == 2 && selectedItem != null && (selectedItem.getState() == 1 || selectedItem.getState() == 2) && sprite.getIndex() != selectedItem.getIndex())) {
						sprite.animateMove(painter);
					}
				}
			}
		}
		// Saving happens on the draw after a change, not inside the touch handler.
		if (needsRebuild) {
			persistOrder();
			needsRebuild = false;
		}
	}

	public final void setZoneBounds(int[] coords) {
		zoneBounds = coords;
	}

	/**
	 * Handles ACTION_DOWN (0), ACTION_UP (1) and ACTION_MOVE (2); every path returns true.
	 */
	@Override
	final boolean onTouch(int action, Point point) {
		int tx = point.x;
		int ty = point.y;
		// the dock is drawn again after each touch: the swaps along the bar happen as it draws
		invalidate();
		switch (action) {
			case 0:
				Log.d("1Cloud", "ACTION_DOWN");
				touchX = tx;
				touchY = ty;
				// Zone 2 means the press began inside zoneBounds, the bar; zone 1 means outside
				// it.
				touchZone = zoneBounds == null ? 0 : GraphicsUtil.inRect(zoneBounds, tx, ty) ? 2 : 1;
				Sprite hit = null;
				if (touchZone == 2) {
					int orderCount = order.length;
					int i = 0;
					while (i < orderCount) {
						Sprite sprite = (Sprite) items.get(order[i]);
						int[] hitBox = new int[4];
						hitBox[0] = sprite.getPosX();
						// Unlike the boxes in draw(), this box starts at the slot's own y, not
						// half an icon above.
						hitBox[1] = sprite.getPosY();
						hitBox[2] = sprite.getPosX() + sprite.getImage().getBitmapWidth();
						hitBox[3] = ScreenMetrics.height;
						if (GraphicsUtil.inRect(hitBox, tx, ty)) {
							hit = (Sprite) sprite.clone();
							break;
						} else {
							i++;
						}
					}
				} else if (touchZone == 1) {
					int itemCount = items.size();
					int i = 0;
					while (i < itemCount) {
						Sprite candidate = (Sprite) items.get(i);
						int[] hitBox = new int[4];
						hitBox[0] = candidate.getOriginX();
						hitBox[1] = candidate.getOriginY();
						hitBox[2] = candidate.getOriginX() + candidate.getImage().getBitmapWidth();
						// The grid box covers the icon plus 15 px and the label's text height
						// below it, so pressing the caption also selects the item.
						hitBox[3] = candidate.getOriginY() + candidate.getImage().getBitmapHeight() + 15 + ((int) GraphicsUtil.textHeight(candidate.getLabel().getText(), null));
						if (GraphicsUtil.inRect(hitBox, tx, ty)) {
							hit = (Sprite) candidate.clone();
							break;
						} else {
							i++;
						}
					}
				}
				// Null when nothing was hit; later up and move events then change nothing.
				selectedItem = hit;
				if (selectedItem != null) {
					dragDx = 0;
					dragDy = 0;
					selectedItem.setState(1);
					if (touchZone == 2) {
						dragDirection = 0;
						selectedItem.setAnchorX(selectedItem.getPosX());
						selectedItem.setAnchorY(selectedItem.getPosY());
					} else if (touchZone == 1) {
						selectedItem.setScale(1.0f);
						// Zooms from 1.0 towards 2.0 in steps of one third.
						selectedItem.setScaleTarget(2.0f);
						selectedItem.setScaleStep(1.0f / 3.0f);
						// The base is the icon's bottom centre: origin (100,200) with a 60x40
						// bitmap gives base (130,240).
						int baseX = (selectedItem.getImage().getBitmapWidth() >> 1) + selectedItem.getOriginX();
						selectedItem.setBaseX(baseX);
						int baseY = selectedItem.getOriginY() + selectedItem.getImage().getBitmapHeight();
						selectedItem.setBaseY(baseY);
						selectedItem.resetOffsetX();
						selectedItem.resetOffsetY();
					}
				}
				return true;
			case 1:
				Log.d("1Cloud", "ACTION_UP");
				dragDirection = 0;
				dragDx = 0;
				dragDy = 0;
				if (selectedItem != null) {
					if (touchZone == 1) {
						boolean handled = false;
						int orderCount = order.length;
						int i = 0;
						while (true) {
							if (i >= orderCount) {
								break;
							}
							Sprite slot = (Sprite) items.get(order[i]);
							int curSlotX = slot.getPosX();
							int curSlotY = slot.getPosY();
							int boxLeft = slot.getPosX();
							int slotTop = slot.getPosY();
							int halfHeight = slot.getImage().getBitmapHeight() >> 1;
							int boxRight = slot.getPosX() + slot.getImage().getBitmapWidth();
							int[] hitBox = new int[4];
							hitBox[0] = boxLeft;
							hitBox[1] = slotTop - halfHeight;
							hitBox[2] = boxRight;
							hitBox[3] = ScreenMetrics.height;
							if (GraphicsUtil.inRect(hitBox, tx, ty)) {
								handled = true;
								// Dropped back on its own slot: it shrinks to 1.0 over six steps,
								// e.g. from scale 2.0 the step is -1/6.
								if (slot.getIndex() == selectedItem.getIndex()) {
									selectedItem.setScaleTarget(1.0f);
									float scaleDelta = selectedItem.getScaleTarget() - selectedItem.getScale();
									selectedItem.setScaleStep(scaleDelta / 6.0f);
									if (selectedItem.getState() == 2) {
										int bw = selectedItem.getImage().getBitmapWidth();
										int bh = selectedItem.getImage().getBitmapHeight();
										// Offsets lead the copy from its base back to the icon's
										// bottom centre in six steps: base (190,300), origin
										// (100,200) and a 60x40 bitmap give diffx 60, diffy 60 and
										// steps of -10.
										int diffx = selectedItem.getBaseX() - (selectedItem.getOriginX() + (bw >> 1));
										int diffy = selectedItem.getBaseY() - (selectedItem.getOriginY() + bh);
										selectedItem.setMaxOffsetX((float) (-diffx));
										selectedItem.setMaxOffsetY((float) (-diffy));
										selectedItem.setStepX((float) (-diffx) / 6.0f);
										selectedItem.setStepY((float) (-diffy) / 6.0f);
									}
								} else if (findOrderIndex(selectedItem.getIndex()) == -1) {
									int previousIndex = selectedItem.getIndex();
									selectedItem = (Sprite) ((Sprite) items.get(order[i])).clone();
									selectedItem.setScaleTarget(1.0f);
									selectedItem.setScale(0.9f);
									float scaleDelta = selectedItem.getScaleTarget() - selectedItem.getScale();
									selectedItem.setScaleStep(scaleDelta / 6.0f);
									selectedItem.setBaseX(tx);
									selectedItem.setBaseY(ty);
									selectedItem.setState(2);
									int bw = selectedItem.getImage().getBitmapWidth();
									int bh = selectedItem.getImage().getBitmapHeight();
									int centerX = selectedItem.getOriginX() + (bw >> 1);
									int diffx = selectedItem.getBaseX() - centerX;
									int bottomY = selectedItem.getOriginY() + bh;
									int diffy = selectedItem.getBaseY() - bottomY;
									selectedItem.setMaxOffsetX((float) (-diffx));
									selectedItem.setMaxOffsetY((float) (-diffy));
									selectedItem.setStepX((float) (-diffx) / 6.0f);
									selectedItem.setStepY((float) (-diffy) / 6.0f);
									// The dropped item's index takes the slot entry, and its own
									// sprite moves to that slot's position.
									order[i] = previousIndex;
									Sprite displaced = (Sprite) items.get(previousIndex);
									displaced.setPosX(curSlotX);
									displaced.setPosY(curSlotY);
									returning = true;
									needsRebuild = true;
								} else {
									// Both items are already in the bar, so their entries swap and
									// each sprite animates towards the other's old place.
									int selectedOrderPos = findOrderIndex(selectedItem.getIndex());
									if (selectedOrderPos != -1 && selectedOrderPos != i) {
										int indexA = order[selectedOrderPos];
										int slotX_A = ((Sprite) items.get(indexA)).getPosX();
										int slotY_A = ((Sprite) items.get(indexA)).getPosY();
										int indexB = order[i];
										int slotX_B = ((Sprite) items.get(indexB)).getPosX();
										int slotY_B = ((Sprite) items.get(indexB)).getPosY();
										order[selectedOrderPos] = indexB;
										order[i] = indexA;
										Sprite moving = (Sprite) items.get(order[selectedOrderPos]);
										moving.setPosX(slotX_B);
										moving.setPosY(slotY_B);
										// The step is a sixth of the x distance. Slots at x 40 (A)
										// and 160 (B) give -20, so the sprite now in A's slot
										// starts at 160 and moves to 40, and the other moves the
										// opposite way.
										int moveDistX = (slotX_A - slotX_B) / 6;
										moving.setMoveStep((float) moveDistX);
										moving.resetMoveCounter();
										moving.setTargetX((float) slotX_A);
										moving.setTargetY((float) slotY_A);
										moving.startMove();
										Sprite other = (Sprite) items.get(order[i]);
										other.setPosX(slotX_A);
										other.setPosY(slotY_A);
										other.setMoveStep((float) (-moveDistX));
										other.resetMoveCounter();
										other.setTargetX((float) slotX_B);
										other.setTargetY((float) slotY_B);
										other.startMove();
										needsRebuild = true;
										handled = true;
									}
								}
								break;
							}
							i++;
						}
						// Released away from every slot: the same shrink-back as dropping on its
						// own slot.
						if (!handled) {
							selectedItem.setScaleTarget(1.0f);
							float scaleDelta = selectedItem.getScaleTarget() - selectedItem.getScale();
							selectedItem.setScaleStep(scaleDelta / 6.0f);
							if (selectedItem.getState() == 2) {
								int bw = selectedItem.getImage().getBitmapWidth();
								int bh = selectedItem.getImage().getBitmapHeight();
								int centerX = selectedItem.getOriginX() + (bw >> 1);
								int diffx = selectedItem.getBaseX() - centerX;
								int bottomY = selectedItem.getOriginY() + bh;
								int diffy = selectedItem.getBaseY() - bottomY;
								selectedItem.setMaxOffsetX((float) (-diffx));
								selectedItem.setMaxOffsetY((float) (-diffy));
								selectedItem.setStepX((float) (-diffx) / 6.0f);
								selectedItem.setStepY((float) (-diffy) / 6.0f);
							}
						}
					} else if (touchZone == 2) {
						// Swaps made while sliding are saved only on release, through
						// needsRebuild.
						if (reordered) {
							reordered = false;
							needsRebuild = true;
						}
						if (selectedItem != null) {
							selectedItem.setState(0);
						}
					}
				}
				// Zone 0 after release lets draw() finish the shrink and reset the state.
				touchZone = 0;
				touchX = 0;
				touchY = 0;
				return true;
			case 2:
				Log.d("1Cloud", "ACTION_MOVE");
				if (selectedItem != null) {
					selectedItem.setState(2);
					if (touchZone == 2) {
						dragDx += tx - touchX;
						touchX = tx;
						touchY = ty;
						// Inside the bar only horizontal motion counts: moving from x 100 to 112
						// gives dragDx 12 and direction 2, and it shifts the anchor 12 px right.
						if (dragDx > 0) {
							dragDirection = 2;
						} else if (dragDx < 0) {
							dragDirection = 1;
						} else {
							dragDirection = 0;
						}
						selectedItem.setAnchorX(selectedItem.getAnchorX() + dragDx);
						dragDx = 0;
					} else if (touchZone == 1) {
						dragDx += tx - touchX;
						dragDy += ty - touchY;
						touchX = tx;
						touchY = ty;
						// Outside the bar the copy's base follows the finger on both axes.
						selectedItem.setBaseX(selectedItem.getBaseX() + dragDx);
						int base = selectedItem.getBaseY();
						selectedItem.setBaseY(dragDy + base);
						dragDx = 0;
						dragDy = 0;
					}
				}
				return true;
			default:
				return true;
		}
	}

	public final void setOriginY(int value) {
		originY = value;
	}

	public final void setCellWidth(int value) {
		cellWidth = value;
	}

	public final int getOriginX() {
		return originX;
	}

	public final void setCellHeight(int value) {
		cellHeight = value;
	}

	public final int getOriginY() {
		return originY;
	}

	public final void setColumnCount(int value) {
		columnCount = value;
	}

	public final void setScrollOffset(int value) {
		scrollOffset = value;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final int[] getOrder() {
		return order;
	}

	public final LinkedList getItems() {
		return items;
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}

	public final void setActiveIndex(int value) {
		activeIndex = value;
	}
}
