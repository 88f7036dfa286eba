package weblogic.sca.api;

import java.net.URL;

/**
 * SCA Container Implementation interface
 * <p>
 * The SCA Container Implementation (SCA Implementation) is largely an implementation of a concrete
 * factory for producing other API objects. Each SCA Implementation is expected to support a particular
 * client (e.g., Spring) or programming model (e.g., POJO). Part of the use-case proposed by the SCA
 * specification is that the various technologies used to implement components are interconnectable
 * through the assembly models or through run-time behavior. This interface provides common interfaces
 * for parsing the various models in an extensible manner.
 * </p>
 */
public interface ScaImplementation
{
    
    /**
     * Parses and loads the SCA Assembly document from a URL into an SCA Component Model instance.
     * In addition to loading the SCA Assembly artifacts, this also loads any referenced artifacts
     * (e.g., references of a definition document for Web services, the Java interface for a POJO,
     * EJB endpoint interface for EJB). In case of errors, this may throw an exception.
     * The implementation of this should be naturally thread-safe.
     * @param url The URL from where the SCA Assembly document is to be read
     * @return SCA Compenent Model for further use
     * @throws ScaException when errors are encountered
     */
    public ScaComponentModel loadComponentModel(URL url) throws ScaException;
    
    /**
     * Creates an instance of the SCA Engine for this implementation. The SCA Engine provides
     * interfaces for associated behaviors in addition to the deployment and instance creation
     * interfaces.
     * @param refProcessor The reference processor instance to be associated with this SCA Engine
     * @return An instance of the SCA Engine
     */
    public ScaEngine createScaEngine(ScaReferenceProcessor refProcessor);
    
}
