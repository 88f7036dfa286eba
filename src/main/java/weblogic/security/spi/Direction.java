package weblogic.security.spi;

/**
 * When the host asks for an access decision: once, before (PRIOR) or after (POST) the call.
 */
public final class Direction {
    public static final Direction ONCE = new Direction("ONCE");
    public static final Direction PRIOR = new Direction("PRIOR");
    public static final Direction POST = new Direction("POST");

    private final String name;

    private Direction(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
