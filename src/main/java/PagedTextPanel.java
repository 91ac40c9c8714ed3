/*
 * Shows wrapped text one page at a time in a black box, with a bottom prompt that reads [Next]
 * until the final page and [Back] on it. handleKey advances one page per confirm key and reports
 * when the last page is confirmed.
 */
import javax.microedition.lcdui.Graphics;

public final class PagedTextPanel
{
  private Font font;
  private int width;
  private int height;
  private String[] lines;
  private int scrollOffset;
  private int lineSpacing;
  private int linesPerPage;

  public PagedTextPanel(String text, int width, int height, Font font)
  {
    this.scrollOffset = 0;
    this.lines = font.wrap(text, width - 6);
    this.width = width;
    this.height = height;
    this.font = font;
    this.lineSpacing = font.height + 1;
    // One line is held back for the prompt. For example, height 100 and font height 9 give 94/10 -
    // 1 = 8 lines.
    this.linesPerPage = (height - 6) / this.lineSpacing - 1;
  }

  private void scrollPage()
  {
    this.scrollOffset += this.linesPerPage;
  }

  public void paint(Graphics g, int x, int y)
  {
    g.setClip(x, y, this.width, this.height);
    g.setColor(0);
    g.fillRect(x, y, this.width, this.height);
    int visible = this.lines.length - this.scrollOffset;
    if (visible > this.linesPerPage)
      visible = this.linesPerPage;
    for (int j = 0; j < visible; j++)
      this.font.drawText(g, 3 + x, y + 3 + j * this.lineSpacing, this.lines[j + this.scrollOffset]);
    if (this.scrollOffset + this.linesPerPage >= this.lines.length)
      this.font.drawText(g, y + (this.height - this.lineSpacing), "[Back]", 2, x + this.width);
    else
      this.font.drawText(g, y + (this.height - this.lineSpacing), "[Next]", 2, x + this.width);
  }

  // Returns true once the last page has been confirmed
  public boolean handleKey(int key)
  {
    // Keys 14, 15 and 11 all act as confirm.
    switch (key)
    {
    case 14:
    case 15:
    case 11:
      if (this.scrollOffset + this.linesPerPage < this.lines.length)
      {
        scrollPage();
        return false;
      }
      return true;
    }
    return false;
  }
}
