/*
 * Names the analytics.xml preferences store and makes random UUID strings for session ids.
 */
package app.search;

import java.util.UUID;

public final class AnalyticsPrefs extends PrefsStore
{
	public final static AnalyticsPrefs instance = new AnalyticsPrefs();

	private AnalyticsPrefs()
	{
		super("analytics.xml");
	}

	static String newSessionId()
	{
		return UUID.randomUUID().toString();
	}
}
