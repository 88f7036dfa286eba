/*
 * Holds one scanned resource: its name, the URL it loads from, other locations holding the same
 * resource, a checksum and the execution context. One constructor describes a class found through
 * a class loader and sets the type to CLASS. The other describes a path with no class loader and
 * sets the type to PATH. A resource counts as conflicting exactly when at least one alternative
 * location was supplied.
 */
package weblogic.tools.cat.internal;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import weblogic.tools.cat.ResourceInfo;
import weblogic.tools.cat.ResourceType;

public class DefaultResourceInfo implements ResourceInfo
{

  private final String resource;

  private final URL loadLocation;

  private final List<String> alternativeLocations;

  private final ClassLoader classLoader;

  private final ResourceType type;

  private final String checksum;

  private final ExecutionContext executionCtx;

  public DefaultResourceInfo(String resource, ClassLoader classLoader,
      URL loadLocation, List<String> alternativeLocations, String checksum,
      ExecutionContext ctx)
  {
    this.resource = resource;
    this.classLoader = classLoader;
    this.loadLocation = loadLocation;
    this.checksum = checksum;
    this.executionCtx = ctx;
    this.type = ResourceType.CLASS;
    // A null list is stored as an empty list, so hasConflict returns false instead of failing. A
    // non-null list is copied, so later changes by the caller are not seen.
    if (alternativeLocations == null)
    {
      this.alternativeLocations = Collections.emptyList();
    }
    else
    {
      this.alternativeLocations = new ArrayList<String>(alternativeLocations);
    }
  }

  public DefaultResourceInfo(String resource, URL loadLocation,
      List<String> alternativeLocations, String checksum,
      ExecutionContext ctx)
  {
    this.resource = resource;
    this.loadLocation = loadLocation;
    this.checksum = checksum;
    this.executionCtx = ctx;
    this.type = ResourceType.PATH;
    // PATH resources have no class loader, so getClassLoader returns null for them.
    this.classLoader = null;
    if (alternativeLocations == null)
    {
      this.alternativeLocations = Collections.emptyList();
    }
    else
    {
      this.alternativeLocations = new ArrayList<String>(alternativeLocations);
    }
  }
  
  @Override
  public List<String> getAlternativeLocations()
  {
    // Returns a read-only view over the stored copy; attempts to modify it throw
    // UnsupportedOperationException.
    return Collections.unmodifiableList(alternativeLocations);
  }

  @Override
  public URL getLoadLocation()
  {
    return loadLocation;
  }

  @Override
  public String getResource()
  {
    return resource;
  }

  @Override
  public boolean hasConflict()
  {
    return !alternativeLocations.isEmpty();
  }    
  
  

  @Override
  public ClassLoader getClassLoader()
  {
    return classLoader;
  }

  @Override
  public ResourceType getType()
  {
    return type;
  }

  @Override
  public String getChecksum()
  {
    return checksum;
  }
}
