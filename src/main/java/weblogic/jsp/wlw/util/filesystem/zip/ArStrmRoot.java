/*
 * Reads the archive strictly as a forward-only stream: each lookup reopens the wrapped archive
 * with ZipInputStream and skips entries by position until it reaches the one wanted. getEntries
 * feeds the base class cache, which records each entry's position. getZipEntry and getInputStream
 * use those positions to find entries again. Writing is not supported, and the root always reports
 * that it exists.
 */
package weblogic.jsp.wlw.util.filesystem.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * Root of an archive that provides the functionality of a directory.
 */
public abstract class ArStrmRoot extends ArRootFile {
	/**
	 * Hands out entries that were already collected, and closes the archive stream when
	 * hasMoreElements reports the end.
	 */
	private static class ZipStreamEnumeration implements Enumeration {
		ZipInputStream _zs;
		Enumeration _e;

		ZipStreamEnumeration(ZipInputStream zs, Enumeration e) {
			_zs = zs;
			_e = e;
		}

		public boolean hasMoreElements() {
			boolean ret = _e.hasMoreElements();
			if (!ret) {
				try {
					_zs.close();
				} catch (IOException e) {}
			}
			return ret;
		}

		public Object nextElement() {
			return _e.nextElement();
		}
	}

	/**
	 * Archive names of directories keep their trailing slash while internal paths drop it, so
	 * "dir/" matches "dir"; equal lengths need an exact match.
	 */
	private static boolean equivName(String sOrig, String sInternal) {
		if(sOrig.length() == sInternal.length()) {
			return sOrig.equals(sInternal);
		} else {
			return sOrig.equals(sInternal + "/");
		}
	}

	public ArStrmRoot(InternalFile f) {
		super(f);
	}

	boolean isStream() {
		return true;
	}

	/**
	 * Reads all entries in one pass before returning. An IOException discards them and yields an
	 * empty enumeration, which leaves the cache holding only the root.
	 */
	protected Enumeration getEntries() {
		ZipInputStream zis = null;
		try {
			Vector v = new Vector();
			zis = new ZipInputStream(FS.getInputStream(_fArchive));
			for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
				v.add(ze);
			}
			return new ZipStreamEnumeration(zis, v.elements());
		} catch (IOException e) {
			try {if (zis != null) zis.close();} catch(IOException e1) {}
			return Collections.enumeration(Collections.EMPTY_LIST);
		}
	}
	
	/**
	 * An empty path is the root and -1 means no recorded position; both give null. Otherwise
	 * position n needs n+1 getNextEntry calls, so 2 returns the third entry.
	 */
	protected ZipEntry getZipEntry(String internalPath, int cIdx) {
		if(internalPath.length() == 0)
			return null;
		if (cIdx == -1)
			return null;
		InputStream isParent = null;
		try {
			isParent = FS.getInputStream(_fArchive);
			ZipInputStream zis = new ZipInputStream(isParent);
			ZipEntry entry = null;
			for (int i = 0; i <= cIdx; ++i)
				entry = zis.getNextEntry();
			assert entry != null && equivName(entry.getName(), internalPath);
			try {zis.close();} catch(IOException e1) {}
			return entry;
		} catch (IOException e) {
			try {if (isParent != null) isParent.close();} catch(IOException e1) {}
			return null;
		}
	}
	
	/**
	 * An empty path returns the raw archive stream. Otherwise the returned ZipInputStream is left
	 * positioned at the entry, so reads yield only that entry's data, and the caller must close
	 * it.
	 */
	protected InputStream getInputStream(String internalPath) throws FileNotFoundException {
		if(internalPath.length() == 0) {
			return FS.getInputStream(_fArchive);
		}
		InputStream isParent = FS.getInputStream(_fArchive);
		ZipInputStream zis = new ZipInputStream(isParent);
		ZipEntry entry = null;
		ArCacheData acd = getCacheData(getArPath(internalPath));
		int cIdx = acd.getIdx();
		if (cIdx == -1) {
			try {zis.close();} catch(IOException e1) {}
			return null;
		}
		try {
			for (int i = 0; i <= cIdx; ++i)
				entry = zis.getNextEntry();
		} catch (IOException e) {
			try {zis.close();} catch(IOException e1) {}
			throw new FileNotFoundException(e.getLocalizedMessage());
		}
		assert entry != null && entry.getName().equals(internalPath);
		return zis;
	}

	/**
	 * Always throws, so no entry can be opened for writing.
	 */
	protected OutputStream getOutputStream(String internalPath) throws FileNotFoundException {
		throw new FileNotFoundException();
	}

	public boolean exists() {
		return true;
	}

	public boolean existsExact() {
		return true;
	}
}
