// Stand-in for Simple Facebook's Photo: only the name and the image are kept. Not the real library.
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {
    private String mName;
    private Bitmap mImage;

    public String getName() {
        return mName;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public static class Builder {
        private final Photo mPhoto = new Photo();

        public Builder setImage(Bitmap image) {
            mPhoto.mImage = image;
            return this;
        }

        public Builder setName(String name) {
            mPhoto.mName = name;
            return this;
        }

        public Builder setPrivacy(Privacy privacy) {
            return this;
        }

        public Photo build() {
            return mPhoto;
        }
    }
}
