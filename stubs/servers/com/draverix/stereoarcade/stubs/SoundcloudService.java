// A replacement for the SoundCloud API (a user's playlists and track streams), for tests and the start
// example; not the real service. Users, playlists and tracks come from soundcloud.json.
package com.draverix.stereoarcade.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SoundcloudService {

    private static JsonObject sUsers;
    private static Set<String> sTrackIds;

    private SoundcloudService() {
    }

    static void load(JsonObject data) {
        sUsers = data.getAsJsonObject("users");
        sTrackIds = new HashSet<String>();
        for (Map.Entry<String, JsonElement> user : sUsers.entrySet()) {
            for (JsonElement playlist : user.getValue().getAsJsonObject().getAsJsonArray("playlists")) {
                for (JsonElement track : playlist.getAsJsonObject().getAsJsonArray("tracks")) {
                    sTrackIds.add(track.getAsJsonObject().get("id").getAsString());
                }
            }
        }
    }

    /** Answers /users/{id}/playlists and /tracks/{id}/stream. */
    static void handle(HttpExchange ex, String path) throws IOException {
        String clientId = StubServers.query(ex).get("client_id");
        // Any non-empty client_id is accepted here, whereas the real SoundCloud API rejects ids
        // not issued to a registered app.
        if (clientId == null || clientId.isEmpty()) {
            StubServers.error(ex, 401, "401 - Unauthorized");
            return;
        }
        String[] p = path.split("/");
        if (p.length == 4 && p[1].equals("users") && p[3].equals("playlists") && sUsers.has(p[2])) {
            JsonObject account = sUsers.getAsJsonObject(p[2]);
            JsonObject owner = new JsonObject();
            owner.add("id", account.get("id"));
            owner.add("username", account.get("username"));
            JsonArray playlists = new JsonArray();
            for (JsonElement element : account.getAsJsonArray("playlists")) {
                JsonObject playlist = element.getAsJsonObject().deepCopy();
                JsonArray tracks = playlist.getAsJsonArray("tracks");
                for (JsonElement track : tracks) {
                    JsonObject t = track.getAsJsonObject();
                    t.addProperty("stream_url", "{base}/soundcloud/tracks/" + t.get("id").getAsString() + "/stream");
                    t.add("user", owner);
                }
                playlist.addProperty("track_count", tracks.size());
                playlist.add("user", owner);
                playlists.add(playlist);
            }
            StubServers.json(ex, 200, playlists);
        } else if (p.length == 4 && p[1].equals("tracks") && p[3].equals("stream") && sTrackIds.contains(p[2])) {
            // Every known track streams the same silent 1.5-second WAV, unlike SoundCloud, which
            // streams each track's own audio.
            StubServers.send(ex, 200, "audio/wav", StubServers.sWav);
        } else {
            StubServers.error(ex, 404, "404 - Not Found");
        }
    }
}
