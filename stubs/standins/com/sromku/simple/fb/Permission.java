// Stand-in for Simple Facebook's Permission. Not the real library.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE, PUBLISH_ACTION
}
