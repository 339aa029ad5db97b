// A replacement for the YouTube Data API v3 (playlistItems and videos), for tests and the start example;
// not the real service. Playlists and videos come from youtube.json.
package com.draverix.stereoarcade.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class YouTubeService {

    private static JsonObject sData;

    private YouTubeService() {
    }

    static void load(JsonObject data) {
        sData = data;
    }

    static void handle(HttpExchange ex, String resource) throws IOException {
        Map<String, String> q = StubServers.query(ex);
        if (q.get("key") == null || q.get("key").isEmpty()) {
            StubServers.error(ex, 403, "The request is missing a valid API key.");
            return;
        }
        if (q.get("part") == null) {
            StubServers.error(ex, 400, "Required parameter: part");
            return;
        }
        JsonArray items = new JsonArray();
        if (resource.equals("playlistItems")) {
            if (q.get("playlistId") == null) {
                StubServers.error(ex, 400, "Required parameter: playlistId");
                return;
            }
            JsonArray ids = sData.getAsJsonObject("playlists").getAsJsonArray(q.get("playlistId"));
            if (ids == null) {
                StubServers.error(ex, 404, "The playlist identified with the request's playlistId parameter cannot be found.");
                return;
            }
            // Paging is not imitated: maxResults is not capped at 50 as in the API, and no
            // nextPageToken or pageInfo is returned.
            int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
            for (int i = 0; i < ids.size() && i < max; i++) {
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.add("videoId", ids.get(i));
                JsonObject snippet = new JsonObject();
                snippet.addProperty("playlistId", q.get("playlistId"));
                snippet.addProperty("position", i);
                // The snippet always has just playlistId, position and resourceId, whatever part
                // asks for, while the API returns only the requested parts, with fuller snippets.
                snippet.add("resourceId", resourceId);
                JsonObject item = new JsonObject();
                item.add("snippet", snippet);
                items.add(item);
            }
        } else if (resource.equals("videos")) {
            if (q.get("id") == null) {
                StubServers.error(ex, 400, "Required parameter: id");
                return;
            }
            for (String id : q.get("id").split(",")) {
                JsonObject video = sData.getAsJsonObject("videos").getAsJsonObject(id);
                if (video != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    for (String part : q.get("part").split(",")) {
                        JsonElement section = video.get(part);
                        if (section != null) {
                            item.add(part, section);
                        }
                    }
                    items.add(item);
                }
            }
        } else {
            StubServers.error(ex, 404, "Not found");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        StubServers.json(ex, 200, reply);
    }
}
