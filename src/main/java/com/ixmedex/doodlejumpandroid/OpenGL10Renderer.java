package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's renderer. Drawing belongs to the native engine, which is not part of this project:
 * here a frame is only cleared. A change of surface tells the engine the system's configuration.
 */
public class OpenGL10Renderer implements GLSurfaceView.Renderer {
    /**
     * The game's font, which the share cards are drawn with.
     */
    public static Typeface doodlerFont;

    private final Context mContext;

    public OpenGL10Renderer(Context context) {
        mContext = context;
        doodlerFont = Typeface.createFromAsset(context.getAssets(), "fonts/game.ttf");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        NotificationCenter.sendMessage(Messages.Msg_System_Configuration,
                Messages.MsgSystemConfigurationData.createSystemConfigurationMessage(mContext, width, height), 0, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }
}
