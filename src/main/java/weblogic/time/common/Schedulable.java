package weblogic.time.common;

/**
 * An object that says when a timer is to fire next.
 */
public interface Schedulable {
}
