package weblogic.jsp.internal.jsp.filereferences;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.IHelperEnvironment;
import weblogic.jsp.languages.jsp.IFileReferences;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * The fileReference feature allows the IDE to provide
 * language-specific assistance for locating files from referencing files.
 * Files such as JSPs can refer to other files by using relative paths, or
 * paths that are relative to the "root" of the application. These references
 * are resolvable to absolute locations on disk.
 */
public class FileReferencesImpl implements IFileReferences
{
    /**
     * Keys are transform type names and values are MultiTransform instances, so every type keeps a
     * single priority-ordered chain.
     */
    Map _mapTransforms = new HashMap();
    
    /**
     * Add a transform to the file reference facility for a given
     * name at a given level of priority. Transforms registered under the
     * same name are combined and ordered by priority.
     */
    public IFileReferences.IFileReferenceTransform addTransform( String type, int priority, 
        IFileReferences.IFileReferenceTransform transform )  {
        // Each later registration for the same type joins the existing chain instead of replacing
        // it, and the same combined chain is returned each time.
        MultiTransform multi = (MultiTransform)_mapTransforms.get( type );
        if ( multi != null )
            multi.addTransform( transform, priority );
        else {
            multi = new MultiTransform( transform, priority );
            _mapTransforms.put( type, multi );
        }

        return multi;
    }    
    
    /**
     * Unlike getTransform, this never returns null: an empty chain is registered for an unknown
     * type so transforms can be added to it later.
     */
    public IFileReferences.IFileReferenceTransform createTransform( String type ) 
    {
        MultiTransform multi = (MultiTransform)_mapTransforms.get( type );
        if (multi == null) {
          multi = new MultiTransform();
          _mapTransforms.put( type, multi );
        }
        return multi;
    }
    
    public IFileReferences.IFileReferenceTransform getTransform( String type ) {
        return (IFileReferences.IFileReferenceTransform)_mapTransforms.get( type );
    }
    
    /**
     * A reference context maintains the state needed during stringToReference 
     * or referenceToString translation. Returns null if the CPL has no
     * web application project feature.
     */
    public IFileReferences.IFileReferenceContext createFileReferenceContext
    ( ICPL cpl, IAnalyzer.ILanguageEnvironment langEnv, IHelperEnvironment helper, CheckResultMap checkResultMap, IFile filePath )
    {
      IWebAppProjectFeature webAppProjectFeature = (IWebAppProjectFeature) cpl.getFeature(IWebAppProjectFeature.class);
      if (webAppProjectFeature == null) {
        return null;
      }
      return new FileRefContext(webAppProjectFeature, cpl, langEnv, helper, checkResultMap, filePath);
    }
       
    /**
     * A central method for resolving two URIs.
     * <p>
     * An absolute child URI is returned unchanged, so that
     * <code>resolve(file:///a/b/c,https://abc/blackhole)</code> 
     * results in <code>https://abc/blackhole</code>. File URIs whose
     * base path starts with "//" keep that form after resolution.
     */
    public static URI resolve( URI uri, URI uriChild  ) {
      URI ruri = uri.resolve( uriChild );
      
      // Restore the leading slashes that resolution dropped from a "//" file path.
      if (
        "file".equals( ruri.getScheme() ) && 
        !uriChild.equals( ruri ) &&
        uri.getPath().startsWith("//") && 
        !ruri.getPath().startsWith("//") ) 
      {
          String path = "///".concat( ruri.getPath() );
          try {
          ruri = new URI( "file", null, path, ruri.getQuery(), ruri.getFragment() );
        }
        catch (URISyntaxException e) {}
      }
      
      return ruri;
    }
  
    public static URI resolve( URI uri, String value ) {
      return resolve( uri, URI.create(value) );
    }
    
