package weblogic.security.spi;

/**
 * When the host asks for an access decision: once, before (PRIOR) or after (POST) the call.
 */
public final class Direction {
    /**
     * Directions are compared by identity; the private constructor keeps the set of instances
     * fixed.
     */
    public static final Direction ONCE = new Direction("ONCE");

    private final String name;

    private Direction(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
