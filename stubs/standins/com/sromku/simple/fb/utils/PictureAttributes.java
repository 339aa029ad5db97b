// Stand-in for Simple Facebook's PictureAttributes: the stand-in profile has one picture URL, so the
// requested size and type are not kept. Not the real library.
package com.sromku.simple.fb.utils;

public class PictureAttributes {

    public enum PictureType {
        SQUARE
    }

    public void setHeight(int height) {
    }

    public void setWidth(int width) {
    }

    public void setType(PictureType type) {
    }
}
