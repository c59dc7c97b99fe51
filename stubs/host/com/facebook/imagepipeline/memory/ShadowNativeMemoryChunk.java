/*
 * Stand-in, on the Robolectric host, for the native memory of Fresco's image pipeline
 * (libimagepipeline, which a JVM host has none of): NativeMemoryChunk keeps downloaded and encoded
 * images off the Java heap through six native calls. Here the "native" memory is Java byte
 * arrays: an address is the start of a block plus an offset into it, as the chunk computes it.
 */
package com.facebook.imagepipeline.memory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * NativeMemoryChunk's native calls on Java byte arrays.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    /**
     * The allocated blocks by start address; blocks are a page apart, so no address is shared.
     */
    private static final TreeMap<Long, byte[]> sBlocks = new TreeMap<>();
    private static long sNext = 4096;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = sNext;
        // Blocks start zeroed here, while memory from native malloc has no set content.
        sBlocks.put(address, new byte[size]);
        sNext += (size / 4096 + 2) * 4096L;
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        sBlocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] to, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] from, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(from, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        Map.Entry<Long, byte[]> target = block(to);
        Map.Entry<Long, byte[]> source = block(from);
        System.arraycopy(source.getValue(), (int) (from - source.getKey()), target.getValue(),
                (int) (to - target.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = block(address);
        return block.getValue()[(int) (address - block.getKey())];
    }

    private static synchronized Map.Entry<Long, byte[]> block(long address) {
        return sBlocks.floorEntry(address);
    }
}
