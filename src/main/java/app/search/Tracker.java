package app.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics hit's data. The tracking URL and the app, visitor and session values, which every
 * hit carries, are static and are set once by setup.
 */
public final class Tracker
{
	public static String baseUrl;
	public static final Map<String, String> appParams = new LinkedHashMap<String, String>();
	public static final Map<String, String> visitorId = new LinkedHashMap<String, String>();
	public static final Map<String, String> sessionId = new LinkedHashMap<String, String>();

	public int hitType = HitType.EVENT;
	public final Map<String, String> hitDims = new LinkedHashMap<String, String>();
	public final Map<String, Float> hitMetrics = new LinkedHashMap<String, Float>();
	public final Map<String, String> visitorDims = new LinkedHashMap<String, String>();
	public final Map<String, Float> visitorMetrics = new LinkedHashMap<String, Float>();
	public final Map<String, String> sessionDims = new LinkedHashMap<String, String>();
	public final Map<String, Float> sessionMetrics = new LinkedHashMap<String, Float>();
	public final Map<String, String> customDims = new LinkedHashMap<String, String>();
	public final Map<String, Float> customMetrics = new LinkedHashMap<String, Float>();
	public final ArrayList<TransactionItem> items = new ArrayList<TransactionItem>();

	private Tracker(String category, String action)
	{
		putValue(hitDims, "cat", category);
		putValue(hitDims, "act", action);
	}

	/**
	 * Keeps the tracking URL and the values every hit carries. Empty values are left out.
	 */
	public static synchronized void setup(String url, String appName, String account, String visitor, String session, String title, String version, String resolution, String platform)
	{
		baseUrl = url;
		putValue(appParams, "app", appName);
		putValue(appParams, "acc", account);
		putValue(appParams, "title", title);
		putValue(appParams, "ver", version);
		putValue(appParams, "res", resolution);
		putValue(appParams, "os", platform);
		putValue(visitorId, "id", visitor);
		putValue(sessionId, "id", session);
	}

	/**
	 * Returns a new event hit for category and action. Throws IllegalStateException until setup
	 * has run.
	 */
	public static synchronized Tracker get(String category, String action)
	{
		if (baseUrl == null)
			throw new IllegalStateException("Tracker is not set up");
		return new Tracker(category, action);
	}

	public void setVisitorString(String key, String value)
	{
		ParamValidator.validate(visitorDims, key, value);
		visitorDims.put(key, value);
	}

	public void setUserString(String key, String value)
	{
		ParamValidator.validate(sessionDims, key, value);
		sessionDims.put(key, value);
	}

	private static void putValue(Map<String, String> map, String key, String value)
	{
		if (!StringChecks.isEmpty(value))
			map.put(key, value);
	}
}
