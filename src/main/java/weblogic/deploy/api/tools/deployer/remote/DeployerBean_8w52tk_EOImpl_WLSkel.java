/*
 * Server-side dispatcher for the remote deployer EJB object. A request arrives with a method
 * index. The skeleton reads that method's arguments from the request stream, calls the method on
 * the target object and writes the result to the response stream. Index 0 is deploy, 1 getEJBHome,
 * 2 getHandle, 3 getPrimaryKey, 4 isIdentical and 5 remove, matching the slots the client stub
 * uses. A second invoke overload runs the same methods from an in-memory argument array, with no
 * marshalling. The classes used to read and write values are loaded by name on first use and
 * cached in static fields.
 */
package weblogic.deploy.api.tools.deployer.remote;

import java.io.DataOutput;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

import javax.ejb.EJBObject;

import weblogic.rmi.internal.Skeleton;
import weblogic.rmi.spi.InboundRequest;
import weblogic.rmi.spi.MsgInput;
import weblogic.rmi.spi.MsgOutput;
import weblogic.rmi.spi.OutboundResponse;

public final class DeployerBean_8w52tk_EOImpl_WLSkel extends Skeleton {
  /**
   * Arguments are read in the order the stub placed them. An I/O or class-not-found failure while
   * reading becomes UnmarshalException, and an I/O failure while writing the result becomes
   * MarshalException. Exceptions thrown by the target method itself propagate unchanged.
   */
  public OutboundResponse invoke(int methodIndex, InboundRequest request, OutboundResponse response, Object object) throws Exception {
    switch (methodIndex) {
      case 0:
        weblogic.deploy.api.tools.deployer.Jsr88Operation jsr88Operation;
        weblogic.deploy.api.tools.deployer.Options options;
        try {
          MsgInput msg_input = request.getMsgInput();
          // The operation is read before the options, matching the order of the stub's argument
          // array.
          jsr88Operation = (weblogic.deploy.api.tools.deployer.Jsr88Operation)msg_input.readObject(jsr88OperationClass != null ? jsr88OperationClass : (jsr88OperationClass = loadClass("weblogic.deploy.api.tools.deployer.Jsr88Operation")));
          options = (weblogic.deploy.api.tools.deployer.Options)msg_input.readObject(optionsClass != null ? optionsClass : (optionsClass = loadClass("weblogic.deploy.api.tools.deployer.Options")));
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        // The call happens only after all arguments have been read, so an unmarshalling failure
        // never reaches the deployer.
        DeployerResponse result_deploy = ((RemoteDeployer)object).deploy(jsr88Operation, options);
        // Runs after the target method returns and before anything is written. A method that
        // throws skips this step.
        associateResponseData(request, response);
        try {
          OutboundResponse outboundResponse = response;
          MsgOutput msg_output = outboundResponse.getMsgOutput();
          // DeployerResponse is passed as the static type of the result, and its class is loaded
          // and cached the first time.
          msg_output.writeObject(result_deploy, deployerResponseClass != null ? deployerResponseClass : (deployerResponseClass = loadClass("weblogic.deploy.api.tools.deployer.remote.DeployerResponse")));
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 1:
        javax.ejb.EJBHome result_getEJBHome = ((EJBObject)object).getEJBHome();
        associateResponseData(request, response);
        try {
          OutboundResponse outboundResponse = response;
          MsgOutput msg_output = outboundResponse.getMsgOutput();
          msg_output.writeObject(result_getEJBHome, ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 2:
        javax.ejb.Handle result_getHandle = ((EJBObject)object).getHandle();
        associateResponseData(request, response);
        try {
          OutboundResponse outboundResponse = response;
          MsgOutput msg_output = outboundResponse.getMsgOutput();
          msg_output.writeObject(result_getHandle, handleClass != null ? handleClass : (handleClass = loadClass("javax.ejb.Handle")));
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 3:
        Object result_getPrimaryKey = ((EJBObject)object).getPrimaryKey();
        associateResponseData(request, response);
        try {
          OutboundResponse outboundResponse = response;
          MsgOutput msg_output = outboundResponse.getMsgOutput();
          // The primary key is declared as Object, so java.lang.Object is passed as its static
          // type.
          msg_output.writeObject(result_getPrimaryKey, objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")));
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      case 4:
        javax.ejb.EJBObject eJBObject;
        try {
          MsgInput msg_input = request.getMsgInput();
          eJBObject = (javax.ejb.EJBObject)msg_input.readObject(ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        }
        boolean result_isIdentical = ((EJBObject)object).isIdentical(eJBObject);
        associateResponseData(request, response);
        try {
          OutboundResponse outboundResponse = response;
          // The result is written as a primitive boolean through DataOutput, not as a serialized
          // Boolean object.
          MsgOutput msg_output = outboundResponse.getMsgOutput();
          ((DataOutput)msg_output).writeBoolean(result_isIdentical);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        }
        break;
      // remove has no arguments and no result, so only the response data is attached.
      case 5:
        ((EJBObject)object).remove();
        associateResponseData(request, response);
        break;
      default:
        // An index outside 0 to 5 is reported as UnmarshalException. For example, index 6 gives
        // the message "Method identifier [6] out of range".
        throw new UnmarshalException(new StringBuffer().append("Method identifier [").append(methodIndex).append("] out of range").toString());
    }
    // Returns the same response object that was passed in, now holding any written result.
    return response;
  }
  
  /**
   * Shared by every case. ClassNotFoundException becomes NoClassDefFoundError, so a missing class
   * surfaces as an Error instead of the UnmarshalException produced by the read paths.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Each field starts as null and is filled the first time its type is needed. No lock guards
   * them, so two threads may both look up the same class.
   */
  private static Class objectClass;
  private static Class ejbHomeClass;
  private static Class ejbObjectClass;
  private static Class handleClass;
  private static Class jsr88OperationClass;
  private static Class optionsClass;
  private static Class deployerResponseClass;
  
  /**
   * In-memory path. Arguments are taken from args in the same positions, and the result is
   * returned rather than written. isIdentical's result is boxed into a Boolean, and remove returns
   * null.
   */
  public Object invoke(int methodIndex, Object[] args, Object object) throws Exception {
    switch (methodIndex) {
      case 0:
        return ((RemoteDeployer)object).deploy((weblogic.deploy.api.tools.deployer.Jsr88Operation)args[0], (weblogic.deploy.api.tools.deployer.Options)args[1]);
      case 1:
        return ((EJBObject)object).getEJBHome();
      case 2:
        return ((EJBObject)object).getHandle();
      case 3:
        return ((EJBObject)object).getPrimaryKey();
      case 4:
        return new Boolean(((EJBObject)object).isIdentical((javax.ejb.EJBObject)args[0]));
      case 5:
        ((EJBObject)object).remove();
        return null;
      default:
        throw new UnmarshalException(new StringBuffer().append("Method identifier [").append(methodIndex).append("] out of range").toString());
    }
  }
}
