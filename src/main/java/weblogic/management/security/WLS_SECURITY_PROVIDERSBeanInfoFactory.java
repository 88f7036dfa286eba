/*
 * Maps the fully qualified names of security-provider MBean interfaces to the names of their
 * BeanInfo implementation classes, and lists which of those interfaces carry role information. A
 * static initializer fills two fixed tables once, when the class loads. The single shared instance
 * answers every lookup from those tables, so the tables are never changed after loading. A
 * separate resource file beside the class supplies a timestamp string on request.
 */
package weblogic.management.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import weblogic.utils.codegen.ImplementationFactory;
import weblogic.utils.codegen.RoleInfoImplementationFactory;

/**
 * Works only with class names as strings and never loads the classes it names. A caller turns an
 * interface name into an implementation class name, or lists the names it can resolve.
 */
public class WLS_SECURITY_PROVIDERSBeanInfoFactory implements RoleInfoImplementationFactory
{
  /**
   * Keys are interface names and values are implementation class names. Each value is its key with
   * "ImplBeanInfo" appended, in the same package.
   */
  private static final Map interfaceMap;
  /**
   * Holds the same 34 names as the keys of interfaceMap, in the same order, so every interface
   * here has role info.
   */
  private static final ArrayList roleInfoList;

  /**
   * Static initializers run in source order, so both tables are filled before SINGLETON below is
   * built. Nothing writes to them afterwards, which is why readers on several threads see the same
   * contents.
   */
  static
  {
    // A capacity of 34 rounds up to a table of 64 buckets with a resize threshold of 48 at the
    // default load factor of 0.75. The 34 entries therefore fit without a rehash. Adding more than
    // 14 entries would trigger one resize, which is harmless.
    interfaceMap = new HashMap(34);
    interfaceMap.put("weblogic.security.providers.audit.DefaultAuditorMBean","weblogic.security.providers.audit.DefaultAuditorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.ActiveDirectoryAuthenticatorMBean","weblogic.security.providers.authentication.ActiveDirectoryAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBean","weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.DBMSAuthenticatorMBean","weblogic.security.providers.authentication.DBMSAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.DefaultAuthenticatorMBean","weblogic.security.providers.authentication.DefaultAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.DefaultIdentityAsserterMBean","weblogic.security.providers.authentication.DefaultIdentityAsserterMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.IPlanetAuthenticatorMBean","weblogic.security.providers.authentication.IPlanetAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.LDAPAuthenticatorMBean","weblogic.security.providers.authentication.LDAPAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.LDAPX509IdentityAsserterMBean","weblogic.security.providers.authentication.LDAPX509IdentityAsserterMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.LoginExceptionPropagatorMBean","weblogic.security.providers.authentication.LoginExceptionPropagatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.NegotiateIdentityAsserterMBean","weblogic.security.providers.authentication.NegotiateIdentityAsserterMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.NovellAuthenticatorMBean","weblogic.security.providers.authentication.NovellAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.OpenLDAPAuthenticatorMBean","weblogic.security.providers.authentication.OpenLDAPAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticatorMBean","weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.OracleUnifiedDirectoryAuthenticatorMBean","weblogic.security.providers.authentication.OracleUnifiedDirectoryAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.OracleVirtualDirectoryAuthenticatorMBean","weblogic.security.providers.authentication.OracleVirtualDirectoryAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.ReadOnlySQLAuthenticatorMBean","weblogic.security.providers.authentication.ReadOnlySQLAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.SQLAuthenticatorMBean","weblogic.security.providers.authentication.SQLAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authentication.VirtualUserAuthenticatorMBean","weblogic.security.providers.authentication.VirtualUserAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authorization.DefaultAdjudicatorMBean","weblogic.security.providers.authorization.DefaultAdjudicatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authorization.DefaultAuthorizerMBean","weblogic.security.providers.authorization.DefaultAuthorizerMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.authorization.DefaultRoleMapperMBean","weblogic.security.providers.authorization.DefaultRoleMapperMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.credentials.DefaultCredentialMapperMBean","weblogic.security.providers.credentials.DefaultCredentialMapperMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.credentials.PKICredentialMapperMBean","weblogic.security.providers.credentials.PKICredentialMapperMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.pk.CertificateRegistryMBean","weblogic.security.providers.pk.CertificateRegistryMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.pk.GroupCertRegManagerMBean","weblogic.security.providers.pk.GroupCertRegManagerMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.pk.WebLogicCertPathProviderMBean","weblogic.security.providers.pk.WebLogicCertPathProviderMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.SAMLAuthenticatorMBean","weblogic.security.providers.saml.SAMLAuthenticatorMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.SAMLCredentialMapperV2MBean","weblogic.security.providers.saml.SAMLCredentialMapperV2MBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.SAMLIdentityAsserterV2MBean","weblogic.security.providers.saml.SAMLIdentityAsserterV2MBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBean","weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.registry.SAMLPartnerRegistryMBean","weblogic.security.providers.saml.registry.SAMLPartnerRegistryMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean","weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBeanImplBeanInfo");
    interfaceMap.put("weblogic.security.providers.utils.CertRegManagerMBean","weblogic.security.providers.utils.CertRegManagerMBeanImplBeanInfo");

    // Sized exactly for its 34 entries. An ArrayList keeps insertion order, so
    // getInterfacesWithRoleInfo returns names in the order listed here. When an interface is added
    // to or removed from interfaceMap, this list must be edited too if that interface should
    // report role info.
    roleInfoList = new ArrayList(34);
    roleInfoList.add("weblogic.security.providers.audit.DefaultAuditorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.ActiveDirectoryAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.CustomDBMSAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.DBMSAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.DefaultAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.DefaultIdentityAsserterMBean");
    roleInfoList.add("weblogic.security.providers.authentication.IPlanetAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.LDAPAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.LDAPX509IdentityAsserterMBean");
    roleInfoList.add("weblogic.security.providers.authentication.LoginExceptionPropagatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.NegotiateIdentityAsserterMBean");
    roleInfoList.add("weblogic.security.providers.authentication.NovellAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.OpenLDAPAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.OracleInternetDirectoryAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.OracleUnifiedDirectoryAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.OracleVirtualDirectoryAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.ReadOnlySQLAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.SQLAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authentication.VirtualUserAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.authorization.DefaultAdjudicatorMBean");
    roleInfoList.add("weblogic.security.providers.authorization.DefaultAuthorizerMBean");
    roleInfoList.add("weblogic.security.providers.authorization.DefaultRoleMapperMBean");
    roleInfoList.add("weblogic.security.providers.credentials.DefaultCredentialMapperMBean");
    roleInfoList.add("weblogic.security.providers.credentials.PKICredentialMapperMBean");
    roleInfoList.add("weblogic.security.providers.pk.CertificateRegistryMBean");
    roleInfoList.add("weblogic.security.providers.pk.GroupCertRegManagerMBean");
    roleInfoList.add("weblogic.security.providers.pk.WebLogicCertPathProviderMBean");
    roleInfoList.add("weblogic.security.providers.saml.SAMLAuthenticatorMBean");
    roleInfoList.add("weblogic.security.providers.saml.SAMLCredentialMapperV2MBean");
    roleInfoList.add("weblogic.security.providers.saml.SAMLIdentityAsserterV2MBean");
    roleInfoList.add("weblogic.security.providers.saml.registry.SAMLAssertingPartyRegistryMBean");
    roleInfoList.add("weblogic.security.providers.saml.registry.SAMLPartnerRegistryMBean");
    roleInfoList.add("weblogic.security.providers.saml.registry.SAMLRelyingPartyRegistryMBean");
    roleInfoList.add("weblogic.security.providers.utils.CertRegManagerMBean");
  }

