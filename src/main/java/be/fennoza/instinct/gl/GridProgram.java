/*
 * Builds a shader program that paints a rectangle as a grid: each fragment takes the line color if
 * its texture coordinate falls inside a line band on either axis, else the background color. The
 * vertex shader only transforms positions and passes texture coordinates through; all grid logic
 * lives in the fragment shader. GridShape uses it by calling useProgram, setAttribPointers,
 * setGridUniforms and setMvpMatrix, then enabling attributes around the draw.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GridProgram extends ShaderProgram {

    /**
     * Uniform locations, filled by initProgram during construction and valid only for this linked
     * program.
     */
    private int mvpLocation;
    private int lineColorLocation;
    private int bgColorLocation;
    private int lineWidthXLocation;
    private int bgWidthXLocation;
    private int lineWidthYLocation;
    private int bgWidthYLocation;


    @Override
    protected void initProgram() {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;      \n" +
                "attribute vec4 a_Position;     \n" +
                "attribute vec2 a_TexCoord;     \n" +
                "varying vec2 v_TexCoord;       \n" +
                "void main() {                  \n" +
                "   v_TexCoord = a_TexCoord;    \n" +
                "   gl_Position = u_MVPMatrix * a_Position;   \n" +
                "}                              \n"
        );
        // The pattern repeats every line width plus background width; e.g. with line width 0.02
        // and background width 0.225 the period is 0.245, so u = 0.25 gives mod 0.005, under 0.02,
        // and takes the line color, while u = 0.1 takes the background.
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;       \n" +
                "uniform vec4 u_LineColor;      \n" +
                "uniform vec4 u_BgColor;        \n" +
                "uniform float u_LineWidthX;    \n" +
                "uniform float u_BgWidthX;      \n" +
                "uniform float u_LineWidthY;    \n" +
                "uniform float u_BgWidthY;      \n" +
                "varying vec2 v_TexCoord;       \n" +
                "void main() {                  \n" +
                "   if ( mod(v_TexCoord.x, u_LineWidthX + u_BgWidthX) < u_LineWidthX             \n" +
                "          || mod(v_TexCoord.y, u_LineWidthY + u_BgWidthY) < u_LineWidthY ) {    \n" +
                "       gl_FragColor = u_LineColor;    \n" +
                "   } else {                           \n" +
                "       gl_FragColor = u_BgColor;      \n" +
                "   }                                  \n" +
                "}                              \n"
        );

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        // Indices 0 and 1 are fixed before linking so setAttribPointers and the enable calls can
        // address them directly.
        GLES20.glBindAttribLocation(programId, 0, "a_Position");
        GLES20.glBindAttribLocation(programId, 1, "a_TexCoord");
        GLES20.glLinkProgram(programId);

        lineColorLocation = GLES20.glGetUniformLocation(programId, "u_LineColor");
        bgColorLocation = GLES20.glGetUniformLocation(programId, "u_BgColor");
        bgWidthXLocation = GLES20.glGetUniformLocation(programId, "u_BgWidthX");
        lineWidthXLocation = GLES20.glGetUniformLocation(programId, "u_LineWidthX");
        bgWidthYLocation = GLES20.glGetUniformLocation(programId, "u_BgWidthY");
        lineWidthYLocation = GLES20.glGetUniformLocation(programId, "u_LineWidthY");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");

    }


    /**
     * Positions are 3 floats and texture coordinates 2 floats per vertex, tightly packed.
     */
    public void setAttribPointers(FloatBuffer positions, FloatBuffer texCoords) {
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    }


    public void setMvpMatrix(float[] mvpMatrix) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }


    /**
     * Parameters come as both line widths, then both background widths; widths are in texture
     * coordinate units, so they divide the 0 to 1 range. glUniform calls target the current
     * program, so useProgram must be called first.
     */
    public void setGridUniforms(float[] lineColor, float[] bgColor, float lineWidthX, float lineWidthY, float bgWidthX, float bgWidthY) {
        GLES20.glUniform4fv(lineColorLocation, 1, lineColor, 0);
        GLES20.glUniform4fv(bgColorLocation, 1, bgColor, 0);
        GLES20.glUniform1f(lineWidthXLocation, lineWidthX);
        GLES20.glUniform1f(bgWidthXLocation, bgWidthX);
        GLES20.glUniform1f(lineWidthYLocation, lineWidthY);
        GLES20.glUniform1f(bgWidthYLocation, bgWidthY);
    }


    public void enableAttribs() {
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
    }


    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
    }

}
