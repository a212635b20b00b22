/*
 * An IException for socket failures. Only the two-argument constructor records a code; the other
 * leaves it 0.
 */
package com.ralsavex.im.module.excep;

import com.ralsavex.im.module.interf.IException;

/**
 * The socket could not connect, read or write, or a local failure with a code of 0 or below.
 */
public class SocketErrorException extends IException {

    public SocketErrorException(String message) {
        super(message);
    }

    public SocketErrorException(String message, int code) {
        super(message);
        setCode(code);
    }
}
