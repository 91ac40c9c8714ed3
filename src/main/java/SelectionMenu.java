/*
 * Draws a titled, vertical menu with an icon beside the selected item and a [Select] prompt on the
 * bottom line. The constructor derives the layout once from the widest item and the icon size.
 * handleKey moves the selection with wrap-around and returns the chosen index on confirm.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectionMenu
{
  private String title;
  private String[] items;
  private Font font;
  private Image icon;
  private int width;
  private int height;
  private int lineHeight;
  private int paddingTop;
  private int firstLineY;
  private int itemSpacing;
  private int iconY;
  private int iconX;
  private int textX;
  private int selectedIndex = 0;

  public SelectionMenu(int width, int height, String title, String[] items, Font font, Image icon)
  {
    this.width = width;
    this.height = height;
    this.title = title;
    this.items = items;
    this.font = font;
    this.icon = icon;
    int widest = 0;
    for (int j = 0; j < items.length; j++)
    {
      int itemWidth = font.stringWidth(items[j]);
      if (itemWidth > widest)
      widest = itemWidth;
    }
    // The icon sits 4px left of the centred widest item. For example, width 176, widest 100 and
    // icon 10 give 38-14 = 24. Less than 4 snaps it to 0.
    this.iconX = (width - widest) >> 1;
    this.iconX -= 4 + icon.getWidth();
    if (this.iconX < 4)
      this.iconX = 0;
    this.textX = this.iconX + 4 + icon.getWidth();
    this.lineHeight = font.height;
    this.paddingTop = 8;
    this.firstLineY = this.lineHeight + 16;
    this.itemSpacing = this.lineHeight + 4;
    this.iconY = -((icon.getHeight() - this.lineHeight) >> 1);
  }

  /**
   * Returns null for an index past the end.
   */
  public String getItem(int index)
  {
    if (index < this.items.length)
      return this.items[index];
    return null;
  }

  /**
   * Indexes past the end are ignored.
   */
  public void setItem(String item, int index)
  {
    if (this.items.length <= index)
      return;
    this.items[index] = item;
  }

  public void paint(Graphics g, int x, int y)
  {
    g.setClip(x, y, this.width, this.height);
    g.setColor(0);
    g.fillRect(x, y, this.width, this.height);
    this.font.drawText(g, this.paddingTop + y, this.title, 1, x + (this.width >> 1));
    int lineY = this.firstLineY + y;
    for (int j = 0; j < this.items.length; j++)
    {
      this.font.drawText(g, this.textX + x, lineY, this.items[j]);
      if (j == this.selectedIndex)
        g.drawImage(this.icon, this.iconX + x, lineY + this.iconY, Graphics.LEFT | Graphics.TOP);
      lineY += this.itemSpacing;
    }
    this.font.drawText(g, y + this.height - (this.lineHeight + 1), "[Select]", 2, x + this.width);
  }

  /**
   * Key 10 moves up and key 11 moves down, each wrapping at the ends. Keys 14 and 15 return
   * selectedIndex, and every other case returns -1.
   */
  public int handleKey(int key)
  {
    int result = -1;
    switch (key)
    {
    case 10:
      if (this.selectedIndex > 0)
        this.selectedIndex -= 1;
      else
        this.selectedIndex = this.items.length - 1;
      break;
    case 11:
      if (this.selectedIndex < this.items.length - 1)
        this.selectedIndex += 1;
      else
        this.selectedIndex = 0;
      break;
    case 14:
    case 15:
      result = this.selectedIndex;
      break;
    }
    return result;
  }
}
