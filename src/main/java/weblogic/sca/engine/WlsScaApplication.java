/*
 * Holds one loaded Spring-based SCA component: its bean factory, the configuration URL it was read
 * from, the services and references found in it, and the reference processor they dispatch
 * through. The same object is both the component model the implementation builds and the token the
 * engine hands back, so engine code casts tokens to this type to look up services and to destroy
 * the factory's singletons on undeploy. Equality is object identity, since equals and hashCode are
 * not overridden.
 */
package weblogic.sca.engine;

import java.net.URL;
import java.util.Collection;
import java.util.Vector;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaComponentToken;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.api.ScaService;

/**
 * This represents an internal implementation of the SCA Application
 * container supporting POJO and Spring based services and references.
 *
 */
public class WlsScaApplication implements ScaComponentModel, ScaComponentToken
{
  DefaultListableBeanFactory beanFactory;
  URL configFile;
  boolean deployed = false;
  /**
   * getServices returns this vector itself, so services added after loading are visible to the
   * engine's lookup by name.
   */
  Vector<ScaService> services = new Vector<ScaService>();
  Vector<ScaReference> references = new Vector<ScaReference>();
  private ScaReferenceProcessor scaReferenceProcessor;

  public void setServices(Vector<ScaService> svcs)
  {
    this.services = svcs;
  }

  public void setReferences(Vector<ScaReference> refs)
  {
    this.references = refs;
  }

  public void addService(ScaService svc)
  {
    this.services.addElement(svc);
  }

  public void addReference(ScaReference ref)
  {
    this.references.addElement(ref);
  }

  protected void setReferenceProcessor(ScaReferenceProcessor proc)
  {
    this.scaReferenceProcessor = proc;
  }

  public ScaReferenceProcessor getReferenceProcessor()
  {
    return this.scaReferenceProcessor;
  }

  /**
   * Package-private, so only engine code flips this flag, together with adding or removing the
   * token from its deployed list.
   */
  void deploy()
  {
    deployed = true;
  }

  void undeploy()
  {
    deployed = false;
  }

  public boolean isDeployed()
  {
    return deployed;
  }

  public DefaultListableBeanFactory getBeanFactory()
  {
      return this.beanFactory;
  }
  
  public void setBeanFactory(DefaultListableBeanFactory factory)
  {
      this.beanFactory = factory;
  }
  
  public URL getConfigFile()
  {
      return this.configFile;
  }
  
  public void setConfigFile(URL url)
  {
      this.configFile = url;
  }
  
  /**
   * The engine puts this text into its no-matching-service error, so that error names the
   * configuration URL when one is set.
   */
  public String toString()
  {
      if (null != this.configFile)
      {
          return this.configFile.toString();
      }
      return "No Associated Spring Context File";
  }

  public Collection<ScaService> getServices()
  {
    return this.services;
  }

  public Collection<ScaReference> getReferences()
  {
    return this.references;
  }

}
