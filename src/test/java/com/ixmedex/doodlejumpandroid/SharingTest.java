/*
 * Checks the share cards that the app writes in background tasks and the share it starts. levelUp
 * and screenShot only send the generation messages; card then waits behind the queued tasks on
 * AsyncTask's serial executor and decodes the file they wrote. The tests read pixels of the
 * decoded cards: the spot at (359, 433) where a level's icon goes, and the row at y 740 for the
 * score's colour.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.lima.doodlejump.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Engine engine = new Engine();

    /**
     * Waits until the background tasks that write the cards are done, and decodes the card.
     */
    private static Bitmap card(File file) throws Exception {
        // The tasks run one after another: this one ends after those sent before it.
        FutureTask<Void> tasksDone = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone);
        // A TimeoutException after ten seconds fails the test.
        tasksDone.get(10, TimeUnit.SECONDS);
        Bitmap card = BitmapFactory.decodeFile(file.getPath());
        // decodeFile gives null for a missing or undecodable file, so a card that was never
        // written fails here with its path.
        if (card == null) {
            throw new AssertionError("no card at " + file);
        }
        return card;
    }

    private void levelUp(int level, String path) {
        Messages.MsgLevelUpImageData data = new Messages.MsgLevelUpImageData();
        data.level = level;
        data.path = path;
        engine.send(Messages.Msg_Generate_LevelUpImage, data);
    }

    private void screenShot(int score, File file) {
        Messages.MsgScreenShotData data = new Messages.MsgScreenShotData();
        data.value = score;
        data.width = 48;
        data.height = 80;
        // The path's extension decides the format; the test below expects only PNG or JPEG paths
        // to get an image.
        data.path = file.getPath();
        engine.send(Messages.Msg_Generate_ScreenShot, data);
    }

    @Test
    public void levelUpCardsCarryTheLevelsIcon() throws Exception {
        // The share folder's name comes from a string resource appended to the external storage
        // path.
        File folder = new File(Environment.getExternalStorageDirectory()
                + activity.getString(R.string.share_images_folder));
        levelUp(1, "level1.png");
        levelUp(12, "level12.png");
        // Level 1 shows no icon: the card's fill shows where level 12 has its icon.
        assertEquals(Color.rgb(12, 28, 56), card(new File(folder, "level1.png")).getPixel(359, 433));
        assertEquals(Color.rgb(20, 160, 60), card(new File(folder, "level12.png")).getPixel(359, 433));
    }

    @Test
    public void scoreCardIsWrittenOnlyAsPngOrJpegAndShared() throws Exception {
        File other = new File(activity.getCacheDir(), "score.bmp");
        File png = new File(activity.getCacheDir(), "score.png");
        // The .bmp request goes first, so waiting for the png card also waits for it.
        screenShot(1234567, other);
        screenShot(1234567, png);
        Bitmap card = card(png);
        assertEquals(800, card.getHeight());
        // The score's text, in its colour, below the shot.
        boolean scoreDrawn = false;
        // Scans row 740 from x 100 to 619 and stops at the first pixel of exactly that colour.
        for (int x = 100; x < 620 && !scoreDrawn; x++) {
            scoreDrawn = card.getPixel(x, 740) == Color.rgb(99, 152, 181);
        }
        assertTrue(scoreDrawn);
        // The task for the other path ran first: it left an empty file, as the task's comment says.
        assertEquals(0, other.length());

        Messages.MsgShareMessageData share = new Messages.MsgShareMessageData();
        share.value = "I scored 1,234,567 points!";
        share.image = png.getPath();
        engine.send(Messages.Msg_Share_Message, share);
        // The share starts a chooser, and the intent it wraps sits in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.value, send.getStringExtra(Intent.EXTRA_TEXT));
        // The image goes as a file Uri of the card's path, beside the text.
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
