// Stand-in for Simple Facebook's Profile: only the picture URL. Not the real library.
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.PictureAttributes;

public class Profile {
    private final String mPicture;

    public Profile(String picture) {
        mPicture = picture;
    }

    public String getPicture() {
        return mPicture;
    }

    /** The stand-in answers the same profile whatever is asked, so nothing is kept. */
    public static class Properties {

        public static class Builder {
            public Builder add(String property) {
                return this;
            }

            public Builder add(String property, PictureAttributes attributes) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
