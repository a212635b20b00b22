/*
 * Web-form payment handler with no behaviour of its own, for category "1".
 */
package com.ralsavex.check.bussiness.pay.impl;

public class WebPayHandlerOne extends WebPayHandler {
}
