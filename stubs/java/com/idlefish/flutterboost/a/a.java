// Stand-in for flutterboost's container manager (not served; obfuscated name): gives a page its delegate.
package com.idlefish.flutterboost.a;

public interface a {

    /** Creates the lifecycle delegate of a Flutter page. */
    e a(d container);
}
