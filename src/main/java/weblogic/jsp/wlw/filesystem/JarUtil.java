/*
 * Collects the jars named by Class-Path manifest attributes, following them transitively from a
 * starting archive. Results keep first-discovery order without duplicates; the starting jar
 * appears only if some manifest names it.
 */
package weblogic.jsp.wlw.filesystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import weblogic.jsp.wlw.util.filesystem.FS;

public class JarUtil
{

  private JarUtil() { }

  public static List<IFile> getManifestJars( IFile jarFile )
  {
    // The LinkedHashSet keeps discovery order and drops repeats.
    Set<IFile> set = new LinkedHashSet<IFile>();
    _recursiveGetManifestJars( jarFile, set );
    return new ArrayList<IFile>( set );
  }

  private static void _recursiveGetManifestJars( IFile jarFile,
    Set<IFile> manifestJars )
  {
    // Entries that are not existing archives stay in the result but are not opened.
    if (jarFile.isArchive() && jarFile.exists())
    {
      File f = jarFile.getFile();
      if ( f != null && f.exists() ) {
        JarFile jar = null;
        try{
          jar = new JarFile( f );
          Manifest mf = jar.getManifest();
          if ( mf != null ) {
            String classpath = mf.getMainAttributes()
              .getValue( Attributes.Name.CLASS_PATH );
            if ( classpath != null ) {
              IFile parent = jarFile.getParentIFile();
              // Entries are space-separated; doubled spaces yield empty strings, skipped below.
              String[] rgPaths = classpath.split( " " );
              for ( String path : rgPaths )
              {
                if(path.length() == 0) continue;
                // Each entry resolves against the directory of the jar naming it, not the starting
                // jar.
                IFile file = FS.getIFile( parent, path );
                if ( !manifestJars.contains( file ))
                {
                  // Adding before recursing marks the jar seen, so jars listing each other don't
                  // loop.
                  manifestJars.add( file );
                  _recursiveGetManifestJars( file, manifestJars );
                }
              }
            }
          }
        }
        catch ( IOException e )
        { // unreadable jars are skipped
        }
        finally{
          try{
            if(jar != null) jar.close();
          }catch(IOException ioe){
            // ignored
          }
        }
      }
    }
  }
}
