/*
 * Keeps a registry of parsed stylesheet info for each compilation context (ICPL), keyed by URI,
 * and answers lookups by source-relative path. createFeature installs one Impl on the ICPL under
 * the ICSSInfoFeature class key, and addCSSInfo registers info into it. A lookup resolves each
 * path against the ICPL's source roots and returns either the single matching info or a
 * CSSMergedInfo over several.
 */
package weblogic.jsp.internal.css.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.css.ICSSInfoFeature;
import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSInfo;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * Provides access to CSS class and ID information
 */
public class CSSInfoFeature {

   protected static final Class PROP = ICSSInfoFeature.class;
   
   public static ICSSInfoFeature createFeature(ICPL cpl) {
      Impl instance = null;

      // Locking the ICPL makes the check-and-set atomic, so concurrent callers on the same ICPL
      // share one Impl instead of each installing its own.
      synchronized(cpl) {
         instance = (Impl) cpl.getFeature(PROP);
         if (instance == null) {
            instance = new Impl(cpl);
            cpl.setFeature(PROP, instance);
         }
      }

      return instance;
   }
   
   /**
    * Associates CSS info with a cpl
    * 
    * @param cpl
    * @param info
    */
   public static ICSSInfoFeature addCSSInfo(ICPL cpl, ICSSInfo info) {
      Impl feature = (Impl) CSSInfoFeature.createFeature(cpl);
      if (feature != null) {
         feature.addCSSInfo(info);
      }
      
      return feature;
   }
   
   private static class Impl implements ICSSInfoFeature {
      
      private Map _cssInfo; // String -> ICSSInfo
      private ICPL _cpl;
      
      public Impl(ICPL cpl) {
         _cssInfo = new HashMap();
         _cpl = cpl;
      }
      
      public ICSSInfo[] getCSSInfo() {
         ICSSInfo[] infos;
         synchronized(_cssInfo) {
            infos = (ICSSInfo[]) _cssInfo.values().toArray(new ICSSInfo[_cssInfo.size()]);
         }
         return infos;
      }

      public ICSSInfo getCSSInfo(String[] uris) {
         if (uris.length == 0) {
            return null;
         }
         
         synchronized(_cssInfo) {
            if (uris.length == 1) {
               IFile file = getIFileForPath(_cpl, uris[0]);
               if (file != null) {
                  // Entries are stored under info.getURI() but found under the resolved file's URI
                  // string, so the two must match exactly for a hit.
                  return (ICSSInfo) _cssInfo.get(file.getURI().toString());
               }
            } else {
               List styles = new ArrayList();
               for (int i = 0; i < uris.length; i++) {
                  IFile file = getIFileForPath(_cpl, uris[i]);
                  if (file != null && _cssInfo.containsKey(file.getURI().toString())) {
                     styles.add(_cssInfo.get(file.getURI().toString()));
                  }
               }
               if (styles.size() > 0) {
                  // A new merged view is built on each call, in the order the paths were given, so
                  // its lazily merged results are not shared between calls; paths that fail to
                  // resolve or are not registered are skipped.
                  return new CSSMergedInfo(styles);
               }
            }
         }
         
         return null;
      }
      
      public void addCSSInfo(ICSSInfo info) {
         synchronized(_cssInfo) {
            _cssInfo.put(info.getURI(), info);
         }
      }
      
      private IFile getIFileForPath(ICPL cpl, String path) {
         IFile ret = null;
         Iterator i = cpl.getSourcePaths().iterator();
         while (i.hasNext()) {
            IFile rootPath = (IFile) i.next();
            // Source roots are tried in order, and the first one under which the path exists wins.
            ret = FS.getIFile(rootPath, path);
            if (ret != null && ret.exists()) {
               return ret;
            }
         }
         
         return null;
      }
   }
}
