/*
 * Base for drawable shapes: holds a model matrix that translate and scale adjust and multiplyModel
 * combines with a caller's MVP matrix, plus helpers that turn arrays into native-order direct
 * buffers for GL attribute pointers.
 */
package be.fennoza.instinct.gl;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class Shape {

    protected float[] modelMatrix;
    protected float[] resultMatrix;


    public Shape() {
        modelMatrix = new float[16];
        resultMatrix = new float[16];

        Matrix.setIdentityM(modelMatrix, 0);
    }


    public static ShortBuffer toShortBuffer(short[] array) {
        ShortBuffer buffer = ByteBuffer
                .allocateDirect(array.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        // Rewinding to position 0 makes GL read from the first element.
        buffer.put(array).position(0);
        return buffer;
    }


    public static FloatBuffer toFloatBuffer(float[] array) {
        FloatBuffer buffer = ByteBuffer
                .allocateDirect(array.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(array).position(0);
        return buffer;
    }


    public void resetMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);
    }


    /**
     * translateM and scaleM post-multiply, so the last call applies first to vertices.
     */
    public void translate(float dx, float dy, float dz) {
        Matrix.translateM(modelMatrix, 0, dx, dy, dz);
    }


    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(modelMatrix, 0, sx, sy, sz);
    }


    /**
     * Returns the shared resultMatrix, overwritten by the next call.
     */
    public float[] multiplyModel(float[] mvpMatrix) {
        Matrix.multiplyMM(resultMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
        return resultMatrix;
    }

}
