/*
 * Command-line demo that decodes the WKT argument into a GeoBuffer, prints it back as WKT, and
 * lists the EsriMeter256 tiles covering it at the given level. It also prints the geometry as hex
 * EWKB with SRID 4326, and its bounding box. Exit code 2 means a wrong argument count and 1 a
 * decode failure; a non-numeric LEVEL throws NumberFormatException before any output.
 */
import com.gartalix.spatial.Constants;
import com.gartalix.spatial.Geom;
import com.gartalix.spatial.geofeature.GeoBuffer;
import com.gartalix.spatial.grid.impl.QuadtreeImpl;
import com.gartalix.spatial.grid.impl.quadtreegrid.EsriMeter256;

import java.util.Arrays;
import java.util.TreeSet;

import org.locationtech.jts.io.WKBWriter;

/**
 * 示例：java -cp "target/gartalix-spatial-1.0.jar:target/lib/*" example/Example.java WKT LEVEL
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Example WKT LEVEL");
            System.exit(2);
        }
        int level = Integer.parseInt(args[1]);
        Geom geom = new Geom(Constants.SPATIAL_TYPE.WKT, args[0]);
        GeoBuffer buffer = null;
        try {
            buffer = geom.toGeoBuffer();
        } catch (RuntimeException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        System.out.println("WKT:   " + buffer.toWkt());
        double[] bbox = buffer.getBBOX();
        EsriMeter256 grid = new EsriMeter256();
        TreeSet<String> tiles = new TreeSet<>();
        for (long key : grid.polyRingCover(QuadtreeImpl.create(buffer.toJTSGeometry()), level)) {
            // Each cover key holds two ints: the low 32 bits are printed first and the high 32
            // bits second. The TreeSet sorts these strings as text, so 10_5_4 comes before 9_5_4.
            tiles.add((int) key + "_" + (int) (key >>> 32) + "_" + level);
        }
        geom.setSRID(4326);
        geom.changeType(Constants.SPATIAL_TYPE.WKB);
        System.out.println("EWKB:  " + WKBWriter.toHex((byte[]) geom.getOriginGeom()));
        System.out.println("BBOX:  " + Arrays.toString(bbox));
        System.out.println(grid.getName() + " tiles at level " + level + ": " + tiles);
    }
}
