/*
 * Makes Spring's document reader use the name-recording delegate and exposes the names it
 * gathered.
 */
package weblogic.sca.engine.spring;

import java.util.Vector;

import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.DefaultBeanDefinitionDocumentReader;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.w3c.dom.Element;

public class WlsScaDefaultBeanDefinitionDocumentReader extends
		DefaultBeanDefinitionDocumentReader {
	WlsScaBeanDefinitionParserDelegate delegate;

	public Vector<String> getReferredBeans() {
		return delegate.getReferredBeans();
	}

	protected BeanDefinitionParserDelegate createHelper(
			XmlReaderContext readerContext, Element root,
			BeanDefinitionParserDelegate parentDelegate) {
		// Replaced on every call, so getReferredBeans reports only the most recently created
		// delegate; before any call the field is null.
		delegate = new WlsScaBeanDefinitionParserDelegate(readerContext);
		delegate.initDefaults(root, parentDelegate);
		return delegate;

	}
}
