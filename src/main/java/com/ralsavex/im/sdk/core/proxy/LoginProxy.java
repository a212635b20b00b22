package com.ralsavex.im.sdk.core.proxy;

import com.ralsavex.check.bussiness.message.core.listener.LoginStateListener;
import com.ralsavex.im.sdk.core.model.LoginParams;

/**
 * IM login and logout.
 */
public interface LoginProxy {

    /**
     * Connects and logs in; the listener hears the result of this attempt on the UI thread.
     */
    void login(LoginParams params, LoginStateListener listener);

    /**
     * Logs out and closes the connection.
     */
    void logout();

    /**
     * Why an IM login failed or the session ended: the IM result code (-11 no PPU or no
     * connection, the server's code otherwise).
     */
    class LoginException extends Exception {
        private final int errorCode;

        public LoginException(int errorCode) {
            this(errorCode, "im login error " + errorCode);
        }

        public LoginException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
