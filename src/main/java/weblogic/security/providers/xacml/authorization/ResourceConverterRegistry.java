/*
 * Maps each kind of security resource to a converter that supplies the XACML resource ID, action
 * ID, parent and ancestor chain for that resource. The constructor registers one factory per
 * resource class, and each factory names the resource key whose value is read as the action ID. A
 * generic resource gets a converter with no key and a fixed default action. IDs come from the
 * resources' string forms, and ancestors are gathered by walking parent links with an iterator.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.attr.StringAttributeBag;
import com.bea.security.providers.xacml.ResourceConverter;
import com.bea.security.providers.xacml.ResourceConverterFactory;
import com.bea.security.xacml.AttributeEvaluator;
import com.bea.security.xacml.IndeterminateEvaluationException;

import java.util.Iterator;
import java.util.NoSuchElementException;

import weblogic.security.service.AdminResource;
import weblogic.security.service.ApplicationResource;
import weblogic.security.service.ControlResource;
import weblogic.security.service.EJBResource;
import weblogic.security.service.JDBCResource;
import weblogic.security.service.JMSResource;
import weblogic.security.service.JMXResource;
import weblogic.security.service.JNDIResource;
import weblogic.security.service.RemoteResource;
import weblogic.security.service.ServerResource;
import weblogic.security.service.URLResource;
import weblogic.security.service.WebServiceResource;
import weblogic.security.service.WorkContextResource;
import weblogic.security.spi.Resource;

public class ResourceConverterRegistry extends com.bea.security.providers.xacml.ResourceConverterRegistry
{
  private static final String DEFAULT_ACTION_ID = "access";

  /**
   * The key per class: "method" for control, EJB, remote and web-service resources; "httpMethod"
   * for URL; "operation" for JMX; "application" for application resources; "action" for the rest.
   * The plain Resource registration carries no key.
   */
  public ResourceConverterRegistry()
  {
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , AdminResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "application");
      }
    }
    , ApplicationResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "method");
      }
    }
    , ControlResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "method");
      }
    }
    , EJBResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , JDBCResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , JMSResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "operation");
      }
    }
    , JMXResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , JNDIResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "method");
      }
    }
    , RemoteResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , ServerResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "httpMethod");
      }
    }
    , URLResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "method");
      }
    }
    , WebServiceResource.class);
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource, "action");
      }
    }
    , WorkContextResource.class);
    // Generic registration for Resource itself, built without a key, so its action ID is always
    // the default "access".
    register(new ResourceConverterFactory()
    {
      public ResourceConverter getConverter(Resource resource) {
        return new ResourceConverterRegistry.BaseResourceConverter(resource);
      }
    }
    , Resource.class);
  }

  /**
   * Wraps a single resource. actionId names the key to look up among the resource's keys, or is
   * null to use the default action.
   */
  private static class BaseResourceConverter implements ResourceConverter
  {
    private Resource resource;
    private String actionId;

    public BaseResourceConverter(Resource resource)
    {
      this(resource, null);
    }

    public BaseResourceConverter(Resource resource, String actionId) {
      this.resource = resource;
      this.actionId = actionId;
    }

    /**
     * The resource ID is the resource's string form.
     */
    public StringAttribute getResourceID() throws IndeterminateEvaluationException {
      return new StringAttribute(this.resource.toString());
    }

    /**
     * With keys {"application","action"}, values {"app1","read"} and actionId "action", the loop
     * matches at index 1 and returns "read". If no key matches, the value stays null and is
     * wrapped as is.
     */
    public StringAttribute getActionID()
      throws IndeterminateEvaluationException
    {
      String actionIDValue = null;
      if (this.actionId != null) {
        String[] keys = this.resource.getKeys();
        for (int i = 0; i < keys.length; ++i) {
          if (keys[i].equals(this.actionId)) {
            String[] values = this.resource.getValues();
            // The value is read only when the values array reaches that index; a shorter array
            // leaves the value null.
            if (i < values.length) {
              actionIDValue = values[i];
            }
            // Stops at the first matching key, so a repeated key uses its first position.
            break;
          }
        }
      } else {
        actionIDValue = "access";
      }
      return new StringAttribute(actionIDValue);
    }

    /**
     * Supplies no extra attribute evaluator for any id, type or issuer.
     */
    public AttributeEvaluator getEvaluator(URI id, URI type, String issuer)
    {
      return null;
    }

    /**
     * Only the immediate parent; null for a resource with no parent.
     */
    public StringAttribute getResourceParent() throws IndeterminateEvaluationException {
      Resource parent = this.resource.getParentResource();
      if (parent != null) {
        return new StringAttribute(parent.toString());
      }
      return null;
    }

    /**
     * Lists the parent, then its parent, and so on to the root, excluding the resource itself.
     * Returns null rather than an empty bag when there is no parent.
     */
    public Bag<StringAttribute> getAncestorResources() throws IndeterminateEvaluationException {
      Resource parent = this.resource.getParentResource();
      if (parent != null) {
        return (Bag) new StringAttributeBag(new CollectionFromIterator(new ResourceConverterRegistry.ResourceIterator(parent)));
      }

      return null;
    }
  }

  /**
   * Walks a parent chain lazily, one resource per call to next, so it needs no list of its own.
   */
  private static class ResourceIterator
    implements Iterator<StringAttribute>
  {
    private Resource nextResource;

    public ResourceIterator(Resource nextResource)
    {
      this.nextResource = nextResource;
    }

    public boolean hasNext() {
      return this.nextResource != null;
    }

    /**
     * Returns the current resource's ID and steps to its parent; once the chain ends it throws
     * NoSuchElementException.
     */
    public StringAttribute next() {
      if (this.nextResource != null) {
        String resId = this.nextResource.toString();
        this.nextResource = this.nextResource.getParentResource();
        return new StringAttribute(resId);
      }
      throw new NoSuchElementException();
    }

    /**
     * The chain is read-only, so removal is rejected.
     */
    public void remove()
    {
      throw new UnsupportedOperationException();
    }
  }
}
