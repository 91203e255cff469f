// Part of the stand-in server for the app's web services and the OTP service (stubs/server).
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Request parameter parsing: query strings, urlencoded bodies and multipart/form-data bodies. */
final class Forms {

    private Forms() {}

    /** An uploaded file part. */
    static final class FilePart {
        final String filename, contentType;
        final byte[] data;

        FilePart(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** Adds the pairs of "a=1&b=2" (raw, still percent-encoded) to out; later keys win. */
    static void urlencoded(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as typed
        }
    }

    /** The value of a header parameter such as boundary=... or name="...", or null. */
    static String headerParam(String header, String param) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    /**
     * Splits a multipart/form-data body. Text parts go to fields (UTF-8), parts with a filename go
     * to files. The body is viewed as ISO-8859-1 text so byte offsets and characters match one to
     * one, which keeps binary parts intact.
     */
    static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, FilePart> files) {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) return;
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break; // closing delimiter
            if (s.startsWith("\r\n", start)) start += 2;
            else if (s.startsWith("\n", start)) start += 1;
            int next = s.indexOf(delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && s.startsWith("\r\n", end - 2)) end -= 2;
            else if (end >= 1 && s.charAt(end - 1) == '\n') end -= 1;
            part(s.substring(start, Math.max(start, end)), fields, files);
            pos = next;
        }
    }

    private static void part(String raw, Map<String, String> fields, Map<String, FilePart> files) {
        int sep = raw.indexOf("\r\n\r\n");
        int skip = 4;
        if (sep < 0) { sep = raw.indexOf("\n\n"); skip = 2; }
        if (sep < 0) return;
        String headerText = new String(raw.substring(0, sep).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        byte[] content = raw.substring(sep + skip).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : headerText.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        String disposition = headers.getOrDefault("content-disposition", "");
        String name = headerParam(disposition, "name");
        if (name == null) return;
        String filename = headerParam(disposition, "filename");
        if (filename == null) {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        } else {
            files.put(name, new FilePart(filename, headers.getOrDefault("content-type", "application/octet-stream"), content));
        }
    }
}
