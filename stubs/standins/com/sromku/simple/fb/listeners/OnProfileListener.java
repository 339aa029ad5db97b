// Stand-in for Simple Facebook's OnProfileListener. Not the real library.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {
    public void onComplete(Profile response) {
    }
}
