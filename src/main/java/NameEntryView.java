/*
 * Runs a three-letter name entry screen on a black 128 by 128 area. handleKey changes the letter
 * under a cursor or moves the cursor. paint draws the title, the letters with the cursor letter
 * blinking, and the key hints. A non-null result from handleKey is the entered name.
 */
import javax.microedition.lcdui.Graphics;

public final class NameEntryView
{
	private final static String[] hints = {"2,4,6,8 to Navigate", "5 to select."};
	
	private String title;
    private char[] letters;
    private int cursor = 0;
    
    private Font titleDrawer, letterDrawer;
    
    private int letterWidth, letterHeight, lettersWidth;
    private int startX;
    
    private int blinkTimer;
    private boolean blinkOn;
    
    
	public NameEntryView(String theTitle, Font titleFont, Font letterFont)
    {
        title = theTitle;
        titleDrawer = titleFont;
        letterDrawer = letterFont;
        letters = new char[3];
        for (int i=0; i<3; i++) letters[i] = 'A';
        
        letterWidth = letterFont.charWidth;
        letterHeight = letterFont.height;
        
        // Three letters plus two 5-pixel gaps; with a charWidth of 8 this gives 34 and a startX of
        // 47, which centres the letters.
        lettersWidth = letterWidth * 3 + 10;
        startX = (128 - lettersWidth) >> 1;
    }
    
	public void paint(Graphics g, int x, int y)
	{
		int i;
		
		// erase background
		g.setClip(x, y, 128, 128);
		g.setColor(0x0);
		g.fillRect(x, y, 128, 128);
		
		// draw title
		titleDrawer.drawText(g, y + 25, title, Graphics.HCENTER, x + 64);
		
		// draw letters, the one under the cursor blinks
		int letterX = x + startX;
		char[] letter = new char[1];
		for (i=0; i<3; i++)
		{
            if (i != cursor || !blinkOn)
            {
                letter[0] = letters[i];
                letterDrawer.drawText(g, letterX, y + 50, letter);
            }
            letterX += letterWidth + 5;
		}
		
		// draw hints
        x += 15;
		y += 70;
		for (i=0; i<hints.length; i++)
		{
			titleDrawer.drawText(g, x, y, hints[i]);
			y += 10;
		}
		
		// Counting down from 2 means the blink phase flips every third paint.
		blinkTimer--;
		if (blinkTimer < 0)
		{
			blinkTimer = 2;
			blinkOn = !blinkOn;
		}
	}


    public String handleKey(int keyCode) 
    {
        switch (keyCode) 
        {
            // Codes 10 and 11 step the letter down or up, wrapping between 'A' and 'Z', so 'A'
            // stepped down becomes 'Z'.
            case 10:
                if (letters[cursor] > 'A') letters[cursor]--;
                else letters[cursor] = 'Z';
                return null;

            case 11:
                if (letters[cursor] < 'Z') letters[cursor]++;
                else letters[cursor] = 'A';
                return null;

            case 12:
                // The cursor stops at the first letter.
                if (cursor > 0) --cursor;
                return null;

            case 13:
            case 14:
                // past the last letter the entered name is returned
                if (cursor < 2)	cursor++;
                else			return new String(letters);
                return null;
        }
        
        // Unhandled key codes leave the name unchanged.
        return null;
    }
}
