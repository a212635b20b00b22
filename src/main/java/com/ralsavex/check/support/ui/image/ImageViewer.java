package com.ralsavex.check.support.ui.image;

/**
 * Viewer a web page opens on one of its pictures; the page drops it when it closes.
 */
public class ImageViewer {
}
