// Stand-in for flutterboost's plugin configuration (not served; obfuscated name a_2).
package com.idlefish.flutterboost;

public class a_2 {
}
