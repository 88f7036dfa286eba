package weblogic.security.providers.authorization;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;

import weblogic.entitlement.engine.EEngine;
import weblogic.ldap.EmbeddedLDAP;
import weblogic.management.configuration.EmbeddedLDAPMBean;
import weblogic.security.SecurityLogger;
import weblogic.security.internal.SecurityServicesManagerHelper;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.AuditorService;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SecurityServices;
import weblogic.utils.net.InetAddressHelper;

/**
 * Holds the single engine and the domain and realm names for all Default Authorization provider
 * instances.
 */
public final class DefaultAuthorizationUtils {
  // we are a singleton; the single instance
  private static DefaultAuthorizationUtils self = null;

  // a privileged action to get the SecurityServices of our realm
  // from SecurityServicesManagerHelper
  private PrivilegedAction secSvcAction = null;

	private AuditorService auditor = null;  // SSPI

  // reference to the EEngine we are working with; will be set lazily in
  // getEngine()
  private EEngine mEngine = null;

  // the domain and realm names used by the engine
  private String domainName = null;
  private String realmName = null;

  /**
	 * Get an instance of the utils class.
	 * @param domainName the name of the domain
	 * @param realmName the realm being used
   * @return an instance of our utility class
	 */
	public static synchronized DefaultAuthorizationUtils get(String domainName, String realmName) {
		// Only the first call creates the instance, so its domainName and realmName are kept for
		// the life of the class. The arguments of every later call are ignored.
		if (self == null) {
      synchronized(DefaultAuthorizationUtils.class) {
			  if (self == null)
			  	self = new DefaultAuthorizationUtils(domainName, realmName);
      }
		}
		return self;
	}

  // hide the constructor
	private DefaultAuthorizationUtils(String domainName, String realmName) {
    this.domainName = domainName;
    this.realmName = realmName;
	}

  /**
   * Return our Auditor service; null if it is not available.
   */
  AuditorService getAuditor() {
    // The auditor is cached only once a non-null one is found. While SecurityServices or its
    // auditor is missing, every call repeats the privileged lookup and returns null.
    if (auditor == null) {
      // create the privileged action only once
      if (secSvcAction == null) {
        // The action reads realmName from this singleton, so it always looks up the realm given on
        // first creation.
        secSvcAction = new PrivilegedAction() {
          public Object run() {
            return SecurityServicesManagerHelper.getSecurityServices(realmName);
          }
        };
      }
      // Runs privileged so that the lookup does not depend on the permissions of the calling
      // thread.
      SecurityServices ss = (SecurityServices) AccessController.doPrivileged(secSvcAction);
      if (ss != null)
        auditor = ss.getAuditorService();
    }
		return auditor;
  }

  /**
   * Get the shared EEngine instance. If it is not available, create the
   * instance.
   * @return the EEngine instance
   */
  public EEngine getEngine() {
    if (mEngine == null) {
      synchronized(this) {
        // Checked again under the lock so that threads waiting on it do not create a second
        // engine.
        if (mEngine == null) {
          // setup our properties; pull out system properties based on
          // using the default weblogic property name. if it is not found
          // then use our default values.

          // need to allow for different domain names and realm names
          Properties props = new Properties();
          // Each engine setting can be overridden by a JVM system property of the same name.
          // Otherwise the default shown is used, for example 2000 roles and 5000 resources in the
          // cache.
          props.setProperty("weblogic.entitlement.engine.endata_class",
            System.getProperty("weblogic.entitlement.engine.endata_class",
            "weblogic.entitlement.data.ldap.EData"));
          props.setProperty("weblogic.entitlement.engine.cache.max_role_count",
            System.getProperty("weblogic.entitlement.engine.cache.max_role_count",
            "2000"));
          props.setProperty("weblogic.entitlement.engine.cache.max_resource_count",
            System.getProperty("weblogic.entitlement.engine.cache.max_resource_count",
            "5000"));
          props.setProperty("weblogic.entitlement.engine.cache.preload",
            System.getProperty("weblogic.entitlement.engine.cache.preload",
            "false"));
          props.setProperty("weblogic.entitlement.engine.cache.max_predicate_count",
            System.getProperty("weblogic.entitlement.engine.cache.max_predicate_count",
            "200"));
          // Unlike the settings above, domain and realm always come from the names this singleton
          // was built with and cannot be overridden by system properties.
          props.setProperty("weblogic.entitlement.data.ldap.domain",domainName);
          props.setProperty("weblogic.entitlement.data.ldap.realm",realmName);

          // connection settings of the embedded LDAP server
          EmbeddedLDAP embLDAP = EmbeddedLDAP.getEmbeddedLDAP();

          // convert an IPv6 host address to its compressed form so that
          // the host strings compare equal
          String hostName = EmbeddedLDAP.getEmbeddedLDAPHost();
          // For example a full IPv6 address with zero groups is reduced to its "::" form, while
          // IPv4 addresses and host names are left unchanged.
          hostName = InetAddressHelper.convertHostIfIPV6(hostName);
          
          props.setProperty(
            "weblogic.entitlement.data.ldap.hostname",
            hostName);
          props.setProperty(
            "weblogic.entitlement.data.ldap.port",
            String.valueOf(EmbeddedLDAP.getEmbeddedLDAPPort()));
          EmbeddedLDAPMBean embMBean = embLDAP.getEmbeddedLDAPMBean();
          // The credential of the embedded LDAP server comes from its MBean each time the engine
          // is first created.
          props.setProperty("weblogic.entitlement.data.ldap.password",
            embMBean.getCredential());
          props.setProperty("weblogic.entitlement.data.ldap.uselocal",
            "true");

          // create the instance
          try {
            mEngine = EEngine.getInstance(props);
          }
          catch (Exception ex) {
            throw new ProviderInitializationException(
                 SecurityLogger.getUnableToConnectLDAP(ex.getMessage()));
          }
        }
      }
    }
    return mEngine;
  }

