/**
 * One level of the game: the eight paths around the organ.
 */
public class Level {

    /** One collider per slot, 0 at the top and on clockwise; the chosen slots carry whole paths */
    public SpriteCollider[] colliders;

    /**
     * @param types Path type of each chosen slot, see LayoutGenerator
     */
    public Level(Board board, int[] types) {
        colliders = LayoutGenerator.buildLayout(board, types);
    }
}
