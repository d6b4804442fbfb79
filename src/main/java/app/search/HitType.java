package app.search;

/**
 * The kinds of analytics hit. NONE fills the last slot of HitTypeSwitchMap, which no branch takes.
 */
public final class HitType
{
	public static final int PAGE_VIEW = 1;
	public static final int EVENT = 2;
	public static final int TRANSACTION = 3;
	public static final int NONE = 4;

	public static int[] values()
	{
		return new int[] { PAGE_VIEW, EVENT, TRANSACTION, NONE };
	}
}
