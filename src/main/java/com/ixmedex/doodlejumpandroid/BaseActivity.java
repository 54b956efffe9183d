package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Owns the game's GL view. Its onDestroy tells the handlers to free themselves before a subclass
 * unregisters them.
 */
public class BaseActivity extends Activity {
    protected GLSurfaceView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        glView.setRenderer(new OpenGL10Renderer(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.sendMessage(Messages.Msg_On_Destroy, null, 0, 0);
    }
}
