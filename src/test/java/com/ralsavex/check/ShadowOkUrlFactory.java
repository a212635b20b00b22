/*
 * Robolectric shadow that moves every URL opened through OkUrlFactory onto the BackendStub's base
 * URL, keeping only its path and query, and then hands the new URL to the real open method.
 */
package com.ralsavex.check;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The host's part for uploads: OkUrlFactory connections (picture and log uploads) drop the
 * client's interceptors, so the loopback interceptor that TestApp adds doesn't reach them; this
 * points them at the backend stand-in too. Set for every run in robolectric.properties.
 */
@Implements(className = "okhttp3.OkUrlFactory", isInAndroidSdk = false)
public class ShadowOkUrlFactory {
    @RealObject
    private Object real;

    @Implementation
    public HttpURLConnection open(URL url) throws MalformedURLException {
        // getFile gives the path plus the query, and the leading slash is stripped before it is
        // appended to baseUrl, e.g. "/p/up?x=1" becomes "p/up?x=1".
        URL local = new URL(TestApp.backend().baseUrl() + url.getFile().replaceFirst("^/", ""));
        // directlyOn runs the real implementation rather than this shadow, which would otherwise
        // call itself again.
        return Shadow.directlyOn(real, "okhttp3.OkUrlFactory", "open", ClassParameter.from(URL.class, local));
    }
}
