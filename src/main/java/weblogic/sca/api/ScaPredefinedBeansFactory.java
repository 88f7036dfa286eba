package weblogic.sca.api;

import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;

/**
 * Supplies bean definitions registered before the assembly document is read, and for names it
 * refers to but does not define.
 */
public interface ScaPredefinedBeansFactory {

    /**
     *
     * Returns bean defintion given a bean's name
     *
     *
     * Arguments       String  - Name of the bean to be created
     * Returns         BeanDefinition - BeanDefinition of the desired bean
     */
    public BeanDefinition getBeanDefinition(String beanName);

    /**
     *
     * Returns the bean names for predefined beans
     *
     *
     * Returns         List<String> - List of bean names that are preDefined
     */
    public List<String> listBeans();

}
