/*
 * Defines the integer message codes and the plain payload classes that go with them, where fields
 * are filled in by the sender or the handler of a message. Almost every class is a bare field
 * holder. Only two carry logic. MsgSyncPropertiesData converts between a map and two parallel
 * arrays, in both directions. MsgSystemConfigurationData can only be built through its static
 * factory, which gathers screen size, locale, CPU core count, memory size, a model-based flag and
 * the package version code.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class Messages {
	/**
	 * Codes -1 and 0 through 65 form one contiguous run. The lifecycle and UI codes from -3 to -10
	 * sit in a separate negative block.
	 */
	public static final int Msg_Initialize_Native_Environment = -1;
	public static final int Msg_System_Configuration = 0;
	public static final int Msg_Map_File_To_Memory = 1;
	public static final int Msg_Close_Mapped_File = 2;
	public static final int Msg_TouchEvent_TouchDown = 3;
	public static final int Msg_TouchEvent_TouchMove = 4;
	public static final int Msg_TouchEvent_TouchUp = 5;
	public static final int Msg_Load_Sound = 6;
	public static final int Msg_Unload_Sound = 7;
	public static final int Msg_Play_Sound = 8;
	public static final int Msg_Stop_Sound = 9;
	public static final int Msg_Pause_Sound = 10;
	public static final int Msg_Resume_Sound = 11;
	public static final int Msg_Pause_All_Sound = 12;
	public static final int Msg_Resume_All_Sound = 13;
	public static final int Msg_Stop_All_Sound = 14;
	public static final int Msg_Set_Sound_Volume = 15;
	public static final int Msg_Accel = 16;
	public static final int Msg_Save_Text_File = 17;
	public static final int Msg_Load_Text_File = 18;
	public static final int Msg_Vibrate = 19;
	public static final int Msg_Flurry_Log_Event = 20;
	public static final int Msg_Generate_Scoremarker_Texture = 21;
	public static final int Msg_Get_Highscores = 22;
	public static final int Msg_Highscores = 23;
	public static final int Msg_Submit_Highscore = 24;
	public static final int Msg_Show_Alert_Dialog = 25;
	public static final int Msg_Alert_Dialog_Result = 26;
	public static final int Msg_Does_File_Exist = 27;
	public static final int Msg_Pause = 28;
	public static final int Msg_Resume = 29;
	public static final int Msg_Preserve_State = 30;
	public static final int Msg_Restore_State = 31;
	public static final int Msg_Request_Ad_Status = 32;
	public static final int Msg_Show_Ad = 33;
	public static final int Msg_Ad_WillAppear = 34;
	public static final int Msg_Ad_DidDisappear = 35;
	public static final int Msg_Ad_Failed = 36;
	public static final int Msg_Ad_Rewarded = 37;
	public static final int Msg_Terminate = 38;
	public static final int Msg_Rebuild_Graphics_Data = 39;
	public static final int Msg_IAP_QueryProductSkus = 40;
	public static final int Msg_IAP_ProductSkuStatus = 41;
	public static final int Msg_IAP_PurchaseItem = 42;
	public static final int Msg_IAP_Transaction = 43;
	public static final int Msg_IAP_RestorePurchases = 44;
	public static final int Msg_Swap_Buffer = 45;
	public static final int Msg_NewsPanel_Request = 46;
	public static final int Msg_NewsPanel_Result = 47;
	public static final int Msg_Navigate_Url = 48;
	public static final int Msg_Achievements_Read = 49;
	public static final int Msg_Achievements_Write = 50;
	public static final int Msg_Achievements_Update = 51;
	public static final int Msg_Sync_Properties_Read = 52;
	public static final int Msg_Sync_Properties_Write = 53;
	public static final int Msg_Sync_Properties_Update = 54;
	public static final int Msg_Icon_Badge_Update = 55;
	public static final int Msg_Load_News_Image = 56;
	public static final int Msg_Get_Sound_State = 57;
	public static final int Msg_Share_Message = 58;
	public static final int Msg_Generate_ScreenShot = 59;
	public static final int Msg_Generate_LevelUpImage = 60;
	public static final int Msg_Services_Login = 61;
	public static final int Msg_Services_Logout = 62;
	public static final int Msg_Services_Status = 63;
	public static final int Msg_Services_GetStatus = 64;
	public static final int Msg_Audio_Status = 65;

	public static final int Msg_On_Start = -4;
	public static final int Msg_Native_Environment_Ready = -3;
	public static final int Msg_On_Stop = -5;
	public static final int Msg_On_Destroy = -6;
	public static final int Msg_On_Back_Pressed = -7;
	public static final int Msg_Show_Ad_Delayed = -8;
	public static final int Msg_Launch_Android_Settings = -9;
	public static final int Msg_Cloud_Sync_Failed = -10;

	/**
	 * isAllAudioLoaded defaults to false until a handler sets it.
	 */
	public static class MsgAudioStatusData {
		public boolean isAllAudioLoaded;
	}

	public static class MsgServerTimeResponseData {
		int status;
		long serverTime;
	}

	public static class MsgIconBadgeData {
		int numericInfo;
	}

	/**
	 * The two arrays are kept parallel, so keys[i] is paired with values[i]. toMap depends on both
	 * arrays having the same length.
	 */
	public static class MsgSyncPropertiesData {
		public MsgSyncPropertiesData() {

			// Empty arrays rather than null, so toMap on a default instance returns an empty map
			// instead of skipping the copy.
			keys = new String[0];
			values = new SyncVariant[0];

		}

		/**
		 * The array order follows the map's key-set iteration order. A null map throws
		 * NullPointerException at data.size(), and an empty map gives two zero-length arrays.
		 */
		public MsgSyncPropertiesData(Map<String, SyncVariant> data) {

			keys = new String[data.size()];
			values = new SyncVariant[data.size()];

			int i = 0;
			Iterator<String> itr = data.keySet().iterator();

			while (itr.hasNext()) {
				keys[i] = itr.next();
				// Each value is looked up again by its key, so a key mapped to null gives a null
				// entry in values.
				values[i] = data.get(keys[i]);
				i++;
			}
		}

		public String[] keys;
		public SyncVariant[] values;
		/**
		 * Neither constructor sets this flag, so it starts false.
		 */
		boolean executeWriteOperation;

		Map<String, SyncVariant> toMap() {
			Map<String, SyncVariant> map = new HashMap<String, SyncVariant>();

			// If either array is null or the lengths differ, the method returns an empty map
			// rather than a partial one. A duplicate key keeps the value at its highest index,
			// because HashMap.put overwrites earlier entries.
			if (keys != null && values != null && keys.length == values.length) {
				int numKeys = keys.length;
				for (int key = 0; key < numKeys; key++) {
					map.put(keys[key], values[key]);
				}

			}

			return map;
		}
	}

	public static class MsgAchievementsStatusData {
		public AchievementData[] achievements;
	}

	public static class MsgLevelUpImageData {
		public int level;
		public String path;
	}

	public static class MsgScreenShotData {
		public int value;
		public int x;
		public int y;
		public int width;
		public int height;
		public String path;
		public ScreenShotPieceData[] screen_pieces;
	}

	public static class MsgShareMessageData {
		public String value;
		public String image;
		public int shareType;
		/**
		 * These share-type values are static but not final, so any code can reassign them.
		 */
		public static int typeScore = 0;
		public static int typeLevelUp = 1;
	}

	public static class MsgHighscoresData {
		public String[] names;
		public int[] scores;
		public int requestId;
		public int status;
	}

	public static class MsgNavigateUrlData {
		public String url;
	}

	public static class MsgNewsPanelResultData {
		public Buffer image;
		public int status;
		public int image_length;
		public String news_link;
		public int news_id;
	}

	public static class MsgNewsPanelRequestData {
		public boolean metadata_only;
	}

	public static class MsgIAPTransactionData {
		public String sku;
		public int status;
	}

	public static class MsgIAPPurchaseItemData {
		public String sku;
		public int status;
	}

	public static class MsgProductSkuStatusData {
		public SkuData[] skus;
		public int status;
	}

	public static class MsgQueryProductSkusData {
		public String[] skus;
	}

	public static class MsgShowAdData {
		public int adType;
		public int status;
	}

	public static class MsgAdStatusData {
		public int adTypesAvailable;
		public int status;
		public int adTypeSelected;
	}

	public static class MsgServicesStatusData {
		public boolean connected;
		public boolean connecting;
		public boolean user_declined;
	}

	public static class MsgDoesFileExistData {
		public boolean file_exists;
		public String filename;
	}

	public static class MsgShowAlertDialogData {
		public String title;
		public String message;
		public String positive_button_text;
		public String neutral_button_text;
		public String negative_button_text;
		public long user_data;
		public int alert_dialog_id;
	}

	public static class MsgSubmitHighscoreData {
		public int this_version;
		public String dev_id;
		public int theme_mode;
		public int game_duration;
		public int average_fps;
		public int score;
		public String player_name;
		public String fault_code_hash;
	}

	public static class MsgGetHighscoresData {
		public int request_id;
		public int leaderboard_id;
	}

	public static class MsgGenerateScoremarkerTextureData {
		public float texture_multiplier;
		public String recent_names[];
		public String local_names[];
		public int width;
		public int height;
		public int texture_id;
		public int status;
	}

	public static class MsgFlurryLogEventData {
		public String event;
		public String[] params;
	}

	public static class MsgVibrateData {
		public long milliseconds;
	}

	public static class MsgLoadTextFileData {
		public String filename;
		public int text_size;
		public String text;
		public int status;
	}

	public static class MsgSaveTextFileData {
		public String filename;
		public String text;
		public int status;
	}

	public static class MsgPlaySoundData {
		public long identifier;
		public int loop;
		public float volume;
	}

	public static class MsgSoundVolumeData {
		public long identifier;
		public float volume;
	}

	public static class MsgSoundIdData {
		public long identifier;
	}

	public static class MsgLoadSoundData {
		public String filename;
		public boolean isLooping;
		public long identifier;
	}

	public static class MsgCloseMappedFileData {
		public int handle;
	}

	public static class MsgMapFileToMemoryData {
		public String filename;
		public long offset;
		public int length;
		public Buffer buffer;
		public int status;
		public int handle;

		public MsgMapFileToMemoryData() {
			buffer = null;
		}
	}

	public static class MsgSystemConfigurationData {
		/**
		 * The constructor is private, so instances come only from
		 * createSystemConfigurationMessage.
		 */
		private MsgSystemConfigurationData() {
			Random r = new Random(System.currentTimeMillis());
			// randomSeed is static, so every new instance overwrites the one shared value with a
			// seed derived from the current time.
			randomSeed = r.nextInt();
		}

		/**
		 * The screen size is passed in rather than measured here. The remaining fields are read
		 * from the device or from context.
		 */
		public static MsgSystemConfigurationData createSystemConfigurationMessage(
				Context context, int screenWidth, int screenHeight) {

			// The default of 1 survives when the listing throws. listFiles returns null for an
			// unreadable directory, and the resulting NullPointerException is caught by the empty
			// handler.
			int numCores = 1;
			try {
				// Get directory containing CPU info
				File dir = new File("/sys/devices/system/cpu/");
				// Filter to only list the devices we care about
				File[] files = dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						// Check if filename is "cpu", followed by a single
						// digit number
						if (Pattern.matches("cpu[0-9]", pathname.getName())) {
							return true;
						}
						return false;
					}
				});

				// Return the number of cores (virtual CPU devices)
				numCores = files.length;
			} catch (Exception e) {
			}

			MsgSystemConfigurationData msg_data = new MsgSystemConfigurationData();

			msg_data.screenWidth = screenWidth;
			msg_data.screenHeight = screenHeight;
			// locale keeps the full default locale string, for example "en_US".
			msg_data.locale = Locale.getDefault().toString();
			String temp = Locale.getDefault().toString().toLowerCase();
			// "en_US" lowercases to "en_us", underscore index 2, which gives "en". A bare "en" has
			// no underscore and is kept whole. The index > 0 check means a string starting with
			// "_" is left as it is instead of becoming empty.
			int index = temp.indexOf("_");
			if (index > 0) {
				temp = temp.substring(0, index);
			}

			msg_data.languageCode = temp;

			// The value comes straight from Util.ifga with the context. This method does no
			// further checking.
			msg_data.ifga = Util.ifga(context);

			// This flag is always set to true here; no device property is consulted.
			msg_data.areAllThemesAvailable = true;

			msg_data.numCpuCores = numCores;
			msg_data.totalMemSize = Util.deviceRamSize();
			String model = android.os.Build.MODEL;
			// Lowercasing with Locale.ENGLISH keeps the result independent of the device language,
			// since some locales change how letters such as "I" lowercase.
			model = model.toLowerCase(Locale.ENGLISH);
			boolean slowAppAlert = false;

			Log.i("INFO", "Model Number: " + model);

			String s3Models[] = { "gt-i9300", "gt-i9305", "shv-e210",
					"sgh-t999", "sgh-i747", "sgh-i747", "sgh-n064", "sc-06d",
					"sgh-n035", "sc-03e", "sch-j021", "scl21", "sch-r530",
					"sch-i535", "sph-l710", "gt-i9308", "sch-i939" };
			String s4Models[] = { "gt-i9500", "shv-e300k", "gt-i9505",
					"sgh-i337", "sgh-m919", "sch-i545", "sph-l720", "sch-r970",
					"gt-i9508", "sch-i959", "gt-i9502", "sgh-n045", "sc-04e" };

			// Matching uses indexOf, so a listed string anywhere in the model name counts. For
			// example, "gt-i9300" also matches a model "gt-i9300t". A hit in either list sets the
			// flag, and each break only ends its own loop.
			for (String s : s3Models) {
				if (model.indexOf(s) != -1) {
					slowAppAlert = true;
					break;
				}
			}

			for (String s : s4Models) {
				if (model.indexOf(s) != -1) {
					slowAppAlert = true;
					break;
				}
			}

			msg_data.enableSlowAppAlert = slowAppAlert;

			// If the package lookup throws NameNotFoundException, version stays 0.
			int version = 0;
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}
			msg_data.version = version;
			return msg_data;
		}

		public String languageCode;
		public String locale;
		public boolean ifga;
		/**
		 * totalMemSize is whatever Util.deviceRamSize returns. Its unit is not converted here.
		 */
		public int totalMemSize;
		public int numCpuCores;
		public int screenWidth;
		public int screenHeight;
		public boolean areAllThemesAvailable;
		public boolean enableSlowAppAlert;
		/**
		 * This is the only static field among the configuration values, so it is shared by every
		 * instance, not carried per message.
		 */
		public static int randomSeed;
		public int version;
	}
}
