package weblogic.coherence.app.descriptor.wl;

import weblogic.descriptor.SettableBean;
import weblogic.j2ee.descriptor.wl.LibraryRefBean;

/**
 * Contains the weblogic specific content that might be specified in the
 * weblogic.xml deployment descriptor.
 *
 */
public interface WeblogicCohAppBean
    extends SettableBean
{
    /**
     * Returns the Coherence LibraryRefBean(s) from a weblogic.xml file.
     */
    public LibraryRefBean[] getLibraryRefs();
}
