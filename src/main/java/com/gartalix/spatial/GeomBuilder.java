/*
 * Builds a geometry of type E for a GeomConverter: newInstance sizes a new object from part and
 * coordinate counts, and setX, setY and setZ write into it.
 */
package com.gartalix.spatial;

/**
 * 空间对象构建器
 * 所有空间数据库的空间类型都应该实现该接口
 */
public interface GeomBuilder<E> {

    E newInstance(Constants.GEO_TYPE geo_type, int partSize, int coordSize);

    void setX(double x, E geo);

    void setY(double y, E geo);

    void setZ(double z, E geo);

    void setPolygonPartSize(int partSize);

    void setMultiPartSize(int multiPartSize);

    void setPartCoordinatesSize(int size);

}
