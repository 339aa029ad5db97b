/*
 * Builds on first use, and then reuses, a Retrofit client for the SoundCloud API. The client sends
 * requests through the app's shared OkHttp client and decodes replies with Gson. That Gson maps
 * snake_case JSON keys to camelCase fields, so "track_count" fills trackCount. Callers pass a
 * Callback, which receives the playlists asynchronously.
 */
package com.draverix.stereoarcade.bc;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.bo.SoundcloudPlaylist;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class SoundcloudAPI {

    private static SoundcloudApiInterface soundcloudApiInterface;
    public interface SoundcloudApiInterface {
        /**
         * Requests /users/{id}/playlists?client_id=..., and Retrofit delivers the parsed list or
         * the error to the callback.
         */
        @GET("/users/{id}/playlists")
        void getPlaylist(@Path("id") String projectId, @Query("client_id") String clientId, Callback<List<SoundcloudPlaylist>> callback);
    }

    public static SoundcloudApiInterface getSoundcloudApiInterface() {
        // The build runs only while the cached interface is null, so the property value and client
        // are read just once.
        if (soundcloudApiInterface == null) {
            // build adapter
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder();
            restAdapterBuilder.setClient(new OkClient(ApplicationObject.getClient()));
            restAdapterBuilder.setEndpoint(System.getProperty("stereoarcade.soundcloud", "https://api.soundcloud.com"));
            restAdapterBuilder.setConverter(new GsonConverter(gson, "UTF-8"));
            RestAdapter restAdapter = restAdapterBuilder.build();
            soundcloudApiInterface = restAdapter.create(SoundcloudApiInterface.class);
        }
        return soundcloudApiInterface;
    }
}
