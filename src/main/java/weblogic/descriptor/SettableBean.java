package weblogic.descriptor;

/**
 * A descriptor bean whose properties can be set and unset.
 */
public interface SettableBean {
}
