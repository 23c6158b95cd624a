package lib.vpn.core.app.tunnel.header;

import app.util.ChannelIo;

/**
 * View of a TCP header at offset in a packet buffer. Only the fields the tunnel reads are here;
 * the ports are rewritten in place by the caller.
 */
public class TcpHeader {
    public byte[] buffer;
    public int offset;

    // Filler field: never touches the header bytes.
    public int marker = 761;

    public TcpHeader(byte[] data, int offset) {
        this.buffer = data;
        this.offset = offset;
    }

    public short getSourcePort() {
        // Ports come back as signed shorts; & 0xFFFF gives 0-65535.
        return ChannelIo.readShort(buffer, offset + 0);
    }

    public short getDestinationPort() {
        return ChannelIo.readShort(buffer, offset + 2);
    }

    /**
     * The data offset, the high 4 bits of byte 12, counts 32-bit words.
     */
    public int getHeaderLength() {
        // A byte 12 of 0x50 gives 5 words, which is 20 bytes. The low 4 bits are not read.
        return ((buffer[offset + 12] & 0xFF) >> 4) * 4;
    }
}
