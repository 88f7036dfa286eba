/*
 * Builds a conflict report from a collection of resources. The constructor copies the resources,
 * sorts them by name, records those whose hasConflict is true, and builds a PackageFilterTree from
 * the resource names, with the optional filter list applied as excludes. Unfiltered queries read
 * the sorted resource list. Filtered queries and the package output ask the tree instead.
 * resolveConflicts turns the tree's compacted package set into a prefer-application-packages XML
 * element, using the DocumentBuilder from the shared execution context.
 */
package weblogic.tools.cat.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.tools.cat.ConflictReport;
import weblogic.tools.cat.ResourceInfo;

public class DefaultConflictReport implements ConflictReport
{

  private final List<ResourceInfo> resources;
  private final List<ResourceInfo> conflicts;
  private final ExecutionContext executionContext;
  private final PackageFilterTree tree;
  
  public DefaultConflictReport(Collection<ResourceInfo> resources,
                               List<String> filterList,
                               ExecutionContext executionContext)
  {
    // The collection is copied so sorting never touches the caller's collection. This must come
    // before genTree, which reads the list through getClasses.
    this.resources = new ArrayList<ResourceInfo>(resources);
    this.tree  = genTree(filterList);
    // Sorting before checkForConflicts keeps the conflict list in the same name order as the
    // resources.
    sortResources();
    this.conflicts = checkForConflicts();
    // Only resolveConflicts uses the context, so it can be set after the report data is built.
    this.executionContext = executionContext;
  }
  
  private PackageFilterTree genTree(List<String> filterList){
    
    PackageFilterTree tree = new PackageFilterTree(getClasses());
    // A null filter list leaves every class name in the tree, because no excludes are applied.
    if (filterList != null)
    {
      tree.processExcludes(filterList);
    }
    return tree;
  }
  
  private List<ResourceInfo> checkForConflicts() {
    List<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
    for (ResourceInfo resource : resources) {
      if (resource.hasConflict()) {
        conflicts.add(resource);
      }
    }
    return conflicts;
  }
  
  
  private void sortResources()
  {
    // Orders by the natural String order of the resource names, so "a.B" comes before "a.b.C"
    // because 'B' sorts before 'b'.
    Collections.sort(resources, new Comparator<ResourceInfo>(){
      public int compare(ResourceInfo o1, ResourceInfo o2)
      {
        return o1.getResource().compareTo(o2.getResource());
      }
    });
  }
  
  @Override
  public List<ResourceInfo> getConflicts()
  {
    return Collections.unmodifiableList(conflicts);
  }
  
  public List<ResourceInfo> getAllUnfilteredResources()
  {
    return Collections.unmodifiableList(resources);
  }
  
  public List<ResourceInfo> getAllResources()
  {
    // Keeps only the resources whose names the tree still holds after excludes, in sorted order.
    // When the tree holds nothing, the result is an empty read-only list.
    final List<String> fclList = tree.getMergedClasses();
    final List<ResourceInfo> finalList = new ArrayList<ResourceInfo>();
    if (!fclList.isEmpty())
    {
      for (ResourceInfo info : resources)
      {
        if (fclList.contains(info.getResource()))
        {
          finalList.add(info);
        }
      }
      return Collections.unmodifiableList(finalList);
    }
    return Collections.unmodifiableList(Collections.EMPTY_LIST);
  }
  
  public boolean hasConflicts() 
  {
    return !conflicts.isEmpty();
  }

  public List<String> getConflictingPackages()
  {
    final Set<String> conflictingPackages = tree.getPackagesCompacted(3);
    
    return new ArrayList<String>(conflictingPackages);
  }

  public Element resolveConflicts()
  {
    // Returns null rather than an empty element when no package survives compaction. Otherwise
    // each call builds a new Document whose root gets one package-name child per package, in the
    // set's iteration order.
    final Set<String> conflictingPackages = tree.getPackagesCompacted(3);
    
    if (conflictingPackages.isEmpty())
    {
      return null;
    }
    
    Document doc = executionContext.getDocumentBuilder().newDocument();
    Element preferAppPkgs = doc.createElement("prefer-application-packages");
    doc.appendChild(preferAppPkgs);
    for (String pkg : conflictingPackages)
    {
      Element packageElement = doc.createElement("package-name");
      packageElement.setTextContent(pkg);
      preferAppPkgs.appendChild(packageElement);
    }
    return preferAppPkgs;
  }
  
  /**
   * This method simply pulls the full list of classes read for the ClassLoader
   * Package filtering is not applied
   *
   */
  public List<String> getClasses()
  {
    List<String> classes = new ArrayList<String>();
    for (ResourceInfo resource : resources)
    {
      String clazz = resource.getResource();
      classes.add(clazz);
    }
    return classes;
  }

  /**
   * This method simply pulls the full list of classes read for the ClassLoader
   * Package filtering is applied
   *
   */
  public List<String> getConflictingClasses()
  {
    // Returns a separate mutable list of the tree's merged class names, so adding to or removing
    // from it does not change the tree.
    List<String> packages = new ArrayList<String>();
    
    for (String clazz : tree.getMergedClasses())
    {
      packages.add(clazz);
    }
    return packages;
  }
}
