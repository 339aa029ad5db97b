/*
 * Fetches the event items through ServerConnector in the background and returns them in a new
 * ArrayList; subclasses supply onSuccess and onException.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.EventItem;

import java.util.ArrayList;

public abstract class GetEventItemsTask extends ServerTask<Void, ArrayList<EventItem>> {

    @Override
    protected ArrayList<EventItem> call(Void... params) {
        return new ArrayList<EventItem>(ServerConnector.getInstance().getEventItems());
    }
}
