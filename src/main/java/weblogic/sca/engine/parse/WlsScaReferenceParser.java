/*
 * Turns a reference element into a bean built by WlsScaReference's createDynamicProxy factory
 * method, passing name, type, the optional default and the binding elements as its four indexed
 * arguments.
 */
package weblogic.sca.engine.parse;

import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

import weblogic.sca.engine.WlsScaReference;

public class WlsScaReferenceParser extends WlsScaParser {
	private final String BEAN_FACTORY_METHOD = "createDynamicProxy";

	@Override
	protected void doParse(Element element, BeanDefinitionBuilder builder) {
		name = getRequiredAttribute(element, "name");
		type = getRequiredAttribute(element, "type");
		
		// An absent default stays null and is passed on as a null argument.
		dfault = getOptionalAttribute(element, "default");
		bindingElements = getBindingElements(element);
		
		ConstructorArgumentValues ctorParams = new ConstructorArgumentValues();
		// constructor params
		ctorParams.addIndexedArgumentValue(0, name);
		ctorParams.addIndexedArgumentValue(1, type);
		ctorParams.addIndexedArgumentValue(2, dfault);
		ctorParams.addIndexedArgumentValue(3, bindingElements);
		
		builder.getBeanDefinition().setAttribute("id", name);
		builder.getBeanDefinition().setBeanClass(WlsScaReference.class);
		builder.getBeanDefinition().setFactoryMethodName(BEAN_FACTORY_METHOD);
		builder.getBeanDefinition().setConstructorArgumentValues(ctorParams);
		
		// Eager, so the reference object is produced at context start-up rather than on first
		// lookup.
		builder.setLazyInit(false);
	}

	@Override
	protected Class getBeanClass(Element element) {
		return WlsScaReference.class;
	}
}
