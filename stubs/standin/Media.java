// Stand-in files the hosts hand out: small PNGs, HTML pages, zips (theme, APK) and a video body,
// all built in code.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

    private Media() {
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    pixels.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
            putInt(header, 0, width);
            putInt(header, 4, height);
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG whose colour follows the name, so different files look different. */
    static byte[] png(int width, int height, String name) {
        return png(width, height, (name.hashCode() * 0x9E3779B1) & 0xFFFFFF);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static void putInt(byte[] into, int at, int value) {
        into[at] = (byte) (value >>> 24);
        into[at + 1] = (byte) (value >>> 16);
        into[at + 2] = (byte) (value >>> 8);
        into[at + 3] = (byte) value;
    }

    /** A zip holding the entries in map order. */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The head of an MP4 file (ftyp and an empty mdat box): enough for a body typed as video. */
    static byte[] mp4() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '2', 0, 0, 0, 8, 'm', 'd', 'a', 't'};
    }

    static GameServer.Response html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
        return new GameServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static GameServer.Response file(String contentType, byte[] body) {
        return new GameServer.Response(200, contentType, body);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A compiled (binary XML) AndroidManifest.xml of the package, as an APK holds it:
     * {@code <manifest package="..."><application/></manifest>}.
     */
    static byte[] binaryManifest(String packageName) {
        String[] strings = {"manifest", "package", packageName, "application"};
        java.io.ByteArrayOutputStream pool = new java.io.ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            le16(pool, strings[i].length());
            for (char c : strings[i].toCharArray()) {
                le16(pool, c);
            }
            le16(pool, 0);
        }
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        int poolHeader = 28 + 4 * strings.length;
        le16(body, 0x0001);
        le16(body, 28);
        le32(body, poolHeader + pool.size());
        le32(body, strings.length);
        le32(body, 0);
        le32(body, 0);
        le32(body, poolHeader);
        le32(body, 0);
        for (int offset : offsets) {
            le32(body, offset);
        }
        body.write(pool.toByteArray(), 0, pool.size());
        startElement(body, 0, 1, 2);
        startElement(body, 3, -1, -1);
        endElement(body, 3);
        endElement(body, 0);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        le16(out, 0x0003);
        le16(out, 8);
        le32(out, 8 + body.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /** A start tag, with one string attribute when attrName is not -1. */
    private static void startElement(java.io.ByteArrayOutputStream out, int name, int attrName, int attrValue) {
        int count = attrName < 0 ? 0 : 1;
        le16(out, 0x0102);
        le16(out, 16);
        le32(out, 36 + 20 * count);
        le32(out, 1);
        le32(out, -1);
        le32(out, -1);
        le32(out, name);
        le16(out, 20);
        le16(out, 20);
        le16(out, count);
        le16(out, 0);
        le16(out, 0);
        le16(out, 0);
        if (count == 1) {
            le32(out, -1);
            le32(out, attrName);
            le32(out, attrValue);
            le16(out, 8);
            out.write(0);
            out.write(0x03);
            le32(out, attrValue);
        }
    }

    private static void endElement(java.io.ByteArrayOutputStream out, int name) {
        le16(out, 0x0103);
        le16(out, 16);
        le32(out, 24);
        le32(out, 1);
        le32(out, -1);
        le32(out, -1);
        le32(out, name);
    }

    private static void le16(java.io.ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static void le32(java.io.ByteArrayOutputStream out, int value) {
        le16(out, value & 0xffff);
        le16(out, (value >> 16) & 0xffff);
    }
}
