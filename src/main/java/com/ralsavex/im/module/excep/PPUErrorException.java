/*
 * Adds only its type to IException; its code stays 0 until set.
 */
package com.ralsavex.im.module.excep;

import com.ralsavex.im.module.interf.IException;

/**
 * The server refused the PPU (login cookie).
 */
public class PPUErrorException extends IException {

    public PPUErrorException(String message) {
        super(message);
    }
}
