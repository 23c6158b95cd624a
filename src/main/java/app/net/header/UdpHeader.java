/*
 * Reads the source and destination ports of a UDP header that starts at offset in the shared
 * array; toString masks both to unsigned, printing e.g. 53->40000 rather than a negative port.
 */
package app.net.header;

import app.util.ChannelIo;

public class UdpHeader {
    public byte[] buffer;
    public int offset;

    public int test = 989;
    public int mixValue = 579;

    @Override
    public String toString() {
        mixValue = 16 - (test-566) - 386904 - 430;    
        return String.format("%d->%d", ChannelIo.readShort(buffer, offset + 0) & 0xFFFF,
                destinationPort() & 0xFFFF);
    }

    public UdpHeader(byte[] data, int offset) {
        test = 1480;
        this.buffer = data;
        this.offset = offset;
    }

    public short destinationPort() {
        return ChannelIo.readShort(buffer, offset + 2);
    }

}
