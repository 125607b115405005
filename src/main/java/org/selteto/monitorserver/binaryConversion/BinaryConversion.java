/*
 * Converts between Java numbers and big-endian bytes, ByteBuffer's default order, and splices byte
 * arrays; intToByteArray(1) gives 00 00 00 01.
 */
package org.selteto.monitorserver.binaryConversion;

import java.nio.ByteBuffer;

/**
 * Big-endian conversions between numbers and the bytes of the collector's commands and replies.
 */
public class BinaryConversion {

    public byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public int byteArrayToInt(byte[] bytes) {
        // Reads only the first four bytes; an array shorter than four throws
        // IndexOutOfBoundsException, and extra bytes are ignored.
        return ByteBuffer.wrap(bytes, 0, 4).getInt();
    }

    public double byteArrayToDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 8).getDouble();
    }

    public byte[] byteMerge(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public byte[] subByte(byte[] bytes, int start, int length) {
        byte[] part = new byte[length];
        System.arraycopy(bytes, start, part, 0, length);
        return part;
    }
}
