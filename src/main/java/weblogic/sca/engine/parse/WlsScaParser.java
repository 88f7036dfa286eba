/*
 * Shared groundwork for the Spring parsers of SCA service and reference elements: subclasses fill
 * these fields in doParse and resolveId returns name as the bean id. getBindingElements gathers
 * binding children, adds a default binding.sca element when there are none and cuts a reference
 * down to one binding. The fields live on the parser instance, so they hold values from the last
 * parsed element.
 */
package weblogic.sca.engine.parse;

import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import weblogic.sca.engine.WlsScaBindingTarget;
import weblogic.sca.engine.util.WeblogicScaEngineLogger;

public class WlsScaParser extends AbstractSingleBeanDefinitionParser {
	String name;
	String type;
	String target;
	String dfault;
	List<Element> bindingElements;

	/**
	 * Returns null only when the attribute is absent; a present but blank attribute yields an
	 * empty string.
	 */
	String getOptionalAttribute(Element element, String attributeName) {
		if (element.hasAttribute(attributeName))
			return element.getAttribute(attributeName).trim();
		else
			return null;
	}

	/**
	 * This method returns the required attribute asked for. If the attribute is
	 * not present, we throw a RuntimeException.
	 */
	String getRequiredAttribute(Element element, String attributeName) {
		String val = getOptionalAttribute(element, attributeName);
		if (null == val) {
			String errMsg = WeblogicScaEngineLogger
					.errorMustSpecifyAttribute(element.getTagName(),
							attributeName);
			throw new RuntimeException(errMsg);
		}

		return val;
	}

	/**
	 * Get binding elements. Note, if the binding is an immediate child of a
	 * service we can have multiple bindings, but if a refernce is the parent
	 * then we must have one binding
	 */
	List<Element> getBindingElements(Element element) {
		// Children are gathered binding type by binding type in SUPPORTED_BINDINGS order, not in
		// document order.
		Vector<Element> retValue = new Vector<Element>();
		for (String bdg : WlsScaBindingTarget.SUPPORTED_BINDINGS) {

			List<Element> bdgElems;
			if (null != (bdgElems = DomUtils.getChildElementsByTagName(element,
					bdg)))
				retValue.addAll(bdgElems);
		}

		// With no recognised binding child the list gets one new binding.sca element, so it is
		// never empty at this point.
		if (retValue.size() == 0)
			retValue.add(createDefaultBindingElement());

		// A reference with two binding children is cut back to whichever binding child comes first
		// in the document; if none matches by tag suffix the list ends up empty.
		if (isReference(element) && retValue.size() > 1) {
			/*
			 * should only have one binding child
			 */
			retValue.clear();
			Element bdg = getBindingChildElement(element);
			if (null != bdg) {
				retValue.add(bdg);
			}
		}
		return retValue;

	}

	protected String resolveId(Element element, AbstractBeanDefinition 
			definition, ParserContext parserContext) throws BeanDefinitionStoreException 
	{
		// Spring's parse runs doParse before asking for the id, so this is the name just read from
		// the same element.
		return name;
	}

	private Element createDefaultBindingElement() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document document = db.newDocument();
		
			Element element = document.createElement("binding.sca");
			return element;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private boolean isReference(Element ele) {
		// Suffix match, so a prefixed tag such as sca:reference also counts.
		return ele.getTagName().endsWith("reference");
	}

	private Element getBindingChildElement(Element ele) {
		NodeList nl = ele.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if ((node instanceof Element))
				if (validBindingName((Element) node))
					return (Element) node;
		}
		return null;
	}

	private boolean validBindingName(Element ele) {
		for (String bdg : WlsScaBindingTarget.SUPPORTED_BINDINGS) {
			if (ele.getTagName().endsWith(bdg))
				return true;
		}
		return false;
	}
}
