/*
 * Client-side proxy for the remote deployer EJB object. Each interface method packs its arguments
 * into an array and sends them through the RemoteReference taken from the StubInfo, together with
 * a per-method RuntimeMethodDescriptor and the matching reflected Method. The descriptors and the
 * Method array are static and are built once by ensureInitialized, so every stub instance shares
 * them. The methods rely on slot order: 0 deploy, 1 getEJBHome, 2 getHandle, 3 getPrimaryKey, 4
 * isIdentical and 5 remove, which are the indices the server skeleton switches on. Results come
 * back as Object and are cast to the declared return type.
 */
package weblogic.deploy.api.tools.deployer.remote;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.deploy.api.tools.deployer.Jsr88Operation;
import weblogic.deploy.api.tools.deployer.Options;
import weblogic.rmi.extensions.RemoteRuntimeException;
import weblogic.rmi.extensions.server.RemoteReference;
import weblogic.rmi.extensions.server.RuntimeMethodDescriptor;
import weblogic.rmi.internal.MethodDescriptor;
import weblogic.rmi.internal.Stub;
import weblogic.rmi.internal.StubInfo;
import weblogic.rmi.internal.StubInfoIntf;
import weblogic.rmi.utils.Utilities;

public final class DeployerBean_8w52tk_EOImpl_12213_WLStub extends Stub implements StubInfoIntf, RemoteDeployer, EJBObject {
  /**
   * Reflected remote methods in the slot order above. They are written once under the class lock
   * and only read afterwards.
   */
  private static Method[] methods;
  /**
   * The RemoteDeployer class is loaded on first use. It is passed as the declaring interface of
   * every descriptor.
   */
  private static Class remoteDeployerClass;
  /**
   * Ensures the descriptors are built at most once for this loaded class.
   */
  private static boolean initialized;

  public DeployerBean_8w52tk_EOImpl_12213_WLStub(StubInfo stubinfo) {
    super(stubinfo);
    this.stubinfo = stubinfo;
    // Every remote call this stub makes goes out through this reference.
    this.remoteRef = this.stubinfo.getRemoteRef();
    // Runs in the constructor, so the descriptors exist before any method can be called. Stubs
    // built later find initialized already set, and their StubInfo is not consulted for the
    // descriptors.
    ensureInitialized(this.stubinfo);
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing interface class becomes NoClassDefFoundError. Being an Error, it leaves the
      // descriptor setup without being wrapped.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Synchronized on the class, so concurrent constructors cannot build the descriptors twice.
   * initialized is set only after all six descriptors exist. A failure partway through leaves it
   * false, and the next stub retries.
   */
  private static synchronized void ensureInitialized(StubInfo stubinfo) {
    if (!initialized) {
      // The six descriptors below read slots 0 to 5 of this array, so it must hold at least six
      // methods in the expected order.
      methods = Utilities.getRemoteRMIMethods(stubinfo.getInterfaces());
      // Each descriptor gets its method, the declaring interface, four fixed flags, the timeout
      // and exception-wrapper class name that StubInfo gives for that method, and the remote
      // object's ID. The ternary loads RemoteDeployer the first time and reuses the cached class
      // after that.
      deployDescriptor = new MethodDescriptor(methods[0], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[0]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[0]));
      getEJBHomeDescriptor = new MethodDescriptor(methods[1], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[1]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[1]));
      getHandleDescriptor = new MethodDescriptor(methods[2], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[2]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[2]));
      getPrimaryKeyDescriptor = new MethodDescriptor(methods[3], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[3]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[3]));
      isIdenticalDescriptor = new MethodDescriptor(methods[4], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[4]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[4]));
      removeDescriptor = new MethodDescriptor(methods[5], remoteDeployerClass != null ? remoteDeployerClass : (remoteDeployerClass = loadClass("weblogic.deploy.api.tools.deployer.remote.RemoteDeployer")), false, true, false, false, stubinfo.getTimeOut(methods[5]), stubinfo.getRemoteRef().getObjectID(), false, stubinfo.getRemoteExceptionWrapperClassName(methods[5]));
      initialized = true;
    }
  }

  private final RemoteReference remoteRef;
  private final StubInfo stubinfo;
  private static RuntimeMethodDescriptor deployDescriptor;

  public final DeployerResponse deploy(Jsr88Operation jsr88Operation, Options options) throws RemoteException, Exception {
    try {
      // The argument positions must match what the skeleton reads: the operation first, then the
      // options.
      Object[] args = new Object[2];
      args[0] = jsr88Operation;
      args[1] = options;
      return (DeployerResponse)this.remoteRef.invoke((Stub)this, deployDescriptor, args, methods[0]);
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw e;
    } catch (Throwable e) {
      // Reached only for a Throwable that is neither an Error nor an Exception.
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  private static RuntimeMethodDescriptor getEJBHomeDescriptor;

  public final EJBHome getEJBHome() throws RemoteException {
    try {
      Object[] args = new Object[0];
      // Slot 1 pairs with getEJBHomeDescriptor, and the skeleton's case 1 answers it.
      return (EJBHome)this.remoteRef.invoke((Stub)this, getEJBHomeDescriptor, args, methods[1]);
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      // getEJBHome declares only RemoteException, so any other checked exception that arrives is
      // wrapped in RemoteRuntimeException.
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  private static RuntimeMethodDescriptor getHandleDescriptor;

  public final Handle getHandle() throws RemoteException {
    try {
      Object[] args = new Object[0];
      return (Handle)this.remoteRef.invoke((Stub)this, getHandleDescriptor, args, methods[2]);
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  private static RuntimeMethodDescriptor getPrimaryKeyDescriptor;

  public final Object getPrimaryKey() throws RemoteException {
    try {
      Object[] args = new Object[0];
      return (Object)this.remoteRef.invoke((Stub)this, getPrimaryKeyDescriptor, args, methods[3]);
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  /**
   * Returns the StubInfo the stub was built from, which also supplied the remote reference.
   */
  public StubInfo getStubInfo() {
    return this.stubinfo;
  }

  private static RuntimeMethodDescriptor isIdenticalDescriptor;

  public final boolean isIdentical(EJBObject eJBObject) throws RemoteException {
    try {
      Object[] args = new Object[1];
      args[0] = eJBObject;
      // The reply for slot 4 is cast to Boolean and unboxed to the primitive result.
      return ((Boolean)this.remoteRef.invoke((Stub)this, isIdenticalDescriptor, args, methods[4])).booleanValue();
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Throwable e) {
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }

  private static RuntimeMethodDescriptor removeDescriptor;

  public final void remove() throws RemoteException, RemoveException {
    try {
      Object[] args = new Object[0];
      // The returned value is ignored because remove is void, and the skeleton writes no result
      // for slot 5.
      this.remoteRef.invoke((Stub)this, removeDescriptor, args, methods[5]);
    } catch (Error e) {
      throw e;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (RemoveException e) {
      // remove also declares RemoveException, so that exception passes through unwrapped, unlike
      // in the other no-argument methods.
      throw e;
    } catch (Throwable e) {
      throw new RemoteRuntimeException("Unexpected Exception", e);
    }
  }
}
