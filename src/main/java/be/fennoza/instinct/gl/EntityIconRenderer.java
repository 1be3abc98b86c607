/*
 * Draws one entity as a fan of four triangles around a centre vertex, with a brightness value per
 * vertex so that the centre shows the full colour and the edges fade. The constructor turns the
 * three vertex arrays into float buffers once, and every draw reuses them. The colour is held
 * until the next setColor call, and each draw passes it to the program together with the combined
 * matrix.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws an entity as a shaded square: the centre in the full colour, the corners darker.
 */
public class EntityIconRenderer extends Shape {

    /**
     * The centre, then the corners of a unit square going round, in triangle-fan order.
     */
    public final static float[] POSITIONS = {
            //X, Y, Z
             0.0f,  0.0f, 0.0f,
            -0.5f,  0.5f, 0.0f,
             0.5f,  0.5f, 0.0f,
             0.5f, -0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
            -0.5f,  0.5f, 0.0f,
    };
    /**
     * The three arrays must stay in step: six vertices mean six intensities and six UV pairs,
     * matching the count of 6 passed to glDrawArrays.
     */
    public final static float[] COLOR_INTENSITIES = {
            1.0f, 0.6f, 0.6f, 0.6f, 0.6f, 0.6f,
    };
    /**
     * UV (0.5, 0.5) is the texture centre; corner (-0.5, 0.5) maps to (0, 1), so V grows upward
     * with Y.
     */
    public final static float[] TEX_COORDS = {
            //U, V
            0.5f, 0.5f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    private FloatBuffer positionBuffer;
    private FloatBuffer intensityBuffer;
    private FloatBuffer texCoordBuffer;
    private float[] color;

    private ColorIntensityProgram program;

    public EntityIconRenderer() {
        positionBuffer = toFloatBuffer(POSITIONS);
        intensityBuffer = toFloatBuffer(COLOR_INTENSITIES);
        texCoordBuffer = toFloatBuffer(TEX_COORDS);
        program = new ColorIntensityProgram();
    }

    /**
     * setColor must be called first. The argument is combined with this shape's model matrix.
     */
    public void draw(float[] mvpMatrix) {
        program.useProgram();
        program.setAttribPointers(positionBuffer, intensityBuffer, texCoordBuffer);
        program.setColor(color);
        program.setMvpMatrix(multiplyModel(mvpMatrix));
        program.enableAttribs();
        // Six vertices give four triangles: the centre, four corners, and the first corner again
        // to close the fan.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
        program.disableAttribs();
    }

    public void setColor(float[] color) {
        this.color = color;
    }
}
