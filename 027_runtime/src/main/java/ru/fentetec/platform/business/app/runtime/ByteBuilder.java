/*
 * Collects byte arrays in call order in an in-memory stream and returns everything written so far
 * as one new array.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteBuilder {
    private ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();

    public void addByteArr(byte[] arr) throws IOException {
        byteArrayStream.write(arr);
    }

    public byte[] getBytes() {
        return byteArrayStream.toByteArray();
    }

}
