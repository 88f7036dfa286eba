/*
 * Gives archive entries shared identity, ordering, hashing and listing, while subclasses supply
 * the archive root and file system. ArPath splits an entry path into a canonicalized parent prefix
 * that keeps its trailing slash and a bare name. It hashes on the name only and orders by parent
 * first, then name. Each file holds its raw path and an encoded copy: comparisons use the root
 * sources and then the raw path, while the key joins the root's archive key with the encoded path.
 * Cache data is fetched lazily from the root and kept. ArCacheData records an entry index, status
 * bits, child paths, size and CRC.
 */
package weblogic.jsp.wlw.util.filesystem.zip;

import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.IFileFilter;
import weblogic.jsp.wlw.filesystem.spi.CacheData;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.ExternalArraySet;

/**
 * Base class for files that live inside an archive. Paths are kept as
 * parent/name char arrays and resolved through the archive root.
 */
public abstract class ArBaseFile implements InternalFile,
        Comparable {
    /**
     * "a/b/c" gives "a/b", and a path with no slash gives "".
     */
    static String getParentPath(String path) {
        int iDelim = path.lastIndexOf("/");
        return iDelim != -1 ? path.substring(0, iDelim) : "";
    }
	/* package */ static class ArPath {
        /**
         * Content equality and hashing for char arrays, letting ExternalArraySet map equal parent
         * arrays to one shared instance; the hash loop is the same formula String.hashCode uses.
         */
        static class CharArrayComparator implements ExternalArraySet.Compare {
            public boolean equals(Object o1, Object o2) {
                char[] rgch1 = (char[])o1;
                char[] rgch2 = (char[])o2;
                return (rgch1.length == rgch2.length) && Arrays.equals
                    (rgch1, rgch2);
            }
            public int hashCode(Object o) {
                char[] rgch = (char[])o;
                int h = 0;
                for (int i=0; i<rgch.length; i++)
                    h = 31*h + rgch[i];
                return h;
            }
        }
        static CharArrayComparator COMPARATOR = new CharArrayComparator();
        static char[] s_rgchEmpty = new char[0];
        /**
         * Reuses the given ArPath when encoding returned both arrays unchanged by identity,
         * avoiding a new object for paths that need no encoding.
         */
        static ArPath encode(ArPath ap) {
            char[] f = ArFileSystem.encode(ap._file);
            char[] p = ArFileSystem.encode(ap._parent);
            return (f == ap._file && p == ap._parent) ? ap : new ArPath
                (p, f);
        }
        // Compares
	    static int comparePath(char[] o1, char[] o2) {
            char c1;
            char c2;
            int n = Math.min(o1.length, o2.length);
            for (int i=0; i<n; i++) {
                if ((c1 = o1[i]) != (c2 = o2[i]))
                    return (c1 - c2);
            }
            return o1.length - o2.length;
        }
        // Class Members
        private char[] _parent;
        private char[] _file;
        /**
         * Hash of the name only, so "x/a" and "y/a" collide; equality still compares the parent.
         */
        private int    _hc;
        // Constructors
        ArPath() {
            this(s_rgchEmpty, s_rgchEmpty);
        }
        ArPath(char[] p, char[] f) {
            _file = f;
            _parent = p;
            _hc = COMPARATOR.hashCode(f);
        }
        /**
         * s must be non-empty. One trailing slash is dropped and the parent keeps its slash:
         * "a/b/c/" gives name "c" and parent "a/b/", canonicalized through the set.
         */
        ArPath(char[] s, ExternalArraySet set) {
            int iLen = s.length;
            if (s[iLen-1] == '/')
                iLen--;
            int iDelim;
            for (iDelim=iLen-1; iDelim>=0 && s[iDelim]!='/'; iDelim--)
                ;
            _file = new char[iLen-iDelim-1];
            System.arraycopy(s, iDelim+1, _file, 0, _file.length);
            if (iDelim == -1)
                _parent = s_rgchEmpty;
            else {
                _parent = new char[iDelim+1];
                System.arraycopy(s, 0, _parent, 0, _parent.length);
                _parent = (char[])set.canonicalize(_parent);
            }
            _hc = COMPARATOR.hashCode(_file);
        }
        /**
         * Same split as the char[] form, guarded by asserts; lastIndexOf starts at iLen-1, so a
         * trailing slash already removed from the count is never found as the delimiter.
         */
        ArPath(String s, ExternalArraySet set) {
            int iLen = s.length();
            assert (iLen >= 1) : "Illegal string in ArPath ("+s+")";
            if (s.charAt(iLen-1) == '/') {
                iLen--;
                assert (iLen >= 1) : "Illegal string in ArPath ("+s+")";
            }
            int iDelim = s.lastIndexOf("/", iLen-1);
            assert (iLen-iDelim > 0);
            _file = new char[iLen-iDelim-1];
            s.getChars(iDelim+1, iLen, _file, 0);
            if (iDelim == -1)
                _parent = s_rgchEmpty;
            else {
                _parent = new char[iDelim+1];
                s.getChars(0, iDelim+1, _parent, 0);
                _parent = (char[])set.canonicalize(_parent);
            }
            _hc = COMPARATOR.hashCode(_file);
        }

       /**
        * Joins parent and name, so parent "a/b/" with name "c" prints "a/b/c" with no trailing
        * slash.
        */
       public String toString() {
            return new StringBuffer(_parent.length+_file.length).
                append(_parent).append(_file).toString();
        }
        public int hashCode() {
            return _hc;
        }
        public boolean equals(ArPath a) {
            return compareTo(a) == 0;
        }
        /**
         * A non-ArPath is compared through string forms, so a String "a/b/c" counts as equal to
         * the path a/b/c.
         */
        public boolean equals(Object o) {
            if (o instanceof ArPath)
                return compareTo((ArPath)o) == 0;
            else
                return compareTo(o) == 0;
        }
        // Comparable
        public int compareTo(ArPath ap) {
            // Check Each Component
            int iParent = comparePath(_parent, ap._parent);
            if (iParent != 0)
                return iParent;
            return comparePath(_file, ap._file);
        }
        public int compareTo(Object o) {
            return (o instanceof ArPath)
                ? compareTo((ArPath)o) 
                : toString().compareTo(o.toString());
        }
        // Utilities
        public ArPath parent(ExternalArraySet s) {
            // Rebuilds the parent from the stored prefix, so "a/b/c" gives an ArPath with parent
            // "a/" and name "b"; a top-level path gives the empty ArPath.
            return (_parent.length == 0) ? new ArPath() : new ArPath
                (_parent, s);
        }
        public String getName() {
            return new String(_file);
        }
        public String getParent(boolean fWithSlash) {
            // With parent "a/b/", true gives "a/b/" and false drops the slash to give "a/b".
            return (_parent.length == 0) ? "" : new String
                (_parent, 0, _parent.length-((fWithSlash) ? 0 : 1));
        }
        public int getParentLength() {
            return _parent.length;
        }
    }
	// Zip Base File
    protected int          _hc = -1;
	protected ArPath   _ap;
    protected ArPath   _apEncoded;
	/**
	 * Filled on the first getCacheData call and reused from then on; nothing here clears it.
	 */
	protected ArCacheData _cd;
    ArBaseFile(ArPath ap) {
        _ap = ap;
        _apEncoded = ArPath.encode(ap);
    }
    // Access Functions
    protected abstract ArRootFile getRoot();
    protected abstract ArFileSystem getFS();
	protected InternalFile getRootSource() {
        return getRoot().getRootSource();
    }
    protected String getInternalPath() {
        return _ap.toString();
    }
    protected ArCacheData getCacheData() {
        if (_cd == null)
            _cd = getRoot().getCacheData(_ap);
        return _cd;
    }
    public Comparable getKey() {
        // The key string is rebuilt on every call from the root's archive key and the encoded
        // path, so entries of different archives with the same path get different keys.
        Comparable c = getRoot().getArKey() + _apEncoded.toString();
        if (_hc == -1)
            _hc = c.hashCode();
        return c;
    }
    /**
     * Two archive files are equal when compareTo finds the same root source and the same raw path.
     */
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null)
            return false;
        else if(o instanceof ArBaseFile)
            return compareTo(o) == 0;
        else
            return this.getClass().getName().equals(o.getClass().getName());
    }
    public boolean equalsExact(Object o) {
        if(this == o)
            return true;
        if(o == null)
            return false;
        else if(o instanceof ArBaseFile)
            return compareToExact(o) == 0;
        else
            return this.getClass().getName().equals(o.getClass().getName());
    }
    public int hashCode() {
        if (_hc == -1)
            _hc = getKey().hashCode();
        return _hc;
    }
    /**
     * Root sources are compared first, so entries of different archives never tie; only then is
     * the raw path order used.
     */
    public int compareTo(Object o) {
        int iCompare;
        if (this == o)
            return 0;
        if (o instanceof ArBaseFile) {
            iCompare = (getRootSource()).compareTo(((ArBaseFile) o).
                getRootSource());
            if (iCompare == 0) {
                iCompare = _ap.compareTo(((ArBaseFile) o)._ap);
            }
            return iCompare;
        } else {
            return this.getClass().getName().compareTo(o.getClass().getName());
        }
    }
    /**
     * Differs from compareTo only in using the root source's exact comparison; the entry path
     * comparison is the same.
     */
    public int compareToExact(Object o) {
        int iCompare;
        if (this == o)
            return 0;
        if (o instanceof ArBaseFile) {
            iCompare = (getRootSource()).compareToExact
                (((ArBaseFile)o).getRootSource());
            if (iCompare == 0) {
                iCompare = _ap.compareTo(((ArBaseFile)o)._ap);
            }
            return iCompare;
        } else {
            return this.getClass().getName().compareTo(o.getClass().getName());
        }
    }

    public String getNameExtension(boolean withDot) {
        String ext = "";
        String name = getName();
        int iDot = name.lastIndexOf(".");
        if (iDot > -1) {
            // The pre-increment skips the dot when withDot is false: "a.tag" gives ".tag" or
            // "tag", and no dot gives "".
            ext = name.substring(withDot ? iDot : ++iDot);
        }
        return ext;
    }

    public boolean isContainer() {
        return isArchive() || isDirectory();
    }

    public IFile[] listIFiles(){
        // The IFile listings pass 0 as the name offset, while list and listAll pass the parent
        // length of _ap.
        return getRoot().getFiles(getRoot().getNames(_ap, 0),
                                  null);
    }

    public IFile[] listIFiles(IFileFilter filter) {
        return getRoot().getFiles(getRoot().getNames(_ap, 0), filter);
    }

    public String[] list(){
            return getRoot().getNames(_ap, _ap.getParentLength());
    }

    public IFile[] listAllIFiles() {
        return getRoot().getFiles(getRoot().getAllNames(_ap, 0, null),
                                  null);
    }

    /**
     * filterDir is passed to the name collection step and filter to the file-building step.
     */
    public IFile[] listAllIFiles(IFileFilter filter, IFileFilter filterDir) {
        return getRoot().getFiles(getRoot().getAllNames(_ap, 0, filterDir),
                                  filter);
    }

    public String[] listAll() {
            return getRoot().getAllNames(_ap,_ap.getParentLength(),  null);
     }

    /* package */ static class ArCacheData extends CacheData {
        // Statics
        public static int STAT_INAR = 1<<8;
        /**
         * Shared marker for a missing entry: index -1, status 0 and no child list.
         */
        public static ArCacheData NON_EXISTANT = new ArCacheData
            (null, null, null);
        // Members
        protected int          _idx;
	    protected ArPath[]     _rgapEntryPaths;
        // Constructors
        public ArCacheData(ZipEntry ze, Integer oInt, List lEntries) {
            _idx = (oInt == null) ? -1 : oInt.intValue();
            // Bit STAT_INAR (256) is set when a ZipEntry is given and bit 1 when a child list is
            // given, so both can be set at once.
            _istat = ((ze != null) ? STAT_INAR : 0) | ((lEntries != null) ? 1
                : 0);
            // Copies the child list into an array, so later changes to the list do not affect this
            // entry.
            _rgapEntryPaths = (lEntries == null) ? null : (ArPath[])
                lEntries.toArray(new ArPath[lEntries.size()]);
            if (ze != null) {
                _llen = ze.getSize();
                // _lmod holds the entry's CRC rather than a time value.
                _lmod = ze.getCrc();
            }
        }
        // Accessors
        public int getIdx() {
            return _idx;
        }
        public String[] list() {
            // Returns null, not an empty array, when the entry has no child list.
            if (_rgapEntryPaths == null)
                return null;
            String[] rgsEntries = new String[_rgapEntryPaths.length];
            for (int i=0; i<_rgapEntryPaths.length; i++)
                rgsEntries[i] = _rgapEntryPaths[i].toString();
            return rgsEntries;
        }
        public ArPath[] listArPaths() {
            return _rgapEntryPaths;
        }
        public int refresh() {
            // Always returns 0; the data is fixed once built.
            return 0;
        }
    }
}
