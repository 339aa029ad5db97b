/*
 * Fetches the social wall items through ServerConnector in the background; any exception thrown
 * here reaches the subclass's onException through ServerTask.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.SocialWallItem;

import java.util.ArrayList;

public abstract class GetSocialWallItemsTask extends ServerTask<Void, ArrayList<SocialWallItem>> {

    @Override
    protected ArrayList<SocialWallItem> call(Void... params) throws Exception {
        return new ArrayList<SocialWallItem>(ServerConnector.getInstance().getSocialWallItems());
    }
}
