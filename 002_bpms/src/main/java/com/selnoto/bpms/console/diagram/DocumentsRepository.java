/*
 * Caches rendered diagram outputs on disk, with one directory per id under a root folder.
 * getBundle hands out ResourceBundle objects from a bounded in-memory map and rejects ids whose
 * canonical path leaves the root. Each bundle guards its directory with a read-write lock. putSVG
 * stores the source SVG and a checksum file, deleting older outputs when the checksum changes,
 * while getResource and putResource read and write named files beside it. Callers may take a
 * bundle's write lock themselves to make a lookup-then-generate sequence atomic, because the lock
 * is reentrant.
 */
package com.selnoto.bpms.console.diagram;

import com.selnoto.bpms.console.utils.Checksum;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.io.IOUtils;

public class DocumentsRepository {
    private final File _dir;

    /**
     * Holds at most 100 bundles. The least recently used entry is dropped, and a later request for
     * that id builds a fresh bundle over the same directory.
     */
    private final LRUMap _bundles = new LRUMap(100);

    DocumentsRepository(File dir) throws RepositoryException {
        _dir = dir;
        dir.mkdirs();
    }

    /**
     * Synchronized so that concurrent callers asking for the same id receive the one cached
     * instance instead of each creating its own.
     */
    public synchronized ResourceBundle getBundle(String id) throws RepositoryException {
        ResourceBundle bundle = (ResourceBundle) _bundles.get(id);
        if (bundle == null) {
            File bundleDir = new File(_dir, id);
            // Ids may contain separators, so "p1/i7" becomes a nested folder, while "../x"
            // resolves outside the root and is refused.
            if (!isInside(_dir, bundleDir)) {
                throw new RepositoryException(new IOException("Invalid bundle id: " + id));
            }
            bundle = new ResourceBundle(bundleDir);
            _bundles.put(id, bundle);
        }
        return bundle;
    }

