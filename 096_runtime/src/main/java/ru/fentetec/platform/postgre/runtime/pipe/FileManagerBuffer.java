/*
 * Holds reusable byte arrays for one file: fixed-size scratch arrays of 8, 1 and 4 bytes and an
 * erase buffer at least as long as the largest file length seen.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

public class FileManagerBuffer {
    private final byte[] bSizeFile = new byte[8];
    private final byte[] bType = new byte[1];
    private final byte[] bLenMsgByte = new byte[4];
    private volatile byte[] eraseBuffer;
    private long fileLength;

    FileManagerBuffer(long initialFileLength) {
        eraseBuffer = new byte[(int) initialFileLength];
        fileLength = initialFileLength;
    }

     /**
      * Each getter zeroes and returns the same shared array, not a new one, so earlier contents
      * are gone once it is fetched again.
      */
     byte[] getbSizeFile() {
        return clean(bSizeFile);
    }

     byte[] getbType() {
        return clean(bType);
    }

     byte[] getbLenMsgByte() {
        return clean(bLenMsgByte);
    }

     byte[] getEraseBuffer() {
        return clean(eraseBuffer);
    }

    private byte[] clean(byte[] array) {
        synchronized(this) {
            for (int i = 0; i < array.length; i++) {
                array[i] =  0;
            }
        }
        return array;
    }

    /**
     * Only grows: with a current length of 100, passing 50 keeps the 100-byte array, while passing
     * 200 replaces it with a new zeroed 200-byte array.
     */
    void adjustFileLength(long newFileLength) {
        if (newFileLength > fileLength) {
            eraseBuffer = new byte[(int) newFileLength];
            fileLength = newFileLength;
        }
    }
}
