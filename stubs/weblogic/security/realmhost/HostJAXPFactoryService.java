/*
 * Stand-in for the realm host's XML factories (JAXPFactoryService): namespace-aware parsers that
 * load no external entities or DTDs, and the JDK's transformers.
 */
package weblogic.security.realmhost;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;

import com.bea.common.security.service.JAXPFactoryService;

public class HostJAXPFactoryService implements JAXPFactoryService {

    public DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        try {
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    public TransformerFactory newTransformerFactory() {
        return TransformerFactory.newInstance();
    }
}