    private static boolean isInside(File base, File file) {
        try {
            // The appended separator makes the root itself fail and rules out siblings that share
            // a prefix: with base /tmp/img, the path /tmp/imgX fails. An IOException while
            // resolving either path counts as outside.
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    static final class ResourceBundle {
        private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

        private final File _dir;

        /**
         * Cached contents of the checksum file. Null means it has not been loaded or no checksum
         * file exists; in that case each access reads the disk again.
         */
        private byte[] _checksum;

        public ResourceBundle(File bundleDir) {
            _dir = bundleDir;
            _dir.mkdirs();
        }

        /**
         * Arrays.equals treats two nulls as equal, so a null argument matches a bundle with no
         * checksum file. A read error counts as a mismatch.
         */
        public boolean compare(byte[] checksum) {
            try {
                return Arrays.equals(checksum, getCheckSum());
            } catch (IOException ex) {
                return false;
            }
        }

        private byte[] readChecksum() throws IOException {
            _lock.readLock().lock();
            try {
                File chkSumFile = getCheckSumFile();
                // The buffer is sized from the file length so one readFully takes the whole file.
                // A missing file yields null through the FileNotFoundException branch.
                byte[] chksum = new byte[(int) chkSumFile.length()];
                DataInputStream is = new DataInputStream(new FileInputStream(chkSumFile));
                try {
                    is.readFully(chksum);
                } finally {
                    is.close();
                }
                return chksum;
            } catch (FileNotFoundException ex) {
                return null;
            } finally {
                _lock.readLock().unlock();
            }
        }

        private File getSVGFile() {
            return new File(_dir, "svg");
        }

        private File getCheckSumFile() {
            return new File(_dir, "__checksum");
        }

        public ReentrantReadWriteLock.ReadLock readLock() {
            return _lock.readLock();
        }

        public ReentrantReadWriteLock.WriteLock writeLock() {
            return _lock.writeLock();
        }

        private byte[] getCheckSum() throws IOException {
            _lock.readLock().lock();
            try {
                // ReentrantReadWriteLock cannot upgrade a read lock, so the read lock is released
                // before the write lock is taken. Another thread may load the checksum in that
                // gap, and reading it again is harmless.
                if (_checksum == null) {
                    _lock.readLock().unlock();

                    _lock.writeLock().lock();
                    try {
                        _checksum = readChecksum();
                    } finally {
                        // Taking the read lock again before dropping the write lock downgrades
                        // without a gap, so the return below still runs under the read lock that
                        // the outer finally releases.
                        _lock.readLock().lock();
                        _lock.writeLock().unlock();
                    }
                }
                return _checksum;
            } finally {
                _lock.readLock().unlock();
            }
        }

        /**
         * Deletes every file in the directory, the SVG and checksum included, so derived outputs
         * cannot outlive a changed source. The cached checksum is cleared to match.
         */
        public void cleanResources() {
            _lock.writeLock().lock();
            try {
                _checksum = null;
                File[] resources = _dir.listFiles();
                if (resources != null) {
                    for (File file : resources) {
                        file.delete();
                    }
                }
            } finally {
                _lock.writeLock().unlock();
            }
        }

        /**
         * Returns true only when the new checksum differs from the stored one and the files were
         * rewritten. The write lock is held here, and getCheckSum and cleanResources re-enter it.
         */
        public boolean putSVG(byte[] data) throws RepositoryException {
            _lock.writeLock().lock();
            try {
                byte[] newChkSum = Checksum.checksum(data);

                // Null when no checksum file exists yet, so the first store always rewrites.
                byte[] oldChkSum = getCheckSum();

                boolean rewriteSVG = !Arrays.equals(newChkSum, oldChkSum);

                if (rewriteSVG) {
                    cleanResources();

                    OutputStream output = new FileOutputStream(getSVGFile());
                    try {
                        output.write(data);
                    } finally {
                        IOUtils.closeQuietly(output);
                    }
                    OutputStream chkSumOutput = new FileOutputStream(getCheckSumFile());
                    try {
                        chkSumOutput.write(newChkSum);
                    } finally {
                        IOUtils.closeQuietly(chkSumOutput);
                    }
                }
                // Set even when nothing changed, so the cache is filled without another disk read.
                _checksum = newChkSum;

                return rewriteSVG;
            } catch (IOException ex) {
                throw new RepositoryException(ex);
            } finally {
                _lock.writeLock().unlock();
            }
        }

        /**
         * Returns null for a missing file or a name that resolves outside the directory; other
         * read failures surface as RuntimeException. A caller holding the write lock may call
         * this, because a writer may also take the read lock.
         */
        public byte[] getResource(final String name) {
            _lock.readLock().lock();

            final File file = new File(_dir, name);
            try {
                if (!isInside(_dir, file)) {
                    return null;
                }
                final DataInputStream is = new DataInputStream(new FileInputStream(file));
                final byte[] buffer = new byte[(int) file.length()];
                try {
                    is.readFully(buffer);
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    IOUtils.closeQuietly(is);
                }
                return buffer;
            } catch (FileNotFoundException ex) {
                return null;
            } finally {
                _lock.readLock().unlock();
            }
        }

        /**
         * A name outside the directory is ignored without notice. If the write fails, the partial
         * file is removed so a later getResource treats it as missing instead of returning
         * truncated data.
         */
        public void putResource(final String name, final byte[] data) {
            final File outFile = new File(_dir, name);
            if (!isInside(_dir, outFile)) {
                return;
            }

            _lock.writeLock().lock();
            try {
                final OutputStream os = new FileOutputStream(outFile);
                try {
                    os.write(data);
                } finally {
                    os.close();
                }
            } catch (IOException ex) {
                outFile.delete();
            } finally {
                _lock.writeLock().unlock();
            }
        }

        /**
         * Equality follows the directory, so two instances over the same folder compare equal even
         * though each has its own lock.
         */
        @Override
        public boolean equals(final Object other) {
            if (!(other instanceof ResourceBundle))
                return false;
            final ResourceBundle bundle = (ResourceBundle) other;
            return bundle._dir.equals(_dir);
        }

        @Override
        public int hashCode() {
            return _dir.hashCode();
        }

    }
}
