/*
 * Turns a raw RGB 565 pixel buffer into a framed share card with a score caption and writes it to
 * screenShotData.path. doInBackground hands the first buffer to processBuffer. That method copies
 * the pixels into a bitmap of the given width and height and draws it flipped vertically into a
 * fixed area of the tall border drawable. It then writes the formatted score beneath and
 * compresses the border bitmap to JPEG or PNG by the path's extension. byteBuffer2Bytes with the
 * r, g, b and word helpers is a separate static conversion from 565 words to RGBA bytes.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.lima.doodlejump.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class GenerateScreenShotTask extends AsyncTask<ByteBuffer, Void, Void> {
	Messages.MsgScreenShotData screenShotData;
	private Context mContext;
	static final String TAG = "DoodleJumpDC";
	
	GenerateScreenShotTask(Context context, Messages.MsgScreenShotData inData) {
		this.screenShotData = inData;
		this.mContext = context;
	}
	
	@Override
	protected Void doInBackground(ByteBuffer... buffer) {
		processBuffer(buffer[0]);
		return null;
	}

    /**
     * Each helper widens one 565 field to 8 bits and adds half a step. For word 0xFFFF, r gives
     * 0xF8+4=252, g gives 0xFC+2=254 and b gives 0xF8+4=252.
     */
    private static int r(int word) {
        return ((word & 0xF800) >> 8) + 4;
    }

    private static int g(int word) {
        return ((word & 0x07E0) >> 3) + 2;
    }

    private static int b(int word) {
        return ((word & 0x001F) << 3) + 4;
    }

    /**
     * Callers pass the byte at i+1 first, so the byte at the lower index becomes the low byte and
     * pixels are read as little-endian 16-bit words.
     */
    private static int word(byte b0, byte b1) {
        return (b0 & 0xFF) << 8 | b1 & 0xFF;
    }

    /**
     * Reads size bytes two at a time and writes R, G, B, 255 per pixel into an array of
     * width*height*8 bytes. An odd size makes the last get(i + 1) run past the pair.
     */
    public static byte[] byteBuffer2Bytes(ByteBuffer buffer, int size, int widthOfImage, int heightOfImage) {
        byte[] bytes = new byte[widthOfImage * heightOfImage * 8];
        int index = 0;
        for (int i = 0; i < size; i += 2) {
            int word = word(buffer.get(i + 1), buffer.get(i));
            int r = r(word);
            int g = g(word);
            int b = b(word);
            byte alpha = (byte) 255;
            bytes[index++] = (byte)r;
            bytes[index++] = (byte)g;
            bytes[index++] = (byte)b;
            bytes[index++] = alpha;
        }
        return bytes;
    }
	
	private void processBuffer(ByteBuffer buffer) {
		FileOutputStream fos;
		String fPath = screenShotData.path;
		final int w = screenShotData.width;
		final int h = screenShotData.height;
		
		try {
			// Rewinding makes copyPixelsFromBuffer start at position 0 whatever an earlier reader
			// left. The buffer must hold at least w*h*2 bytes.
			buffer.rewind();
			
			Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			bmp.copyPixelsFromBuffer(buffer);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A Canvas needs a mutable bitmap, so the border is decoded mutable and drawn on
            // directly.
            options.inMutable = true;

            Bitmap border = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.border_tall, options);

            // canvas on a bitmap
            Canvas canvas = new Canvas(border);
            canvas.scale(1.0f, 1.0f, border.getWidth(), border.getHeight());

            // Fit the screenshot into the card and flip it vertically
            Matrix flipVerticalMatrix = new Matrix();
            // Scales to 510 by 418 and negates y so rows come out upside down. After the flip y
            // spans -418..0, and the translate moves the image to x 104..614, y 224..642.
            flipVerticalMatrix.setScale(510.0f / bmp.getWidth(), -418.0f / bmp.getHeight());
            flipVerticalMatrix.postTranslate(104, 642);

            canvas.drawBitmap(bmp, flipVerticalMatrix, null);

            // Write score on card
            Paint textPaint = new Paint();
            textPaint.setTypeface(OpenGL10Renderer.doodlerFont);
            textPaint.setTextSize(48f);
            textPaint.setAntiAlias(true);
            textPaint.setARGB(255, 99, 152, 181);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Groups digits by the default locale, e.g. 1234567 becomes 1,234,567 in English,
            // before it is put into the resource template.
            String outString = String.format("%,d", screenShotData.value);
            String newString = String.format(mContext.getResources().getString(R.string.share_image_score), outString);

            int yF = 695;
            // drawText does not break lines, so the template is split on newlines. Each line is
            // drawn 50 pixels below the last, starting at baseline 695.
            for (String line: newString.split("\n"))
            {
                canvas.drawText(line, 360, yF, textPaint);
                yF += 50;
            }

			File f = new File(fPath);

			f.createNewFile();
			fos = new FileOutputStream(f);
			
			// With no .jpg, .jpeg or .png in the path nothing is compressed and the new file stays
			// empty.
			if((fPath.contains(".jpg")) || (fPath.contains(".jpeg"))) {
				border.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} else if(fPath.contains(".png")) {
				border.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
