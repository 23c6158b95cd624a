/*
 * Tests DnsMessage.parse and readName against hand-built wire-format bytes. message writes the six
 * 16-bit big-endian header words (id, flags, question count, answer count and two zero counts) and
 * then one A IN question, so the question starts at byte 12. Tests append an answer or extra names
 * to the returned stream before wrapping it in a buffer.
 */
package app.dns.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class DnsMessageTest {
    static final byte[] QNAME = {3, 'w', 'w', 'w', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0};

    /** A header (id, flags, counts), then one question for www.example.com A IN. */
    static ByteArrayOutputStream message(int id, int flags, int questions, int answers) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int word : new int[]{id, flags, questions, answers, 0, 0}) {
            // High byte first. write keeps only the low 8 bits of its argument, so the second call
            // writes the low byte.
            out.write(word >> 8);
            out.write(word);
        }
        out.writeBytes(QNAME);
        // Type 1 and class 1, two bytes each.
        out.writeBytes(new byte[]{0, 1, 0, 1});
        return out;
    }

    @Test
    public void parsesAQuery() {
        byte[] query = message(0x1234, 0x0100, 1, 0).toByteArray();
        DnsMessage message = DnsMessage.parse(ByteBuffer.wrap(query));
        assertEquals(0x1234, message.header.id);
        assertEquals(1, message.header.questionCount);
        assertEquals(0, message.header.answerCount);
        assertEquals(query.length, message.size);
        // The first question's offset is 12, directly after the header.
        assertEquals(12, message.questions[0].offset);
    }

    @Test
    public void parsesAnAnswerWithACompressedName() {
        ByteArrayOutputStream out = message(0xBEEF, 0x8180, 1, 1);
        // A pointer 0xC0 12 back to the question's name, then type A, class IN, TTL 60, an rdata
        // length of 4 and four rdata bytes.
        out.writeBytes(new byte[]{(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 93, (byte) 184, (byte) 216, 34});
        ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
        DnsMessage message = DnsMessage.parse(buffer);
        // 0xBEEF does not fit in a signed 16-bit value, so the id reads as negative and the
        // expected value is cast to short.
        assertEquals((short) 0xBEEF, message.header.id);
        assertEquals(1, message.header.answerCount);
        // 12 header bytes, plus 17 name bytes, plus 4 type and class bytes gives 33, where the
        // answer begins.
        assertEquals(12 + QNAME.length + 4, message.answers[0].offset);
        assertEquals(4, message.answers[0].dataLength);
        assertArrayEquals(new byte[]{93, (byte) 184, (byte) 216, 34}, message.answers[0].rdata);
        // Parsing consumes the buffer right up to its limit.
        assertEquals(buffer.limit(), buffer.position());
    }

    @Test
    public void rejectsShortLongAndCrowdedMessages() {
        // 11 bytes is shorter than the 12-byte header, 513 is over 512, and the third message
        // claims 3 questions but holds only 1. All three give null.
        assertNull(DnsMessage.parse(ByteBuffer.wrap(new byte[11])));
        assertNull(DnsMessage.parse(ByteBuffer.wrap(new byte[513])));
        assertNull(DnsMessage.parse(ByteBuffer.wrap(message(1, 0x0100, 3, 0).toByteArray())));
    }

    @Test
    public void readNameFollowsAPointerToAnEarlierName() {
        ByteArrayOutputStream out = message(1, 0x0100, 1, 0);
        // The new name starts at offset 33, right after the question.
        int at = out.size();
        // "mail" then a pointer to "example.com" inside the question; then a pointer to itself
        out.writeBytes(new byte[]{4, 'm', 'a', 'i', 'l', (byte) 0xC0, 16});
        int loop = out.size();
        // loop is 40 (33 + 7), so it fits in the pointer's single offset byte, and the pointer
        // targets the start of its own name.
        out.writeBytes(new byte[]{2, 'n', 's', (byte) 0xC0, (byte) loop});
        ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
        buffer.position(at);
        assertEquals("mail.example.com", DnsMessage.readName(buffer, 0));
        // After a pointer, readName leaves the position just past it, which is where the ns name
        // begins.
        assertEquals(loop, buffer.position());
        // A pointer that does not point back to an earlier name ends the name there
        assertEquals("ns", DnsMessage.readName(buffer, 0));
    }
}
