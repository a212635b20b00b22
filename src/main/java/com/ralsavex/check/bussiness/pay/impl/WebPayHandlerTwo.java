/*
 * Web-form payment handler with no behaviour of its own, for category "2".
 */
package com.ralsavex.check.bussiness.pay.impl;

public class WebPayHandlerTwo extends WebPayHandler {
}
