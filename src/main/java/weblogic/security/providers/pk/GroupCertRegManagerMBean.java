/*
 * Declares the trust-group operations of a certificate registry as a provider bean, with import,
 * export and name listing. GroupCertRegManagerImpl implements each one by calling init() and
 * forwarding to the registry store. Every method here also appears with the same signature in
 * CertificateRegistryMBean. That interface adds the alias-only overloads and path building.
 */
package weblogic.security.providers.pk;

import java.security.cert.X509Certificate;

import weblogic.management.security.ExportMBean;
import weblogic.management.security.ImportMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NameListerMBean;
import weblogic.management.utils.NotFoundException;

/**
 * Management of a certificate registry whose certificates are kept in trust groups.
 */
public interface GroupCertRegManagerMBean extends weblogic.management.security.ProviderMBean, ImportMBean, ExportMBean, NameListerMBean {

    /**
     * The array form registers one certificate file under alias in every listed group; problems
     * are reported through ErrorCollectionException.
     */
    void registerCertificate(String[] trustGroups, String alias, String certificateFile) throws ErrorCollectionException, InvalidParameterException;

    /**
     * No file is taken; an existing alias is attached to more groups.
     */
    void addCertificateToTrustGroups(String[] trustGroups, String alias) throws NotFoundException, ErrorCollectionException, InvalidParameterException;

    void unregisterCertificate(String[] trustGroups, String alias) throws ErrorCollectionException, InvalidParameterException;

    /**
     * The only operation that takes an alias without any group.
     */
    void removeCertificate(String alias) throws NotFoundException, InvalidParameterException;

    void createTrustGroup(String trustGroupName) throws AlreadyExistsException, InvalidParameterException;

    void removeTrustGroup(String trustGroupName) throws NotFoundException, InvalidParameterException;

    /**
     * Listings return a String, cap results at maxToReturn and declare InvalidCursorException.
     */
    String listTrustGroups(String trustGroupWildcard, int maxToReturn) throws InvalidCursorException, InvalidParameterException;

    String listAliasesByTrustGroup(String trustGroup, String aliasWildcard, int maxToReturn) throws InvalidCursorException, InvalidParameterException;

    boolean trustGroupExists(String trustGroupName) throws InvalidParameterException;

    X509Certificate getCertificate(String trustGroup, String alias) throws NotFoundException, InvalidParameterException;

    String[] getTrustGroups(String alias) throws InvalidParameterException;

    boolean aliasExists(String trustGroup, String alias) throws InvalidParameterException;

    boolean isAliasRegistered(String alias) throws InvalidParameterException;

    void copyToPEM(String trustGroup, String alias, String certificateFile) throws NotFoundException, InvalidParameterException;

    void copyToDER(String trustGroup, String alias, String certificateFile) throws NotFoundException, InvalidParameterException;

    /**
     * The JKS copies work on a whole trust group, with no alias.
     */
    void copyToJKS(String trustGroup, String JKSFile) throws NotFoundException, InvalidParameterException, ErrorCollectionException;

    void copyFromJKS(String trustGroup, String certificateFile) throws NotFoundException, InvalidParameterException, ErrorCollectionException;
}
