import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font. The image holds one cell per glyph, stacked vertically: the digits 0-9, A-Z, a-z,
 * then the symbols given to setSymbols. A space or a character the font does not have advances
 * without drawing, and one pixel separates the characters.
 */
public class Font {

    /** Width in pixels of each glyph, in the order of the cells; set by the caller */
    public int[] charWidths;

    /** Cell size of the glyphs */
    public int charWidth, height;

    /** Path of the glyph image and the image once loaded */
    private String path;
    private Image image;

    /** Characters that follow the letters in the image */
    private String symbols = "";

    public Font(String path, int charWidth, int height) {
        this.path = path;
        this.charWidth = charWidth;
        this.height = height;
    }

    /**
     * Loads the glyph image. A failed load leaves the font without an image.
     */
    public void load() {
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("Error loading font: " + e);
        }
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }

    /**
     * @return Cell index of the glyph, or -1 for a space or a character the font does not have
     */
    private int glyphIndex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        }
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 36;
        }
        int i = symbols.indexOf(c);
        return i < 0 ? -1 : i + 62;
    }

    /**
     * @return Pixels the glyph of this index takes, not counting the gap after it
     */
    private int glyphWidth(int glyph) {
        return glyph < 0 ? charWidth >> 1 : charWidths[glyph];
    }

    public int stringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += glyphWidth(glyphIndex(text.charAt(i))) + 1;
        }
        return width > 0 ? width - 1 : 0;
    }

    /**
     * Breaks the text at spaces into lines no wider than width. A word wider than width stands
     * alone on its line.
     */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public void drawText(Graphics g, int x, int y, String text) {
        drawText(g, x, y, text.toCharArray());
    }

    /**
     * Draws each glyph through a clip of its own size and gives the caller's clip back afterwards.
     */
    public void drawText(Graphics g, int x, int y, char[] text) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        for (int i = 0; i < text.length; i++) {
            int glyph = glyphIndex(text[i]);
            int width = glyphWidth(glyph);
            if (glyph >= 0) {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                g.clipRect(x, y, width, height);
                g.drawImage(image, x, y - glyph * height, Graphics.LEFT | Graphics.TOP);
            }
            x += width + 1;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the text with its left edge (align 0), centre (1) or right edge (2) at x.
     */
    public void drawText(Graphics g, int y, String text, int align, int x) {
        if (align == 1) {
            x -= stringWidth(text) >> 1;
        } else if (align == 2) {
            x -= stringWidth(text);
        }
        drawText(g, x, y, text);
    }
}
