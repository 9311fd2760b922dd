/*
 * Builds a temporary folder holding a theme list, its version file and one generated PNG, serves
 * the folder with ThemeServer, and sets the app's theme-list address to the server's base URL;
 * stop only stops the server. The list has a Local group pointing at a picture path and a Nature
 * group naming nature_01.png, the file written beside it.
 */
package theme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import net.ServiceAddress;
import org.robolectric.RuntimeEnvironment;
import themeserver.ThemeServer;

/**
 * Test helper: a theme server on 127.0.0.1 serving a list of version 2 (a "Nature" group with one
 * online picture) and that picture, with the app pointed at it.
 */
class ThemeTestServer {
    final ThemeServer server;
    final File folder;

    ThemeTestServer() throws IOException {
        folder = Files.createTempDirectory("themeserver").toFile();
        write("themes_list.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<themes>\n"
                + "  <group name=\"Local\"><picture url=\"skin/res/bg_001.png\" themeColor=\"#FFCE2B\"/></group>\n"
                + "  <group name=\"Nature\"><picture name=\"nature_01.png\" themeColor=\"#8BC34A\"/></group>\n"
                + "</themes>\n");
        write("themes_list_version.json", "{\"version\": 2}");
        writePng(new File(folder, "nature_01.png"), 36, 64, 0x2F5D2A);
        // Started with 0 as its port; the address actually in use is read back through getBaseUrl.
        server = new ThemeServer(folder).start(0);
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.THEME_LIST, server.getBaseUrl());
    }

    void stop() {
        server.stop();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid RGB picture as a PNG file. */
    static void writePng(File file, int w, int h, int rgb) throws IOException {
        // Each scanline is a filter byte, left at 0 (none) by the zeroed array, then 3 bytes per
        // pixel. For w = 36 that is 109 bytes, and 64 rows give 6976 raw bytes.
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(row);
        }
        // Deflater's default output is zlib-wrapped, the form PNG expects in IDAT. Since deflate
        // returns how many bytes it filled, the loop copies each piece until all input is
        // consumed.
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        java.io.ByteArrayOutputStream idat = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
        // Bit depth 8 and colour type 2 (RGB truecolour), followed by compression, filter and
        // interlace methods, all 0.
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ihdr.array());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(FileOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        // Each chunk is a big-endian length counting the data only, then the type, the data, and a
        // CRC-32 over type plus data.
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
