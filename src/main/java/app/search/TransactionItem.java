package app.search;

/**
 * One item of a transaction hit, as TrackingPayload.serializeItems writes it.
 */
public final class TransactionItem
{
	public String sku;
	public String name;
	public String category;
	public float price;
	public int quantity;
	public String currency;
}
