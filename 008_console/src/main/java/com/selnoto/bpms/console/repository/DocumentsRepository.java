/*
 * Stores files for named bundles on disk, one subdirectory per bundle id under a root directory.
 * Each bundle keeps an svg file plus a checksum of it, and putSVG replaces the svg and clears
 * every other file in the bundle only when the checksum changes. Other resources are read and
 * written by name with getResource and putResource. A read/write lock per bundle guards its files
 * and its cached checksum, and bundle objects are cached by id in a fixed-size LRU map.
 */
package com.selnoto.bpms.console.repository;

import com.selnoto.bpms.console.utils.CommonUtils;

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
     * Holds at most 100 bundles. Once a 101st id is requested, the least recently used one is
     * dropped, and a later request for it builds a new object that rereads its checksum from disk.
     */
    private final LRUMap _bundles = new LRUMap(100);

    /*package*/ DocumentsRepository(String directory) throws Exception {
        _dir = new File(directory);
        _dir.mkdirs();
    }
    
    
    /**
     * Synchronized because LRUMap is not thread-safe and even a get reorders its entries. The id
     * is used directly as the subdirectory name.
     */
    public synchronized ResourceBundle getBundle(String id) throws Exception {
        ResourceBundle bundle = (ResourceBundle)_bundles.get(id);
        if (bundle == null) {
            bundle = new ResourceBundle(new File(_dir, id));
            _bundles.put(id, bundle);
        }
        return bundle;
    }
    
    public static final class ResourceBundle {
        
        private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
        private final File _dir;
        
        /**
         * Cached copy of the checksum file. Null means it has not been loaded yet or the file does
         * not exist.
         */
        private byte[] _checksum;
        public ResourceBundle(File bundleDir) {
            _dir = bundleDir;
            _dir.mkdirs();
        }
        
        /**
         * Any IOException counts as a mismatch. When no checksum file exists, passing null
         * compares equal.
         */
        public boolean compare(byte[] checksum) {
            try {
                return Arrays.equals(checksum, getCheckSum());
            } catch (IOException ex) {
                return false;
            }
        }
        
        /**
         * Sizes the buffer from the file length and reads it whole. A missing file returns null
         * instead of throwing. It can take the read lock while the same thread holds the write
         * lock, which is how getCheckSum calls it.
         */
        private byte[] readChecksum() throws IOException {
            _lock.readLock().lock();
            try {
                File chkSumFile = getCheckSumFile();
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
        
        /**
         * Exposed so that callers can hold the bundle lock across several operations.
         */
        public ReentrantReadWriteLock.ReadLock readLock() {
            return _lock.readLock();
        }
        
        public ReentrantReadWriteLock.WriteLock writeLock() {
            return _lock.writeLock();
        }
        
        /**
         * Loads the checksum lazily. A read hold cannot be upgraded, so it drops the read lock,
         * takes the write lock and loads, then takes the read lock again before releasing the
         * write lock so the value is returned under a lock. A caller already holding this bundle's
         * read lock must not trigger the load, because the write lock would then wait on that
         * caller's own read hold.
         */
        private byte[] getCheckSum() throws IOException {
            _lock.readLock().lock();
            try {
                if (_checksum == null) {
                    _lock.readLock().unlock();
                    _lock.writeLock().lock();
                    try {
                        _checksum = readChecksum();
                    } finally {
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
         * Deletes every file directly in the bundle directory, the svg and checksum included, and
         * clears the cache so the next checksum lookup rereads from disk and finds none.
         */
        public void cleanResources() {
            _lock.writeLock().lock();
            try {
                _checksum = null;
                final File[] resources = _dir.listFiles();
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
         * Returns true only when the data differs from what is stored. For example, the first put
         * finds no checksum (null), so it rewrites and returns true; a second put of the same
         * bytes finds equal checksums, touches no files and returns false. A rewrite first clears
         * all other resources, because they belong to the old svg. Nested calls re-enter the write
         * lock this method already holds.
         */
        public boolean putSVG(byte[] data) throws Exception {
            _lock.writeLock().lock();
            try {
                final byte[] newChkSum = CommonUtils.checksum(data);
                final byte[] oldChkSum = getCheckSum();
                final boolean rewriteSVG = !Arrays.equals(newChkSum, oldChkSum);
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
                // Set after the writes because cleanResources nulled the cache.
                _checksum = newChkSum;
                return rewriteSVG;
            } catch (IOException ex) {
                throw new Exception(ex);
            } finally {
                _lock.writeLock().unlock();
            }
        }
        
        /**
         * Returns null for a missing file and throws RuntimeException if the read fails partway.
         * The buffer is sized from the file length taken before the read.
         */
        public byte[] getResource(String name) {
            _lock.readLock().lock();
            File file = new File(_dir, name);
            try {
                DataInputStream is = new DataInputStream(new FileInputStream(file));
                byte[] buffer = new byte[(int) file.length()];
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
         * If the write fails, the partial file is deleted, so a later getResource returns null
         * rather than truncated bytes; the error itself is not reported.
         */
        public void putResource(String name, byte[] data) {
            File outFile = new File(_dir, name);
            _lock.writeLock().lock();
            try {
                OutputStream os = new FileOutputStream(outFile);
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
         * Two bundles are equal when they point at the same directory, regardless of their locks
         * or cached checksum.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ResourceBundle)) {
                return false;
            }
            ResourceBundle bundle = (ResourceBundle)other;
            return bundle._dir.equals(this._dir);
        }

        @Override
        public int hashCode() {
            return _dir.hashCode();
        }  
    }
    
}
