/*
 * Presents an archive file as the root directory of its entries, while forwarding file-level
 * queries such as size, times, permissions, paths and delete to the wrapped archive file.
 * Subclasses supply the entry enumeration and entry streams. The first getCacheData call reads
 * every entry once into a map from canonical ArPath to ArCacheData, which holds the entry, its
 * position in the archive and its child paths. Listing and name methods read that map. If the
 * wrapped file is a plain directory and no cache has been built, the listing methods forward to
 * that directory instead.
 */
package weblogic.jsp.wlw.util.filesystem.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.zip.ZipEntry;

import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.filesystem.IFileFilter;
import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.ExternalArraySet;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * Root of an archive that provides the functionality of a directory.
 * An ArRoot is the root directory in a hierarchy of files there the
 * stream implementation is represented by the derived class @see{ArStrmRoot}.
 * 
 * All file names passed in or out of this class using ARPaths are only
 * internal names which do not contain platform decoration or the archive
 * name.
 */
public abstract class ArRootFile extends ArBaseFile {
	protected InternalFile _fArchive;

	/**
	 * Built once in the constructor from the archive's name extension, a colon, its key and "!/".
	 */
	protected String _sArKey;

	/**
	 * Guards _mEntries and _sCanonPath, which populateCache and getArPath both use.
	 */
	protected Object cacheLock = new Object();

	protected Object dirLock = new Object();

	/**
	 * Shared set of canonical paths, ordered by ArPath.COMPARATOR, handed to every ArPath built
	 * here.
	 */
	protected ExternalArraySet _sCanonPath = new ExternalArraySet(ArPath.COMPARATOR);

	/**
	 * Null until populateCache runs, then maps each ArPath to its ArCacheData; once it is
	 * non-null, isDirectory reports false.
	 */
	protected HashMap _mEntries = null;

	/**
	 * The wrapped file's isDirectory answer, filled in lazily under dirLock.
	 */
	protected Boolean _fIsDir = null;

	ArRootFile(InternalFile f) {
		super(new ArPath());
		_fArchive = f;
		// For extension X and key K this gives "X:K!/"; getKey reads _fArchive, so it must already
		// be assigned here.
		_sArKey = _fArchive.getNameExtension(false) + ':' + getKey() + '!' + "/";
	}

	protected abstract Enumeration getEntries();

	abstract InputStream getInputStream(String internalPath) throws FileNotFoundException;

	abstract OutputStream getOutputStream(String internalPath) throws FileNotFoundException;

	protected abstract ZipEntry getZipEntry(String internalPath, int cIdx);

	abstract boolean isStream();

	/**
	 * Never returns null: paths absent from the archive map to ArCacheData.NON_EXISTANT. The first
	 * call builds the cache, so it may read the whole archive.
	 */
	ArCacheData getCacheData(ArPath ap) {
		ArCacheData r;
		synchronized (cacheLock) {
			populateCache();
			r = (ArCacheData) _mEntries.get(ap);
			if (r == null) {
				r = ArCacheData.NON_EXISTANT;
			}
		}
		return r;
	}

	ArPath getArPath(String internalPath) {
		ArPath path;
		synchronized (cacheLock) {
			// Built under cacheLock because the ArPath constructor receives the same canonical set
			// that populateCache uses.
			path = new ArPath(internalPath, _sCanonPath);
		}
		return path;
	}

	public String getName() {
		return _fArchive.getName();
	}

	public Comparable getKey() {
		return _fArchive.getKey().toString();
	}

	String getArKey() {
		return _sArKey;
	}

	IFile findParent(ArPath ap) {
		// A path with no parent part is a top-level entry, and its parent is this root.
		if (ap.getParentLength() == 0) {
			return this;
		}
		return FS.getIFile(this, ap.getParent(false));
	}

	IFile[] getFiles(String[] rgsPaths, IFileFilter filter) {
		// A null path array gives null. Without a filter, the result has one slot per path in the
		// same order. With a filter, only accepted files are kept in order, which may leave an
		// empty array.
		if (rgsPaths == null) {
			return null;
		}
		List l = null;
		IFile[] rgf = null;
		if (filter == null) {
			rgf = new IFile[rgsPaths.length];
		} else {
			l = new ArrayList();
		}
		for (int i = 0; i < rgsPaths.length; ++i) {
			IFile f = FS.getIFile(this, rgsPaths[i]);
			if (filter == null) {
				rgf[i] = f;
			} else {
				if (filter.accept(f)) {
					l.add(f);
				}
			}
		}
		if (l != null) {
			rgf = (IFile[]) l.toArray(new IFile[0]);
		}
		return rgf;
	}

