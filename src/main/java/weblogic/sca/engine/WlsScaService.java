/*
 * Dispatches SCA service calls to a Spring bean. invoke and post both run messageInvoker, which
 * takes the bean named by target from the application's bean factory, finds its public method
 * matching the operation, and calls it reflectively with the message's values. invoke returns the
 * result in a new message, post drops it, and bean exceptions come back as ScaException.
 */
package weblogic.sca.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaService;
import weblogic.sca.engine.util.WlsScaMessage;

public class WlsScaService extends WlsScaBindingTarget implements
		ScaService {
	public final static String NAME = "name";
	public final static String TYPE = "type";
	public final static String TARGET = "target";

	// injected values
	String name;
	String type;
	String target;

	/**
	 * Request-response call: the bean's return value, null included, becomes the single value of a
	 * new message.
	 */
	ScaMessage<Object> invoke(Method operation, ScaMessage<Object> msg)
			throws ScaException {
		return messageInvoker(operation, msg, true);
	}

	/**
	 * One-way call: the bean runs the same way but its return value is dropped.
	 */
	void post(Method operation, ScaMessage<Object> msg) throws ScaException {

		messageInvoker(operation, msg, false);
	}

	public String getName() {
		return name;
	}

	@Override
	public Class getJavaInterface() {
		return javaInterface;
	}

	public Collection<ScaBinding> getBindings() {
		return bindings;
	}

	public void setName(String value) {
		name = value;
	}

	/**
	 * Besides storing the string, this hands it to populateJavaInterface in the same call, so
	 * setting the type has that side effect.
	 */
	public void setType(String value) {
		type = value;
		populateJavaInterface(type);
	}

	public void setTarget(String value) {
		target = value;
	}

	public void setBindingElements(List<Element> value) {
		bindingElements = value;
	}

	/**
	 * Bindings must be populated before the loop, and each is cast to WlsScaBinding, so any other
	 * ScaBinding in the collection ends in a ClassCastException.
	 */
	protected void setupBindings() {
		populateBindings();

		for (ScaBinding bdg : bindings) {
			((WlsScaBinding) bdg).setParentService(this);
		}
	}

	/*
	 * Invoke the target beans matching method with supplied msg methods.
	 */
	private ScaMessage<Object> messageInvoker(Method operation,
			ScaMessage<Object> msg, boolean keepResult) throws ScaException {

		Object targetBean = getTargetBean();
		Method targetBeanMethod = findTargetBeanMethod(targetBean, operation,
				msg.getValues());

		Object result = invokeTargetBeanMethod(targetBean, targetBeanMethod,
				msg.getValues());

		if (keepResult) {
			return new WlsScaMessage(new Object[]{result});
		}
		else {
			return null;
		}

	}

	private Object getTargetBean() {
		return app.getBeanFactory().getBean(target);
	}

	private Method findTargetBeanMethod(Object targetBean, Method operation,
			Object[] params) throws ScaException {

		if (null == operation) {
			throw new ScaException("Target operation cannot be null!");
		}
		if (null == targetBean) {
			throw new ScaException("Target bean cannot be null!");
		}
		try {
			// getMethod sees only public methods, inherited ones included, and needs exact
			// parameter types; a match on name alone is reported as missing.
			return targetBean.getClass().getMethod(operation.getName(),
					operation.getParameterTypes());
		} catch (NoSuchMethodException e) {
			throw new ScaException("Method: " + operation
					+ " NOT in target bean for Service: " + name);
		} catch (SecurityException e) {
			throw new ScaException(e);
		}
	}

	private Object invokeTargetBeanMethod(Object targetBean, Method operation,
			Object[] params) throws ScaException {

		if (null == operation) {
			throw new ScaException("Method cannot be null!");
		}
		try {
			return operation.invoke(targetBean, params);
		} catch (IllegalAccessException e) {
			throw new ScaException(e);
		} catch (InvocationTargetException e) {
			handleServiceException(e);
			// Not reached, since handleServiceException throws on every path; the return only
			// satisfies the compiler.
			return null;
		}
	}

	private void handleServiceException(InvocationTargetException e)
			throws ScaException {

		Throwable cause = e.getCause();
		// A checked exception thrown past the bean's declared signature, for example through a
		// proxy, arrives wrapped and is unwrapped so its real cause is reported.
		if (cause instanceof UndeclaredThrowableException) {
			cause = ((UndeclaredThrowableException) cause)
					.getUndeclaredThrowable();
		}
		if (cause instanceof ScaException)
			throw (ScaException)cause;
		if (null != cause)
			throw new ScaException(cause);
		else
			throw new ScaException(e);
	}
}
