package com.gartalix.spatial;

import com.gartalix.spatial.geofeature.GeoBuffer;

/**
 * 空间数据转换为通用空间缓冲对象
 * 每个空间数据库都需要实现该接口
 */
public interface GeomDecoder<T> {
    /**
     * 空间对象 转为 通用空间缓冲对象
     */
    GeoBuffer toGeoBuffer(T o) throws Exception;
}
