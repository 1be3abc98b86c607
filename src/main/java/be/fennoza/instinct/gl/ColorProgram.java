/*
 * Builds a shader program that transforms positions by an MVP matrix and fills every fragment with
 * one uniform color; ColorQuad drives it each frame with useProgram, setPositions, setColor,
 * setMvpMatrix, enableAttribs, the draw call and disableAttribs.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ColorProgram extends ShaderProgram {

    /**
     * Assigned inside initProgram, which the superclass constructor runs; giving these fields
     * initializers would overwrite those values once the subclass constructor proceeds.
     */
    private int mvpLocation;
    private int colorLocation;


    @Override
    protected void initProgram() {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;                  \n" +
                "attribute vec4 a_Position;                 \n" +
                "void main() {                              \n" +
                "   gl_Position = u_MVPMatrix * a_Position; \n" +
                "}                                          \n"
        );
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;   \n" +
                "uniform vec4 u_Color;      \n" +
                "void main() {              \n" +
                "   gl_FragColor = u_Color; \n" +
                "}                          \n"
        );

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        // Binding a_Position to index 0 before linking lets setPositions and enableAttribs use the
        // fixed index 0.
        GLES20.glBindAttribLocation(programId, 0, "a_Position");
        GLES20.glLinkProgram(programId);

        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");

    }


    /**
     * Positions are read as 3 tightly packed floats per vertex.
     */
    public void setPositions(FloatBuffer positions) {
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, positions);
    }


    public void setColor(float[] color) {
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
    }


    public void enableAttribs() {
        GLES20.glEnableVertexAttribArray(0);
    }


    public void setMvpMatrix(float[] mvpMatrix) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }


    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(0);
    }

}
