/*
 * Draws a high-score table on a black 128 by 128 panel from the score and name arrays of a Scene.
 * Each paint writes the title, then a 1-based rank, the name and a zero-padded score for each
 * name. When the highlight index is zero or more, that row disappears on alternate blink phases.
 */
import javax.microedition.lcdui.Graphics;

public class HighScoreView
{
	private static String title = "HIGH SCORES";
	
	private static int panelWidth = 128, panelHeight = 128;
	
	private static int rankX = 20, nameX = 40, scoreX = 74;
	
	
	private int[] scores;
	private String[] names;
	
	private Font textDrawer;
	
	private int rowHeight;
	
	private int blinkTimer;
	private int highlightIndex;
	private boolean blinkOn;
	
	public HighScoreView(Scene highScoreScene, Font normalFont, int highlight)
	{
		scores = highScoreScene.scores;
		names = highScoreScene.names;
		textDrawer = normalFont;
		
		rowHeight = normalFont.height;
		highlightIndex = highlight;
	}

	public void paint(Graphics g, int x, int y)
	{
		int i;
		
		// erase background
		g.setClip(x, y, panelWidth, panelHeight);
		g.setColor(0x0);
		g.fillRect(x, y, panelWidth, panelHeight);
		
		y += 4;
		textDrawer.drawText(g, y, title, Graphics.HCENTER, panelWidth >> 1);
		y += 2 + rowHeight;
		for (i=0; i<names.length; i++)
		{
			// the highlighted row blinks
			if (blinkOn && highlightIndex == i)
			{
				y += rowHeight + 2;
				continue;
			}
			
			textDrawer.drawText(g, x + rankX, y, Integer.toString(i+1));
			textDrawer.drawText(g, x + nameX, y, names[i]);
			String scoreText = Integer.toString(scores[i]);
			while (scoreText.length() < 6) scoreText = "0" + scoreText;
			textDrawer.drawText(g, x + scoreX, y, scoreText);
			
			y += rowHeight + 2;
		}
		
		// A negative index never toggles blinkOn, so every row stays drawn; otherwise the phase
		// flips every third paint.
		if (highlightIndex >= 0)
		{
			blinkTimer--;
			if (blinkTimer < 0)
			{
				blinkTimer = 2;
				blinkOn = !blinkOn;
			}
		}
	}
}
