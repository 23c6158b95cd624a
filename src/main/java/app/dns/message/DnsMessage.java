/*
 * Parses a DNS message from a ByteBuffer in wire order: the 12-byte header, then questions,
 * answers, authorities and additionals. Each section is read in sequence, so every step relies on
 * the buffer position left by the one before. Question and record objects keep offsets into the
 * shared backing array rather than names. readName decodes labels and compression pointers,
 * resolving pointer targets against the array offset passed in. Oversized or over-counted messages
 * yield null, while reads past the limit make ByteBuffer throw BufferUnderflowException.
 */
package app.dns.message;

import java.nio.ByteBuffer;

public class DnsMessage {
	public DnsHeader header;
	public DnsQuestion[] questions;
	public DnsRecord[] answers;
	public DnsRecord[] authorities;
	public DnsRecord[] additionals;
	public int size;

	public static DnsMessage parse(ByteBuffer buffer){
		// Both bounds are checked on limit rather than on remaining bytes: fewer than 12 cannot
		// hold the header, and more than 512 is refused.
		if (buffer.limit() < 12) {
			return null;
		}

		if (buffer.limit() > 512) {
			return null;
		}

		DnsMessage message = new DnsMessage();
		message.size = buffer.limit();



		// The header keeps the backing array and the absolute index where the header begins, taken
		// before the six shorts below advance the position.
		DnsHeader header = new DnsHeader(buffer.array(), buffer.arrayOffset() + buffer.position());
		header.id = buffer.getShort();
		buffer.getShort(); //2 skip flag and code
		header.questionCount = buffer.getShort();
		header.answerCount = buffer.getShort();
		header.authorityCount = buffer.getShort();
		header.additionalCount = buffer.getShort();
		message.header = header;

		// Counts are compared as unsigned 16-bit values, so 0xFFFF (negative as a short) is
		// rejected; passing this check also keeps the array sizes below between 0 and 50.
		if ((header.questionCount & 0xFFFF) > 2 || (header.answerCount & 0xFFFF) > 50 || (header.authorityCount & 0xFFFF) > 50 || (header.additionalCount & 0xFFFF) > 50) {
			return null;
		}

		message.questions = new DnsQuestion[header.questionCount];
		message.answers = new DnsRecord[header.answerCount];
		message.authorities = new DnsRecord[header.authorityCount];
		message.additionals = new DnsRecord[header.additionalCount];

		// Questions
		for (int i = 0; i < message.questions.length; i++) {
			DnsQuestion question = new DnsQuestion();
			question.offset = buffer.arrayOffset()+buffer.position();

			// The decoded name is discarded; the call only moves the position past the name so
			// that the type and class shorts line up.
			readName(buffer, buffer.arrayOffset());


			buffer.getShort(); //2 Type
			buffer.getShort(); //2 Class

			message.questions[i] = question;
		}

		// Answers
		for (int i = 0; i < message.answers.length; i++) {
			DnsRecord record = DnsRecord.parse(buffer);

			message.answers[i] = record;
		}

		// Authorities
		for (int i = 0; i < message.authorities.length; i++) {
			DnsRecord record = DnsRecord.parse(buffer);

			message.authorities[i] = record;
		}

		// Additionals
		for (int i = 0; i < message.additionals.length; i++) {
			DnsRecord record = DnsRecord.parse(buffer);

			message.additionals[i] = record;
		}

		return message;
	}

	static public String readName(ByteBuffer buffer, int arrayOffset) {
		StringBuilder builder = new StringBuilder();
		int nameStart = buffer.arrayOffset() + buffer.position();
		int messageEnd = buffer.arrayOffset() + buffer.limit();
		int len = 0;
		while (buffer.hasRemaining() && (len = buffer.get() & 0x0FF) > 0) {
			// A byte with the top two bits set starts a compression pointer; its 14-bit value
			// joins the low six bits of this byte with the next byte, so 0xC0 0x0C points to
			// offset 12.
			if ((len & 0xC0) == 0xC0) { // pointer
				int pointer = buffer.get() & 0xFF;
				pointer |= (len & 0x3F) << 8;

				int target = arrayOffset + pointer;
				// a compression pointer refers to a prior occurrence of the name
				if (target < 0 || target >= nameStart || target >= messageEnd) {
					if (builder.length() > 0) {
						builder.deleteCharAt(builder.length() - 1);
					}
					return builder.toString();
				}

				// The wrapped buffer shares the array with its position at the target, so the
				// recursion's nameStart is the target and its messageEnd is unchanged; the
				// caller's buffer stays just after the pointer.
				ByteBuffer newBuffer = ByteBuffer.wrap(buffer.array(), target, messageEnd - target);
				String nextName = readName(newBuffer, arrayOffset);
				builder.append(nextName);
				return builder.toString();
			} else {// label
				// Each label byte becomes one char by its unsigned value, and the loop also stops
				// if the buffer ends partway through a label.
				while (len > 0 && buffer.hasRemaining()) {
					builder.append((char) (buffer.get() & 0x0FF));
					len--;
				}
				builder.append('.');
			}

		}
		// The trailing dot is dropped only when the zero terminator was read; a name cut off by
		// the buffer's end keeps it.
		if (len == 0 && builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}
}
