package com.gartalix.spatial;

/**
 * 空间类型转换器接口
 * FROM 表示 空间对象转换之前的类型
 */
public interface GeomConverter<FROM> {
    <TO> TO converter(GeomBuilder<TO> builder, FROM source) throws Exception;
}
