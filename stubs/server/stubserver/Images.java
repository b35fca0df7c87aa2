/*
 * Stand-in server (see StubServer): images. Uploaded files are kept and served back at their path;
 * any other image path gets a plain placeholder picture (one solid colour, derived from the path).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Images {
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    private Images() {
    }

    static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.endsWith(".webp") || p.endsWith(".pdf") || UPLOADS.containsKey(path);
    }

    static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".pdf") ? "application/pdf" : p.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /** Numbers new uploads past the files that the seeded data names ("upload/FOLDER/N.ext"). */
    static void seeded(String data) {
        Matcher m = Pattern.compile("upload/[^/\"]+/(\\d+)\\.").matcher(data);
        while (m.find()) {
            SEQ.accumulateAndGet(Long.parseLong(m.group(1)), Math::max);
        }
    }

    /** Keeps an uploaded file and returns the path it is served at. */
    public static String store(String folder, byte[] data, String ext) {
        String path = "/upload/" + folder + "/" + SEQ.incrementAndGet() + "." + ext;
        UPLOADS.put(path, data);
        return path;
    }

    public static byte[] uploaded(String path) {
        return UPLOADS.get(path);
    }

    static Object serve(Req req) {
        byte[] kept = UPLOADS.get(req.path);
        if (kept != null) {
            return kept;
        }
        if (req.path.toLowerCase().endsWith(".pdf")) {
            return Pdf.placeholder(req.path);
        }
        return png(req.path.hashCode(), 64, 64);
    }

    /** A solid-colour PNG whose colour comes from seed. */
    static byte[] png(int seed, int w, int h) {
        float hue = (seed & 0xffff) / 65535f;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.5f, 0.8f);
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes();
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
