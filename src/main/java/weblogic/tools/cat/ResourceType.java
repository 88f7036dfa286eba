/*
 * Kinds of resource a ResourceInfo reports: plain path or class.
 */
package weblogic.tools.cat;

public enum ResourceType
{
    PATH,
    CLASS
}
