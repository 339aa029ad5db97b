// Stand-in for Simple Facebook's OnLogoutListener. Not the real library.
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {
    void onLogout();
}
