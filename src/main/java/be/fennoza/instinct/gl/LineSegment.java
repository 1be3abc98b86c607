package be.fennoza.instinct.gl;

import be.fennoza.instinct.util.Vec3;

/**
 * A line segment in 3D
 * from start to end.
 * End and start may be interchanged.
 */
public class LineSegment {

    private final Vec3 start, end;


    public LineSegment(Vec3 start, Vec3 end) {
        this.start = start;
        this.end = end;
    }


    // Point where the line through start and end crosses the plane z = 0.
    public Vec3 intersectXYPlane() {
        // q is the fraction from start to end where z reaches 0. It may fall outside 0..1. Equal z
        // values divide by zero.
        float q = start.getZ() / (start.getZ() - end.getZ());
        return new Vec3(
                start.getX() + q * (end.getX() - start.getX()),
                start.getY() + q * (end.getY() - start.getY()),
                0.0f
        );
    }


    @Override
    public String toString() {
        return start.toString() + " | " +  end.toString();
    }

}
