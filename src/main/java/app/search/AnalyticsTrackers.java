/*
 * Turns an event's category, action and key-value fields into one analytics hit sent as an HTTP
 * GET. EventBuilder collects fields on the caller's thread, and send does the rest on the
 * low-priority pool. There, createTracker returns a Tracker, setting up the shared Tracker state
 * on first use with a visitor id and session id kept in AnalyticsPrefs. The builder's maps are
 * then copied into the tracker, wrapped in a TrackingPayload and serialized into nested
 * brace-and-quote text that becomes the data parameter of the URL. Device facts (OS version,
 * manufacturer, model, API level, install partition) are set on each tracker returned.
 */
package app.search;

import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.Uri;

import com.oblario.search.common.WtApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

public final class AnalyticsTrackers
{
	/**
	 * Returns a Tracker for the category and action, with device fields and, when given, the user
	 * id set on it. Tracker.get is tried first, and any exception from it is taken to mean setup
	 * has not run, so setup is done and get is tried again. Holding the EventBuilder class lock
	 * keeps two pool threads from setting up at once and keeps the last-access stamp in step with
	 * the session check.
	 */
	static Tracker createTracker(String category, String action, String userId)
	{
		Tracker t;
		synchronized (EventBuilder.class)
		{
			try
			{
				t = Tracker.get(category, action);
			}
			catch (Exception e)
			{
				Logger.verbose("Initializing Tracker");
				AnalyticsPrefs prefs = AnalyticsPrefs.instance;
				String visitorId = prefs.getString("VISITOR_ID", "");
				
				// An empty stored value means no id yet: VisitorIds derives one, and it is stored
				// so later setups reuse the same visitor id.
				if (StringChecks.isEmpty(visitorId))
				{
					visitorId = VisitorIds.getVisitorId();
					prefs.putString("VISITOR_ID", visitorId);
				}
				// A new session id is made when none is stored, or when the last access is more
				// than 108000000 ms (30 hours) ago. With no stored last access, getLong returns
				// 0, so the age is always over the limit.
				String sessionId = prefs.getString("SESSION_ID", "");
				if (StringChecks.isEmpty(sessionId))
				{
					sessionId = AnalyticsPrefs.newSessionId();
					prefs.putString("SESSION_ID", sessionId);
				}
				else if (System.currentTimeMillis() - prefs.getLong("SESSION_ID_LAST_ACCESS") > 108000000L)
				{
					sessionId = AnalyticsPrefs.newSessionId();
					prefs.putString("SESSION_ID", sessionId);
				}
				String title = WtApplication.getInstance().getAppTitle();
				Point screenSize = DeviceInfo.getScreenSize();
				// For a 1080 by 1920 screen this gives "1080X1920".
				String screenResolution = screenSize.x + "X" + screenSize.y;
				String platform = "Android " + android.os.Build.VERSION.RELEASE;
				Tracker.setup("https://analytics.example/DataTracker.aspx", "Search", "examplecorp", visitorId, sessionId, title, "", screenResolution, platform);
				
				t = Tracker.get(category, action);
			}
			// Stamped on every call, whether or not setup ran, so the age checked at the next
			// setup is measured from the last tracker handed out, not from when the session began.
			AnalyticsPrefs.instance.putLong("SESSION_ID_LAST_ACCESS", System.currentTimeMillis());
		}
			
		String osv = android.os.Build.VERSION.RELEASE;
		int api = android.os.Build.VERSION.SDK_INT;
		String manu = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		// Blank build values are left off; the API level is always set because it is an int.
		if (!StringChecks.isEmpty(osv))
			t.setVisitorString("osv", osv);
		if (!StringChecks.isEmpty(manu))
			t.setVisitorString("OEMOrigin", manu);
		if (!StringChecks.isEmpty(model))
			t.setVisitorString("model", model);
		t.setVisitorString("api", Integer.toString(api));

		WtApplication app = WtApplication.getInstance();
		int flags = app.getApplicationInfo().flags;
		// FLAG_SYSTEM is set for apps installed on the system image.
		boolean systemPartition = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		String partition = "";
		if (systemPartition)
			partition = "SystemPartition";
		else
			partition = "DataPartition";
		t.setVisitorString("partition", partition);

		// The user id goes in as a user-level field, not a visitor field; a null or empty id adds
		// nothing.
		if (!StringChecks.isEmpty(userId))
			t.setUserString("uid", userId);
		
		return t;
	}
	
	/**
	 * Holds one event's category, action and six field maps that send copies into the tracker; of
	 * the maps, only customStrings has an adder in this class.
	 */
	public static class EventBuilder
	{
		/**
		 * Always null for builders made by the constructor below, so createTracker adds no uid for
		 * them.
		 */
		final String userId;
		final String category;
		final String action;
		/**
		 * Custom strings end up in the "c" object of the hit block of the payload.
		 */
		final Map<String, String> customStrings;
		final Map<String, String> visitorStrings;
		final Map<String, String> userStrings;
		final Map<String, Float> customFloats;
		final Map<String, Float> visitorFloats;
		final Map<String, Float> userFloats;

