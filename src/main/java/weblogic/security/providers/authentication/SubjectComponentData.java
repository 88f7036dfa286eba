/*
 * Holds the parts a subject is assembled from. The public constructor leaves the identity domain
 * unset, and the second constructor builds a new object from an existing one with the domain
 * marked set, sharing all other values. The fields are final, but the sets are kept by reference
 * and never copied, so a change to a set shows in every object that holds it.
 */
package weblogic.security.providers.authentication;

import java.security.Principal;
import java.util.Set;

/**
 * What a virtual user's subject is built from: the user name, the identity domain (when set), the
 * group names, and further principals and credentials to put into the subject.
 */
public class SubjectComponentData {
    private final String userName;
    private final String identityDomain;
    /**
     * Tells an unset domain apart from one set to null: new SubjectComponentData(data, null) gives
     * identityDomain null but isIdentityDomainSet true.
     */
    private final boolean identityDomainSet;
    private final Set<String> groups;
    private final Set<Principal> principals;
    private final Set<Object> privateCredentials;
    private final Set<Object> publicCredentials;

    public SubjectComponentData(String userName, Set<String> groups, Set<Principal> principals,
                                Set<Object> privateCredentials, Set<Object> publicCredentials) {
        this(userName, null, false, groups, principals, privateCredentials, publicCredentials);
    }

    /** A copy of the data with the identity domain set. */
    public SubjectComponentData(SubjectComponentData data, String identityDomain) {
        // Reuses data's own sets, not copies of them.
        this(data.userName, identityDomain, true, data.groups, data.principals, data.privateCredentials,
             data.publicCredentials);
    }

    /**
     * Both public constructors route here, and it is the only place the fields are set.
     */
    private SubjectComponentData(String userName, String identityDomain, boolean identityDomainSet,
                                 Set<String> groups, Set<Principal> principals,
                                 Set<Object> privateCredentials, Set<Object> publicCredentials) {
        this.userName = userName;
        this.identityDomain = identityDomain;
        this.identityDomainSet = identityDomainSet;
        this.groups = groups;
        this.principals = principals;
        this.privateCredentials = privateCredentials;
        this.publicCredentials = publicCredentials;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isIdentityDomainSet() {
        return identityDomainSet;
    }

    public String getIdentityDomain() {
        return identityDomain;
    }

    public Set<String> getGroups() {
        return groups;
    }

    public Set<Principal> getPrincipals() {
        return principals;
    }

    public Set<Object> getPrivateCredentials() {
        return privateCredentials;
    }

    public Set<Object> getPublicCredentials() {
        return publicCredentials;
    }

    public String toString() {
        // Prints only the user, domain and groups, leaving principals and credentials out of the
        // text.
        return "SubjectComponentData[user=" + userName + ", identityDomain=" + identityDomain + ", groups=" + groups + "]";
    }
}
