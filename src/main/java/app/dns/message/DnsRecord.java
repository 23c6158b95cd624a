/*
 * Reads one resource record at the buffer's position: it skips the name, type, class and TTL, then
 * copies RDATA using its length read as unsigned, leaving the position at the next record.
 */
package app.dns.message;

import java.nio.ByteBuffer;

public class DnsRecord {
	public int offset;

	public short dataLength;
	public byte[] rdata;

	static public DnsRecord parse(ByteBuffer buffer) {
		DnsRecord record = new DnsRecord();
		record.offset = buffer.arrayOffset() + buffer.position();

		DnsMessage.readName(buffer, buffer.arrayOffset());
		buffer.getShort(); //TYPE
		buffer.getShort();  //CLASS
		buffer.getInt();    //TTL
		record.dataLength = buffer.getShort();
		record.rdata = new byte[record.dataLength & 0x0FFFF];
		buffer.get(record.rdata);

		return record;
	}
}
