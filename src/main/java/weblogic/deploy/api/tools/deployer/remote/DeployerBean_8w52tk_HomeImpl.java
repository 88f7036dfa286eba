/*
 * Home object for a stateless session bean that exposes RemoteDeployer. create hands the work to
 * StatelessEJBHome with the md_ejbCreate descriptor and casts the result to RemoteDeployer. The
 * metadata, home-handle and both remove methods likewise delegate, each with its own descriptor. A
 * static initializer looks up the no-argument ejbCreate method on DeployerBean_8w52tk_Intf once,
 * when the class is initialized.
 */
package weblogic.deploy.api.tools.deployer.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * This is the implementation for the Home interface for the DeployerBean Bean.
 *
 */
public final class DeployerBean_8w52tk_HomeImpl extends weblogic.ejb.container.internal.StatelessEJBHome implements RemoteDeployerHome {
  /**
   * INTERNAL
   * cache ejb_create method.
   */
  private final static java.lang.reflect.Method ejbCreateMethod;
  static {
    // If the lookup fails, class initialization fails with the AssertionError below. Its message
    // ends with the original exception's message in single quotes.
    try {
      ejbCreateMethod = weblogic.deploy.api.tools.deployer.remote.DeployerBean_8w52tk_Intf.class.getMethod
        ("ejbCreate", new Class[] {
        });
    } catch (Exception e) {
      throw new java.lang.AssertionError(new StringBuilder().append(
        "Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.appc.\n If this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n  Exception: '").append(e.getMessage()).append("'").toString());
    }
  }

  /** INTERNAL
   * 
   */
  public weblogic.ejb.container.internal.MethodDescriptor md_ejbCreate;
  /** INTERNAL
   * 
   */
  public weblogic.ejb.container.internal.MethodDescriptor md_getEJBMetaData;
  /** INTERNAL
   * 
   */
  public weblogic.ejb.container.internal.MethodDescriptor md_getHomeHandle;
  /** INTERNAL
   * 
   */
  public weblogic.ejb.container.internal.MethodDescriptor md_ejbRemove_O;
  /** INTERNAL
   * 
   */
  public weblogic.ejb.container.internal.MethodDescriptor md_ejbRemove_javax_ejb_Handle;

  /** INTERNAL
   * 
   */
  public DeployerBean_8w52tk_HomeImpl() {
    // Passes the EJB object implementation class to the stateless home superclass.
    super(DeployerBean_8w52tk_EOImpl.class);
  }

  public RemoteDeployer create() throws CreateException, RemoteException, javax.ejb.CreateException {
    // Exceptions are checked in order. RemoteException and CreateException are rethrown unchanged.
    // A RuntimeException is rethrown unchanged only when the deployment info classes it as an
    // application exception for ejbCreate. Anything else becomes a new CreateException built from
    // the exception's toString. For example, an unlisted IllegalStateException("x") becomes "Error
    // while creating bean: java.lang.IllegalStateException: x".
    try {
      // call super class to do the real work
      return (RemoteDeployer)super.create(md_ejbCreate);
    } catch (Exception ex) {
      // runtime exceptions declared as application exceptions are rethrown as is,
      // anything else unexpected is wrapped in a CreateException
      if (ex instanceof java.rmi.RemoteException)
        throw (java.rmi.RemoteException) ex;
      else if (ex instanceof javax.ejb.CreateException)
        throw (javax.ejb.CreateException) ex;
      else if (ex instanceof javax.ejb.CreateException)
        throw (javax.ejb.CreateException) ex;
      else if ((ex instanceof RuntimeException) && deploymentInfo.getExceptionInfo(md_ejbCreate.getMethod(), ex).isAppException())
        throw (RuntimeException) ex;
      else
        throw new javax.ejb.CreateException(new StringBuilder().append("Error while creating bean: ").append(ex.toString()).toString());
    }
  }
  
  public EJBMetaData getEJBMetaData() throws RemoteException {
    // Metadata is obtained from the superclass using this home's md_getEJBMetaData descriptor.
    return super.getEJBMetaData(md_getEJBMetaData);
  }
  
  public HomeHandle getHomeHandle() throws RemoteException {
    // The home handle likewise comes from the superclass, keyed by md_getHomeHandle.
    return super.getHomeHandle(md_getHomeHandle);
  }
  
  public void remove(Object pk) throws RemoteException, RemoveException {
    // Removal by primary key and removal by handle each pass their own descriptor along with their
    // argument.
    super.remove(md_ejbRemove_O, pk);
  }
  
  public void remove(Handle handle) throws RemoteException, RemoveException {
    super.remove(md_ejbRemove_javax_ejb_Handle, handle);
  }
}
