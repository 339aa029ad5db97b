// Stand-in for Simple Facebook's Privacy: nothing is published, so the setting is not kept. Not the real library.
package com.sromku.simple.fb.entities;

public class Privacy {

    public enum PrivacySettings {
        SELF
    }

    public static class Builder {
        public Builder setPrivacySettings(PrivacySettings settings) {
            return this;
        }

        public Privacy build() {
            return new Privacy();
        }
    }
}
