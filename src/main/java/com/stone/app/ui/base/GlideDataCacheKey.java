/*
 * Pairs a source key with a signature key, and writes both into the digest in that fixed order.
 * Changing the order would produce a different digest, and cached files would no longer be found.
 * equals and hashCode both depend on the two keys together.
 */
package com.stone.app.ui.base;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Disk-cache key of original source data, built the way Glide builds it (source key, then
 * signature), so that a cached file can be found from its URL.
 */
public class GlideDataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    public GlideDataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Neither key is checked for null; a null key throws NullPointerException here, in equals
        // and in hashCode.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideDataCacheKey) {
            GlideDataCacheKey other = (GlideDataCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // The usual 31-multiplier combination, so swapping the two keys changes the hash.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GlideDataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }
}
