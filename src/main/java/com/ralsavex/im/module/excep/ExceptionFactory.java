/*
 * Turns a failed call's result code into one of three IException types, so callers can tell an
 * authentication failure, a protocol failure and a connection-level failure apart. The checks run
 * in order and the first match wins, and every branch copies cmd, subCmd and errData onto the
 * exception.
 */
package com.ralsavex.im.module.excep;

import com.ralsavex.im.module.data.pb.EConstPBRespCodes;
import com.ralsavex.im.module.data.pb.EZZConstPBUserLoginRespCodes;
import com.ralsavex.im.module.interf.IException;

/**
 * @说明 异常的生成器，把错误异常分为网络错误，PPU错误等
 */
public class ExceptionFactory {

    public static IException create( String cause, int code, String cmd, String subCmd, String errData) {
        // This check runs before the generic protocol branch, so this code yields
        // PPUErrorException even though it is positive and not the success code.
        if(code== EZZConstPBUserLoginRespCodes.PB_ZZ_USER_LOGIN_RESP_COOKIE_ERROR.getValue()){
            //PPU 鉴权错误
            PPUErrorException exception = new PPUErrorException("PPU错误#"+cause);
            exception.setCode(code);
            exception.setSubCmd(subCmd);
            exception.setCmd(cmd);
            exception.setData(errData);
            return exception;
        }
        if ( code!= EConstPBRespCodes.PB_RESP_SUCCESS.getValue() && code>0) {
            //协议错误
            CodeErrorException exception = new CodeErrorException("code不是20000#"+cause);
            exception.setCode(code);
            exception.setSubCmd(subCmd);
            exception.setCmd(cmd);
            exception.setData(errData);
            return exception;
        }
        //其他错误
        SocketErrorException exception = new SocketErrorException("其他错误#"+cause,code);
        exception.setSubCmd(subCmd);
        exception.setCmd(cmd);
        exception.setData(errData);
        return exception;
    }

}
