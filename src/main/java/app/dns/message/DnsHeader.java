/*
 * Holds the DNS header's ID and four section counts, filled in by DnsMessage.parse, plus the
 * backing array and the header's start index.
 */
package app.dns.message;

public class DnsHeader {
	public int offset;

	public short id;
	public short questionCount;
	public short answerCount;
	public short authorityCount;
	public short additionalCount;
    public byte[] data;

    public DnsHeader(byte[] data, int offset) {
		this.offset = offset;
		this.data = data;
	}

}
