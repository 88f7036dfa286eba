/*
 * Lets the JSP scanner query and record action (tag) prefixes and their diagnostics.
 */
package weblogic.jsp.internal.jsp;

public interface IJspActionContext {
    boolean isActionPrefix(String prefix);

    void saveUndeclaredActionPrefixDiagnostic(String prefix, JspScanner.ActionPrefixDiagnostic diag);

    boolean isWellKonwnActionPrefix(String prefix);

    boolean isUnDeclaredNameSpaceErrorEnable();
}
