package ru.fentetec.platform.crypto.Certificate;

/**
 * The "4GL" hash algorithm of Hash: the one-way ENCODE function of Progress 4GL. Its algorithm is
 * not part of this code nor of a library served here, so no value is made up: the call fails and
 * Hash reports HASH_NOT_CALCULATED, as for any other algorithm it cannot compute.
 */
public class Progress4GLHash {

	public static byte[] encode(byte[] data) {
		throw new UnsupportedOperationException("The Progress 4GL ENCODE hash is not available");
	}
}
