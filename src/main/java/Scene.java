import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The high score table: ten rows of a three-letter name and a score, best first, kept in record
 * slot 2.
 */
public class Scene {

    public int[] scores = new int[10];
    public String[] names = new String[10];

    /**
     * Reads the table from its record. Rows the record does not hold are "AAA" with 0.
     */
    public Scene() {
        for (int i = 0; i < 10; i++) {
            names[i] = "AAA";
        }
        byte[] data = SoundManager.readRecord(2);
        if (data == null) {
            return;
        }
        DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(data));
        try {
            for (int i = 0; i < 10; i++) {
                // A short record stops part way and keeps the rows already read.
                String name = dataStream.readUTF();
                scores[i] = dataStream.readInt();
                names[i] = name;
            }
            dataStream.close();
        } catch (Exception e) {
        }
    }

    public boolean save() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            for (int i = 0; i < 10; i++) {
                dataStream.writeUTF(names[i]);
                dataStream.writeInt(scores[i]);
            }
            dataStream.close();
        } catch (Exception e) {
            return false;
        }
        return SoundManager.writeRecord(2, byteStream.toByteArray());
    }

    /**
     * @return Row the score would take, or -1 if it does not beat the lowest row
     */
    public int place(int score) {
        int i = 10;
        while (i > 0 && score > scores[i - 1]) {
            i--;
        }
        return i < 10 ? i : -1;
    }

    /**
     * Puts the row in at index; the rows below move down one and the last drops off.
     */
    public void insert(int index, String name, int score) {
        for (int i = 9; i > index; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[index] = name;
        scores[index] = score;
    }
}