    /**
     * Returns null when the resolved path, once normalized, falls outside rootPath, so ".." cannot
     * climb above the root: for root "file:/w/", the path "/../x" gives null.
     */
    public static URI resolvePath( URI filePath, String resourcePath, URI rootPath )
    {
      if (resourcePath == null) {
          return null;
        }
        URI ruri = null;
        try {
          if (resourcePath.startsWith("/")) {
            // The single-argument path constructor quotes illegal characters such as spaces, so
            // raw resource paths can be passed in.
            URI uriChild = new URI(null,null,resourcePath.substring(1),null);
            ruri = FileReferencesImpl.resolve(rootPath, uriChild);
          }
          else {
            URI uriChild = new URI(null,null,resourcePath,null);
            ruri = FileReferencesImpl.resolve(filePath, uriChild);
          }
          if (ruri != null) {
            String strRoot = rootPath.normalize().toString();
            String strRet = ruri.normalize().toString();
            if (!strRet.startsWith(strRoot)) {
              ruri = null;
            }
          }
        }
        catch(URISyntaxException e) {}
        
        return ruri;
    }

    /**
     * A transform that delegates to several transforms, ordered by priority.
     */
    private static class MultiTransform implements IFileReferences.IFileReferenceTransform {

      private static class TransformPriority {
        int _priority;
        IFileReferences.IFileReferenceTransform _transform;
        TransformPriority( IFileReferences.IFileReferenceTransform transform, int priority ) {
          _transform = transform; 
          _priority = priority;
        }
      }
      
      List _transforms = new ArrayList();

      MultiTransform() {}
      
      MultiTransform( IFileReferences.IFileReferenceTransform transform, int priority ) {
        addTransform( transform, priority );
      }
      
      private IFileReferences.IFileReferenceTransform getTransform( int i ) {
        return ((TransformPriority)_transforms.get(i))._transform;
      }

      private int getPriority( int i ) {
        return ((TransformPriority)_transforms.get(i))._priority;
      }

      /**
       * Entries stay in ascending priority. An equal priority goes after existing ones: adding
       * priorities 5, 1, 5 gives the order 1, 5 (first), 5 (second).
       */
      public void addTransform( IFileReferences.IFileReferenceTransform transform, int priority ) {
        // Insert after all transforms of equal or lower priority
        int i = 0;
        while ( i < _transforms.size() && getPriority(i) <= priority )
          i ++;
        _transforms.add( i, new TransformPriority( transform, priority ) );
      }

      /**
       * The first transform in priority order that returns non-null wins; later ones are not
       * consulted. referenceToString and getIdentifierInfo follow the same rule.
       */
      public URI stringToReference(IFileReferences.IFileReferenceContext ctxt, String val) {
        URI ref = null;
        // Pass the transformation to as many as needed.
        for ( int i = 0 ; ref == null && i < _transforms.size(); i++ ) {
          ref = getTransform( i ).stringToReference( ctxt, val );
        }
        
        return ref;
      }
      
      public String referenceToString(IFileReferences.IFileReferenceContext ctxt, URI uri, String oldVal) {
        String newVal = null;
        for ( int i = 0 ; newVal == null && i < _transforms.size(); i++ ) 
          newVal = getTransform( i ).referenceToString( ctxt, uri, oldVal );
        return newVal;
      }
     
      /**
       * Completions are gathered from every transform, not just the first.
       */
      public void addCompletions(IFileReferences.IFileReferenceContext ctxt, String rel, List list) {
        for ( int i = 0 ; i < _transforms.size(); i++ ) { 
          getTransform( i ).addCompletions( ctxt, rel, list );
        }
      }
     
      public Object getIdentifierInfo(IFileReferences.IFileReferenceContext ctxt, String text) {
        Object info = null;
        // Pass the transformation to as many as needed.
        for ( int i = 0 ; info == null && i < _transforms.size(); i++ ) {
          info = getTransform( i ).getIdentifierInfo( ctxt, text );
        }
        return info;
      }
    }
}
