/*
 * Turns a service element into a prototype-scoped WlsScaService definition whose name, type,
 * target and binding elements are injected through the service's setters.
 */
package weblogic.sca.engine.parse;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

import weblogic.logging.Loggable;
import weblogic.sca.engine.WlsScaService;
import weblogic.sca.engine.util.WeblogicScaEngineLogger;

public class WlsScaServiceParser extends WlsScaParser {

	@Override
	protected void doParse(Element element, BeanDefinitionBuilder builder) {
		name = getRequiredAttribute(element, "name");
		type = getRequiredAttribute(element, "type");
		target = getRequiredAttribute(element, "target");

		bindingElements = getBindingElements(element);

		// The bean is registered under name and made to depend on target, so equal values would
		// make the service depend on itself; the clash is logged and rejected.
		if ((name != null) && (target != null)
				&& (name.equals(target))) {
			Loggable log = WeblogicScaEngineLogger
					.errorMustHaveDifferentNameAndTargetLoggable(name);
			log.log();
			throw new BeanDefinitionStoreException(log.getMessage());
		}
		builder.addPropertyValue("name", name);
		builder.addPropertyValue("type", type);
		builder.addPropertyValue("target", target);
		if (null != bindingElements && bindingElements.size() > 0)
			builder.addPropertyValue("bindingElements", bindingElements);

		// Ensures the target bean is created before any instance of this service.
		builder.addDependsOn(target);

		builder.getBeanDefinition().setAttribute("id", name);
		builder.getBeanDefinition().setBeanClass(WlsScaService.class);
		// Prototype scope: each request for the service bean yields a new WlsScaService.
		builder.setScope("prototype");
		builder.setLazyInit(false);
	}

	@Override
	protected Class getBeanClass(Element element) {

		return WlsScaService.class;
	}

}
