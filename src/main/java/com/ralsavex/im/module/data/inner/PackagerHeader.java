/*
 * Writes and parses the fixed frame header with a ByteBuffer, whose default big-endian order sets
 * the byte order. getBytes() puts the three ints into a fresh 48-byte array, so the reserved bytes
 * stay zero with no further code; readFrom() reads only the first twelve bytes.
 */
package com.ralsavex.im.module.data.inner;

import java.nio.ByteBuffer;

/**
 * The 48-byte frame header in front of every body, big-endian: magic_num (0x20110708), cmd
 * (2 normal, 3 keep-alive, 4 login, 5 logout), org_len (body length), then 36 reserved zero bytes.
 */
public class PackagerHeader {
    public static final int LENGTH = 48;
    public static final int MAGIC = 0x20110708;

    public int magic_num = MAGIC;
    public int cmd;
    public int org_len;

    public PackagerHeader() {
    }

    public PackagerHeader(int cmd, int orgLen) {
        this.cmd = cmd;
        this.org_len = orgLen;
    }

    /**
     * Reads the fields from a received header.
     */
    public void readFrom(byte[] header) {
        // Needs at least 12 bytes, or getInt() throws BufferUnderflowException; magic_num is taken
        // as read and never compared with MAGIC here.
        ByteBuffer buffer = ByteBuffer.wrap(header);
        magic_num = buffer.getInt();
        cmd = buffer.getInt();
        org_len = buffer.getInt();
    }

    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH);
        buffer.putInt(magic_num);
        buffer.putInt(cmd);
        buffer.putInt(org_len);
        return buffer.array();
    }

    @Override
    public String toString() {
        return "PackagerHeader{magic_num=" + magic_num + ", cmd=" + cmd + ", org_len=" + org_len + "}";
    }
}
