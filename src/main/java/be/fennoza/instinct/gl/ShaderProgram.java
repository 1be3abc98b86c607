/*
 * Base for shader programs: the constructor runs the subclass's initProgram, which must create,
 * attach, bind and link into programId, then checks the link status and deletes the program and
 * throws if linking failed.
 */
package be.fennoza.instinct.gl;

import android.opengl.GLES20;

public abstract class ShaderProgram {

    protected int programId;


    public ShaderProgram() {
        initProgram();

        int[] linked = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("Failed to link program.");
        }
    }


    protected abstract void initProgram();


    public void useProgram() {
        GLES20.glUseProgram(programId);
    }


    /**
     * Returns a compiled shader id; a creation failure or a compile error throws, deleting the
     * shader in the latter case.
     */
    public static int compileShader(int type, String source) {
        int shaderId = GLES20.glCreateShader(type);
        if (shaderId == 0) {
            throw new RuntimeException("Unable to create new shader.");
        }

        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shaderId);
            throw new RuntimeException("Unable to compile shader code.");
        }

        return shaderId;
    }

}
