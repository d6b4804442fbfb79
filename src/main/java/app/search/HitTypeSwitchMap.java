package app.search;

// Maps each hit type to its branch when building the tracking URL.
public final class HitTypeSwitchMap
{
	public static final int[] cases = new int[HitType.values().length];

	/**
	 * Each slot is set in its own try, so a constant missing at run time leaves only that slot at
	 * 0.
	 */
	static
	{
		try
		{
			cases[HitType.PAGE_VIEW - 1] = 1;
		}
		catch (NoSuchFieldError e) { }
		try
		{
			cases[HitType.EVENT - 1] = 2;
		}
		catch (NoSuchFieldError e) { }
		try
		{
			cases[HitType.TRANSACTION - 1] = 3;
		}
		catch (NoSuchFieldError e) { }
	}
}
