package app.search;

import java.util.Map;

public final class ParamValidator
{
	/**
	 * Throws TrackingException when key is null or empty, which map cannot take.
	 */
	public static void validate(Map<String, ?> map, String key)
	{
		if (StringChecks.isEmpty(key))
			throw new TrackingException("Parameter key is null or empty");
	}

	/**
	 * Also throws TrackingException when value is null.
	 */
	public static void validate(Map<String, ?> map, String key, Object value)
	{
		validate(map, key);
		if (value == null)
			throw new TrackingException("Parameter " + key + " has no value");
	}
}
