/*
 * Answers three engine messages: it reads the current GL frame into a buffer for a screenshot
 * card, builds a level-up card, and sends a share intent. The two cards are made in async tasks
 * that get the activity and the message's data. Sharing opens the system chooser with the text and
 * an optional image file.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES10;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Makes the share cards and shares them through the system's chooser.
 */
public class AndroidSharingManager implements MessageHandler {
    private final Activity mActivity;

    public AndroidSharingManager(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
        case Messages.Msg_Generate_ScreenShot: {
            // The engine sends this on the GL thread, where the screen can be read.
            Messages.MsgScreenShotData data = (Messages.MsgScreenShotData) msgData;
            // Two bytes per pixel, to match the RGB 5-6-5 format read below; for example, a
            // 480x800 region takes 480 * 800 * 2 = 768,000 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(data.width * data.height * 2);
            GLES10.glReadPixels(data.x, data.y, data.width, data.height, GLES10.GL_RGB,
                    GLES10.GL_UNSIGNED_SHORT_5_6_5, pixels);
            new GenerateScreenShotTask(mActivity, data).execute(pixels);
            break;
        }
        case Messages.Msg_Generate_LevelUpImage:
            new GenerateLevelupImageTask(mActivity, (Messages.MsgLevelUpImageData) msgData).execute();
            break;
        case Messages.Msg_Share_Message: {
            Messages.MsgShareMessageData data = (Messages.MsgShareMessageData) msgData;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(data.image != null ? "image/*" : "text/plain");
            share.putExtra(Intent.EXTRA_TEXT, data.value);
            if (data.image != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(data.image)));
            }
            mActivity.startActivity(Intent.createChooser(share, null));
            break;
        }
        }
        return 0;
    }
}
