package com.draverix.stereoarcade.util;

/**
 * Shows a bitmap cropped to a circle, as Universal Image Loader's own displayer does.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
