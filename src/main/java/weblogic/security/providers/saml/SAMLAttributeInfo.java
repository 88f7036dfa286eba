package weblogic.security.providers.saml;

import java.util.ArrayList;
import java.util.Collection;

/** One SAML attribute: its name, namespace and string values. */
public class SAMLAttributeInfo {
    private String attributeName;
    private String attributeNamespace;
    private Collection<String> attributeValues;

    public SAMLAttributeInfo() {
    }

    public SAMLAttributeInfo(String name, String namespace, Collection<String> values) {
        this.attributeName = name;
        this.attributeNamespace = namespace;
        this.attributeValues = values == null ? null : new ArrayList<String>(values);
    }

    public String getAttributeName() { return attributeName; }
    public void setAttributeName(String name) { this.attributeName = name; }
    public String getAttributeNamespace() { return attributeNamespace; }
    public void setAttributeNamespace(String namespace) { this.attributeNamespace = namespace; }
    public Collection<String> getAttributeValues() { return attributeValues; }
    public void setAttributeValues(Collection<String> values) { this.attributeValues = values; }

    public String toString() {
        return attributeNamespace + ":" + attributeName + "=" + attributeValues;
    }
}
