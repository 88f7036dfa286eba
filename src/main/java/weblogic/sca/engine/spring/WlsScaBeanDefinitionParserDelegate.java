/*
 * Extends Spring's XML parser delegate to record the bean names that property values point at
 * through runtime bean references. Each override lets Spring parse as usual, then scans the result
 * and appends names to refBeans in encounter order, keeping duplicates; the returned values are
 * unchanged.
 */
package weblogic.sca.engine.spring;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.xml.BeanDefinitionParserDelegate;
import org.springframework.beans.factory.xml.XmlReaderContext;
import org.w3c.dom.Element;

public class WlsScaBeanDefinitionParserDelegate extends
		BeanDefinitionParserDelegate {

	/**
	 * Filled during parsing; read it through getReferredBeans once the document has been
	 * processed.
	 */
	Vector<String> refBeans = new Vector<String>();

	public Vector<String> getReferredBeans() {
		return this.refBeans;
	}

	public WlsScaBeanDefinitionParserDelegate(XmlReaderContext readerContext) {
		super(readerContext);
	}

	@Override
	public Object parsePropertyValue(Element ele, BeanDefinition bd,
			String propertyName) {
		// A ref attribute or nested ref element parses to a RuntimeBeanReference; inline beans and
		// literal values are passed over.
		Object retVal = super.parsePropertyValue(ele, bd, propertyName);
		if (retVal instanceof RuntimeBeanReference)
			refBeans.addElement(((RuntimeBeanReference) retVal).getBeanName());
		return retVal;
	}

	@Override
	public Map parseMapElement(Element mapEle, BeanDefinition bd) {
		Map beanDefMap = super.parseMapElement(mapEle, bd);
		// Only map values are checked; a bean reference used as a key is not recorded.
		Set<Map.Entry> entries = beanDefMap.entrySet();
		for (Map.Entry entry : entries) {
			Object obj = entry.getValue();
			if (obj instanceof RuntimeBeanReference)
				refBeans.addElement(((RuntimeBeanReference) obj).getBeanName());
		}
		return beanDefMap;
	}

	@Override
	public List parseListElement(Element collectionEle, BeanDefinition bd) {
		List beanDefList = super.parseListElement(collectionEle, bd);
		for (int i = 0; i < beanDefList.size(); i++) {
			Object obj = beanDefList.get(i);
			if (obj instanceof RuntimeBeanReference)
				refBeans.addElement(((RuntimeBeanReference) obj).getBeanName());
		}
		return beanDefList;
	}

	@Override
	public Set parseSetElement(Element collectionEle, BeanDefinition bd) {
		Set beanDefSet = super.parseSetElement(collectionEle, bd);
		Iterator iterator = beanDefSet.iterator();
		// Iterates by count with one next call per pass, so each set member is visited once.
		for (int i = 0; i < beanDefSet.size(); i++) {
			Object obj = iterator.next();
			if (obj instanceof RuntimeBeanReference)
				refBeans.addElement(((RuntimeBeanReference) obj).getBeanName());
		}
		return beanDefSet;
	}
}