  /**
   * Built after the static block, so the instance can rely on both tables already being filled.
   */
  private static final WLS_SECURITY_PROVIDERSBeanInfoFactory SINGLETON = new WLS_SECURITY_PROVIDERSBeanInfoFactory();

  /**
   * Every call returns the same object. The declared type is the broader ImplementationFactory, so
   * a caller that needs the role-info methods must cast to RoleInfoImplementationFactory.
   */
  public static final ImplementationFactory getInstance() {
    return SINGLETON;
  }

  /**
   * The lookup needs an exact, case-sensitive match on the full dotted name. For example,
   * "weblogic.security.providers.pk.CertificateRegistryMBean" yields
   * "weblogic.security.providers.pk.CertificateRegistryMBeanImplBeanInfo". An unknown name, or a
   * null one, returns null, since HashMap accepts null keys.
   */
  public String getImplementationClassName(String intfName) {
    return (String)interfaceMap.get(intfName);
  }

  /**
   * Copies the keys into a new 34-element array on each call. A caller may change the array
   * without touching the map. The order follows HashMap bucket layout, not the order of the puts,
   * so callers must not depend on it.
   */
  public String[] getInterfaces() {
    Set keySet = interfaceMap.keySet();
    return (String[])keySet.toArray(new String[keySet.size()]);
  }

  /**
   * Returns a new array on each call, in list order. Unlike getInterfaces, the order here is
   * stable and matches the source.
   */
  public String[] getInterfacesWithRoleInfo() {
    return (String[])roleInfoList.toArray(new String[roleInfoList.size()]);
  }

  /**
   * Returns the first line of a text resource that is packaged next to this class. Callers can
   * compare that value to detect a regenerated factory.
   */
  public String getRoleInfoImplementationFactoryTimestamp() {
    try {
      // The name has no leading slash, so Class.getResourceAsStream resolves it relative to this
      // class's package, weblogic/management/security. The file therefore has to be in that same
      // package directory on the classpath.
      java.io.InputStream is = getClass().getResourceAsStream("WLS_SECURITY_PROVIDERSBeanInfoFactory.tstamp");
      // The reader uses the platform default charset and returns the line without its terminator.
      // An empty resource yields null rather than an empty string.
      return new BufferedReader(new InputStreamReader(is)).readLine();
    } catch (IOException ioe) {
      // Wrapping the IOException as an unchecked exception keeps the method signature free of
      // checked exceptions. The original IOException remains available as the cause.
      throw new RuntimeException(ioe);
    }
  }
}
