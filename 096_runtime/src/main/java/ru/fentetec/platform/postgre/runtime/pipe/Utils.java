package ru.fentetec.platform.postgre.runtime.pipe;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Byte layout of the pipe files: an 8-byte size header, then records of 1 type byte
 * (MsgType code), a 4-byte length and the item bytes. Numbers are big-endian.
 */
public class Utils {

	public static final Charset charset = StandardCharsets.UTF_8;

	/**
	 * One packed item: its type and its bytes.
	 */
	public static class Message {
		private MsgType type;
		private byte[] data;

		public Message() {
		}

		public Message(MsgType type, byte[] data) {
			set(type, data);
		}

		public void set(MsgType type, byte[] data) {
			this.type = type;
			this.data = data == null ? new byte[0] : data;
		}

		public MsgType getType() {
			return type;
		}

		public byte[] getData() {
			return data;
		}
	}

	private Utils() {
	}

	/**
	 * The record of one item as FilesManager.read takes it back: type byte, length, bytes.
	 */
	public static byte[] getMsg(Message msg) {
		byte[] data = msg.getData() == null ? new byte[0] : msg.getData();
		ByteBuffer buf = ByteBuffer.allocate(1 + 4 + data.length);
		buf.put(msg.getType().getCode());
		buf.put(intToByteArray(data.length));
		buf.put(data);
		return buf.array();
	}

	public static byte[] longToBytes(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}

	public static long bytesToLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes, 0, 8).getLong();
	}

	public static byte[] intToByteArray(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static int byteArrayToInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes, 0, 4).getInt();
	}
}
