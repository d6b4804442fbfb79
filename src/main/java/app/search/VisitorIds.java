/*
 * Supplies a visitor id from content providers listed in providerAuthorities, falling back to a
 * SHA-1 hash of build fields and the Android ID when the result is empty. Provider errors and
 * missing rows give null, which leads to the hash.
 */
package app.search;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.oblario.search.common.WtApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class VisitorIds
{
	private static final ArrayList<String> providerAuthorities = new ArrayList<String>();

	public static String getVisitorId()
	{
		String id = null;
		
		for (String authority : providerAuthorities)
		{
			id = readProvider(authority);
			if (StringChecks.isEmpty(id))
				break;
		}
		
		if (StringChecks.isEmpty(id))
			id = computeFallbackId();
		return id;
	}

	/**
	 * Returns the first column of the first row, or null when the query throws, returns no cursor
	 * or has no rows.
	 */
	private static String readProvider(String authority)
	{
		Uri uri = Uri.parse("content://" + authority + "/visitorid");
		try
		{
			Cursor cursor = WtApplication.getInstance().getContentResolver().query(uri, new String[] {"visitorid"}, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		}
		catch (Exception ex) { }
		
		return null;
	}			   
	
	/**
	 * Hashes text of the form 0:board|1:device|2:build time|3:host|4:Android ID| into 40 lowercase
	 * hex digits.
	 */
	private static String computeFallbackId()
	{
		StringBuilder builder = new StringBuilder();
		appendPart(builder, 0, Build.BOARD);
		appendPart(builder, 1, Build.DEVICE);
		appendPart(builder, 2, Long.toString(Build.TIME));
		appendPart(builder, 3, Build.HOST);
		appendPart(builder, 4, getAndroidId());

		String id = builder.toString();
		try
		{
			MessageDigest instance = MessageDigest.getInstance("SHA1");
			// getBytes uses the platform default charset.
			byte bytes[] = id.getBytes();
			bytes = instance.digest(bytes);
			BigInteger bigInt = new BigInteger(1, bytes);
			String retVal = bigInt.toString(16);
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints 39
			// digits and gets one "0" back.
			while (retVal.length() < 40)
				retVal = "0" + retVal;
			id = retVal;
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.wtf("Problem while hashing!", e);
			id = "";
		}
		
		return id;
	}

	private static void appendPart(StringBuilder builder, int position, String part)
	{
		builder.append(Integer.toString(position));
		builder.append(':');
		builder.append(part);
		builder.append('|');
	}

	/**
	 * Any failure or null gives "", so the hash input still has all five parts.
	 */
	private static String getAndroidId()
	{
		String retVal = null;
		try
		{
			retVal = Settings.Secure.getString(WtApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception ex) { }
		
		return retVal != null ? retVal : "";
	}
}
