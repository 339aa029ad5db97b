// A replacement for the venue's JSON-RPC 2.0 web service (/MobileWs), for tests and the start example;
// not the real service. Users live in memory; events, posts, beacons and starter coupons come from venue.json.
package com.draverix.stereoarcade.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The venue's state; tests read and change it through the static methods. */
public final class VenueService {

    private static class User {
        String token = UUID.randomUUID().toString();
        int entries;
        List<JsonObject> coupons = new ArrayList<JsonObject>();
        Set<Integer> redeemed = new HashSet<Integer>();
        String pushToken;
        List<String> scans = new ArrayList<String>();
        Set<String> visited = new HashSet<String>();
    }

    private static JsonObject sData;
    private static Set<String> sBeacons;
    private static Map<String, User> sUsers;
    private static Map<String, User> sUsersByFb;

    private VenueService() {
    }

    static synchronized void load(JsonObject data) {
        sData = data;
        sBeacons = new HashSet<String>();
        for (JsonElement b : data.getAsJsonArray("beacons")) {
            sBeacons.add(key(b.getAsJsonObject()));
        }
        sUsers = new HashMap<String, User>();
        sUsersByFb = new HashMap<String, User>();
    }

    /** Signs in as signInWithFB does and returns the user's token. */
    public static synchronized String signIn(String fbToken) {
        User user = sUsersByFb.get(fbToken);
        if (user == null) {
            user = new User();
            for (JsonElement c : sData.getAsJsonArray("starterCoupons")) {
                user.coupons.add(c.getAsJsonObject());
            }
            sUsersByFb.put(fbToken, user);
            sUsers.put(user.token, user);
        }
        return user.token;
    }

    /** The push token registered by the user, or null. */
    public static synchronized String pushTokenOf(String token) {
        return sUsers.get(token).pushToken;
    }

    /** The user's beacon scans in order, each as "uuid:major:minor". */
    public static synchronized List<String> scansOf(String token) {
        return new ArrayList<String>(sUsers.get(token).scans);
    }

    /** Takes all coupons away from the user. */
    public static synchronized void clearCoupons(String token) {
        sUsers.get(token).coupons.clear();
    }

    private static String key(JsonObject beacon) {
        return beacon.get("uuid").getAsString().toLowerCase() + ":" + beacon.get("major").getAsInt() + ":"
                + beacon.get("minor").getAsInt();
    }

    static void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        try {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), "UTF-8"))
                    .getAsJsonObject();
            // A request without an id, which JSON-RPC 2.0 treats as a notification that gets no
            // response, is still answered here, with a null id.
            reply.add("id", request.get("id"));
            JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
            reply.add("result", call(request.get("method").getAsString(), params));
        } catch (RpcError e) {
            reply.add("error", e.body);
        } catch (RuntimeException e) {
            // Every other failure, from unparseable JSON to a parameter of the wrong type, is
            // reported as -32600 here, while JSON-RPC 2.0 reserves -32700 for parse errors and
            // -32602 for invalid params; when the body can't be parsed, no id member is sent,
            // where the standard asks for a null id.
            reply.add("error", new RpcError(-32600, "Invalid request: " + e).body);
        }
        StubServers.json(ex, 200, reply);
    }

    private static synchronized JsonElement call(String method, JsonObject params) {
        if (method.equals("getEvents")) {
            return sData.get("events");
        }
        if (method.equals("getSocialWall")) {
            return sData.get("socialWall");
        }
        if (method.equals("signInWithFB")) {
            if (!params.has("fbToken")) {
                throw new RpcError(-32602, "Missing fbToken");
            }
            return userData(sUsers.get(signIn(params.get("fbToken").getAsString())));
        }
        User user = params.has("token") ? sUsers.get(params.get("token").getAsString()) : null;
        if (method.equals("getUserProfile")) {
            return userData(known(user));
        }
        if (method.equals("getUserCoupon")) {
            JsonArray coupons = new JsonArray();
            for (JsonObject c : known(user).coupons) {
                if (!user.redeemed.contains(c.get("couponId").getAsInt())) {
                    JsonObject coupon = c.deepCopy();
                    coupon.remove("type");
                    coupons.add(coupon);
                }
            }
            return coupons;
        }
        if (method.equals("postCuponRedeem")) {
            int id = params.get("couponId").getAsInt();
            for (JsonObject c : known(user).coupons) {
                if (c.get("couponId").getAsInt() == id) {
                    return new JsonPrimitive(user.redeemed.add(id));
                }
            }
            return new JsonPrimitive(false);
        }
        if (method.equals("registerPush")) {
            known(user).pushToken = params.has("device_token") ? params.get("device_token").getAsString() : null;
            return new JsonPrimitive(true);
        }
        if (method.equals("postBeaconActivities")) {
            known(user);
            boolean sent = false;
            boolean acquired = false;
            for (JsonElement scan : params.getAsJsonArray("scans")) {
                String key = key(scan.getAsJsonObject());
                user.scans.add(key);
                if (sBeacons.contains(key)) {
                    sent = true;
                    if (user.visited.add(key)) {
                        acquired = true;
                        user.entries++;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("isSent", sent);
            result.addProperty("acquired", acquired);
            return result;
        }
        throw new RpcError(-32601, "Method not found: " + method);
    }

    private static User known(User user) {
        if (user == null) {
            throw new RpcError(-32001, "Unknown or missing token");
        }
        return user;
    }

    private static JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("token", user.token);
        data.addProperty("actualEntries", user.entries);
        for (JsonObject c : user.coupons) {
            if (!user.redeemed.contains(c.get("couponId").getAsInt())) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("id", c.get("couponId").getAsString());
                coupon.addProperty("desc", c.get("name").getAsString());
                coupon.addProperty("type", c.get("type").getAsInt());
                data.add("coupon", coupon);
                break;
            }
        }
        return data;
    }

    private static class RpcError extends RuntimeException {
        final JsonObject body = new JsonObject();

        RpcError(int code, String message) {
            super(message);
            body.addProperty("code", code);
            body.addProperty("message", message);
        }
    }
}
