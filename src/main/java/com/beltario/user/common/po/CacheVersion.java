/*
 * Plain record pairing a cache type key with a hash of its data; only the hash has a getter.
 */
package com.beltario.user.common.po;

/**
 * 缓存版本：_id为缓存类型，hashCode为缓存数据的哈希值
 */
public class CacheVersion {

    private String _id;
    private int hashCode;

    public CacheVersion() {
    }

    public CacheVersion(String _id, int hashCode) {
        this._id = _id;
        this.hashCode = hashCode;
    }

    public int getHashCode() {
        return hashCode;
    }
}
