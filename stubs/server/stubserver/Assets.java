// Part of the stand-in server for the app's web services and the OTP service (stubs/server).
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Small generated files: PDFs for notes, PNGs for ads and avatars, stand-in MP4 bytes, HTML pages. */
final class Assets {

    private Assets() {}

    /** A minimal valid PDF with one line of text per page, built with exact xref offsets. */
    static byte[] pdf(String title, int pages) {
        pages = Math.max(1, pages);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        String safe = ascii(title).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        for (int i = 0; i < pages; i++) {
            int contentObj = 5 + 2 * i;
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + contentObj + " 0 R >>");
            String text = "BT /F1 20 Tf 60 770 Td (" + safe + ") Tj 0 -40 Td /F1 12 Tf (Page " + (i + 1) + " of " + pages
                    + " - sample notes served by the stub server.) Tj ET";
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String ascii(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= 32 && c < 127 ? c : '?');
        return b.toString();
    }

    /** A PNG banner or avatar; the colours come from the name so each file looks different. */
    static byte[] png(String name, int width, int height, String label) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        Color a = new Color(60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 120 + ((h >> 16) & 0x7f));
        g.setPaint(new GradientPaint(0, 0, a, width, height, a.darker().darker()));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(255, 255, 255, 90));
        g.fillOval(width / 2 - height / 3, height / 6, height * 2 / 3, height * 2 / 3);
        if (label != null) {
            try { // text needs fonts; a headless box without them still gets the picture
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 8)));
                g.drawString(label, 12, height - 14);
            } catch (Throwable ignored) {
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A few bytes standing for a video: an MP4 'ftyp' box, then a 'free' box naming the video. */
    static byte[] mp4(String name) {
        byte[] text = ("stub video: " + ascii(name)).getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(28 + 8 + text.length);
        b.putInt(28).put("ftypisom".getBytes(StandardCharsets.ISO_8859_1)).putInt(0x200).put("isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        b.putInt(8 + text.length).put("free".getBytes(StandardCharsets.ISO_8859_1)).put(text);
        return b.array();
    }

    /** A small HTML page; paragraphs are escaped text. */
    static byte[] html(String title, List<String> paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(esc(title)).append("</title></head>\n<body style=\"font-family:sans-serif;margin:16px\">\n<h1>")
                .append(esc(title)).append("</h1>\n");
        for (String p : paragraphs) b.append("<p>").append(esc(p)).append("</p>\n");
        b.append("</body></html>\n");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
