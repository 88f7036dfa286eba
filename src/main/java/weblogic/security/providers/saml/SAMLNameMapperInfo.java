package weblogic.security.providers.saml;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The name information that goes into or comes out of a SAML assertion's subject: the user name
 * with its qualifier and format, the authentication method, and the user's groups with the name and
 * namespace of the attribute that carries them.
 */
public class SAMLNameMapperInfo {
    /** The attribute that carries the groups by default. */
    public static final String BEA_GROUP_ATTR_NAME = "Groups";
    public static final String BEA_GROUP_ATTR_NAMESPACE = "urn:bea:security:saml:groups";

    private String name;
    private String nameQualifier;
    private String nameFormat;
    private String authenticationMethod;
    private Collection groups;
    private String groupAttrName;
    private String groupAttrNamespace;

    /**
     * Leaves every field null, the group attribute name and namespace included, unlike the other
     * constructor.
     */
    public SAMLNameMapperInfo() {
    }

    /**
     * Name information of a user and its groups (group names, or group principals whose names are
     * taken), with the groups in the default attribute.
     */
    public SAMLNameMapperInfo(String nameQualifier, String name, Collection groups) {
        // The qualifier comes before the name in this constructor's parameters.
        this.nameQualifier = nameQualifier;
        this.name = name;
        // Goes through setGroups, so principals become names and the caller's collection is not
        // kept.
        setGroups(groups);
        this.groupAttrName = BEA_GROUP_ATTR_NAME;
        this.groupAttrNamespace = BEA_GROUP_ATTR_NAMESPACE;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNameQualifier() { return nameQualifier; }
    public void setNameQualifier(String nameQualifier) { this.nameQualifier = nameQualifier; }
    public String getNameFormat() { return nameFormat; }
    public void setNameFormat(String nameFormat) { this.nameFormat = nameFormat; }
    public String getAuthenticationMethod() { return authenticationMethod; }
    public void setAuthenticationMethod(String method) { this.authenticationMethod = method; }
    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public Collection getGroups() { return groups; }
    public String getGroupAttrName() { return groupAttrName; }
    public void setGroupAttrName(String name) { this.groupAttrName = name; }
    public String getGroupAttrNamespace() { return groupAttrNamespace; }
    public void setGroupAttrNamespace(String namespace) { this.groupAttrNamespace = namespace; }

    /** Group principals are kept by their names. */
    public void setGroups(Collection groups) {
        // Null stays null; an empty collection gives an empty list.
        if (groups == null) {
            this.groups = null;
            return;
        }
        Collection<String> names = new ArrayList<String>();
        for (Object g : groups) {
            // A null element becomes the string "null"; any other non-principal is taken by
            // String.valueOf.
            names.add(g instanceof Principal ? ((Principal) g).getName() : String.valueOf(g));
        }
        this.groups = names;
    }
}