	protected InternalFile getRootSource() {
		return _fArchive;
	}

	/**
	 * Walks the subtree depth-first with an explicit stack. Every child name is added with its
	 * first iPrefix characters cut off. A child is descended into only when hasStat(1) holds for
	 * it and, if filterDir is given, filterDir accepts it. The start path itself is not in the
	 * result.
	 */
	String[] getAllNames(ArPath apRoot, int iPrefix, IFileFilter filterDir) {
		List l = new ArrayList();
		Stack stk = new Stack();
		stk.push(apRoot);
		while (!stk.empty()) {
			ArPath ap = (ArPath) stk.pop();
			ArCacheData acd = getCacheData(ap);
			ArPath[] rgapPaths = acd.listArPaths();
			if (rgapPaths == null)
				continue;
			for (int i = 0; i < rgapPaths.length; ++i) {
				l.add(rgapPaths[i].toString().substring(iPrefix));
				if (getCacheData(rgapPaths[i]).hasStat(1)) {
					// An IFile is built only when a directory filter needs one to test.
					IFile fT = filterDir == null ? null : FS.getIFile(this, rgapPaths[i].toString());
					assert filterDir == null || fT != null;
					if (fT == null || filterDir.accept(fT)) {
						stk.push(rgapPaths[i]);
					}
				}
			}
		}
		return (String[]) l.toArray(new String[l.size()]);
	}

	String[] getNames(ArPath ap, int iPrefix) {
		ArCacheData acd = getCacheData(ap);
		String[] rgsPaths = acd.list();
		// Null when the path has no listing; otherwise each name loses its first iPrefix
		// characters, so iPrefix 4 turns "dir/a.txt" into "a.txt".
		if (rgsPaths == null)
			return null;
		String[] rgs = new String[rgsPaths.length];
		for (int i = 0; i < rgsPaths.length; ++i) {
			rgs[i] = rgsPaths[i].substring(iPrefix);
		}
		return rgs;
	}

	public boolean isDirectory() {
		// Once the entry cache exists, the root counts as an archive, not a directory. Before
		// that, the wrapped file is asked once and its answer is kept in _fIsDir.
		if (_mEntries != null)
			return false;
		synchronized (dirLock) {
			if (_fIsDir == null) {
				_fIsDir = _fArchive.isDirectory() ? Boolean.TRUE : Boolean.FALSE;
			}
			return _fIsDir.booleanValue();
		}
	}

	public boolean isDirectoryExact() {
		return _mEntries == null ? _fArchive.isDirectoryExact() : false;
	}

	public boolean isFile() {
		return _fArchive.isFile();
	}

	public boolean isFileExact() {
		return _fArchive.isFileExact();
	}

	public boolean isArchive() {
		return !isDirectory();
	}

	protected ArRootFile getRoot() {
		return this;
	}

