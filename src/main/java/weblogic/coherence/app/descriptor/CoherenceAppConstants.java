/*
 * Shared string constants giving the archive-relative paths of two XML descriptor files under
 * META-INF.
 */
package weblogic.coherence.app.descriptor;

/**
 * Coherence Application Constants.
 *
 */
public class CoherenceAppConstants {
    public static final String COHERENCE_APP_DESCRIPTOR_URI = "META-INF/coherence-application.xml";
    /**
     * Sits in the same META-INF directory as the descriptor path above.
     */
    public static final String WEBLOGIC_COH_APP_DESCRIPTOR_URI = "META-INF/weblogic.xml";

}
