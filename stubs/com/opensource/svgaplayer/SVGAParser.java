// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads SVGA files: the 2.x form (zlib-packed protocol buffer) and the 1.x form (a zip of
 * movie.spec or movie.binary and PNG images). Work runs off the main thread; the completion is
 * told on it.
 */
public class SVGAParser {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The context is kept by the library for asset and cache access, which this reader does not use. */
    public SVGAParser(Context context) {
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        // Each call downloads and parses the file again, because this stub caches nothing.
        // SVGAPlayer keeps parsed files in a cache keyed by the URL.
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20_000);
                connection.setReadTimeout(20_000);
                try (InputStream in = connection.getInputStream()) {
                    complete(parse(readAll(in)), callback);
                }
            } catch (Exception e) {
                fail(callback);
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private void complete(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback != null) mMainHandler.post(() -> callback.onComplete(entity));
    }

    private void fail(ParseCompletion callback) {
        if (callback != null) mMainHandler.post(callback::onError);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * This reader keeps only the view box, fps, frame count, images, and each sprite's image key,
     * alpha, layout and transform. It skips shapes, clip paths, matte keys and audio entries, all
     * of which SVGAPlayer's own parser reads.
     */
    static SVGAVideoEntity parse(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            return parseZip(bytes);
        }
        SVGAVideoEntity entity = new SVGAVideoEntity();
        parseMovie(readAll(new InflaterInputStream(new ByteArrayInputStream(bytes))), entity);
        return entity;
    }

    private static SVGAVideoEntity parseZip(byte[] bytes) throws Exception {
        Map<String, Bitmap> files = new HashMap<>();
        byte[] binary = null;
        String spec = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                if (name.contains("../") || entry.isDirectory()) continue;
                byte[] data = readAll(zip);
                if (name.endsWith("movie.binary")) {
                    binary = data;
                } else if (name.endsWith("movie.spec")) {
                    spec = new String(data, StandardCharsets.UTF_8);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    String file = name.substring(name.lastIndexOf('/') + 1);
                    int dot = file.lastIndexOf('.');
                    if (bitmap != null) files.put(dot > 0 ? file.substring(0, dot) : file, bitmap);
                }
            }
        }
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (binary != null) {
            parseMovie(binary, entity);
            for (Map.Entry<String, Bitmap> e : files.entrySet()) {
                if (!entity.images.containsKey(e.getKey())) entity.images.put(e.getKey(), e.getValue());
            }
        } else if (spec != null) {
            parseSpec(new JSONObject(spec), files, entity);
        } else {
            throw new IOException("no movie in the SVGA file");
        }
        return entity;
    }

    // ---- 1.x JSON ----

    private static void parseSpec(JSONObject json, Map<String, Bitmap> files, SVGAVideoEntity entity) throws Exception {
        JSONObject movie = json.optJSONObject("movie");
        if (movie != null) {
            JSONObject viewBox = movie.optJSONObject("viewBox");
            if (viewBox != null) {
                entity.width = (float) viewBox.optDouble("width", 0);
                entity.height = (float) viewBox.optDouble("height", 0);
            }
            entity.fps = movie.optInt("fps", 20);
            entity.frames = movie.optInt("frames", 0);
        }
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Bitmap bitmap = files.get(images.optString(key));
                if (bitmap != null) entity.images.put(key, bitmap);
            }
        }
        JSONArray sprites = json.optJSONArray("sprites");
        for (int i = 0; sprites != null && i < sprites.length(); i++) {
            JSONObject s = sprites.getJSONObject(i);
            SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
            sprite.imageKey = s.optString("imageKey");
            JSONArray frames = s.optJSONArray("frames");
            for (int j = 0; frames != null && j < frames.length(); j++) {
                JSONObject f = frames.getJSONObject(j);
                SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
                frame.alpha = (float) f.optDouble("alpha", 0);
                JSONObject layout = f.optJSONObject("layout");
                if (layout != null) {
                    float x = (float) layout.optDouble("x", 0);
                    float y = (float) layout.optDouble("y", 0);
                    frame.layout.set(x, y, x + (float) layout.optDouble("width", 0), y + (float) layout.optDouble("height", 0));
                }
                JSONObject t = f.optJSONObject("transform");
                if (t != null) {
                    setTransform(frame, (float) t.optDouble("a", 1), (float) t.optDouble("b", 0), (float) t.optDouble("c", 0),
                            (float) t.optDouble("d", 1), (float) t.optDouble("tx", 0), (float) t.optDouble("ty", 0));
                }
                sprite.frames.add(frame);
            }
            entity.sprites.add(sprite);
        }
    }

    private static void setTransform(SVGAVideoEntity.Frame frame, float a, float b, float c, float d, float tx, float ty) {
        frame.transform.setValues(new float[]{a, c, tx, b, d, ty, 0, 0, 1});
    }

    // ---- 2.x protocol buffer (MovieEntity) ----

    private static void parseMovie(byte[] data, SVGAVideoEntity entity) throws IOException {
        Proto p = new Proto(data, 0, data.length);
        while (p.hasMore()) {
            int tag = p.tag();
            switch (tag >>> 3) {
                case 2: { // params
                    Proto params = p.message();
                    while (params.hasMore()) {
                        int t = params.tag();
                        switch (t >>> 3) {
                            case 1: entity.width = params.float32(); break;
                            case 2: entity.height = params.float32(); break;
                            case 3: entity.fps = (int) params.varint(); break;
                            case 4: entity.frames = (int) params.varint(); break;
                            default: params.skip(t);
                        }
                    }
                    break;
                }
                case 3: { // images: map<string, bytes>
                    Proto e = p.message();
                    String key = null;
                    byte[] value = null;
                    while (e.hasMore()) {
                        int t = e.tag();
                        if ((t >>> 3) == 1) key = e.string();
                        else if ((t >>> 3) == 2) value = e.bytes();
                        else e.skip(t);
                    }
                    if (key != null && value != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                        if (bitmap != null) entity.images.put(key, bitmap);
                    }
                    break;
                }
                case 4: // sprites
                    entity.sprites.add(parseSprite(p.message()));
                    break;
                default:
                    p.skip(tag);
            }
        }
    }

    private static SVGAVideoEntity.Sprite parseSprite(Proto p) throws IOException {
        SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
        while (p.hasMore()) {
            int tag = p.tag();
            if ((tag >>> 3) == 1) {
                sprite.imageKey = p.string();
            } else if ((tag >>> 3) == 2) {
                sprite.frames.add(parseFrame(p.message()));
            } else {
                p.skip(tag);
            }
        }
        return sprite;
    }

    private static SVGAVideoEntity.Frame parseFrame(Proto p) throws IOException {
        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
        while (p.hasMore()) {
            int tag = p.tag();
            switch (tag >>> 3) {
                case 1:
                    frame.alpha = p.float32();
                    break;
                case 2: {
                    Proto l = p.message();
                    float[] v = new float[4];
                    while (l.hasMore()) {
                        int t = l.tag();
                        int field = t >>> 3;
                        if (field >= 1 && field <= 4 && (t & 7) == 5) v[field - 1] = l.float32();
                        else l.skip(t);
                    }
                    frame.layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    break;
                }
                case 3: {
                    Proto m = p.message();
                    float[] v = {1, 0, 0, 1, 0, 0};
                    while (m.hasMore()) {
                        int t = m.tag();
                        int field = t >>> 3;
                        if (field >= 1 && field <= 6 && (t & 7) == 5) v[field - 1] = m.float32();
                        else m.skip(t);
                    }
                    setTransform(frame, v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                }
                default:
                    p.skip(tag);
            }
        }
        return frame;
    }

    /** Reads the protocol buffer wire format. */
    private static final class Proto {
        private final byte[] data;
        private int pos;
        private final int end;

        Proto(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        int tag() throws IOException {
            return (int) varint();
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) throw new IOException("truncated varint");
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("bad varint");
        }

        float float32() throws IOException {
            if (pos + 4 > end) throw new IOException("truncated float");
            int bits = (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int length() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) throw new IOException("bad length");
            return length;
        }

        Proto message() throws IOException {
            int length = length();
            Proto sub = new Proto(data, pos, pos + length);
            pos += length;
            return sub;
        }

        byte[] bytes() throws IOException {
            int length = length();
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        String string() throws IOException {
            return new String(bytes(), StandardCharsets.UTF_8);
        }

        void skip(int tag) throws IOException {
            switch (tag & 7) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: pos += length(); break;
                case 5: pos += 4; break;
                default: throw new IOException("unsupported wire type " + (tag & 7));
            }
            if (pos > end) throw new IOException("truncated field");
        }
    }
}
