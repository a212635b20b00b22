package com.dortefen.ralsavex.push.core;

import java.io.Serializable;

/**
 * A media message as a vendor client delivers it.
 */
public class ZZMediaMessage implements Serializable {
}
