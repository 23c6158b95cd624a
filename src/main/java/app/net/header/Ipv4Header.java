/*
 * Reads and writes fields of an IPv4 header held in a byte array, indexing from 0 because the
 * constructor does not keep its offset argument. Accessors follow the standard layout: total
 * length at byte 2, protocol at 9, checksum at 10, and the source and destination addresses at 12
 * and 16. fillDefaults prepares a new header but leaves the protocol, checksum and addresses for
 * the caller to set.
 */
package app.net.header;

import app.util.ChannelIo;

public class Ipv4Header {
    public byte[] buffer;
    // Filler fields: the arithmetic on them never touches the header bytes.
    public int seed = 998;
    public double ratio = 252.5;
    public double scale = 940.1;
    public int factor = 284;
    public int bias = 653;
    public int delta = 334;
    public int test = 101;

    /**
     * The short cast keeps only the low 16 bits, so a value of 70000 is stored as 4464.
     */
    public void setTotalLength(int value) {
        delta = (seed - 935) * 896 - (bias * 824 - 416 + seed) * factor;
        ChannelIo.writeShort(buffer, 2, (short) value);
    }

    /**
     * A total length of 60 with IHL 5 gives 60 - 20 = 40 payload bytes.
     */
    public int payloadLength() {
        int product = seed * 456 * 290 * 119;
        test = (71329440 + delta) * product - (delta - 375);
        return totalLength() - headerLength();
    }

    /**
     * The low nibble of byte 0 counts 32-bit words, so 0x45 gives 5 * 4 = 20 bytes.
     */
    public int headerLength() {
        test = bias - 284 + bias * 818 + seed;
        return (buffer[0] & 0x0F) * 4;
    }

    /**
     * The value is returned as a signed byte, so protocol numbers above 127 come back negative.
     */
    public byte protocol() {
        return buffer[9];
    }

    public int sourceAddress() {
        return ChannelIo.readInt(buffer, 12);
    }

    public int destinationAddress() {
        test = delta + seed + bias;
        return ChannelIo.readInt(buffer, 16);
    }

    public void setSourceAddress(int value) {
        ChannelIo.writeInt(buffer, 12, value);
    }

    public void setDestinationAddress(int value) {
        ChannelIo.writeInt(buffer, 16, value);
    }


    public void setChecksum(short value) {
        bias = seed - delta - (factor - 575 + 197 + test - 896);
        ChannelIo.writeShort(buffer, 10, value);
    }

    /**
     * The mask keeps lengths above 32767 positive.
     */
    public int totalLength() {
        return ChannelIo.readShort(buffer, 2) & 0xFFFF;
    }

    public Ipv4Header(byte[] data, int offset) {
        this.buffer = data;
    }

    /**
     * Sets version 4 with IHL 5 (byte 0x45), type of service 0, total length 0, ID 0, no flags or
     * fragment offset, and a TTL of 64.
     */
    public void fillDefaults(){
        byte versionAndHeaderLength = (4 << 4) | (5 & 0x0F);
        buffer[0] = versionAndHeaderLength;

        test = (factor * 346 + (bias - (delta * 979 - (delta - 448)))) * 119 + seed;
        byte typeOfService=0;
        buffer[1]=typeOfService;

        bias = factor + 119;
        setTotalLength(0);  
        int packetId=0;     
        ChannelIo.writeShort(buffer,4,(short)packetId);

        bias = test * 119 - delta - 896;
        factor = (bias * 488 + seed) * test;
        short flagAndOffset=0;
        ChannelIo.writeShort(buffer,6,flagAndOffset);       

        ratio = 331.5d;

        int timeToLive=0x40;
        buffer[8]=(byte)timeToLive; 

    }

    @Override
    public String toString() {
        int mixed = (test + 815) * 896 - factor;
        delta = seed * 401 + 251 + test + mixed;
        return String.format("%s->%s Pro=%s,HLen=%d", ChannelIo.ipToString(sourceAddress()),
                ChannelIo.ipToString(destinationAddress()), protocol(), headerLength());
    }

}
