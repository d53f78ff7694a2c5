/*
 * Draws a bitmap stretched over the whole viewport of the GL context current on the calling
 * thread, using OpenGL ES 2.0. drawToBitmap builds a fresh shader program through createProgram
 * and loadShader, uploads the bitmap as a texture, clears to opaque black, and draws a four-vertex
 * triangle strip. It then deletes the texture and program, so nothing persists between calls and
 * each call pays for shader compilation again.
 */
package com.ixtetec.ixtetec.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 在当前 EGL 上下文中把一张图片铺满绘制 (视频封面画到 Surface 上)
 */
public class GLHelper {
    /**
     * Passes the two-component position straight through to clip space (z and w take their
     * defaults) and forwards the texture coordinate to the fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";
    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right; four
     * strip vertices give two triangles covering the full viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Paired one-to-one with VERTICES, with t flipped (the bottom-left vertex gets t = 1) because
     * texImage2D stores bitmap row 0 at t = 0; this keeps the image upright on screen.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public void drawToBitmap(Bitmap bitmap) {
        int program = createProgram();
        GLES20.glUseProgram(program);

        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // Linear filtering without mipmaps and CLAMP_TO_EDGE keep the texture complete in ES 2.0
        // for bitmaps whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(aPosition);
        // Two floats per vertex, stride 0 means tightly packed; the buffers come from toBuffer and
        // are rebuilt on every call.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, toBuffer(VERTICES));
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 0, toBuffer(TEX_COORDS));
        // Points the sampler at texture unit 0, the default active unit, where the texture is
        // bound above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Releases the attribute arrays and GL objects so repeated calls do not accumulate
        // textures or programs.
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
        GLES20.glDeleteTextures(1, tex, 0);
        GLES20.glDeleteProgram(program);
    }

    private static FloatBuffer toBuffer(float[] data) {
        // Four bytes per float; vertex pointers need a direct buffer in native byte order, and
        // rewinding to 0 makes GL read from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    private static int createProgram() {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        // Shaders can be deleted right after linking; they stay alive while attached to the
        // program and go with it on glDeleteProgram.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
