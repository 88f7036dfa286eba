/*
 * Registers two file-reference transforms with the shared FileReferences registry: one that
 * resolves page URLs to references, and one for image URLs that wraps the first.
 * registerTransforms adds the URL transform first and hands the object the registry returns to the
 * image transform's constructor, so the image transform can reuse its parsing and lookup. The two
 * transforms differ only in completion filtering: the URL one hides dot-files, and the image one
 * offers directories and GIF/JPEG files.
 */
package weblogic.jsp.internal.jsp;

import java.io.File;
import java.io.FileFilter;
import java.net.URI;
import java.util.List;

import weblogic.jsp.languages.jsp.FileReferences;
import weblogic.jsp.languages.jsp.IFileReferences;

public class FileRefTransforms {
    /**
     * Static guard, so a second call to registerTransforms returns at once instead of registering
     * the same names again.
     */
    private static boolean _fRegistered = false;


    public static void registerTransforms() {
        if (_fRegistered) return;

        _fRegistered = true;

        // Both transforms are added with this same priority.
        int pri = 3;

        IFileReferences references = FileReferences.get();

        // retrieve the jsp-url transform and construct the jsp-img-url transform
        // based on it
        IFileReferences.IFileReferenceTransform urlTransform =
            references.addTransform("proj-url", pri, new JspUrlTransform());
        // Must follow the proj-url registration, because the image transform delegates to the
        // object that call returned.
        references.addTransform("proj-img-url", pri, new JspImgUrlTransform(urlTransform));
    }

    // the jsp url transform
    private static class JspUrlTransform implements IFileReferences.IFileReferenceTransform {
        @Override
        public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
                // A null or empty value produces a diagnostic and no reference, without asking the
                // context to resolve anything.
                if (value == null || value.length() == 0) {
                    context.addDiagnostic("jsp.attribute.jsp-url.empty", null);
                    return null;
                }
                // The context resolves the string. When it returns null, no reference is recorded
                // and null is passed back.
                URI uriNew = context.urlToReferenceSource(value);
                if (uriNew == null) return null;

                // Only a successfully resolved URI is recorded as a reference on the context.
                context.addReference(uriNew,false);
                return uriNew;
            }

        /**
         * No reverse transform is done.
         */
        @Override
        public String referenceToString(IFileReferences.IFileReferenceContext context, URI newFile, String oldValue) {
                return null;
            }

        @Override
        public void addCompletions(IFileReferences.IFileReferenceContext context, String value, List completions) {
                // The filter hides any entry whose name starts with a dot, so ".svn" or
                // ".hidden.jsp" are never offered.
                context.addCompletionsSource(value, completions, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return ! pathname.getName().startsWith(".");
                    }
                });
            }


        @Override
        public Object getIdentifierInfo(IFileReferences.IFileReferenceContext context, String value) {
                // Identifier info comes straight from the context's source lookup, with no checks
                // of its own.
                return context.getIdentifierInfoSource(value);
            }
    }

    /*
     * The jsp-img-url transform simply just the jsp-url, but completion, checking for
     * jpg & gif files
     */
    public static class JspImgUrlTransform implements IFileReferences.IFileReferenceTransform {
        /**
         * The wrapped URL transform. All methods except addCompletions delegate to it.
         */
        private IFileReferences.IFileReferenceTransform _urlTransform;

        public JspImgUrlTransform(IFileReferences.IFileReferenceTransform urlTransform) {
            _urlTransform = urlTransform;
        }

        @Override
        public URI stringToReference(IFileReferences.IFileReferenceContext context, String value) {
            // Image values therefore get the same empty-value diagnostic and reference recording
            // as plain URLs.
            return _urlTransform.stringToReference(context, value);
        }

        @Override
        public String referenceToString(IFileReferences.IFileReferenceContext context, URI newFile, String oldValue) {
            return _urlTransform.referenceToString(context, newFile, oldValue);
        }


        @Override
        public void addCompletions(IFileReferences.IFileReferenceContext context, String value, List completions) {
            context.addCompletionsSource(value, completions, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Directories are always accepted, so completion can move through folders to
                    // reach images.
                    if (pathname.isDirectory()) return true;
                    String name = pathname.getName();
                    // The suffix test is case-sensitive against exactly these six spellings, so
                    // "a.jpg" and "A.JPEG" pass while "a.Jpg" and "a.png" do not.
                    return name.endsWith(".gif") || name.endsWith(".GIF") ||
                            name.endsWith(".jpg") || name.endsWith(".JPG") ||
                            name.endsWith(".jpeg") || name.endsWith(".JPEG");
                }});
        }


        @Override
        public Object getIdentifierInfo(IFileReferences.IFileReferenceContext context, String value) {
            return _urlTransform.getIdentifierInfo(context, value);
        }
    }
}
