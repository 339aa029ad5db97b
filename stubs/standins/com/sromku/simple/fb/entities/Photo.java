// Stand-in for Simple Facebook's Photo: only the name is kept. Not the real library.
package com.sromku.simple.fb.entities;

public class Photo {
    private String mName;

    public String getName() {
        return mName;
    }

    public static class Builder {
        private final Photo mPhoto = new Photo();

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
