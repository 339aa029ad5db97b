/*
 * Signs in with the token passed as the first execute() argument; with no argument, the index
 * error goes to onException.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.UserData;

public abstract class SignInWithFacebookTask extends ServerTask<String, UserData> {

    @Override
    protected UserData call(String... fbToken) {
        return ServerConnector.getInstance().signInWithFB(fbToken[0]);
    }
}
