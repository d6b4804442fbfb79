/*
 * Unchecked error for a hit that cannot be encoded, such as a transaction with no items.
 */
package app.search;

public final class TrackingException extends IllegalArgumentException
{
	public TrackingException()
	{
	}

	public TrackingException(String s)
	{
		super(s);
	}

	private static final long serialVersionUID = -3025845624864559518L;
}
