/*
 * Declares the management interface of the certificate registry: registering, unregistering,
 * looking up and checking aliases, listing them, copying a certificate to a file, and reporting
 * the formats and constraints offered for import and export. It extends the standard descriptor,
 * provider, import, export and name-lister interfaces, so an implementation carries their
 * operations as well.
 */
package weblogic.security.providers.utils;

import java.security.cert.X509Certificate;

public interface CertRegManagerMBean extends

	weblogic.management.commo.StandardInterface,
	weblogic.descriptor.DescriptorBean,
	weblogic.management.security.ProviderMBean,
	weblogic.management.security.ImportMBean,
	weblogic.management.security.ExportMBean,
	weblogic.management.utils.NameListerMBean {

	public void registerCertificate(String name, String filename) throws weblogic.management.utils.AlreadyExistsException, weblogic.management.utils.InvalidParameterException;
	public void unregisterCertificate(String name) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException;
	public X509Certificate getCertificate(String name) throws weblogic.management.utils.NotFoundException, weblogic.management.utils.InvalidParameterException;

    /**
     * Can throw InvalidCursorException, like the cursor operations that the implementation
     * provides for name listing.
     */
    public java.lang.String listAliases(java.lang.String aliasWildcard, int maxToReturn) throws weblogic.management.utils.InvalidCursorException, weblogic.management.utils.InvalidParameterException;

	public boolean aliasExists(String name) throws weblogic.management.utils.InvalidParameterException;

	public void copyToPEM(String name, String filename) throws weblogic.management.utils.NotFoundException,  weblogic.management.utils.InvalidParameterException;
	public void copyToDER(String name, String filename) throws weblogic.management.utils.NotFoundException,  weblogic.management.utils.InvalidParameterException;

	/**
	 * Only getters are declared; the implementing bean adds setters that this interface does not
	 * expose.
	 */
	public String[] getSupportedImportFormats();
	public String[] getSupportedImportConstraints();
	public String[] getSupportedExportFormats();
	public String[] getSupportedExportConstraints();

	public java.lang.String getName();

}
