import java.io.InputStream;
import java.util.Vector;

/**
 * Reads text resources packed with the game.
 */
public class ResourceLoader {

    /**
     * Returns the lines of a text resource, without a trailing empty line. A missing resource
     * gives no lines.
     */
    public static String[] readLines(String path) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        try {
            InputStream in = ResourceLoader.class.getResourceAsStream(path);
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("Error reading " + path + ": " + e);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
