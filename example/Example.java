import com.gartalix.spatial.Constants;
import com.gartalix.spatial.Geom;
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
        try {
            System.out.println("WKT:   " + geom.toWkt());
        } catch (RuntimeException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        double[] bbox = geom.toGeoBuffer().getBBOX();
        EsriMeter256 grid = new EsriMeter256();
        TreeSet<String> tiles = new TreeSet<>();
        for (long key : grid.polyRingCover(QuadtreeImpl.create(geom.toJTSGeometry()), level)) {
            tiles.add((int) key + "_" + (int) (key >>> 32) + "_" + level);
        }
        geom.setSRID(4326);
        geom.changeType(Constants.SPATIAL_TYPE.WKB);
        System.out.println("EWKB:  " + WKBWriter.toHex((byte[]) geom.getOriginGeom()));
        System.out.println("BBOX:  " + Arrays.toString(bbox));
        System.out.println(grid.getName() + " tiles at level " + level + ": " + tiles);
    }
}
