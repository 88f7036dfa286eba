/*
 * Stand-in for the server's SCA container (its deployment manager and reference processor): it
 * loads a Spring component file through the SCA engine, deploys it and calls a service operation,
 * or an operation of a reference's proxy. A reference without a default local service reaches
 * this container's reference processor, which hands the call on to the local service named for
 * it by a route (--route REF=SERVICE).
 *
 * Usage: LocalScaContainer FILE [--route REF=SERVICE]... [--redeploy] [--ref] NAME OPERATION [ARG...]
 */
package weblogic.sca.container;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.SimpleTypeConverter;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaComponentToken;
import weblogic.sca.api.ScaDeploymentManager;
import weblogic.sca.api.ScaEngine;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.api.ScaService;
import weblogic.sca.engine.WlsScaApplication;
import weblogic.sca.engine.WlsScaImplementation;
import weblogic.sca.engine.util.WlsScaMessage;
import weblogic.sca.engine.util.WlsScaUtils;

public class LocalScaContainer implements ScaDeploymentManager, ScaReferenceProcessor {

	private final WlsScaImplementation impl = WlsScaImplementation.getInstance();
	private final ScaEngine engine = impl.createScaEngine(this);
	private final Map<String, String> routes = new HashMap<String, String>();

	public void route(String reference, String service) {
		routes.put(reference, service);
	}

	public ScaComponentToken deploy(URL url) throws ScaException {
		ScaComponentModel model = impl.loadComponentModel(url);
		return engine.deploy(model);
	}

	public void undeploy(ScaComponentToken token) throws ScaException {
		engine.undeploy(token);
	}

	/**
	 * Calls a service operation through the engine; the arguments are converted to the
	 * operation's parameter types.
	 */
	public Object invokeService(ScaComponentToken token, String svcName, String operation, Object... args)
			throws ScaException {
		for (ScaService svc : ((ScaComponentModel) token).getServices()) {
			if (svc.getName().equals(svcName)) {
				Method m = findOperation(svc.getJavaInterface(), operation, args.length);
				ScaMessage<Object> res = engine.invoke(token, svcName, m, new WlsScaMessage(convert(m, args)), null);
				return res.getValues()[0];
			}
		}
		throw new ScaException("No service named " + svcName + " in " + token);
	}

	/**
	 * Calls an operation on the proxy bean the engine made for a reference.
	 */
	public Object invokeReference(ScaComponentToken token, String refName, String operation, Object... args)
			throws Throwable {
		for (ScaReference ref : ((ScaComponentModel) token).getReferences()) {
			if (ref.getName().equals(refName)) {
				Object proxy = ((WlsScaApplication) token).getBeanFactory().getBean(refName);
				Method m = findOperation(ref.getJavaInterface(), operation, args.length);
				try {
					return m.invoke(proxy, convert(m, args));
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new ScaException("No reference named " + refName + " in " + token);
	}

	public ScaMessage<Object> invoke(ScaComponentToken component, String refName, Method operation,
			ScaMessage<Object> msg, Object context) throws ScaException {
		return engine.invoke(component, routeOf(refName), operation, msg, context);
	}

	public void post(ScaComponentToken component, String refName, Method operation,
			ScaMessage<Object> msg, Object context) throws ScaException {
		engine.post(component, routeOf(refName), operation, msg, context);
	}

	private String routeOf(String refName) throws ScaException {
		String svc = routes.get(refName);
		if (svc == null)
			throw new ScaException("No route for reference " + refName);
		return svc;
	}

	private static Method findOperation(Class<?> type, String name, int argCount) throws ScaException {
		for (Method m : type.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == argCount)
				return m;
		}
		throw new ScaException("No operation " + name + " with " + argCount + " arguments in " + type.getName());
	}

	private static Object[] convert(Method m, Object[] args) {
		SimpleTypeConverter conv = new SimpleTypeConverter();
		Object[] out = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			out[i] = conv.convertIfNecessary(args[i], m.getParameterTypes()[i]);
		return out;
	}

	public static void main(String[] args) throws Throwable {
		LocalScaContainer container = new LocalScaContainer();
		URL url = new File(args[0]).toURI().toURL();
		boolean redeploy = false, viaRef = false;
		int i = 1;
		for (; i < args.length && args[i].startsWith("--"); i++) {
			if (args[i].equals("--route")) {
				String[] kv = args[++i].split("=", 2);
				container.route(kv[0], kv[1]);
			} else if (args[i].equals("--redeploy")) {
				redeploy = true;
			} else if (args[i].equals("--ref")) {
				viaRef = true;
			}
		}
		String name = args[i], operation = args[i + 1];
		List<String> opArgs = new ArrayList<String>();
		for (int j = i + 2; j < args.length; j++)
			opArgs.add(args[j]);

		ScaComponentToken token;
		try {
			token = container.deploy(url);
		} catch (ScaException e) {
			System.out.println("load failed: " + messages(e));
			System.exit(1);
			return;
		}
		System.out.println("deployed " + url);
		container.call(token, viaRef, name, operation, opArgs);
		if (redeploy) {
			container.undeploy(token);
			System.out.println("undeployed, deployed=" + WlsScaUtils.isDeployed(token));
			container.call(token, viaRef, name, operation, opArgs);
			token = container.deploy(url);
			System.out.println("deployed again " + url);
			container.call(token, viaRef, name, operation, opArgs);
		}
	}

	private void call(ScaComponentToken token, boolean viaRef, String name, String operation, List<String> args) {
		try {
			Object res = viaRef ? invokeReference(token, name, operation, args.toArray())
					: invokeService(token, name, operation, args.toArray());
			System.out.println(name + "." + operation + args + " = " + res);
		} catch (Throwable e) {
			System.out.println(name + "." + operation + args + " failed: " + messages(e));
		}
	}

	private static String messages(Throwable e) {
		StringBuilder sb = new StringBuilder(String.valueOf(e));
		for (Throwable c = e.getCause(); c != null && c != e; e = c, c = c.getCause())
			sb.append("\n  caused by: ").append(c);
		return sb.toString();
	}
}
