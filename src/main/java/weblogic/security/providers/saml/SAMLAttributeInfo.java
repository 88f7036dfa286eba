/*
 * Holds one attribute's name, namespace and values, all fixed at construction.
 */
package weblogic.security.providers.saml;

import java.util.ArrayList;
import java.util.Collection;

/** One SAML attribute: its name, namespace and string values. */
public class SAMLAttributeInfo {
    private final String attributeName;
    private final String attributeNamespace;
    private final Collection<String> attributeValues;

    public SAMLAttributeInfo(String name, String namespace, Collection<String> values) {
        this.attributeName = name;
        this.attributeNamespace = namespace;
        // Copies values so that later changes to the caller's collection don't show here. A null
        // argument stays null instead of becoming empty. The getter returns this copy itself.
        this.attributeValues = values == null ? null : new ArrayList<String>(values);
    }

    public String getAttributeName() { return attributeName; }
    public String getAttributeNamespace() { return attributeNamespace; }
    public Collection<String> getAttributeValues() { return attributeValues; }

    public String toString() {
        // For example, namespace "ns", name "role" and values [a, b] give "ns:role=[a, b]".
        return attributeNamespace + ":" + attributeName + "=" + attributeValues;
    }
}
