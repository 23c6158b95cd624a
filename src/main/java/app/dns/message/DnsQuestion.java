/*
 * Records only the absolute array index where one question's name begins.
 */
package app.dns.message;

public class DnsQuestion {
	public int offset;
}