		public EventBuilder(String category, String action)
		{
			userId = null;
			customStrings = new HashMap<String, String>();
			visitorStrings = new HashMap<String, String>();
			userStrings = new HashMap<String, String>();
			customFloats = new HashMap<String, Float>();
			visitorFloats = new HashMap<String, Float>();
			userFloats = new HashMap<String, Float>();
			this.category = category;
			this.action = action;
		}

		/**
		 * Pairs with a key or value that StringChecks.isEmpty rejects are dropped without
		 * error. Returns this for chaining.
		 */
		public final EventBuilder addCustomString(String key, String value)
		{
			if (!StringChecks.isEmpty(key) && !StringChecks.isEmpty(value))
				customStrings.put(key, value);
			return this;
		}

		/**
		 * Returns at once; the hit is built and sent on a low-priority pool thread, so a
		 * TrackingException or network error is thrown there, not to the caller.
		 */
		public final synchronized void send()
		{
			ThreadPools.getLowExecutor().execute(new Runnable() {
				public final void run()
				{
					Tracker t = AnalyticsTrackers.createTracker(category, action, userId);
					// Each custom string is passed to ParamValidator with the tracker's current
					// custom dims before it is stored.
					for (Entry<String, String> entry : customStrings.entrySet())
					{
						String key = entry.getKey();
						String value = entry.getValue();
						ParamValidator.validate(t.customDims, key, value);
						t.customDims.put(key, value);
					}
					// Visitor and user strings go through the tracker's own setters, as the device
					// fields did.
					for (Entry<String, String> entry : visitorStrings.entrySet())
					{
						t.setVisitorString(entry.getKey(), entry.getValue());
					}
					for (Entry<String, String> entry : userStrings.entrySet())
					{
						t.setUserString(entry.getKey(), entry.getValue());
					}
					// Float values are unboxed here, so a null value would throw
					// NullPointerException.
					for (Entry<String, Float> entry : customFloats.entrySet())
					{
						String key = entry.getKey();
						float value = entry.getValue();
						ParamValidator.validate(t.customMetrics, key);
						t.customMetrics.put(key, value);
					}
					
					for (Entry<String, Float> entry : visitorFloats.entrySet())
					{
						String key = entry.getKey();
						float value = entry.getValue();
						ParamValidator.validate(t.visitorMetrics, key);
						t.visitorMetrics.put(key, value);
					}
					
					// The builder's user floats are stored as session metrics.
					for (Entry<String, Float> entry : userFloats.entrySet())
					{
						String key = entry.getKey();
						float value = entry.getValue();
						ParamValidator.validate(t.sessionMetrics, key);
						t.sessionMetrics.put(key, value);
					}
					// Setup values (base URL, app params, visitor and session ids) come from
					// static Tracker fields; the per-hit maps come from t.
					TrackingPayload payload = new TrackingPayload(Tracker.baseUrl, Tracker.appParams, Tracker.visitorId, t.visitorDims, t.visitorMetrics, Tracker.sessionId, t.sessionDims, t.sessionMetrics, t.hitDims, t.hitMetrics, t.items, t.customDims, t.customMetrics, t.hitType);
					String hitCode;
					// hitType is a one-based index into HitTypeSwitchMap.cases; a slot that was
					// never mapped holds 0 and falls to default. Page views send action "pv",
					// events "ev" and transactions "tr".
					switch (HitTypeSwitchMap.cases[payload.hitType - 1])
					{
					case 1:
						hitCode = "pv";
						break;

					case 2:
						hitCode = "ev";
						break;

					case 3:
						// Checked before any text is built, so a transaction with no items is
						// never sent.
						if (payload.items.isEmpty())
							throw new TrackingException("Transaction requires at least 1 TransactionItem be added.");
						hitCode = "tr";
						break;

					default:
						throw new TrackingException("Tracking Object incorrectly initialized");
					}
					if (StringChecks.isEmpty(hitCode))
						throw new TrackingException("Tracking Object incorrectly initialized");
					// Start of the URL, such as base?action=ev&data=, with the encoded payload
					// appended last.
					StringBuilder url = new StringBuilder().append(payload.baseUrl).append("?action=").append(hitCode).append("&data=");
					// The three top-level sections are the app params, the "vt" visit block and
					// the hit block; joinValues drops any that are empty.
					String sections[] = new String[3];
					sections[0] = TrackingPayload.serializeStringMap(payload.appParams);
					String visitKey = TrackingPayload.quote("vt");
					// Visit block: "vtor" holds the visitor id plus visitor dims and metrics,
					// "sess" the session id plus session ones, and "dt" the time of sending.
					String visitParts[] = new String[3];
					visitParts[0] = TrackingPayload.keyValue(TrackingPayload.quote("vtor"), TrackingPayload.wrapObject(TrackingPayload.joinValues(new String[] {
							TrackingPayload.serializeStringMap(payload.visitorId), TrackingPayload.serializeDimensions(payload.visitorDims, payload.visitorMetrics)
					})));
					visitParts[1] = TrackingPayload.keyValue(TrackingPayload.quote("sess"), TrackingPayload.wrapObject(TrackingPayload.joinValues(new String[] {
							TrackingPayload.serializeStringMap(payload.sessionId), TrackingPayload.serializeDimensions(payload.sessionDims, payload.sessionMetrics)
					})));
					// Fields are read in UTC. Calendar.MONTH is zero-based, so March goes out as
					// "m":2.
					Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					String datePart = TrackingPayload.keyValue(TrackingPayload.quote("d"), TrackingPayload.wrapObject(TrackingPayload.joinValues(
							TrackingPayload.keyValue(TrackingPayload.quote("y"), Integer.toString(now.get(Calendar.YEAR))),
							TrackingPayload.keyValue(TrackingPayload.quote("m"), Integer.toString(now.get(Calendar.MONTH))),
							TrackingPayload.keyValue(TrackingPayload.quote("d"), Integer.toString(now.get(Calendar.DAY_OF_MONTH))))));
					// For 14:05:09 UTC the time part is "t":{"h":14,"m":5,"s":9}; numbers are
					// unpadded and unquoted.
					String timePart = TrackingPayload.keyValue(TrackingPayload.quote("t"), TrackingPayload.wrapObject(TrackingPayload.joinValues(
							TrackingPayload.keyValue(TrackingPayload.quote("h"), Integer.toString(now.get(Calendar.HOUR_OF_DAY))),
							TrackingPayload.keyValue(TrackingPayload.quote("m"), Integer.toString(now.get(Calendar.MINUTE))),
							TrackingPayload.keyValue(TrackingPayload.quote("s"), Integer.toString(now.get(Calendar.SECOND))))));
					visitParts[2] = TrackingPayload.keyValue(TrackingPayload.quote("dt"), TrackingPayload.wrapObject(TrackingPayload.joinValues(new String[] {
							datePart, timePart
					})));
					// Gives "vt":{"vtor":{...},"sess":{...},"dt":{...}}.
					sections[1] = TrackingPayload.keyValue(visitKey, TrackingPayload.wrapObject(TrackingPayload.joinValues(visitParts)));
					String hitBlob;
					// A second pass over the same mapping picks the hit block's shape.
					switch (HitTypeSwitchMap.cases[payload.hitType - 1])
					{
					case 1:
						// Page-view fields are not wrapped, so they sit directly in the top-level
						// object beside the app params.
						hitBlob = TrackingPayload.joinValues(TrackingPayload.serializeStringMap(payload.hitDims), TrackingPayload.serializeFloatMap(payload.hitMetrics), TrackingPayload.serializeDimensions(payload.customDims, payload.customMetrics));
						break;

					case 2:
						// Events nest the same fields under "evt".
						hitBlob = TrackingPayload.keyValue(TrackingPayload.quote("evt"), TrackingPayload.wrapObject(TrackingPayload.joinValues(TrackingPayload.serializeStringMap(payload.hitDims), TrackingPayload.serializeFloatMap(payload.hitMetrics), TrackingPayload.serializeDimensions(payload.customDims, payload.customMetrics))));
						break;

					case 3:
						// Transactions nest under "tr" and add the items under "i"; the
						// empty-items check above means "i" is always present here.
						hitBlob = TrackingPayload.keyValue(TrackingPayload.quote("tr"), TrackingPayload.wrapObject(TrackingPayload.joinValues(TrackingPayload.serializeStringMap(payload.hitDims), TrackingPayload.serializeFloatMap(payload.hitMetrics),
								!payload.items.isEmpty() ? TrackingPayload.keyValue(TrackingPayload.quote("i"), TrackingPayload.wrapObject(TrackingPayload.serializeItems(payload.items))) : "",
								TrackingPayload.serializeDimensions(payload.customDims, payload.customMetrics))));
						break;

					default:
						throw new TrackingException("Tracking Object incorrectly initialized");
					}
					sections[2] = hitBlob;
					// The whole object is percent-encoded by Uri.encode, so {"a":"b"} becomes
					// %7B%22a%22%3A%22b%22%7D, then fetched by HttpUtil.get, whose result is not
					// read.
					HttpUtil.get(url.append(Uri.encode(TrackingPayload.wrapObject(TrackingPayload.joinValues(sections)))).toString());
				}
			});
		}

	}

}
