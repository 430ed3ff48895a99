// Stand-in for the remote ancient-pronunciation TTS server (config.tts_url): a local HTTP server on
// 127.0.0.1. "GET /?voice=..&speedDelta=..&pitchDelta=..&volumeDelta=..&text=.." answers, as text,
// the URL of a WAV file this server also serves (/audio/N.wav): a short tone per character, so its
// length follows the text (and speedDelta), its pitch follows the characters (and pitchDelta).
package localserver;

import com.fennevik.app.config.config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TtsServer {
    private static final int RATE = 16000;
    private static HttpServer server;
    private static final Map<String, byte[]> audio = new ConcurrentHashMap<>();
    private static final AtomicInteger count = new AtomicInteger();

    /** Starts the server on the port config.tts_url names (a free port if that one is taken). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(config.tts_url).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // If the port in config.tts_url is taken, a free port is bound and config.tts_url is
            // rewritten to it, so read it only after start().
            config.tts_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        server.createContext("/", TtsServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            // Clips stay in memory until stop, which also restarts numbering at 1.wav.
            audio.clear();
            count.set(0);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/audio/")) {
            body = audio.get(path.substring(7));
            type = "audio/wav";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text = q.getOrDefault("text", "");
            if (text.trim().isEmpty()) {
                status = 400;
                body = new byte[0];
            } else {
                String name = count.incrementAndGet() + ".wav";
                // Only text, speedDelta and pitchDelta shape the clip; voice and volumeDelta are
                // ignored, and a malformed number counts as 0.
                audio.put(name, wav(text, number(q.get("speedDelta")), number(q.get("pitchDelta"))));
                body = ("http://127.0.0.1:" + server.getAddress().getPort() + "/audio/" + name).getBytes(StandardCharsets.UTF_8);
            }
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 16-bit mono PCM: 200 ms per spoken character at speedDelta 0, slower below 0; punctuation is a pause. */
    static byte[] wav(String text, int speedDelta, int pitchDelta) {
        int perChar = (int) (RATE * 0.2 * 100 / Math.max(10, 100 + speedDelta));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        text.codePoints().forEach(c -> {
            boolean spoken = Character.isLetterOrDigit(c);
            // Pitch comes from the code point modulo 24, not from any pronunciation, so tones run
            // from 180 to 525 Hz before pitchDelta scales them.
            double freq = (180 + c % 24 * 15) * (100 + pitchDelta) / 100.0;
            for (int i = 0; i < perChar; i++) {
                double fade = Math.min(1, Math.min(i, perChar - i) / (RATE * 0.01));
                int v = spoken ? (int) (8000 * fade * Math.sin(2 * Math.PI * freq * i / RATE)) : 0;
                pcm.write(v & 0xff);
                pcm.write((v >> 8) & 0xff);
            }
        });
        byte[] data = pcm.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + data.length, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, RATE, 4);
        le(out, RATE * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, data.length, 4);
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
