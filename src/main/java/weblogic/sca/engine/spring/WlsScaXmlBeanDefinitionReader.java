/*
 * Spring XML bean reader that swaps in the recording document reader and exposes the referenced
 * bean names from the last document it read.
 */
package weblogic.sca.engine.spring;

import java.util.Vector;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.BeanDefinitionDocumentReader;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

public class WlsScaXmlBeanDefinitionReader extends XmlBeanDefinitionReader {
	WlsScaDefaultBeanDefinitionDocumentReader docReader;

	public WlsScaXmlBeanDefinitionReader(BeanDefinitionRegistry registry) {
		super(registry);
		setDocumentReaderClass(WlsScaDefaultBeanDefinitionDocumentReader.class);
	}

	public Vector<String> getReferredBeans() {
		return docReader.getReferredBeans();
	}

	@Override
	protected BeanDefinitionDocumentReader createBeanDefinitionDocumentReader() {
		// The cast holds because the constructor set the document reader class; docReader stays
		// null until a document is loaded.
		docReader = (WlsScaDefaultBeanDefinitionDocumentReader) super
				.createBeanDefinitionDocumentReader();
		return docReader;
	}
}
