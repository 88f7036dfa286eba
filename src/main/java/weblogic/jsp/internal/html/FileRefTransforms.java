/*
 * Registers file-reference transforms with the shared IFileReferences registry, so that the
 * "base", "url", "img-url" and "form-action-url" attribute kinds can be resolved to URIs and
 * offered completions. The image and form-action transforms wrap the instance returned when "url"
 * is registered. They inherit its behavior through UrlTransformFilter's delegation and override
 * only completion filtering or the resolution of one special value. The base transform resolves
 * nothing; it only sets a "disable-url" property on the context.
 */
package weblogic.jsp.internal.html;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.List;

import weblogic.jsp.languages.jsp.FileReferences;
import weblogic.jsp.languages.jsp.IFileReferences;

/**
 * Manages the transformations of HTML attributes that reference files
 * (resolving, completion, etc.).
 */
public class FileRefTransforms {
  /** You only need to register once per VM. */
  private static boolean _fRegistered = false;

  /**
   * Installs the transforms.
   * 
   */
  public static void registerTransforms() {
    // The flag is set before the registry is fetched, so if no registry exists on the first call,
    // later calls still return here and never retry.
    if (_fRegistered)
      return;

    _fRegistered = true;

    // All four transforms are registered with this same priority value.
    int pri = 3;

    IFileReferences fileRefs = FileReferences.get();

    // The instance returned for "url" is captured and passed into the img-url and form-action-url
    // wrappers, so they delegate to the registered object rather than to a new UrlTransform.
    if (fileRefs != null) {
      // <BASE HREF="">
      fileRefs.addTransform("base", pri, new BaseTagTransform());

      // <foo URL="">
      IFileReferences.IFileReferenceTransform urlTransform = fileRefs.addTransform("url", pri,
        new UrlTransform());

      // <foo IMG-URL="">
      fileRefs.addTransform("img-url", pri, new ImgUrlTransform(urlTransform));

      // <foo FORM-ACTION-URL="">
      fileRefs.addTransform("form-action-url", pri,
        new FormActionUrlTransform(urlTransform));
    }
  }

  /**
   * <BASE HREF=""> transform.
   */
  public static class BaseTagTransform implements IFileReferences.IFileReferenceTransform {
    public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
      // Sets "disable-url" to true on the context and returns null, so the BASE href is never
      // turned into a reference; referenceToString below does the same.
      context.setProperty("disable-url", new Boolean(true));
      return null;
    }

    public String referenceToString(IFileReferences.IFileReferenceContext context, URI newFile,
      String oldValue) {
      context.setProperty("disable-url", new Boolean(true));
      return null;
    }

    public void addCompletions(IFileReferences.IFileReferenceContext context, String value,
      List completions) {
    }

    public Object getIdentifierInfo(IFileReferences.IFileReferenceContext context, String value) {
      return null;
    }
  }

  /**
   * Generic URL transform.
   */
  public static class UrlTransform implements IFileReferences.IFileReferenceTransform {
    public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
      // Empty values and values starting with '#' or '?', such as "#top" or "?a=1", produce no
      // reference.
      if (value.length() == 0 || value.charAt(0) == '#'
        || value.charAt(0) == '?')
        return null;

      URI uriNew = context.urlToReferenceApplication(value);
      // If the context cannot resolve the value, null is returned and no reference is recorded.
      if (uriNew == null)
        return null;

      context.addReference(uriNew, false);
      return uriNew;
    }

    public String referenceToString(IFileReferences.IFileReferenceContext context, URI newFile,
      String oldValue) {
      return null;
    }

    public void addCompletions(IFileReferences.IFileReferenceContext context, String value,
      List completions) {
      context.addCompletionsApplication(value, completions, new FileFilter() {
        public boolean accept(File pathname) {
          // Leaves entries whose names start with a dot, such as ".hidden", out of the completion
          // list.
          return !pathname.getName().startsWith(".");
        }
      });
    }

    public Object getIdentifierInfo(IFileReferences.IFileReferenceContext context, String value) {
      return context.getIdentifierInfoApplication(value);
    }
  }

  /**
   * Delegates every operation to a base transform.
   */
  static class UrlTransformFilter implements IFileReferences.IFileReferenceTransform {
    protected IFileReferences.IFileReferenceTransform _baseTransform;

    /**
     * Each method forwards unchanged to the wrapped transform, so subclasses override only the
     * operations they change.
     */
    public UrlTransformFilter(IFileReferences.IFileReferenceTransform baseTransform) {
      _baseTransform = baseTransform;
    }

    public void addCompletions(IFileReferences.IFileReferenceContext context, String value,
      List completions) {
      _baseTransform.addCompletions(context, value, completions);
    }

    public Object getIdentifierInfo(IFileReferences.IFileReferenceContext context, String value) {
      return _baseTransform.getIdentifierInfo(context, value);
    }

    public String referenceToString(IFileReferences.IFileReferenceContext context, URI newFile,
      String oldValue) {
      return _baseTransform.referenceToString(context, newFile, oldValue);
    }

    public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
      return _baseTransform.stringToReference(context, value);
    }

  }

  /**
   * <IMG IMG-URL="">.
   */
  public static class ImgUrlTransform extends UrlTransformFilter {
    public ImgUrlTransform(IFileReferences.IFileReferenceTransform urlTransform) {
      super(urlTransform);
    }

    public void addCompletions(IFileReferences.IFileReferenceContext context, String value,
      List completions) {
      context.addCompletionsApplication(value, completions, new FileFilter() {
        public boolean accept(File pathname) {
          // Directories stay listed so completion can step into them. Files must end in .gif, .jpg
          // or .jpeg in all-lowercase or all-uppercase, so "photo.Jpg" is filtered out.
          if (pathname.isDirectory())
            return true;
          String name = pathname.getName();
          return name.endsWith(".gif") || name.endsWith(".GIF")
            || name.endsWith(".jpg") || name.endsWith(".JPG")
            || name.endsWith(".jpeg") || name.endsWith(".JPEG");
        }
      });
    }
  }

  /**
   * <FORM ACTION-URL="">.
   */
  public static class FormActionUrlTransform extends UrlTransformFilter {
    public FormActionUrlTransform(IFileReferences.IFileReferenceTransform urlTransform) {
      super(urlTransform);
    }

    public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
      // Trimming first lets " J_SECURITY_CHECK " match the case-insensitive test below. That value
      // resolves to the context's own file path, and every other value goes to the base URL
      // transform.
      if (value != null)
        value = value.trim();
      if ("j_security_check".equalsIgnoreCase(value))
        return context.getFilePath();
      return super.stringToReference(context, value);
    }
  }
}
