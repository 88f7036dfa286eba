package weblogic.jsp.compiler;

/**
 * A folder or archive of compiled classes on a CPL's binary path.
 */
public interface IBinaryRoot extends IJavelinFile
{
}