  /**
   * Get the version of the EEngine
   * @return the EEngine version
   */
  public static String getEngineVersion() {
    return EEngine.getVersion().getVersionString();
  }

  /**
   * Get the unique ID of a resource.
   * @return the resource as a String or NULL if the resource is null
   */
  public String resource2UniqueID(Resource resource)
  {
    // Resource.toString() serves as the unique id, and a null resource gives null.
    return (resource == null) ? null : resource.toString();
  }

  /**
   * Get the uri from a Resource.toString()
   * @param resource  Resource.toString()
   * @return the uri or null
   */
  public static String getURIFromURLResource(String resource)
  {
    String result = null;
    // For example "type=<url>, uri=/index.jsp, httpMethod=GET" gives "/index.jsp". An empty value,
    // as in "uri=," or a trailing "uri=", gives null, as does a string without "uri=".
    int uriIndex = resource.indexOf("uri=");
    if(uriIndex >= 0) {
      // Skip past the four characters of "uri=".
      uriIndex += 4;
      if(uriIndex < resource.length()) {
        int endIndex = resource.indexOf(',', uriIndex);
        if(endIndex > uriIndex) {
          result = resource.substring(uriIndex, endIndex);
        } else if(endIndex < 0) {
          // With no ',' after the uri, the value runs to the end of the string.
          result = resource.substring(uriIndex);
        }
      }
    }
    return result;
  }

  // auditing methods


	/**
   * Audit information about policies.
   * @param severity the level of severity (failure or success).
	 * @param eventType the type of the audit event
	 * @param resourceId the id of the resource which has been affected
	 * @param policy the policy content
	 * @param ex any exception that occurred
	 */
	void auditPolicy(AuditSeverity severity, String eventType, String resourceId,
							 String policy, Exception ex)
	{
    // the auditor may not be available; then nothing is audited
		AuditorService auditor = getAuditor();

    // Without an auditor, events are dropped silently and the caller is not told.
    if (auditor != null)
    {
      AuditPolicyEventImpl event = new AuditPolicyEventImpl(severity, eventType,
                                                            resourceId, policy);
      // The failure exception is optional. When it is null the event carries only the severity and
      // data.
      if (ex != null)
          event.setFailureException(ex);

      auditor.providerAuditWriteEvent(event);

    }
	}

	/**
   * Audit information about role mappings.
   * @param severity the level of severity (failure or success).
	 * @param eventType the type of the audit event
	 * @param resourceName the name of the resource of this role mapping
	 * @param roleName the role name
	 * @param expression the role mapping value
	 * @param ex any exception that occurred
	 */
	void auditRole(AuditSeverity severity, String eventType, String resourceName,
							 String roleName, String expression, Exception ex)
	{
    // the auditor may not be available; then nothing is audited
		AuditorService auditor = getAuditor();

		if (auditor != null) {

	    AuditRoleEventImpl event = new AuditRoleEventImpl(
			  severity, eventType, resourceName, roleName, expression);
      // The failure exception is attached only when one was given.
      if (ex != null) {
			  event.setFailureException(ex);
      }
			auditor.providerAuditWriteEvent(event);

		}
	}
}
