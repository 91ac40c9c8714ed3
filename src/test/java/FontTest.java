import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontTest {

    private Font font() {
        Font font = new Font("/alpha7.png", 9, 9);
        font.setSymbols(".?!,()-=[]");
        font.charWidths = new int[72];
        for (int i = 0; i < 72; i++) {
            font.charWidths[i] = i % 5 + 1;
        }
        return font;
    }

    @Test
    public void widthCountsEachGlyphAndOnePixelBetween() {
        Font font = font();
        // '7' is glyph 7 (width 3), 'B' glyph 11 (2), 'c' glyph 38 (4), '?' glyph 63 (4)
        assertEquals(3 + 1 + 2 + 1 + 4 + 1 + 4, font.stringWidth("7Bc?"));
        // A space and an unknown character advance half a cell without a glyph
        assertEquals(4 + 1 + 4 + 1 + 3, font.stringWidth(" #7"));
        assertEquals(0, font.stringWidth(""));
    }

    @Test
    public void wrapBreaksAtSpacesWithinTheWidth() {
        Font font = new Font("/alpha7.png", 9, 9);
        font.charWidths = new int[72];
        for (int i = 0; i < 72; i++) {
            font.charWidths[i] = 3;
        }
        // Each letter 3 pixels and one between: "AB" is 7 wide, "AB CD" 7 + 1 + 4 + 1 + 7 = 20
        assertArrayEquals(new String[] {"AB CD", "EF"}, font.wrap("AB CD EF", 20));
        assertArrayEquals(new String[] {"AB", "CD", "EF"}, font.wrap("AB CD EF", 19));
        // A word wider than the line stands alone
        assertArrayEquals(new String[] {"A", "BCDEFG", "H"}, font.wrap("A BCDEFG H", 10));
    }
}
