/*
 * Renders a shareable level-up card in the background and saves it as an image file.
 * doInBackground calls processImage. That method sizes a transparent ARGB canvas from the border
 * drawable, paints a dark fill and draws the border over it. For levels above 1 it adds the icon
 * named by getIconNameByLevelNumber, then writes the formatted level text. The card goes to
 * imageData.path inside a folder on external storage, and errors are only printed.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;

import com.lima.doodlejump.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GenerateLevelupImageTask extends AsyncTask<Void, Void, Void> {
	Messages.MsgLevelUpImageData imageData;
	private Context mContext;
	static final String TAG = "DoodleJumpDC";
	
	GenerateLevelupImageTask(Context context, Messages.MsgLevelUpImageData inData) {
		this.imageData = inData;
		this.mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... in) {
		processImage();
		return null;
	}
	
	/**
	 * Maps a level to a drawable name by range, e.g. level 12 lands in the greenlantern case.
	 * Level 1 and any level outside 2 to 30 match no case and get the empty string.
	 */
	private String getIconNameByLevelNumber(int lNumber) {
		String ret = "";
		
		switch(lNumber) {
		case 2:
			ret = "level_up_icon_batman_new52";
			break;
		case 3:
		case 4:
		case 5:
			ret = "level_up_icon_batman_troika";
			break;
		case 6:
		case 7:
		case 8:
			ret = "level_up_icon_batman_70";
			break;
		case 9:
		case 10:
		case 11:
			ret = "level_up_icon_batman_beyond";
			break;
			case 12:
			case 13:
			case 14:
			ret = "level_up_icon_batman_greenlantern";
			break;
		case 15:
		case 16:
		case 17:
			ret = "level_up_icon_batman_mummy";
			break;
		case 18:
		case 19:
		case 20:
		case 21:
			ret = "level_up_icon_batman_sinestro";
			break;
		case 22:
		case 23:
		case 24:
		case 25:
			ret = "level_up_icon_batman_green_specialty_suit";
			break;
		case 26:
		case 27:
		case 28:
		case 29:
			ret = "level_up_icon_batmanzur_en_arrh";
			break;
		case 30:
			ret = "level_up_icon_batman_zebra";
			break;	
		}
		
		return ret;
	}
	
	private void processImage() {
		FileOutputStream fos;
		try {
			// Get cards frame
			Bitmap border = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.border);
			// The output bitmap takes the border's own size, and every fixed coordinate below is
			// in that bitmap's pixels.
			Bitmap bitmap = Bitmap.createBitmap(border.getWidth(), border.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(1.0f, 1.0f, border.getWidth(), border.getHeight());
			bitmap.eraseColor(Color.TRANSPARENT);
			
			// Draw cards background
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(255, 12, 28, 56);
			Rect fillRect = new Rect(100, 220, 618, 646);
			// The fill is painted first so the border drawn next sits on top of it.
			canvas.drawRect(fillRect, paint);
			
			// Draw cards frame
			canvas.drawBitmap(border, 0, 0, null);
			
			// We do not show icons for level up first of all
			if(imageData.level > 1) {
				// Draw level up icon
				String iconName = getIconNameByLevelNumber(imageData.level);
				// The name is resolved to an id at run time, so a name with no matching drawable
				// is not caught when compiling.
				int resId = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
				
				Bitmap levelIcon = BitmapFactory.decodeResource(mContext.getResources(), resId);
				Rect srcRect = new Rect(0, 0, levelIcon.getWidth(), levelIcon.getHeight());
				// The icon is stretched from its own size into a fixed 250 by 250 square spanning
				// x 234..484 and y 308..558.
				Rect dstRect = new Rect(234, 308, 484, 558);
				canvas.drawBitmap(levelIcon, srcRect, dstRect, null);
			}
			
			// Write level up text on card
			Paint textPaint = new Paint();
			textPaint.setTypeface(OpenGL10Renderer.doodlerFont);
			textPaint.setTextSize(60f);
			textPaint.setAntiAlias(true);
			textPaint.setARGB(255, 255, 255, 255);
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			String outString = String.format(mContext.getResources().getString(R.string.share_image_levelup), imageData.level);
			// With CENTER alignment, x 360 is the text's midpoint and 280 is its baseline.
			canvas.drawText(outString, 360, 280, textPaint);

            // The folder is created on demand. The file path is then built by plain concatenation,
            // so imageData.path supplies any separator between folder and name.
            String folder = Environment.getExternalStorageDirectory().toString() + mContext.getResources().getString(R.string.share_images_folder);
            if (folder != null) {
                File f = new File(folder);

                if (!f.exists()) {
                    f.mkdirs();
                }
            }

            String fPath = folder + imageData.path;
			
			File f = new File(fPath);
			
			f.createNewFile();
			
			fos = new FileOutputStream(f);
			
			// The format is picked by a substring anywhere in the path. A path with none of these
			// leaves the file created above empty.
			if((fPath.contains(".jpg")) || (fPath.contains(".jpeg"))) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} else if(fPath.contains(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			
			// Flush and close failures are only printed, so the task ends normally either way.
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
