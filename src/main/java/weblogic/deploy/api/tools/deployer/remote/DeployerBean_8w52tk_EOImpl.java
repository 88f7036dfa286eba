/*
 * Server-side EJB object for a stateless session bean that offers one business method, deploy,
 * plus the standard EJBObject operations. A call to deploy does not run the bean directly. It
 * passes SessionRemoteMethodInvoker a wrapper around its static method descriptor, the argument
 * array and the index deploy_WJE_0, and the container then calls __WL_invoke with that same index
 * to run deploy on the bean instance. Each EJBObject method passes its own static descriptor to
 * the matching StatelessEJBObject method in the superclass.
 */
package weblogic.deploy.api.tools.deployer.remote;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

import weblogic.ejb.EJBObject;
import weblogic.ejb.container.interfaces.Invokable;
import weblogic.ejb.container.internal.StatelessEJBObject;

/**
 * The implementation class for EJB DeployerBean .
 *
 */
public final class DeployerBean_8w52tk_EOImpl extends StatelessEJBObject implements RemoteDeployer, EJBObject, Invokable {
  // Generated Invokable implementation
  private static final int deploy_WJE_0 = 0;

  /** INTERNAL
   * 
   */
  public Object __WL_invoke(Object __WL_obj, Object[] __WL_args, int __WL_index) throws Throwable {
    // The index is the constant that deploy below sends. Slot 0 of the arguments is the operation
    // and slot 1 is the options. The bean instance must implement DeployerBean_8w52tk_Intf, or the
    // cast throws ClassCastException.
    switch (__WL_index) {
      case deploy_WJE_0: return ((DeployerBean_8w52tk_Intf)__WL_obj).deploy((weblogic.deploy.api.tools.deployer.Jsr88Operation)__WL_args[0], (weblogic.deploy.api.tools.deployer.Options)__WL_args[1]);
      // Only index 0 maps to a method, so any other index fails at once with
      // IllegalArgumentException.
      default: throw new IllegalArgumentException("No method found for index : " + __WL_index);
    }
  }

  /** INTERNAL
   * 
   */
  public void __WL_handleException(int __WL_index, Throwable __WL_th) throws Throwable {
    switch (__WL_index) {
      // For deploy, any Exception, checked or runtime, is rethrown to the caller. A Throwable that
      // is not an Exception, such as an Error, is not rethrown here, and the method returns
      // normally.
      case deploy_WJE_0: { if (__WL_th instanceof java.lang.Exception) throw __WL_th; else return; }
      default: throw new IllegalArgumentException("No method found for index : " + __WL_index);
    }
  }

  /** INTERNAL
   * 
   */
  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_deploy_weblogic_deploy_api_tools_deployer_Jsr88Operationweblogic_deploy_api_tools_deployer_Options;

  /**
   * These descriptors are static, so every instance shares them. Each is handed to the superclass
   * call that carries out the matching EJBObject operation.
   */
  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_remove;

  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_getEJBHome;

  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_getHandle;

  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_getPrimaryKey;

  public static weblogic.ejb.container.internal.MethodDescriptor md_eo_isIdentical_javax_ejb_EJBObject;

  public DeployerResponse deploy(weblogic.deploy.api.tools.deployer.Jsr88Operation jsr88Operation, weblogic.deploy.api.tools.deployer.Options options) throws RemoteException, java.lang.Exception {
    // The order of the argument array must match the casts in __WL_invoke: the operation goes
    // first and the options second. The result is cast to DeployerResponse, so the invoker's
    // return value for this index must be of that type.
    return (DeployerResponse)weblogic.ejb.container.internal.SessionRemoteMethodInvoker.invoke(this, this, weblogic.ejb.container.internal.InvocationWrapper.newInstance(md_eo_deploy_weblogic_deploy_api_tools_deployer_Jsr88Operationweblogic_deploy_api_tools_deployer_Options), new Object[] { jsr88Operation,  options }, deploy_WJE_0);
  }

  
  // we do nothing for operationsComplete() on Session Objects.
  public void operationsComplete() {
  }

  public void remove() throws RemoveException, RemoteException {
    // Removal is done by the superclass overload that takes the descriptor, not by this
    // no-argument form.
    super.remove(md_eo_remove);
  }

  public javax.ejb.EJBHome getEJBHome() throws RemoteException {
    return super.getEJBHome(md_eo_getEJBHome);
  }

  public javax.ejb.Handle getHandle() throws RemoteException {
    return super.getHandle(md_eo_getHandle);
  }

  public Object getPrimaryKey() throws RemoteException {
    return super.getPrimaryKey(md_eo_getPrimaryKey);
  }

  public boolean isIdentical(javax.ejb.EJBObject obj) throws RemoteException {
    return super.isIdentical(md_eo_isIdentical_javax_ejb_EJBObject, obj);
  }

}
