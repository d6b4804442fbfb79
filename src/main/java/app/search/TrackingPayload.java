/*
 * Holds one hit's data and serializes it into nested brace-and-quote text. Small helpers that
 * quote, pair, brace and comma-join strings compose into serializers for maps, transaction items
 * and numbered dimension lists. Output order follows each map's iteration order.
 */
package app.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class TrackingPayload
{
	public String baseUrl;
	public int hitType;
	public Map<String, String> appParams;
	public Map<String, String> visitorId;
	public Map<String, String> visitorDims;
	public Map<String, Float> visitorMetrics;
	public Map<String, String> sessionId;
	public Map<String, String> sessionDims;
	public Map<String, Float> sessionMetrics;
	public Map<String, String> hitDims;
	public Map<String, Float> hitMetrics;
	public ArrayList<TransactionItem> items;
	public Map<String, String> customDims;
	public Map<String, Float> customMetrics;

	/**
	 * Stores the given references as they are, so later changes to the maps show through.
	 */
	public TrackingPayload(String baseUrl, Map<String, String> appParams, Map<String, String> visitorId, Map<String, String> visitorDims, Map<String, Float> visitorMetrics, Map<String, String> sessionId, Map<String, String> sessionDims, Map<String, Float> sessionMetrics, Map<String, String> hitDims, Map<String, Float> hitMetrics, ArrayList<TransactionItem> items, Map<String, String> customDims, Map<String, Float> customMetrics, int hitType)
	{
		this.baseUrl = baseUrl;
		this.appParams = appParams;
		this.visitorId = visitorId;
		this.visitorDims = visitorDims;
		this.visitorMetrics = visitorMetrics;
		this.sessionId = sessionId;
		this.sessionDims = sessionDims;
		this.sessionMetrics = sessionMetrics;
		this.hitDims = hitDims;
		this.hitMetrics = hitMetrics;
		this.items = items;
		this.customDims = customDims;
		this.customMetrics = customMetrics;
		this.hitType = hitType;
	}

	/**
	 * For one item with sku "s1": "s1":{"inm":"Pen","ict":"Office","ip":1.5,"iq":2,"icur":"USD"};
	 * items are comma-separated with no outer braces. A null name, category, currency or sku
	 * throws NullPointerException in quote.
	 */
	public static String serializeItems(ArrayList<TransactionItem> items)
	{
		String retVal = "";
		for (TransactionItem item : items)
		{
			String itemBlob = joinValues(keyValue(quote("inm"), quote(item.name)), keyValue(quote("ict"), quote(item.category)), keyValue(quote("ip"), Float.toString(item.price)), keyValue(quote("iq"), Integer.toString(item.quantity)), keyValue(quote("icur"), quote(item.currency)));
			itemBlob = keyValue(quote(item.sku), wrapObject(itemBlob));
			retVal += itemBlob;
			if (item != items.get(items.size() - 1))
				retVal += ",";
		}
		return retVal;
	}

	/**
	 * Escapes the quote, backslash, \b, \f, \n, \r and \t; every other char, other control chars
	 * included, is copied as is. For example, a"b becomes "a\"b", including the surrounding
	 * quotes.
	 */
	public static String quote(String s)
	{
		String ret = "\"";
		for (char c : s.toCharArray())
		{
			switch (c)
			{
			case '"':
				ret += "\\\"";
				break;

			case '\b':
				ret += "\\b";
				break;

			case '\f':
				ret += "\\f";
				break;

			case '\n':
				ret += "\\n";
				break;

			case '\r':
				ret += "\\r";
				break;

			case '\t':
				ret += "\\t";
				break;

			case '\\':
				ret += "\\\\";
				break;

			default:
				ret += c;
				break;
			}
		}

		ret += "\"";
		return ret;
	}

	/**
	 * Example: {q=abc} gives "q":"abc"; an empty map gives "", which joinValues later drops.
	 */
	public static String serializeStringMap(Map<String, String> map)
	{
		String values[] = new String[map.size()];
		int index = 0;
		for (Entry<String, String> item : map.entrySet())
		{
			values[index] = keyValue(quote(item.getKey()), quote(item.getValue()));
			index++;
		}

		return joinValues(values);
	}

	/**
	 * Floats use Float.toString, so 2 becomes 2.0.
	 */
	public static String serializeFloatMap(Map<String, Float> map)
	{
		String values[] = new String[map.size()];
		int index = 0;
		for (Entry<String, Float> item : map.entrySet())
		{
			values[index] = keyValue(quote(item.getKey()), Float.toString(item.getValue()));
			index++;
		}

		return joinValues(values);
	}

	/**
	 * Numbers entries from 1 in iteration order. For dims {lang=en} and no metrics the result is
	 * "c":{"dim":{"1":{"k":"lang","v":"en"}}}; with both maps empty it returns "" so that the
	 * caller's joinValues skips it.
	 */
	public static String serializeDimensions(Map<String, String> dims, Map<String, Float> mets)
	{
		String dimBlob = "";
		String metBlob = "";
		if (dims.isEmpty() && mets.isEmpty())
			return "";
		if (!dims.isEmpty())
		{
			String list[] = new String[dims.size()];
			int index = 1;
			for (Entry<String, String> item : dims.entrySet())
			{
				String v = joinValues(new String[] {
						keyValue(quote("k"), quote(item.getKey())), keyValue(quote("v"), quote(item.getValue()))
				});
				v = wrapObject(v);
				list[index - 1] = keyValue(quote(Integer.toString(index)), v);
				index++;
			}

			String v = wrapObject(joinValues(list));
			dimBlob = keyValue(quote("dim"), v);
		}
		if (!mets.isEmpty())
		{
			String list[] = new String[mets.size()];
			int index = 1;
			for (Entry<String, Float> item : mets.entrySet())
			{
				String v = joinValues(new String[] {
						keyValue(quote("k"), quote(item.getKey())), keyValue(quote("v"), Float.toString(item.getValue()))
				});
				v = wrapObject(v);
				list[index - 1] = keyValue(quote(Integer.toString(index)), v);
				index++;
			}

			String v = wrapObject(joinValues(list));
			metBlob = keyValue(quote("mea"), v);
		}
		String retVal = joinValues(new String[] {
				dimBlob, metBlob
		});
		retVal = wrapObject(retVal);
		retVal = keyValue(quote("c"), retVal);
		return retVal;
	}

	/**
	 * Does no quoting; callers pass a key already quoted.
	 */
	public static String keyValue(String key, String value)
	{
		return key + ":" + value;
	}

	public static String wrapObject(String content)
	{
		return "{" + content + "}";
	}

	/**
	 * Skips null and empty strings, so joinValues("a", "", null, "b") gives "a,b".
	 */
	public static String joinValues(String... values)
	{
		List<String> list = new ArrayList<String>();
		for (String value : values)
		{
			if (value != null && value.length() > 0)
				list.add(value);
		}

		String retVal = "";
		for (Iterator<String> it = list.iterator(); it.hasNext();)
		{
			String value = it.next();
			if (value.length() > 0)
			{
				retVal += value;
				if (it.hasNext())
					retVal += ",";
			}
		}

		return retVal;
	}
}
