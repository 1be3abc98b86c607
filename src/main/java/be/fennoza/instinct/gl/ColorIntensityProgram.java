/*
 * Builds and links a shader program that draws geometry in one uniform color scaled per vertex by
 * an intensity attribute, then sets its inputs. A caller activates it with useProgram, points the
 * three attributes at buffers with setAttribPointers, sets color and MVP matrix, enables the
 * attributes, draws, and disables them again. The uniform setters act on whichever program is
 * current, so useProgram comes first.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ColorIntensityProgram extends ShaderProgram {

    private int mvpLocation;
    private int colorLocation;


    @Override
    protected void initProgram() {
        // Each vertex's RGB is u_Color times its intensity and alpha is always 1; e.g. color (1,
        // 0.5, 0, 1) at intensity 0.4 gives (0.4, 0.2, 0, 1), interpolated across the triangle.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 u_MVPMatrix;                  \n" +
                "uniform vec4 u_Color;                      \n" +
                "attribute vec4 a_Position;                 \n" +
                "attribute float a_ColorIntensity;          \n" +
                "attribute vec2 a_TexCoord;                 \n" +
                "varying vec4 v_Color;                      \n" +
                "varying vec2 v_TexCoord;                   \n" +
                "void main() {                              \n" +
                "   v_Color = vec4(u_Color.r * a_ColorIntensity, u_Color.g * a_ColorIntensity, u_Color.b * a_ColorIntensity, 1); \n" +
                "   v_TexCoord = a_TexCoord;                \n" +
                "   gl_Position = u_MVPMatrix * a_Position; \n" +
                "}                                          \n"
        );
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;       \n" +
                "varying vec4 v_Color;          \n" +
                "void main() {                  \n" +
                "   gl_FragColor = v_Color;     \n" +
                "}                              \n"
        );

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        // Attribute indices take effect only if bound before glLinkProgram; setAttribPointers and
        // enableAttribs rely on 0, 1 and 2.
        GLES20.glBindAttribLocation(programId, 0, "a_Position");
        GLES20.glBindAttribLocation(programId, 1, "a_ColorIntensity");
        GLES20.glBindAttribLocation(programId, 2, "a_TexCoord");
        GLES20.glLinkProgram(programId);

        // Uniform locations exist only after linking.
        colorLocation = GLES20.glGetUniformLocation(programId, "u_Color");
        mvpLocation = GLES20.glGetUniformLocation(programId, "u_MVPMatrix");

    }


    /**
     * Positions hold 3 floats, intensities 1 and texture coordinates 2 per vertex, each tightly
     * packed (stride 0).
     */
    public void setAttribPointers(FloatBuffer positions, FloatBuffer colorIntensities, FloatBuffer texCoords) {
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glVertexAttribPointer(1, 1, GLES20.GL_FLOAT, false, 0, colorIntensities);
        GLES20.glVertexAttribPointer(2, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    }


    public void setColor(float[] color) {
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
    }


    public void enableAttribs() {
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glEnableVertexAttribArray(2);
    }


    public void setMvpMatrix(float[] mvpMatrix) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }


    public void disableAttribs() {
        GLES20.glDisableVertexAttribArray(0);
        GLES20.glDisableVertexAttribArray(1);
        GLES20.glDisableVertexAttribArray(2);
    }

}
