// Stand-in: Fresco 0.9.0's NativeMemoryChunk, whose native library memchunk does not load on the JVM;
// here the chunk's memory is a plain byte array. The pom leaves the aar's copy out, so this one is loaded.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

import com.facebook.common.internal.Preconditions;

public class NativeMemoryChunk implements Closeable {

    private final byte[] mData;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        Preconditions.checkArgument(size > 0);
        mData = new byte[size];
    }

    /**
     * Only marks the chunk closed; the byte array stays until the chunk is collected. Fresco's own
     * chunk frees its native memory here.
     */
    @Override
    public synchronized void close() {
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mData.length;
    }

    /** Copies up to count bytes of src from srcOffset to this chunk at offset; returns how many fit. */
    public synchronized int write(int offset, byte[] src, int srcOffset, int count) {
        Preconditions.checkNotNull(src);
        Preconditions.checkState(!isClosed());
        int n = adjustByteCount(offset, count);
        checkBounds(offset, src.length, srcOffset, n);
        System.arraycopy(src, srcOffset, mData, offset, n);
        return n;
    }

    /** Copies up to count bytes of this chunk from offset to dst at dstOffset; returns how many there were. */
    public synchronized int read(int offset, byte[] dst, int dstOffset, int count) {
        Preconditions.checkNotNull(dst);
        Preconditions.checkState(!isClosed());
        int n = adjustByteCount(offset, count);
        checkBounds(offset, dst.length, dstOffset, n);
        System.arraycopy(mData, offset, dst, dstOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkArgument(offset >= 0 && offset < mData.length);
        return mData[offset];
    }

    /** Copies count bytes of this chunk from offset to other at otherOffset; both locked, in a fixed order. */
    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        Preconditions.checkNotNull(other);
        Preconditions.checkArgument(other != this);
        boolean thisFirst = System.identityHashCode(this) <= System.identityHashCode(other);
        NativeMemoryChunk first = thisFirst ? this : other;
        NativeMemoryChunk second = thisFirst ? other : this;
        synchronized (first) {
            synchronized (second) {
                Preconditions.checkState(!isClosed());
                Preconditions.checkState(!other.isClosed());
                checkBounds(offset, other.mData.length, otherOffset, count);
                System.arraycopy(mData, offset, other.mData, otherOffset, count);
            }
        }
    }

    /** Only the native GIF and WebP decoders read memory by address; a byte array has none. */
    public long getNativePtr() {
        throw new UnsupportedOperationException("NativeMemoryChunk stand-in: Java memory, no native address");
    }

    private int adjustByteCount(int offset, int count) {
        return Math.min(Math.max(0, mData.length - offset), count);
    }

    private void checkBounds(int myOffset, int otherLength, int otherOffset, int count) {
        Preconditions.checkArgument(count >= 0);
        Preconditions.checkArgument(myOffset >= 0);
        Preconditions.checkArgument(otherOffset >= 0);
        Preconditions.checkArgument(myOffset + count <= mData.length);
        Preconditions.checkArgument(otherOffset + count <= otherLength);
    }
}
