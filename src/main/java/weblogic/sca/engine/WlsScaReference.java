package weblogic.sca.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.util.WlsScaMessage;
import weblogic.sca.engine.util.WlsScaMessages;

/**
 * This represents an proxy reference Implementation in the SCA Application
 *
 *
 */
public class WlsScaReference extends WlsScaBindingTarget implements
    ScaReference, InvocationHandler {

  public final static String NAME = "name";

  public final static String TYPE = "type";

  public final static String DEFAULT = "default";

  String name;

  String type;

  String dfault;

  /**
   *
   * Constructor for the WlsScaReference object created from an SCA Reference
   * declaration
   *
   *
   * @param refName -
   *          Name of the reference as given in the SCA Assembly document
   * @param refType -
   *          Java class or interface type for the reference
   * @param defaultService -
   *          The name of the service in the domain that invocation of this
   *          reference should default to if not declared otherwise
   * @param bdgElements -
   *          List of aggregated binding elements for the reference
   */
  private WlsScaReference(String refName, String refType,
      String defaultService, List<Element> bdgElements) {
    this.name = refName;
    this.type = refType;
    this.dfault = defaultService;

    // Loaded in the constructor because createDynamicProxy needs the interface immediately; an
    // unknown type throws RuntimeException.
    populateJavaInterface(this.type);
    this.bindingElements = bdgElements;
  }

  /**
   *
   * Populates bindings defined on the reference
   *
   */
  protected void setupBindings() {
    populateBindings();

    // Enforces the reference as parent again, although populateBindings already set it through
    // setParent.
    for(ScaBinding bdg : this.bindings){
       ((WlsScaBinding)bdg).setParentReference(this);
    }
  }

  /**
   *
   * Creates a proxy object for the specified dynamic information.
   *
   *
   * Arguments       String - name of the reference
   *                 String - The java interface type for this reference
   *                 String - name of the default local service, or null
   *                 List<Element> - SCA Binding information for the reference
   * Returns         Object
   * See Also:       Proxy.newProxyInstance(ClassLoader, Class[], InvocationHandler)
   */
  public static Object createDynamicProxy(String name, String type, String dfault,
      List<Element> bindingElements) {
    WlsScaReference invHdlr = new WlsScaReference(name, type, dfault,
        bindingElements);
    // The proxy exposes only the reference interface. Object methods still reach invoke and are
    // handled separately.
    return Proxy.newProxyInstance(Thread.currentThread()
        .getContextClassLoader(), new Class[] { invHdlr.getJavaInterface() },
        invHdlr);

  }

  /**
   *
   * The invoke method for dispatching the invocation on any of the service
   * operations. This method handles transparent bundling of the parameters,
   * invocation of the remote service and deconstruction of the return value
   * from what appeared locally as a simple blocking call as required by the
   * original Java interface dispatch for the reference
   *
   *
   * @param proxy -
   *          The enclosing computational context
   * @param operation -
   *          The java method being dispatched as part of this opration
   * @param args -
   *          The array of parameters of the java invocation
   * @throws Throwable
   * @return -
   *          Object
   * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
   *      java.lang.reflect.Method, java.lang.Object[])
   */
  public Object invoke(Object proxy, Method operation, Object[] args)
      throws Throwable {
    // equals, hashCode and toString must not be routed to a remote or local service.
    if (operation.getDeclaringClass().equals(Object.class)) {
      return handleObjectMethods(proxy, operation, args);
    }

    // Also accepts methods of superinterfaces of the reference type.
    if (operation.getDeclaringClass().isAssignableFrom(this.javaInterface)) {
      WlsScaMessage msg = new WlsScaMessage(args);
      try {
        // Without a default service the call goes out through the reference
        // processor, otherwise the local default service is called; void
        // operations are dispatched through post()

        if (null == dfault) {
          return invokeExternal(operation, msg);
        } else {
          return invokeInternal(operation, msg);
        }
      } catch (ScaException jle) {
        // Always throws, so control never reaches the InternalError after a failed call.
        handleReferenceException(operation, jle);
      }
    }

    // If this exception surfaces despite all checking, something is wrong with code
    throw new InternalError("Unexpected method dispatched: " + operation);
  }

  // implements getName of weblogic.sca.api.ScaReference
  public String getName() {
    return name;
  }

  // implements getJavaInterface of weblogic.sca.api.ScaReference
  public Class getJavaInterface() {
    return javaInterface;
  }

  // implements getBindings of weblogic.sca.api.ScaReference
  public Collection<ScaBinding> getBindings() {
    return bindings;
  }

  private Object handleObjectMethods(Object proxy, Method operation,
      Object[] args) throws Throwable {
    if (operation.getName().equals("equals")) {
      // Proxy dispatch of equals always passes exactly one argument.
      if (args.length != 1) {
        throw new AssertionError("Equals method has multiple args!");
      }

      if (args[0] == null) {
        return false;
      }

      if (!Proxy.isProxyClass(args[0].getClass())) {
        return false;
      }

      // Two proxies are equal only when they share this same handler instance.
      return this.equals(Proxy.getInvocationHandler(args[0]));
    }

    if (operation.getName().equals("hashCode")) {
      return this.hashCode();
    }

    if (operation.getName().equals("toString")) {
      return this.toString();
    }

    // If this exception surfaces despite all checking, something is wrong with code
    throw new InternalError("Unexpected Object method dispatched: " + operation);
  }

  private Object invokeExternal(Method operation, WlsScaMessage msg)
      throws ScaException {
    WlsScaMessages.fineInvokeExternal(operation.getName());
    ScaReferenceProcessor proc = this.getApplication().getReferenceProcessor();
    // Void operations go out fire-and-forget and return null.
    if (operation.getReturnType().equals(void.class)) {
      proc.post(this.getApplication(), this.name, operation, msg,
          WlsScaEngine.getMessageContext());
      return null;
    } else {
      ScaMessage res = proc.invoke(this.getApplication(), this.name,
          operation, msg, WlsScaEngine.getMessageContext());
      // The processor must return a non-null message whose first value is the result; otherwise
      // this throws NullPointerException or ArrayIndexOutOfBoundsException.
      return res.getValues()[0];
    }
  }

  private Object invokeInternal(Method operation, WlsScaMessage msg)
      throws ScaException {
    WlsScaMessages.fineInvokeInternal(operation.getName());
    // The default service is looked up by name across all deployed applications, not only this
    // one.
    WlsScaService svc = (WlsScaService) WlsScaEngine.getMatchingService(dfault);
    if (null == svc) {
      throw new ScaException("No matching local service named: " + dfault
          + " for reference: " + name);
    }
    if (operation.getReturnType().equals(void.class)) {
      svc.post(operation, msg);
      return null;
    } else {
      // The service result must be a WlsScaMessage; value 0 carries the return value.
      return ((WlsScaMessage) svc.invoke(operation, msg)).getValue(0);
    }
  }

  private void handleReferenceException(Method operation, ScaException jle)
      throws Throwable {
    // The original cause is unwrapped so the caller sees what the service threw.
    Throwable cause = jle.getCause();

    if (null != cause) {

      for (Class type : operation.getExceptionTypes()) {
        // A declared checked exception is rethrown as-is; anything else is rethrown unchecked so
        // the proxy avoids UndeclaredThrowableException.
        if (type.isAssignableFrom(cause.getClass())) {
          throw cause;
        }
      }
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      } else {
        throw new RuntimeException(cause);
      }
    } else {
      // With no cause, the ScaException itself is wrapped.
      throw new RuntimeException(jle);
    }
  }

}
