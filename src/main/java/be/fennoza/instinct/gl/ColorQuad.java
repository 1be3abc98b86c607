/*
 * Draws a unit square centered on the origin in one solid color, placing it through the inherited
 * model matrix combined with the caller's MVP matrix.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ColorQuad extends Shape {

    public final static float[] POSITIONS = {
            //X, Y, Z
            -0.5f,  0.5f, 0.0f,
             0.5f,  0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
             0.5f, -0.5f, 0.0f,
    };

    private FloatBuffer positionBuffer;

    private float[] color;

    private ColorProgram program;


    /**
     * setColor must be called before draw, since color starts null.
     */
    public ColorQuad() {
        positionBuffer = toFloatBuffer(POSITIONS);

        program = new ColorProgram();
    }


    public void draw(float[] mvpMatrix) {
        program.useProgram();
        program.setPositions(positionBuffer);
        program.setColor(color);
        program.setMvpMatrix(multiplyModel(mvpMatrix));

        program.enableAttribs();
        // The four vertices drawn as a strip form two triangles covering the square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        program.disableAttribs();
    }


    public void setColor(float[] color) {
        this.color = color;
    }

}
