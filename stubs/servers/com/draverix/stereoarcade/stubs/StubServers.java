// Starts the replacements for the venue's web service, the YouTube Data API and the SoundCloud API
// on one local HTTP server, for tests and the start example. None of them is the real service.
package com.draverix.stereoarcade.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class StubServers {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static String sBase;
    private static byte[] sPng;
    static byte[] sWav;

    private StubServers() {
    }

    /** Starts the server once per JVM, points the app's settings at it and returns its base URL. */
    public static synchronized String start() {
        if (sBase != null) {
            return sBase;
        }
        try {
            reset();
            sPng = png();
            sWav = wav();
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    route(ex);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // the dispatcher thread inherits the daemon flag of the thread that starts the server
            Thread starter = new Thread() {
                @Override
                public void run() {
                    server.start();
                }
            };
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sBase = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("stereoarcade.ws", sBase + "/MobileWs");
        System.setProperty("stereoarcade.youtube", sBase + "/youtube/v3");
        System.setProperty("stereoarcade.soundcloud", sBase + "/soundcloud");
        return sBase;
    }

    /** Reloads every data file; the venue forgets all users. */
    public static void reset() {
        VenueService.load(data("venue.json"));
        YouTubeService.load(data("youtube.json"));
        SoundcloudService.load(data("soundcloud.json"));
    }

    private static JsonObject data(String name) {
        try {
            InputStreamReader in = new InputStreamReader(StubServers.class.getResourceAsStream(name), "UTF-8");
            try {
                return JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/MobileWs")) {
                VenueService.handle(ex);
            } else if (path.startsWith("/youtube/v3/")) {
                YouTubeService.handle(ex, path.substring("/youtube/v3/".length()));
            } else if (path.startsWith("/images/") || path.startsWith("/soundcloud/images/")) {
                // Every image path gets the same single-colour 64×64 PNG, unlike the real
                // services, which return the picture that was asked for.
                send(ex, 200, "image/png", sPng);
            } else if (path.startsWith("/soundcloud/")) {
                SoundcloudService.handle(ex, path.substring("/soundcloud".length()));
            } else {
                error(ex, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Writes a JSON answer with every "{base}" in it replaced by this server's base URL. */
    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8",
                GSON.toJson(body).replace("{base}", sBase).getBytes("UTF-8"));
    }

    static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        json(ex, code, body);
    }

    private static byte[] wav() throws IOException {
        // 12000 unsigned 8-bit mono samples at 8000 Hz give 1.5 seconds; 128 is the midpoint, so
        // the clip is silence. This one clip answers every track stream in place of real audio.
        byte[] silence = new byte[12000];
        Arrays.fill(silence, (byte) 128);
        AudioFormat format = new AudioFormat(8000f, 8, 1, false, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, 0x5C6BC0);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
