/*
 * Reads and writes string, boolean and long values by key in a preferences file named by the
 * subclass, looking the file up from the application context on each call.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblario.search.common.WtApplication;

/**
 * Wraps one named, private SharedPreferences file. Methods are synchronized per instance.
 */
public abstract class PrefsStore
{
	private final String fileName;

	public PrefsStore(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * The platform returns the same SharedPreferences instance for a given file name, so calling
	 * this each time is cheap.
	 */
	private SharedPreferences preferences()
	{
		return WtApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public final synchronized String getString(String name, String defaultValue)
	{
		return preferences().getString(name, defaultValue);
	}

	/**
	 * Missing keys read as false here and as 0 in getLong.
	 */
	public final synchronized boolean getBoolean(String name)
	{
		return preferences().getBoolean(name, false);
	}

	public final synchronized long getLong(String name)
	{
		return preferences().getLong(name, 0L);
	}

	public final synchronized void putString(String name, String value)
	{
		SharedPreferences.Editor editor = preferences().edit();
		editor.putString(name, value);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after sees the new value.
		editor.apply();
	}

	/**
	 * Only sets true; nothing in this class clears a flag.
	 */
	public final synchronized void setFlag(String name)
	{
		SharedPreferences.Editor editor = preferences().edit();
		editor.putBoolean(name, true);
		editor.apply();
	}

	public final synchronized void putLong(String name, long value)
	{
		SharedPreferences.Editor editor = preferences().edit();
		editor.putLong(name, value);
		editor.apply();
	}
}
