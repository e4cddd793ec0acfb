package com.jalbevex.taeulju;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbevex.taeulju.AppUtils.Cursor;
import com.jalbevex.taeulju.AppUtils.EventHandler;
import com.jalbevex.taeulju.AppUtils.ObjectList;
import com.jalbevex.taeulju.AppUtils.StringList;
import com.jalbevex.taeulju.AppUtils.TouchListener;

/**
 * The drawn, touchable widgets of SpellView.
 */
public class Gui
{
	/**
	 * A bitmap split into columns × rows frames. currentFrame is drawn scaled into x, y, width,
	 * height.
	 */
	public static class Sprite
	{
		Bitmap bitmap;
		int columns = 1;
		int rows = 1;
		public int currentFrame;
		int x;
		int y;
		int width;
		int height;

		public void setFrame(int frame)
		{
			currentFrame = frame;
		}

		public int getBottom()
		{
			return y + height;
		}

		void draw(Canvas canvas)
		{
			try
			{
				int frameWidth = bitmap.getWidth() / columns;
				int frameHeight = bitmap.getHeight() / rows;
				int left = (currentFrame % columns) * frameWidth;
				int top = (currentFrame / columns) * frameHeight;
				canvas.drawBitmap(bitmap, new Rect(left, top, left + frameWidth, top + frameHeight), new Rect(x, y, x + width, y + height), null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A child draws over its parent (drawLayer + 1) and is hit-tested before it (touchLayer - 1).
	 */
	public static class Widget
	{
		public Sprite sprite = new Sprite();
		public int drawLayer;
		public int touchLayer;
		public StringList texts;
		// Top-left of the text block; it moves with the widget.
		public int textX;
		public int textY;
		Paint textPaint;
		public EventHandler touchHandler;
		public boolean animated;
		int[] animation;
		int animationIndex;
		boolean destroyed;
		ObjectList<Widget> children = new ObjectList<Widget>();
		ObjectList<Widget> drawList;
		ObjectList<Widget> touchList;

		public Widget(int drawableRes, int w, int h)
		{
			this(drawableRes, w, h, 1, 1, null);
		}

		/**
		 * animation, when given, is the order of frames the widget cycles through.
		 */
		public Widget(int drawableRes, int w, int h, int columns, int rows, int[] animation)
		{
			try
			{
				sprite.bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, drawableRes);
				sprite.columns = columns;
				sprite.rows = rows;
				sprite.width = w;
				sprite.height = h;
				this.animation = animation;
				animated = (animation != null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Keeps the lists and puts this widget in touchList; drawList is the caller's.
		 */
		public void setLists(ObjectList<Widget> drawList, ObjectList<Widget> touchList)
		{
			this.drawList = drawList;
			this.touchList = touchList;
			touchList.add(this);
		}

		public Widget createChild(int drawableRes, int w, int h)
		{
			Widget child = new Widget(drawableRes, w, h);
			addChild(child);
			drawList.add(child);
			return child;
		}

		public void addChild(Widget child)
		{
			try
			{
				child.drawList = drawList;
				child.touchList = touchList;
				child.drawLayer = drawLayer + 1;
				child.touchLayer = touchLayer - 1;
				children.add(child);
				touchList.add(child);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void moveTo(int x, int y)
		{
			textX += x - sprite.x;
			textY += y - sprite.y;
			sprite.x = x;
			sprite.y = y;
		}

		public int getX()
		{
			return sprite.x;
		}

		public int getY()
		{
			return sprite.y;
		}

		public int getWidth()
		{
			return sprite.width;
		}

		public int getHeight()
		{
			return sprite.height;
		}

		/**
		 * Moves w below this widget, left aligned; gap leaves 1% of the screen height between.
		 */
		public void placeBelow(Widget w, boolean gap)
		{
			w.moveTo(getX(), getY() + getHeight() + (gap ? AppState.getInstance().screenHeight / 100 : 0));
		}

		public void placeBelow(Widget w)
		{
			placeBelow(w, false);
		}

		/**
		 * Moves w right of this widget, top aligned; gap leaves 1% of the screen width between.
		 */
		public void placeRightOf(Widget w, boolean gap)
		{
			w.moveTo(getX() + getWidth() + (gap ? AppState.getInstance().screenWidth / 100 : 0), getY());
		}

		/**
		 * Moves w inside this widget, at its left side, centred in height.
		 */
		public void placeInside(Widget w)
		{
			w.moveTo(getX(), getY() + (getHeight() - w.getHeight()) / 2);
		}

		/**
		 * size is in percent of the screen width.
		 */
		public void setTextStyle(float size, int color)
		{
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(color);
			textPaint.setTextSize(AppState.getInstance().screenWidth * size / 100f);
		}

		public void placeTextBelow()
		{
			textX = getX();
			textY = getY() + getHeight();
		}

		public void placeTextRight()
		{
			textX = getX() + getWidth();
			textY = getY() + (getHeight() - getTextHeight()) / 2;
		}

		public int getTextHeight()
		{
			if (texts == null || textPaint == null)
			{
				return 0;
			}
			return (int) Math.ceil(texts.size() * textPaint.getFontSpacing());
		}

		public void setOnTouch(TouchListener listener)
		{
			touchHandler = new EventHandler();
			touchHandler.listener = listener;
		}

		public boolean contains(int x, int y)
		{
			return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
		}

		/**
		 * Takes this widget and its children out of touchList; drawAll drops them from drawList.
		 */
		public void destroy()
		{
			try
			{
				destroyed = true;
				if (touchList != null)
				{
					touchList.remove(this);
				}
				Cursor cursor = new Cursor();
				Widget child;
				while ((child = children.next(cursor)) != null)
				{
					child.destroy();
				}
				children.clear();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public boolean isDestroyed()
		{
			return destroyed;
		}

		/**
		 * destroy for good: the widget no longer answers a touch.
		 */
		public void release()
		{
			destroy();
			touchHandler = null;
		}

		public void drawStill(Canvas canvas)
		{
			try
			{
				sprite.draw(canvas);
				if (texts != null && textPaint != null)
				{
					float spacing = textPaint.getFontSpacing();
					for (int i = 0; i < texts.size(); i++)
					{
						canvas.drawText(texts.get(i), textX, textY + i * spacing - textPaint.ascent(), textPaint);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void updateAnimation()
		{
			animationIndex = (animationIndex + 1) % animation.length;
		}

		public void update()
		{
			sprite.setFrame(animation[animationIndex]);
		}

		public void draw(Canvas canvas)
		{
			drawStill(canvas);
		}
	}
}
