// Stand-in for Minecraft 1.7.10's FontRenderer (stubs/): a fixed-width font (6 px a character, section-sign codes
// take none, 9 px a line). Nothing is drawn: every string is recorded in `frame` (text, position, colour) for the
// host, which clears it each frame; drawing sets the GL colour to the text's, as the real one does.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class FontRenderer {
    /** One string drawn. */
    public static final class Drawn {
        public final String text;
        public final int x, y, color;
        public Drawn(String text, int x, int y, int color) { this.text = text; this.x = x; this.y = y; this.color = color; }
        @Override public String toString() { return x + "," + y + " #" + Integer.toHexString(color) + " " + text; }
    }

    private static final int CHAR_WIDTH = 6;

    public final List<Drawn> frame = new ArrayList<Drawn>();

    public void clearFrame() { frame.clear(); }

    /** drawStringWithShadow */
    public int func_78261_a(String s, int x, int y, int color) { return func_85187_a(s, x, y, color, true); }
    /** drawString */
    public int func_78276_b(String s, int x, int y, int color) { return func_85187_a(s, x, y, color, false); }

    /** drawString(text, x, y, colour, shadow): returns the x after the text. */
    public int func_85187_a(String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        frame.add(new Drawn(s, x, y, color));
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        GL11.glColor4f((color >> 16 & 255) / 255.0F, (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, (color >> 24 & 255) / 255.0F);
        return x + func_78256_a(s) + (shadow ? 1 : 0);
    }

    /** getStringWidth */
    public int func_78256_a(String s) {
        if (s == null) return 0;
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            w += CHAR_WIDTH;
        }
        return w;
    }

    /** trimStringToWidth: the longest start of s no wider than width. */
    public String func_78269_a(String s, int width) {
        int w = 0, i = 0;
        for (; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            if (w + CHAR_WIDTH > width) break;
            w += CHAR_WIDTH;
        }
        return s.substring(0, Math.min(i, s.length()));
    }

    /** listFormattedStringToWidth: word-wrapped lines (a word too long is cut); formatting carries to the next line. */
    public List<String> func_78271_c(String s, int width) {
        List<String> out = new ArrayList<String>();
        for (String para : s.split("\n", -1)) {
            String line = "";
            String carry = "";
            for (String word : para.split(" ", -1)) {
                String tryLine = line.isEmpty() ? carry + word : line + " " + word;
                if (func_78256_a(tryLine) <= width) { line = tryLine; continue; }
                if (!line.isEmpty()) { out.add(line); carry = formats(line); }
                line = carry + word;
                while (func_78256_a(line) > width) {
                    String head = func_78269_a(line, width);
                    if (func_78256_a(head) == 0) head = line.substring(0, Math.min(line.length(), carry.length() + 1));
                    out.add(head);
                    carry = formats(head);
                    line = carry + line.substring(head.length());
                }
            }
            out.add(line);
        }
        return out;
    }

    /** The colour and style codes in force at the end of s (the last colour, then styles after it; \u00a7r resets). */
    private static String formats(String s) {
        String out = "";
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) != '\u00a7') continue;
            char c = Character.toLowerCase(s.charAt(++i));
            if (c == 'r') out = "";
            else if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')) out = "\u00a7" + c;
            else if (c >= 'k' && c <= 'o') out += "\u00a7" + c;
        }
        return out;
    }
}
