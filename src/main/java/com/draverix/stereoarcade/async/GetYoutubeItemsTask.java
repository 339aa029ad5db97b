/*
 * Loads the YouTube items through ServerConnector off the main thread; any exception thrown here
 * reaches onException instead of onSuccess.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.YouTubeItem;

import java.util.ArrayList;

public abstract class GetYoutubeItemsTask extends ServerTask<Void, ArrayList<YouTubeItem>> {

    @Override
    protected ArrayList<YouTubeItem> call(Void... params) throws Exception {
        return new ArrayList<YouTubeItem>(ServerConnector.getInstance().getYouTubeItems());
    }
}
