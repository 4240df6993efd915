/*
 * Wraps a geometry in some database's native form together with its SPATIAL_TYPE and converts it
 * through a common GeoBuffer. A static block builds one decoder and one encoder per SPATIAL_TYPE
 * from annotated classes. Reads decode the native object with the decoder for the current type.
 * changeType re-encodes that buffer with the target type's encoder and replaces the wrapped
 * object. The srid set by setSRID is used only on that re-encode path.
 */
package com.gartalix.spatial;

import com.alibaba.fastjson.util.Base64;
import com.gartalix.commons.util.PackageUtil;
import com.gartalix.spatial.geofeature.GeoBuffer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Geometry;

/**
 * 空间几何
 * <p>
 * 实现特定空间数据库的几何转为指定类型
 */
public class Geom {

    /**
     * These maps are read-only after class init, and each key maps to one instance that every Geom
     * object reuses.
     */
    final static Map<Constants.SPATIAL_TYPE, GeomDecoder<Object>> DECODER_MAP;
    final static Map<Constants.SPATIAL_TYPE, GeomEncoder<Object>> ENCODER_MAP;


    Constants.SPATIAL_TYPE type;

    public Constants.SPATIAL_TYPE getType() {
        return type;
    }

    /**
     * Defaults to 0. toGeoBuffer does not apply it; only changeType copies it into the buffer
     * before encoding.
     */
    int srid = 0;
    Object originGeom;

    // 初始化转换器
    static {
        HashMap<Constants.SPATIAL_TYPE, GeomDecoder<Object>> _DECODER_MAP = new HashMap<>();
        HashMap<Constants.SPATIAL_TYPE, GeomEncoder<Object>> _ENCODER_MAP = new HashMap<>();
        Set<Class<?>> clazzSetDecoder;
        Set<Class<?>> clazzSetEncoder;

        try {
            // Any exception thrown here escapes the static initializer, so the class fails to load
            // and no Geom can be used.
            clazzSetDecoder = PackageUtil.findClassAnnotation("com.gartalix.spatial", AGeomDecoder.class);
            clazzSetEncoder = PackageUtil.findClassAnnotation("com.gartalix.spatial", AGeomEncoder.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("加载ITableBuilderMap失败," + e.getMessage());
        }
        clazzSetDecoder.forEach(clazz -> {
            AGeomDecoder annotation = clazz.getAnnotation(AGeomDecoder.class);
            Constants.SPATIAL_TYPE type = annotation.type();
            Class<? extends GeomDecoder<Object>> cla = (Class<? extends GeomDecoder<Object>>) clazz;
            try {
                // Each class needs a public no-arg constructor. If two classes declare the same
                // type, the later put replaces the earlier one, and set iteration order decides
                // which remains.
                _DECODER_MAP.put(type, cla.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        });

        clazzSetEncoder.forEach(clazz -> {
            AGeomEncoder annotation = clazz.getAnnotation(AGeomEncoder.class);
            Constants.SPATIAL_TYPE type = annotation.type();
            Class<? extends GeomEncoder<Object>> cla = (Class<? extends GeomEncoder<Object>>) clazz;
            try {
                _ENCODER_MAP.put(type, cla.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        });

        DECODER_MAP = Collections.unmodifiableMap(_DECODER_MAP);
        ENCODER_MAP = Collections.unmodifiableMap(_ENCODER_MAP);
    }


    public Object getOriginGeom() {
        return originGeom;
    }

    public Geom(Constants.SPATIAL_TYPE type, Object originGeom) {
        this.originGeom = originGeom;
        this.type = type;
    }

    public void setSRID(int srid) {
        this.srid = srid;
    }

    /**
     * toWkt, toString and toJTSGeometry each decode originGeom anew through toGeoBuffer on every
     * call.
     */
    public String toWkt() {
        return this.toGeoBuffer().toWkt();
    }

    @Override
    public String toString() {
        return this.toGeoBuffer().toJTSGeometry().toString();
    }

    /**
     * jts 几何
     */
    public Geometry toJTSGeometry() {
        return this.toGeoBuffer().toJTSGeometry();
    }

    /**
     * 转为通用缓冲对象
     */
    public GeoBuffer toGeoBuffer() {
        // The unsupported-type error thrown inside the try is caught as well, so callers get it
        // wrapped in a second RuntimeException.
        try {
            GeomDecoder<Object> decoder = DECODER_MAP.get(type);
            if (decoder == null) {
                throw new RuntimeException("转换器不支持空间类型:" + this.type.name());
            }
            GeoBuffer geoBuffer = decoder.toGeoBuffer(originGeom);
            return geoBuffer;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 修改类型
     */
    public void changeType(Constants.SPATIAL_TYPE type) {
        // When the type is unchanged, the method returns without doing anything, even if setSRID
        // changed the srid since.
        if (type == this.type)
            return;
        GeoBuffer geoBuffer = this.toGeoBuffer();
        geoBuffer.setSRID(this.srid);
        GeomEncoder<Object> encoder = ENCODER_MAP.get(type);
        if (encoder == null) {
            throw new RuntimeException("不支持转换到空间类型" + type.name());
        }
        // type is set only after encoding succeeds, so a failed decode, a missing encoder or a
        // failed encode leaves both fields as they were.
        originGeom = encoder.fromGeoBuffer(geoBuffer);
        this.type = type;
    }

    /**
     * Prints the length of the string and the number of bytes Base64.decodeFast returns for it.
     */
    public static void main(String[] args) {
        String hex = "0106000020021200000300000001030000000100000006000000088CFF2DB6875C40286C98F7A6694140D043FAC4AA875C40981EDECFA5694140A80CE3ADA1875C40E01B7349066A4140E8E9D6DCAA875C40280CAD49066A4140709EABADB6875C4058A48604A7694140088CFF2DB6875C40286C98F7A669414001030000000100000008000000F82245CC5A875C40C0896DA39D694140606E0D1847875C40704131C79A69414050B4CB2A47875C40E0FF5A949E694140082969645A875C4098067250B8694140A84F1F1962875C4020B72B53BB6941406087D59770875C40F80DAB1DBB694140F0E61E676E875C403044FDBA9F694140F82245CC5A875C40C0896DA39D69414001030000000100000007000000487BD2E5FE875C4058290FE79B69414040A233CEFE875C40F01BC29A8F694140B8052059F8875C40689F210190694140F09F9041F8875C40500062D0916941402833000000885C40883C9768B36941402833000000885C4080372D179E694140487BD2E5FE875C4058290FE79B694140";

        System.out.println(hex.length());

        byte[] bytes = Base64.decodeFast(hex);
        System.out.println(bytes.length);
    }
}
