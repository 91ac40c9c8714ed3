/**
 * Object for storing entity information to be updated during logic cycles and to be drawn to
 * the screen by the game canvas. Each entity is placed on a path and moves along it until it
 * leaves the path or is destroyed.
 */
public class Entity {

    /** Movement step per update for each entity type, by speed stage */
    public final static int[][] speedTable = {
        {30, 4, 3},
        {33, 6, 3},
        {36, 8, 4},
        {39, 10, 4},
        {42, 12, 5}
    };

    /** Starting health of each entity type */
    public final static int[] startHealth = {1, // Red blood cell
        1, // White blood cell
        3  // Antibody
    };

    /** Cost of each entity type; entities with no cost are never blocked */
    public final static int[] costs = {1, // Red blood cell cost
        1, // White blood cell cost
        1  // Antibody cost
    };

    /** Infection each type adds when it reaches the organ */
    public final static int[] infectionValues = {0, 15, 20};

    /** Point value for each type */
    public final static int[] scoreValues = {0, 10, 25};

    /** Updates each animation frame is shown */
    public final static int[] frameDurations = {1, 1, // Red blood cell
        4, 3, // White blood cell
        4, 3 // Antibody
    };

    /** Frame sequences of the animations */
    public final static int[][] frameSequences = {{0, 1},
        {2, 3},
        {4, 5, 4, 6},
        {7, 8, 9},
        {10, 11, 10, 12},
        {13, 14, 15},
        {16, 17, 18} // Dying
    };

    /** Tracks the path being travelled by this entity for boundary checks and general tracking */
    private SpriteCollider path;

    /** Position of the entity (fixed point with 3 fractional bits) */
    public int x, y;

    /** Movement per step along the current segment */
    private int stepX, stepY;

    /**
     * Indexes the per-type tables, from 0 to 2.
     */
    public int kind;

    /** Current segment of the path, its length and the distance covered on it */
    private int segment, segmentLength, distance;

    /** Direction of travel and distance covered along the whole path */
    public int direction, progress;

    /** STATE information for this entity */
    public byte state;

    /** Type properties and animation state */
    public int cost, health, speed, variant, frameIndex;

    /** Updates left before the next animation frame */
    private int frameTimer;

    /** Frame sequence currently animated */
    private int[] frames;

    /** After a hit that did not destroy it, the entity briefly shows a hurt frame */
    private int hitTime = 0;
    public boolean alive = false;

    /**
     * Prepare entity with beginning data for a run through the current path.
     *
     * @param path Tracks the path being travelled by this entity for boundary checks and general tracking
     * @param direction 1 to travel forwards on the path, otherwise backwards
     * @param speedStage Speed stage of the current level
     */
    public void init(SpriteCollider path, int kind, int variant, int direction, int speedStage) {
        // Common initialization parts
        this.path = path;
        // path must be set before setSegment reads it.
        this.variant = variant;
        this.direction = direction;
        // Any direction other than 1 starts on the last segment. advance multiplies the step by
        // direction, so only 1 and -1 keep the table speed.
        if (direction == 1) {
            segment = 0;
        } else {
            segment = path.segmentCount - 1;
        }
        setSegment(segment, direction);
        state = 0;
        alive = true;
        // Properties of the entity type
        this.kind = kind;
        cost = costs[kind];
        health = startHealth[kind];
        // Row is the speed stage 0 to 4, column the kind. speed is the distance advanced per update.
        speed = speedTable[speedStage][kind];
        // Animation initialization
        int animIndex = (kind << 1) + variant;
        frameIndex = 0;
        frameTimer = frameDurations[animIndex];
        frames = frameSequences[animIndex];
    }

