package weblogic.security.spi;

/**
 * A provider that keeps data per application version: the host has it copy a version's data to a
 * new version and delete a version's or a whole application's data.
 */
public interface VersionableApplicationProvider {
    /**
     * Copies the data of the sourceAppIdentifier version into the new appIdentifier version.
     */
    void createApplicationVersion(String appIdentifier, String sourceAppIdentifier)
            throws ApplicationVersionCreationException;

    void deleteApplicationVersion(String appIdentifier) throws ApplicationVersionRemovalException;

    /**
     * Takes the application's name, not a version id, and removes the data of the whole
     * application.
     */
    void deleteApplication(String appName) throws ApplicationRemovalException;
}
