/*
 * Draws a square spanning -1 to 1 on X and Y with texture coordinates 0 to 1, shaded as a grid by
 * GridProgram; configure stores the colors and widths that draw uploads each frame.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GridShape extends Shape {

    public final static float[] POSITIONS = {
            //X, Y, Z
            -1.0f,  1.0f, 0.0f,
             1.0f,  1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
             1.0f, -1.0f, 0.0f,
    };
    public final static float[] TEX_COORDS = {
            //U, V
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;

    private GridProgram program;

    private float[] lineColor;
    private float[] bgColor;
    private float lineWidthX;
    private float lineWidthY;
    private float bgWidthX;
    private float bgWidthY;


    public GridShape() {
        positionBuffer = toFloatBuffer(POSITIONS);
        texCoordBuffer = toFloatBuffer(TEX_COORDS);

        program = new GridProgram();
    }


    public void draw(float[] mvpMatrix) {
        program.useProgram();
        program.setAttribPointers(positionBuffer, texCoordBuffer);
        program.setGridUniforms(lineColor, bgColor, lineWidthX, lineWidthY, bgWidthX, bgWidthY);
        program.setMvpMatrix(multiplyModel(mvpMatrix));

        program.enableAttribs();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        program.disableAttribs();
    }


    /**
     * Background width fills what the sizeX + 1 lines leave of the 0 to 1 range, split over sizeX
     * cells; e.g. lineWidthX 0.02 and sizeX 4 give (1 - 0.1) / 4 = 0.225, so lines start at 0,
     * 0.245, 0.49, 0.735 and 0.98, the last ending at 1.0. Must be called before draw.
     */
    public void configure(float[] lineColor, float[] bgColor, float lineWidthX, float lineWidthY, int sizeX, int sizeY) {
        this.lineColor = lineColor;
        this.bgColor = bgColor;
        this.lineWidthX = lineWidthX;
        this.lineWidthY = lineWidthY;
        this.bgWidthX = (1.0f - lineWidthX * (sizeX + 1)) / sizeX;
        this.bgWidthY = (1.0f - lineWidthY * (sizeY + 1)) / sizeY;
    }

}
