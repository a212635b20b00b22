/*
 * An IException whose type alone marks a non-success server result; it adds no state or behaviour.
 */
package com.ralsavex.im.module.excep;

import com.ralsavex.im.module.interf.IException;

/**
 * The server answered with a result code other than success.
 */
public class CodeErrorException extends IException {

    public CodeErrorException(String message) {
        super(message);
    }
}
