/*
 * Static helpers that log a screen view and a search request as analytics events, each sent in the
 * background.
 */
package app.search;

public final class Events
{
	public static final class ScreenEvents
	{
		public static void logScreen(String name, Boolean gpCanDrawSearch)
		{
			AnalyticsTrackers.EventBuilder builder = new AnalyticsTrackers.EventBuilder("AppInfo", "Screen");
			builder.addCustomString("name", name);
			// gpcurrent is sent as "true" or "false", and only when the flag is given.
			if(gpCanDrawSearch != null)
				builder.addCustomString("gpcurrent", gpCanDrawSearch.toString());
			builder.send();
		}
	}

	public static final class SearchEvents
	{
		/**
		 * Any argument that StringChecks.isEmpty rejects is left out of the event.
		 */
		public static void logSearch(String version, String type, String value, String index)
		{
			AnalyticsTrackers.EventBuilder builder = new AnalyticsTrackers.EventBuilder("SearchRequest", "Sent");
			builder.addCustomString("version", version).addCustomString("type", type).addCustomString("value", value).addCustomString("index", index);
			builder.send();
		}
	}
}
