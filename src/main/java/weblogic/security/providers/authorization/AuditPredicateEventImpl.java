/*
 * Records an audit event about a predicate class by adding the class name to the attributes that
 * the base audit event writes.
 */
package weblogic.security.providers.authorization;

import weblogic.security.spi.AuditSeverity;
import weblogic.security.utils.AuditBaseEventImpl;

/**
 * The audit event of registering or unregistering a predicate class.
 */
public class AuditPredicateEventImpl extends AuditBaseEventImpl {
    private final String predicateClassName;

    public AuditPredicateEventImpl(AuditSeverity severity, String eventType, String predicateClassName) {
        super(severity, eventType);
        this.predicateClassName = predicateClassName;
    }

    /**
     * The base attributes are written first, so the predicate element always comes last. A class
     * name P adds "<Predicate = P>", and a null name adds "<Predicate = null>".
     */
    protected void writeAttributes(StringBuffer buf) {
        super.writeAttributes(buf);
        buf.append("<Predicate = ").append(predicateClassName).append(">");
    }
}
