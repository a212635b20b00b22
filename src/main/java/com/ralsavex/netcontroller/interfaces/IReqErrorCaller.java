/*
 * Single-method callback that receives the ReqError raised when a request fails inside the chain.
 */
package com.ralsavex.netcontroller.interfaces;

import com.ralsavex.netcontroller.error.ReqError;

/**
 * Error callback of the request chain (transport or chain errors).
 */
public interface IReqErrorCaller {

    void call(ReqError error);
}
