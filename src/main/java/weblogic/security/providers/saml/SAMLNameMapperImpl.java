/*
 * Default name mapper used in both directions: for credential mapping it turns a Subject or a
 * plain name into SAMLNameMapperInfo tagged with the configured name qualifier, and for identity
 * assertion it reads the user name and groups back out of such an info object. The loggers come
 * only from the constructor taking security services; the no-argument constructor leaves them
 * null, which silences all debug output.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.util.Collection;
import java.util.Set;

import javax.security.auth.Subject;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

/**
 * A default name mapper for all types of NameMapper -
 * Credential name mapper and Identity Assertion
 * name mapper. This implementation puts the configured
 * name qualifier into the mapped name info.
 */
public class SAMLNameMapperImpl 
    implements SAMLCredentialNameMapper,
               SAMLIdentityAssertionNameMapper
{
    private LoggerSpi LOGATN = null;
    private LoggerSpi LOGCRED = null;

    private final void logAtnDebug(String msg)
    {
        if( LOGATN != null && LOGATN.isDebugEnabled() )
            LOGATN.debug("SAMLNameMapperImpl: " + msg);
    }

    private final void logCredDebug(String msg)
    {
        if( LOGCRED != null && LOGCRED.isDebugEnabled() )
            LOGCRED.debug("SAMLNameMapperImpl: " + msg);
    }

    /**
     * Null until setNameQualifier is called; copied into every info object that mapSubject and
     * mapName create.
     */
    private String nameQualifier = null;

    // constructors
    public SAMLNameMapperImpl()
    {
    }

    // constructors
    public SAMLNameMapperImpl(SecurityServices securityServices)
    {
        // The cast requires an ExtendedSecurityServices; any other SecurityServices implementation
        // throws ClassCastException.
        ExtendedSecurityServices xSecurityServices = (ExtendedSecurityServices)securityServices;
        LOGATN = xSecurityServices.getLogger("SecuritySAMLAtn");
        LOGCRED = xSecurityServices.getLogger("SecuritySAMLCredMap");
    }

    public synchronized void setNameQualifier(String nameQualifier)
    {
        this.nameQualifier = nameQualifier;
    }

    // this provides the default implementation of NameMapper.mapSubject
    public SAMLNameMapperInfo mapSubject(Subject subject, 
                                         ContextHandler handler)
    {
        // Only WLSUser and WLSGroup principals are read; other principal types in the Subject are
        // ignored.
        Set                   subjects = 
	    subject.getPrincipals(WLSUser.class);
        Set                   groups = 
            subject.getPrincipals(WLSGroup.class);
        String                userName = null;

        // get username from WLSUser principal
        if(subjects == null || subjects.size() == 0)
        {
            logCredDebug("mapSubject: No valid WLSUser pricipals found in Subject, returning null");
            return null;
        }

        // Missing groups do not stop mapping; the possibly empty set is passed on.
        if(groups == null || groups.size() == 0)
        {
            logCredDebug("mapSubject: No valid WLSGroup pricipals found in Subject, continuing");
        }

        // With several users, the one taken depends on the Set's iteration order.
        if(subjects.size() != 1)
        {
            logCredDebug("mapSubject: More than one WLSUser principal found in Subject, taking first user only");
        }

        userName = ((WLSUser) subjects.iterator().next()).getName();

        // An empty user name yields null, just like a Subject with no user.
        if(userName == null || userName.equals(""))
        {
            logCredDebug("mapSubject: Username string is null or empty, returning null");
            return null;
        }

        logCredDebug("mapSubject: Mapped subject: qualifier: " + 
                          nameQualifier + ", name: " + userName +
                          ", groups: " + groups);
        return new SAMLNameMapperInfo(nameQualifier, userName, groups);
    }

    // this provides the default implementation of NameMapper.mapName
    public SAMLNameMapperInfo mapName(String name,
                                      ContextHandler handler)
    {
        logCredDebug("mapName: Mapped name: qualifier: " + 
                          nameQualifier + ", name: " + name);
        // Groups are null here, unlike mapSubject, which passes the Subject's group set.
        return new SAMLNameMapperInfo(nameQualifier, name, null);
    }

    /**
     * Returns the name unchanged; the qualifier held in info is not consulted.
     */
    public String mapNameInfo(SAMLNameMapperInfo info, ContextHandler handler)
    {
      String userName = info.getName();
      logAtnDebug("mapNameInfo: returning name: " + userName);
      return userName;
    }

    /**
     * Returns the groups as stored, which is null when info came from mapName.
     */
    public Collection mapGroupInfo(SAMLNameMapperInfo info, ContextHandler handler)
    {
      Collection groups = info.getGroups();
      logAtnDebug("mapGroupInfo: returning groups: " + groups);
      return groups;
    }

    public String getGroupAttrName() {
      return "Groups";
    }

    public String getGroupAttrNamespace() {
      return "urn:bea:security:saml:groups";
    }

}
