/*
 * Collects a statement's attributes in a list that starts empty and grows through
 * addAttributeInfo.
 */
package weblogic.security.providers.saml;

import java.util.ArrayList;
import java.util.Collection;

/** The attributes of one SAML attribute statement. */
public class SAMLAttributeStatementInfo {
    private final Collection<SAMLAttributeInfo> attributes = new ArrayList<SAMLAttributeInfo>();

    public SAMLAttributeStatementInfo() {
    }

    public SAMLAttributeStatementInfo(Collection<SAMLAttributeInfo> attributes) {
        if (attributes != null) {
            // A null argument leaves the list empty; otherwise the entries are appended in
            // iteration order.
            this.attributes.addAll(attributes);
        }
    }

    public Collection<SAMLAttributeInfo> getAttributeInfo() {
        // Returns the internal list itself, so additions through it change this statement.
        return attributes;
    }

    public void addAttributeInfo(SAMLAttributeInfo info) {
        attributes.add(info);
    }

    public String toString() {
        // For example, one attribute gives "AttributeStatement[ns:role=[a]]".
        return "AttributeStatement" + attributes;
    }
}