	// Builds the entry cache on demand by reading the archive's entries once
	private boolean populateCache() {
		synchronized (cacheLock) {
			// Returns false when the cache already exists, so entries are read at most once per
			// root.
			if (_mEntries != null)
				return false;
			int i = 0;
			_mEntries = new HashMap(1024);
			// The root path starts with an empty child list, so every walk up through the parents
			// ends here.
			_mEntries.put(new ArPath(), new Object[] { null, null, new ArrayList() });
			for (Enumeration e = getEntries(); e.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) e.nextElement();
				String path = ze.getName();
				// Directory entries end in "/"; stripping it makes "a/" and an implied "a" the
				// same key.
				if (path.endsWith("/")) {
					path = path.substring(0, path.length() - 1);
				}
				ArPath ap = new ArPath(path, _sCanonPath);
				Object[] rgo = (Object[]) _mEntries.get(ap);
				boolean fLinked = rgo != null;
				if (rgo == null) {
					// Each value array holds the entry, its enumeration position and its child
					// list; only directory entries get a list up front.
					rgo = new Object[] { null, null, ze.isDirectory() ? new ArrayList() : null };
					_mEntries.put(ap, rgo);
				}
				rgo[0] = ze;
				// Positions count every enumerated entry from 0, and ArStrmRoot skips forward by
				// this number to find the entry again. A repeated name overwrites the earlier
				// entry and position.
				rgo[1] = new Integer(i++);
				// An existing entry is already linked to its parent.
				if (fLinked) {
					continue;
				}
				// walk parents up to root
				while (true) {
					// If the first entry is "a/b/c.txt", this loop creates a/b with child c.txt,
					// then a with child a/b, and then adds a to the root. A later "a/" entry only
					// fills in a's entry and position.
					ArPath apParent = ap.parent(_sCanonPath);
					rgo = (Object[]) _mEntries.get(apParent);
					if (rgo != null) {
						// A parent first recorded as a file entry gets its child list here.
						if (rgo[2] == null) {
							rgo[2] = new ArrayList();
						}
						((List) rgo[2]).add(ap);
						break;
					} else {
						// create a missing intermediate directory entry
						rgo = new Object[] { null, null, new ArrayList() };
						_mEntries.put(apParent, rgo);
						((List) rgo[2]).add(ap);
						ap = apParent;
					}
				}
			}
			// Values are replaced in place with ArCacheData; intermediate directories pass a null
			// entry and a null position.
			for (Iterator it = _mEntries.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object[] rgo = (Object[]) entry.getValue();
				entry.setValue(new ArCacheData((ZipEntry) rgo[0], (Integer) rgo[1], (List) rgo[2]));
			}
			return true;
		}
	}

	public Reader getReader() throws IOException, UnsupportedCharsetException {
		return null;
	}

	public long lastModified() {
		return _fArchive.lastModified();
	}

	public long length() {
		return _fArchive.length();
	}

	public boolean isInArchive() {
		return _fArchive.isInArchive();
	}

	public boolean canRead() {
		return _fArchive.canRead();
	}

	public boolean canWrite() {
		return _fArchive.canWrite();
	}

	public boolean exists() {
		return _fArchive.exists();
	}

	public boolean existsExact() {
		return _fArchive.existsExact();
	}

	public String getRawPath() {
		return _fArchive.getRawPath();
	}

	public String getDisplayPath() {
		return _fArchive.getDisplayPath();
	}

	public URI getURI() {
		return _fArchive.getURI();
	}

	public String toString() {
		// Shows the file system scheme, a colon, the archive's own text and "!/".
		return getFS().getScheme() + ":" + _fArchive.toString() + '!' + "/";
	}

	public File getFile() {
		return _fArchive.getFile();
	}

	public IFile getCanonicalIFile() {
		// Canonicalizes the wrapped file and wraps the result again under this file system's
		// scheme.
		return getFS().constructTyped(getFS().getScheme(), (InternalFile) _fArchive.getCanonicalIFile());
	}

	public IFile getParentIFile() {
		return _fArchive.getParentIFile();
	}

	public boolean delete() throws IOException {
		return _fArchive.delete();
	}

	public boolean setWrite(boolean b) {
		return _fArchive.setWrite(b);
	}

	public boolean createNewFile() throws IOException {
		return _fArchive.createNewFile();
	}

	public boolean mkdir() throws IOException {
		return _fArchive.mkdir();
	}

	public IFile[] listIFiles() {
		// A plain directory lists through the wrapped file; otherwise the inherited listing is
		// used.
		if (isDirectory())
			return _fArchive.listIFiles();
		return super.listIFiles();
	}

	public IFile[] listIFiles(IFileFilter filter) {
		if (isDirectory())
			return _fArchive.listIFiles(filter);
		return super.listIFiles(filter);
	}

	public String[] list() {
		if (isDirectory())
			return _fArchive.list();
		return super.list();
	}

	public IFile[] listAllIFiles() {
		if (isDirectory())
			return _fArchive.listAllIFiles();
		return super.listAllIFiles();
	}

	public IFile[] listAllIFiles(IFileFilter filter, IFileFilter filterDir) {
		if (isDirectory())
			return _fArchive.listAllIFiles(filter, filterDir);
		return super.listAllIFiles(filter, filterDir);
	}

	public String[] listAll() {
		if (isDirectory())
			return _fArchive.listAll();
		return super.listAll();
	}
}
