/*
 * Fetches a GCM registration token for SENDER_ID on the IntentService worker thread, where the
 * blocking calls are allowed. It then stores the token in PrefManager and sends it to the server
 * through ServerConnector, in that order.
 */
package com.draverix.stereoarcade.util;

import android.app.IntentService;
import android.content.Intent;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets a GCM registration token, stores it and registers it for the signed-in user.
 */
public class RegistrationIntentService extends IntentService {
    private static final ILogger LOG = Logger.getLogger(RegistrationIntentService.class);
    private static final String SENDER_ID = "stereoarcade-push";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If register throws an IOException, that is logged at debug level and nothing is saved or
        // sent; this method makes no retry.
        try {
            String token = GoogleCloudMessaging.getInstance(this).register(SENDER_ID);
            PrefManager.getInstance().savePushToken(token);
            ServerConnector.getInstance().registerPush(token);
        } catch (IOException e) {
            LOG.debug("Push registration failed: " + e.getMessage());
        }
    }
}
