package weblogic.time.common;

/**
 * The listener a timer calls when it fires.
 */
public interface Triggerable {
}
