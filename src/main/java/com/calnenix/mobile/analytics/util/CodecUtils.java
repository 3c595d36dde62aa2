package com.calnenix.mobile.analytics.util;

/**
 * Utility class to handle miscellaneous encoding tasks such as hash operations and BASE 64
 * encoding operations.
 *
 */
public final class CodecUtils {

	/**
	 * Hashes the input string into a long value.
	 *
	 * @param unicodeStr input string
	 *
	 * @return hash long
	 */
	public static long hash(final String unicodeStr)	{
		// An empty string returns this seed unchanged, and null input throws.
		long hash = -1431655766L;
		long i = 0L;

		for (i = 0L; i < unicodeStr.length(); i++) {
			if ((i % 2) == 1){
				// + binds tighter than ^, so the character is added before the XOR. The >> shift
				// keeps the sign bit.
				hash ^= ~((hash << 11) + unicodeStr.charAt((int) i) ^ (hash >> 5));
			} else {
				hash ^= ((hash << 7) ^ unicodeStr.charAt((int) i) * (hash >> 3));
			}
		}
		return hash;
	}

	/**
	 * Encodes a supplied byte array using BASE 64.
	 *
	 * @param encodeBytes to encode
	 *
	 * @return BASE 64 encoded string
	 */
	public static String encodeBase64(final byte[] encodeBytes) {

		String encodedString;

		try {
			encodedString = new String(Base64Codec.encode(encodeBytes));
		}
		catch (final Exception e) {
			// Any encoder failure returns this marker text instead of throwing.
			encodedString = "BASE64_CONVERSION_FAILED";
		}

		return encodedString;
	}

    /**
     * Converts a long to a big-endian byte array.
     *
     * @param entryTime value to convert
     *
     * @return byte representation of the value
     */
	public static byte[] longToBytes(final long entryTime) {

        final byte[] buffer = new byte[8];

        for (int i = 0, j = 56; j >= 0;
             ++i, j -= 8) {
            // Example: 258 gives the bytes 0,0,0,0,0,0,1,2. The cast keeps only the low eight
            // bits.
            buffer[i] = (byte) (entryTime >>> j);
        }

        return buffer;
    }
}
