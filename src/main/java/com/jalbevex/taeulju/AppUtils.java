package com.jalbevex.taeulju;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Static helpers and the small types SpellView and TtsAgreementActivity share: settings files,
 * widget lists with their cursors, touch and delayed events, and the repeat-count input.
 */
public class AppUtils
{
	// Cleared by TtsAgreementActivity on the device models it lists.
	public static boolean flag = true;

	public static boolean fileExists(String path)
	{
		try
		{
			return new File(path).exists();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * A missing file or offset reads as 0.
	 */
	public static byte readByte(String path, int offset)
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			file.seek(offset);
			return file.readByte();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * dir ends with "/". The folder and file are created when missing.
	 */
	public static void writeByte(byte value, String dir, String name, int offset)
	{
		try (RandomAccessFile file = openForWrite(dir, name))
		{
			file.seek(offset);
			file.writeByte(value);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static int readInt(String path, int offset)
	{
		try (RandomAccessFile file = new RandomAccessFile(path, "r"))
		{
			file.seek(offset);
			return file.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public static void writeInt(int value, String dir, String name, int offset)
	{
		try (RandomAccessFile file = openForWrite(dir, name))
		{
			file.seek(offset);
			file.writeInt(value);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static RandomAccessFile openForWrite(String dir, String name) throws Exception
	{
		new File(dir).mkdirs();
		return new RandomAccessFile(dir + name, "rw");
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean startsWith(String s, int offset, String prefix)
	{
		return s != null && prefix != null && s.startsWith(prefix, offset);
	}

	/**
	 * The value of name=value inside a tag: ("&lt;delay time=150밀리초&gt;", "time") gives
	 * "150밀리초". Null when the attribute is missing.
	 */
	public static String getAttributeValue(String tag, String name)
	{
		try
		{
			int start = tag.indexOf(name + "=");
			if (start < 0)
			{
				return null;
			}
			start += name.length() + 1;
			int end = start;
			while (end < tag.length() && tag.charAt(end) != '>' && !Character.isWhitespace(tag.charAt(end)))
			{
				end++;
			}
			return tag.substring(start, end).replace("\"", "");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The first number written in the text, after any label: "반복횟수:3" gives 3. No digits
	 * give 0.
	 */
	public static int toInt(String s)
	{
		try
		{
			int start = 0;
			while (start < s.length() && !Character.isDigit(s.charAt(start)))
			{
				start++;
			}
			int end = start;
			while (end < s.length() && Character.isDigit(s.charAt(end)))
			{
				end++;
			}
			if (start == end)
			{
				return 0;
			}
			int value = Integer.parseInt(s.substring(start, end));
			return (start > 0 && s.charAt(start - 1) == '-') ? -value : value;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Typed text made ready for toInt: trimmed, full-width digits as ASCII, null as "".
	 */
	public static String normalizeInput(String s)
	{
		if (s == null)
		{
			return "";
		}
		StringBuilder text = new StringBuilder(s.trim());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c >= '０' && c <= '９')
			{
				text.setCharAt(i, (char) ('0' + (c - '０')));
			}
		}
		return text.toString();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Manufacturer and model, as "Samsung SM-G935S".
	 */
	public static String getDeviceModel()
	{
		try
		{
			String maker = Build.MANUFACTURER;
			return Character.toUpperCase(maker.charAt(0)) + maker.substring(1) + " " + Build.MODEL;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static class Cursor
	{
		public int index;
	}

	public static class ObjectList<T>
	{
		ArrayList<T> items = new ArrayList<T>();

		public void add(T item)
		{
			items.add(item);
		}

		public T get(int index)
		{
			try
			{
				return items.get(index);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		public int size()
		{
			return items.size();
		}

		/**
		 * The element at cursor.index, moving the cursor on; null at the end.
		 */
		public T next(Cursor cursor)
		{
			try
			{
				if (cursor.index < items.size())
				{
					return items.get(cursor.index++);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return null;
		}

		public void remove(T item)
		{
			items.remove(item);
		}

		public void clear()
		{
			items.clear();
		}

		public ObjectList<T> copy()
		{
			ObjectList<T> list = new ObjectList<T>();
			list.items.addAll(items);
			return list;
		}
	}

	public static class StringList extends ObjectList<String>
	{
		/**
		 * Grows the list with empty lines up to index.
		 */
		public void set(int index, String text)
		{
			while (items.size() <= index)
			{
				items.add("");
			}
			items.set(index, text);
		}
	}

	public interface TouchListener
	{
		void onTouchEvent(ObjectList<Object> args);
	}

	public interface InputListener
	{
		void onInput(ObjectList<Object> args);
	}

	public static class EventHandler
	{
		public TouchListener listener;

		public void fire()
		{
			try
			{
				if (listener != null)
				{
					listener.onTouchEvent(new ObjectList<Object>());
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fires handler on the main thread ms milliseconds after run.
	 */
	public static class DelayTask
	{
		public EventHandler handler;

		public void run(long ms)
		{
			try
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (handler != null)
						{
							handler.fire();
						}
					}
				}, ms);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A delay marker's time value: "150밀리초" gives millis 150.
	 */
	public static class DelaySpeech
	{
		String value;
		public long millis;

		public void setValue(String value)
		{
			this.value = value;
		}

		public void parse()
		{
			millis = toInt(value);
		}
	}

	/**
	 * Asks for a number. OK hands the typed text to inputListener as element 0.
	 */
	public static class OrderInputDialog
	{
		Context context;
		int iconRes;
		public InputListener inputListener;

		public OrderInputDialog(Context context, int iconRes)
		{
			this.context = context;
			this.iconRes = iconRes;
		}

		public void show(String title, String message, String okText, String cancelText)
		{
			try
			{
				final EditText input = new EditText(context);
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(context)
					.setIcon(iconRes)
					.setTitle(title)
					.setMessage(message)
					.setView(input)
					.setPositiveButton(okText, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								if (inputListener != null)
								{
									ObjectList<Object> args = new ObjectList<Object>();
									args.add(input.getText().toString());
									inputListener.onInput(args);
								}
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					})
					.setNegativeButton(cancelText, null)
					.show();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
