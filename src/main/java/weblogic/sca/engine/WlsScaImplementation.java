/*
 * Builds component models from Spring XML files and creates the engine that runs them.
 * loadComponentModel reads the file into a fresh application context, optionally seeded with
 * predefined beans, wraps the resulting bean factory in a WlsScaApplication, and registers each
 * bean whose class is WlsScaReference or WlsScaService as a reference or service. createScaEngine
 * records the reference processor that later loaded models receive; models loaded before it get a
 * null processor. Spring bean errors surface as ScaException.
 */
package weblogic.sca.engine;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.UrlResource;

import weblogic.sca.api.ScaComponentModel;
import weblogic.sca.api.ScaEngine;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaImplementation;
import weblogic.sca.api.ScaPredefinedBeansFactory;
import weblogic.sca.api.ScaReferenceProcessor;
import weblogic.sca.engine.spring.WlsScaXmlBeanDefinitionReader;
import weblogic.sca.engine.util.WlsScaMessages;

/**
 * This represents an internal implementation of the SCA Implementation
 * supporting POJO and Spring based services and references.
 *
 */
public class WlsScaImplementation implements ScaImplementation {

  private ScaEngine scaEngine;
  private ScaReferenceProcessor scaReferenceProcessor;

  private WlsScaImplementation() {
  }

  /**
   * Returns a new instance on each call, so the engine and processor recorded by createScaEngine
   * belong to that instance only.
   */
  public static WlsScaImplementation getInstance() {
     return new WlsScaImplementation();
  }

  public ScaComponentModel loadComponentModel(URL url, ScaPredefinedBeansFactory predefinedBeanFactory)
      throws ScaException {
    WlsScaApplication model = null;

    try {
      GenericApplicationContext appContext = new GenericApplicationContext();
      // The custom reader is used only with a predefined-bean factory, because its list of
      // referred bean names is read back below.
      XmlBeanDefinitionReader reader = ((predefinedBeanFactory == null)?(new XmlBeanDefinitionReader(appContext)):(new WlsScaXmlBeanDefinitionReader(appContext)));

      // Predefined beans are registered before the file's own definitions are loaded.
      if(predefinedBeanFactory != null){
        List<String> predefinedBeans = predefinedBeanFactory.listBeans();
        for(String beanName:predefinedBeans){
          BeanDefinition bDef = predefinedBeanFactory.getBeanDefinition(beanName);
          appContext.registerBeanDefinition(beanName, bDef);
        }
      }

      reader.loadBeanDefinitions(new UrlResource(url));
      appContext.refresh();
      DefaultListableBeanFactory beanFactory = appContext.getDefaultListableBeanFactory();

      model = new WlsScaApplication();
      model.setBeanFactory(beanFactory);
      model.setConfigFile(url);
      model.setReferenceProcessor(this.scaReferenceProcessor);

      // Names are captured once here, so predefined beans registered in the next block are not
      // scanned for services or references.
      String[] beanDefinitionNames = beanFactory.getBeanDefinitionNames();

      if(predefinedBeanFactory != null){

        // Removing every defined name leaves only beans the file refers to but never defines; e.g.
        // referred {a, b} with defined {a, c} leaves {b}. The loop stops early once nothing is
        // left.
        Vector<String> refBeans = ((WlsScaXmlBeanDefinitionReader)reader).getReferredBeans();
         for(String bDefName:beanDefinitionNames){
          
          refBeans.removeElement(bDefName);
          if(refBeans.isEmpty())
            break;
        }

        for(String bDefName : refBeans){
          BeanDefinition bDef = predefinedBeanFactory.getBeanDefinition(bDefName);
          WlsScaMessages.finePreDefinedBean(bDefName, bDef);
          // Names the predefined factory cannot supply are logged and then skipped.
          if(bDef != null)
            beanFactory.registerBeanDefinition(bDefName,bDef);
        }
      }

      // References are set up before services; the bean name used is the definition's id
      // attribute, not bDefName.
      for (String bDefName : beanDefinitionNames) {
        BeanDefinition bDef = beanFactory.getBeanDefinition(bDefName);
        if (WlsScaReference.class.getName().equals(bDef.getBeanClassName())) {
          String beanId = (String) bDef.getAttribute("id");
          setupScaReference(model, beanFactory, beanId);
        }
      }

      for (String bDefName : beanDefinitionNames) {
        BeanDefinition bDef = beanFactory.getBeanDefinition(bDefName);
        if (WlsScaService.class.getName().equals(bDef.getBeanClassName())) {
          String beanId = (String) bDef.getAttribute("id");
          setupScaService(model, beanFactory, beanId);
        }
      }
    } catch (BeansException e) {
      throw new ScaException(e);
    }

    return model;
  }

  public ScaComponentModel loadComponentModel(URL url) throws ScaException {
    return loadComponentModel(url, null);
  }

  public ScaEngine createScaEngine(ScaReferenceProcessor refProcessor) {
    // Stored for loadComponentModel, which hands it to each new model; models loaded earlier keep
    // the processor they were given.
    this.scaReferenceProcessor = refProcessor;

    this.scaEngine = new WlsScaEngine();
    return this.scaEngine;
  }

  private void setupScaService(WlsScaApplication model,
      DefaultListableBeanFactory beanFactory, String beanId) {
    WlsScaMessages.fineSetupService(beanId);

    WlsScaService svc = (WlsScaService) beanFactory.getBean(beanId);
    svc.setApplication(model);
    svc.setupBindings();

    model.addService(svc);
  }

  private void setupScaReference(WlsScaApplication model,
      DefaultListableBeanFactory beanFactory, String beanId)
      throws ScaException {
    WlsScaMessages.fineSetupReference(beanId);

    try {
      // Reference beans are dynamic proxies, so the WlsScaReference is their invocation handler;
      // getInvocationHandler throws IllegalArgumentException for a non-proxy bean, rethrown as
      // ScaException.
      WlsScaReference ref = (WlsScaReference) Proxy
          .getInvocationHandler(beanFactory.getBean(beanId));
      // setupBindings parses each binding through the application's reference processor, so the
      // application must be set first.
      ref.setApplication(model);
      ref.setupBindings();

      model.addReference(ref);
    } catch (IllegalArgumentException e) {
      throw new ScaException(e);
    }
  }

}
