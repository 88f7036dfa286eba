package weblogic.sca.engine;

import java.lang.reflect.Method;
import java.util.Vector;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaComponentToken;
import weblogic.sca.api.ScaEngine;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaMessage;
import weblogic.sca.api.ScaService;
import weblogic.sca.engine.util.WlsScaMessages;

/**
 * This represents an internal implementation of the SCA Engine
 * supporting POJO and Spring based services and references.
 *
 */
public class  WlsScaEngine implements ScaEngine {

  /**
   * Inheritable, so threads spawned during a call see the caller's context.
   */
  static InheritableThreadLocal messageContext = new InheritableThreadLocal();
  //Global list of deployed components; searched when identifying the
  //service of a reference
  static Vector<ScaComponentToken> deployedTokens = new Vector<ScaComponentToken>();

  protected WlsScaEngine()
  {
  }

  static void setMessageContext(Object ctx)
  {
    // A null context never clears an existing one, so nested calls without context keep the outer
    // caller's value; messageInvoker restores the value each call found.
    if (messageContext.get() != null && ctx == null)
    {
      return;
    }
    messageContext.set(ctx);
  }

  static Object getMessageContext()
  {
    return messageContext.get();
  }

  public ScaComponentToken deploy(ScaComponentModel model) throws ScaException 
  {
    if (null == model)
    {
      return null;
    }
    
    ((WlsScaApplication)model).deploy();
    ScaComponentToken token = (ScaComponentToken)model;
    // Static and shared by all engines; order of deployment decides which application wins when
    // service names collide.
    deployedTokens.addElement(token);
    return token;
  }

  public void undeploy(ScaComponentToken token) throws ScaException 
  {
    if (null == token)
    {
      return;
    }
    
    
    ((WlsScaApplication)token).undeploy();
    // Beans are destroyed after removal so no new lookup can reach a torn-down application.
    deployedTokens.removeElement(token);
    ((WlsScaApplication)token).getBeanFactory().destroySingletons();
  }

  public ScaMessage<Object> invoke(ScaComponentToken component, String svcName, Method operation, ScaMessage<Object> msg, Object context) throws ScaException
  {
    return messageInvoker(component, svcName, operation, msg, context, true);
  }

  public void post(ScaComponentToken component, String svcName, Method operation, ScaMessage<Object> msg, Object context) throws ScaException
  {
    messageInvoker(component, svcName, operation, msg, context, false);
  }

  /**
   * Searches every deployed application in deployment order; the first name match is returned.
   */
  static ScaService getMatchingService(String svcName)
  {
    ScaService svc = null;
    for (ScaComponentToken token: WlsScaEngine.deployedTokens)
    {
      svc = getMatchingService(svcName, token);
      if (null != svc)
      {
        WlsScaMessages.fineLocalServiceMatch(svcName, svc);
        return svc;
      }
    }
    WlsScaMessages.fineLocalServiceMatch(svcName, null);
    return null;
  }

  private ScaMessage<Object> messageInvoker(ScaComponentToken token, String svcName, Method operation, ScaMessage<Object> msg, Object ctx, boolean keepResult) throws ScaException
  {
    // Dereferences operation before the null-token check, so a null operation fails here.
    WlsScaMessages.fineMessageInvokerParams(token, svcName, operation.getName(), msg, ctx, keepResult);
    if (null == token)
    {
      // A null token yields null even for invoke(), not an exception.
      return null;
    }

    ScaService svc = getMatchingService(svcName, token);

    if (null == svc)
    {
      throw new ScaException("No matching service named: "+svcName+" in application "+token);
    }

    // Set before dispatch so references called from within the service can forward the context;
    // the caller's value is restored afterwards, so a later call on this thread does not see it.
    Object outerCtx = WlsScaEngine.getMessageContext();
    WlsScaEngine.setMessageContext(ctx);

    try
    {
      if (keepResult)
      {
        return ((WlsScaService)svc).invoke(operation, msg);
      }
      else
      {
        ((WlsScaService)svc).post(operation, msg);
        return null;
      }
    }
    finally
    {
      messageContext.set(outerCtx);
    }
  }

  /**
   * Assumes every token is a WlsScaApplication; other token types cause ClassCastException.
   */
  private static ScaService getMatchingService(String svcName, ScaComponentToken token)
  {
    WlsScaApplication model = (WlsScaApplication)token;
    for (ScaService svc : model.getServices())
    {
      if (svc.getName().equals(svcName))
      {
        return svc;
      }
    }
    return null;
  }

}
