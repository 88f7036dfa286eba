/*
 * Reads root-level archives through one shared java.util.zip.ZipFile per root, guarded by a
 * reference count. getZipFile opens the file on first use under the _zni lock, stores it, and adds
 * a reference for the caller. Each method releases its own reference in a finally block, while
 * returned streams and enumerations first take their own reference and release it on close or
 * exhaustion. The starting reference belongs to _zni, and no method here releases it. An empty
 * internal path stands for the archive itself, whose streams come from the FS registry.
 */
package weblogic.jsp.wlw.util.filesystem.zip;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import weblogic.jsp.wlw.filesystem.spi.InternalFile;
import weblogic.jsp.wlw.util.filesystem.FS;
import weblogic.jsp.wlw.util.filesystem.util.InputStreamWrapper;

/**
 * <code>ArFSRoot</code> provides the implementation for root-level archives
 * that are read through a <code>ZipFile</code>.
 */
public abstract class ArFSRoot extends ArRootFile {

    /**
     * Holds a single reference-counted handle to the archive's ZipFile so
     * that it can be shared by every user instead of opening multiple
     * handles. The file is closed when the last reference is released.
     */

    static class ZipNotifierItem {
        /**
         * Null until the first getZipFile call; read and written only while holding the lock on
         * this item.
         */
        RefZipFile rzf = null;
    }

    static class RefZipFile {

        /**
         * Starts at 1 for the holder in _zni; every addref needs a matching release.
         */
        private int _ref = 1;
        private ZipFile _zf = null;

        RefZipFile(ZipFile zf) {
            _zf = zf;
        }

        ZipFile get() {
            assert (_ref > 0);
            return _zf;
        }

        synchronized void addref() {
            _ref++;
        }

        /**
         * The ZipFile is closed only when the count reaches zero; an IOException from close is
         * ignored.
         */
        synchronized void release() {
            if (--_ref == 0) {
                try {
                    _zf.close();
                } catch (IOException e) {
                }
            }
            assert (_ref >= 0);
        }

    }

    /**
     * Per-root holder and lock, so concurrent callers share a single ZipFile.
     */
    ZipNotifierItem _zni = new ZipNotifierItem();

    public ArFSRoot(InternalFile f) {
        super(f);
    }

    /**
     * First call: the new RefZipFile starts at 1 and addref makes it 2; the caller's later release
     * brings it back to 1.
     */
    private RefZipFile getZipFile() throws IOException {
        RefZipFile rzf;
        synchronized (_zni) {
            rzf = _zni.rzf;
            if (rzf == null) {
                // Needs _fArchive to be backed by a real file, since ZipFile opens it through
                // getFile.
                rzf = new RefZipFile(new ZipFile(_fArchive.getFile()));
                _zni.rzf = rzf;
            }
            rzf.addref();
        }
        return rzf;
    }

    protected Enumeration getEntries() {
        RefZipFile rzf = null;
        try {
            // The enumeration adds its own reference before the finally block drops this one, so
            // the ZipFile stays referenced until the entries run out; any Throwable gives an empty
            // enumeration.
            rzf = getZipFile();
            return new ZipFileEnumeration(rzf);
        } catch (Throwable e) {
            return Collections.enumeration(Collections.EMPTY_LIST);
        } finally {
            if(rzf != null) {
              rzf.release();
            }
        }
    }

    /**
     * Returns the ZipEntry associated with the path.
     */
    protected ZipEntry getZipEntry(String internalPath, int idx) {
        // An empty path is the archive root, which has no zip entry.
        if (internalPath.length() == 0)
            return null;

        RefZipFile rzf = null;

        try {
            rzf = getZipFile();

            // Check for _supports_  names that end in directory character
            ZipEntry ze = null;
            // The directory form "name/" is tried first, then the exact name; an IOException gives
            // null rather than an exception.
            if (!(internalPath.endsWith("/")))
                ze = rzf.get().getEntry(internalPath+"/");
            return (ze != null)
                ? ze
                : rzf.get().getEntry(internalPath);
        } catch (IOException e) {
            return null;
        } finally {
            if (rzf != null) {
                rzf.release();
            }
        }
    }

    boolean isStream() {
        return false;
    }

    /**
     * An empty path returns the archive's own stream from the FS registry.
     */
    protected InputStream getInputStream(String internalPath) throws FileNotFoundException {
        // Handle root archive lookup
        if (internalPath.length() == 0)
            return FS.getInputStream(_fArchive);

        RefZipFile rzf = null;

        try {
            rzf = getZipFile();
            ZipEntry entry = rzf.get().getEntry(internalPath);
            if (entry == null) {
                // This FileNotFoundException is an IOException, so the catch below rethrows it as
                // a new FileNotFoundException.
                throw new FileNotFoundException();
            }
            // The wrapper takes its own reference, so the stream stays readable after the finally
            // block releases this method's reference.
            return new ZipFileInputStreamWrapper(rzf.get().getInputStream(entry), rzf);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getLocalizedMessage());
        } finally {
            if(rzf != null) {
              rzf.release();
            }
        }
    }

    protected OutputStream getOutputStream(String internalPath) throws FileNotFoundException {
        // Handle root archive access
        if (internalPath.length() == 0)
            return FS.getOutputStream(_fArchive);
        // Only the archive itself can be written; entries inside it cannot.
        throw new FileNotFoundException();
    }

	// Wrapper that releases the shared zip file reference when closed
	private static class ZipFileInputStreamWrapper extends InputStreamWrapper {
        private RefZipFile _rzf;
        protected Object clone() {
            // A clone shares the underlying stream but takes its own reference, so each clone has
            // to be closed separately.
            return new ZipFileInputStreamWrapper(_is, _rzf);
        }
		public ZipFileInputStreamWrapper(InputStream is, RefZipFile rzf) {
			super(is);
            rzf.addref();
            _rzf = rzf;
		}
		public void close() throws IOException {
			try {
				// The release runs in finally even if closing the stream fails; nulling _rzf keeps
				// a second close from releasing twice.
				super.close();
			}
			finally {
                if (_rzf != null) {
                    _rzf.release();
                }
				_rzf = null;
			}
		}
	}

	/**
		* Wraps the zip entry enumeration and releases the shared zip file
		* reference once the entries are exhausted.
		*/
	private static class ZipFileEnumeration implements Enumeration {
        RefZipFile _rzf;
		Enumeration _e;

		ZipFileEnumeration(RefZipFile rzf) {
            rzf.addref();
            _rzf = rzf;
			_e = rzf.get().entries();
		}
		public boolean hasMoreElements() {
			boolean ret = _e.hasMoreElements();
			// Releases on the first false result and nulls _rzf, so later calls do not release
			// again.
			if (!ret && _rzf != null) {
				_rzf.release();
				_rzf = null;
			}
			return ret;
		}
		public Object nextElement() {
			return _e.nextElement();
		}
	}
}