    /**
     * Place the entity on the given segment of its path.
     *
     * @param segment Section on the path to set the unit
     * @param direction Specifies whether to set position from start or end
     */
    public void setSegment(int segment, int direction) {
        int[] coordinates = path.coords;
        // Segment s runs from point s to point s + 1 in coords.
        int base = segment << 1;
        segmentLength = path.segmentLengths[segment];
        stepX = path.stepX[segment];
        stepY = path.stepY[segment];

        // Establish position from either start (forwards) or end of the section (backwards)
        if (direction > 0) {
            x = coordinates[0 + base];
            y = coordinates[1 + base];
            distance = 0;

            // How far the progress of this entity has increased
            if (segment == 0) {
                progress = 0;
            } else {
                // Progress at a segment's start is the length of all segments before it.
                progress = path.cumulativeLengths[segment - 1];
            }
        } else {
            // Backward entry starts at the end point, with distance equal to the segment length.
            x = coordinates[2 + base];
            y = coordinates[3 + base];
            distance = segmentLength;
            progress = path.cumulativeLengths[segment];
        }
    }

    /**
     * Updates the entity animation sequence and movement.
     */
    public void update() {

        // Count down the hurt frame
        if (hitTime > 0) {
            hitTime--;
        }
        if (state == 0) {

            // Move along the path in the lane direction
            advance(speed * direction);

            // Update animation cycle
            frameTimer--;
            if (frameTimer <= 0) {

                // Start counting up the next frame counter cycle which will change our frame
                frameTimer = frameDurations[(kind << 1) + variant];
                frameIndex++;
                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
            }
        } else if (state == 3) {
            // Dying frames advance once per update without wrapping, and alive is cleared after
            // the last.
            frameIndex++;
            if (frameIndex >= frames.length) {
                alive = false;
            }
        }
    }

    /**
     * Hit this unit with a weapon of the given strength.
     *
     * @param force Amount this entity has been hit for
     * @return true if the entity was destroyed
     */
    public boolean takeDamage(int force) {
        health -= force;
        // Destruction sequence initiated
        if (health < 1) {
            // Red cells skip the dying animation.
            if (kind == 0) { // Red blood cells disappear at once
                alive = false;
            } else { // Other kinds play the dying animation
                state = 3;
                frames = frameSequences[6];
                frameIndex = 0;
            }
            return true;
        }

        // Visual notification of weapon impact
        hitTime = 2;
        return false;
    }

    /**
     * Check if this entity is blocked from progressing along the path due to another
     * entity in the way.
     *
     * @param e Entity to check against the current one
     * @return boolean represents whether this entity is blocked ahead by another
     */
    public boolean isBlockedBy(Entity e) {
        if (costs[kind] == 0) {
            return false;
        }

        // Is it crashing into this entity
        if (progress == e.progress) {
            return true;
        }
        if (progress < e.progress) {
            // Blocked when one more step would come within the other's step behind it. At 100 with
            // speed 30, an entity at 150 with speed 30 blocks (130 > 120), but one at 170 does
            // not. Only higher progress is checked, whichever way this entity travels.
            return (progress + speed > e.progress - e.speed);
        }

        // Entity is behind the current one
        return false;
    }

    /**
     * Move the entity along the defined path with the offset of the delta.
     *
     * @param dx How far to move along the delta
     */
    public void advance(int dx) {
        distance += dx;
        progress += dx;

        // Moved past the start of the segment
        if (distance < 0) {
            segment--;
            if (segment < 0) {
                // Left the path at its start
                state = 1;
                alive = false;
            } else {
                // Only the sign of dx matters: a backward step enters the previous segment at its
                // end. The overshoot is dropped and progress is recomputed.
                setSegment(segment, dx);
            }
        } else if (distance > segmentLength) {
            segment++;
            if (segment >= path.segmentCount) {
                // Left the path at its end
                state = 2;
                alive = false;
            } else {
                // A forward step enters the next segment at its start, dropping the overshoot.
                setSegment(segment, dx);
            }
        } else {
            x += dx * stepX;
            y += dx * stepY;
        }
    }

    /**
     * Called when the entity is being drawn to indicate which frame to draw. While the
     * entity was recently hit, a hurt frame is returned.
     *
     * @return Frame of the spritesheet image to use for the entity
     */
    public int currentFrame() {
        if (hitTime > 0) {
            // Hurt frames
            return 17 + hitTime;
        }

        // Animate entity normally
        return frames[frameIndex];
    }
}
