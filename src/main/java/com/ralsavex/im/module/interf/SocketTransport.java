/*
 * Socket transport contract for raw byte writes, reads of a requested length, reset and close,
 * with I/O failures raised as SocketErrorException; Holder supplies one shared SocketConnection.
 */
package com.ralsavex.im.module.interf;

import com.ralsavex.im.module.excep.SocketErrorException;

/**
 * socket连接上面的读写等通用基本功能的接口定义
 */
public interface SocketTransport {

    void close();

    void write(byte[] sendPackage) throws SocketErrorException;

    byte[] read(int length) throws SocketErrorException;

    boolean reset();

    class Holder {
        static SocketTransport instance = new com.ralsavex.im.module.socket.SocketConnection();

        public static SocketTransport getInstance() {
            return instance;
        }
    }
}
