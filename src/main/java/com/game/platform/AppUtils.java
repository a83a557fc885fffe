/*
 * Static helpers connect the game to Android services. They read and write the clipboard through
 * the activity from PlatformZW, build a device string, switch multi-touch on the game's GL surface
 * view, convert between flat String maps and JSON text, and save a bitmap to a file whose
 * extension picks the format. The clipboard write and the touch switch are posted to the UI
 * thread, while the other methods run on the caller's thread.
 */
package com.game.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	
	/**
	 * 获取剪贴板中的文本
	 * @return 剪贴板中的文本
	 */
	public static String getClipText() {
		ClipboardManager myClipboard;  
		// Uses the legacy text-only android.text.ClipboardManager; an empty clipboard gives null
		// text, which becomes "" so callers never receive null.
		myClipboard = (ClipboardManager)PlatformZW.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);  
		CharSequence text = myClipboard.getText();
		return text == null ? "" : text.toString();
	}
	
	/**
	 * 设置剪贴板中的文本
	 */
	public static void setClipText(final String content) {
		// Posted to the UI thread, so this returns before the clipboard changes, and a failure is
		// only printed and never reported to the caller.
		PlatformZW.getGameActivity().runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				ClipboardManager myClipboard;  
				try {
					myClipboard = (ClipboardManager)PlatformZW.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);  
					myClipboard.setText(content);  
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public static String getDeviceInfo() {
		// Joins the values with "|", for example brand B, model M and release 11 give "B|M|11".
		String info = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
		Log.i("AppUtils", "info:" + info);
		return info;
	}
	
	public static void setMultipleTouch(final String isMultipleTouch) {
		PlatformZW.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("AppUtils", "setMultipleTouch OK!");
					// Only the exact string "true" enables multi-touch, and "TRUE", "1" or
					// anything else disables it; a null argument throws here, and the catch below
					// prints it.
					if (isMultipleTouch.equals("true")){
						((AppActivity)PlatformZW.getGameActivity()).getGLSurfaceView().setMultipleTouchEnabled(true);
					}
					else {
						((AppActivity)PlatformZW.getGameActivity()).getGLSurfaceView().setMultipleTouchEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A null or empty map gives "{}"; an entry that put rejects is printed and skipped, and the
	 * remaining entries are still added.
	 */
	public static String HashMapToJSONString(HashMap<String, String> map) {
		JSONObject jsonObject = new JSONObject(); 
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				try {
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject.toString();
	}
	
	/**
	 * Null or unparseable text is printed and yields an empty map. getString turns non-string
	 * values into text, so {"a":1} gives key "a" with value "1", and a nested object becomes its
	 * JSON text.
	 */
	public static HashMap<String, String> JSONStringToHashMap(String jsonString) {
		String value = null;
		JSONObject jsonObject = null;  
        try {  
        	jsonObject = new JSONObject(jsonString);  
        } catch (JSONException e) {  
            e.printStackTrace();  
        }  
        HashMap<String, String> data = new HashMap<String, String>();  
        if (jsonObject == null) return data;
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {  
             String key = it.next();  
             try {
            	 value = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
             data.put(key, value);  
        }
        return data;
	}
	
	
	/**
	 * The format comes only from a lowercase suffix: ".png" gives PNG and ".jpg" gives JPEG. Any
	 * other name, such as ".jpeg" or ".PNG", returns false before the file is touched.
	 */
	public static boolean SaveBitmapTo(Bitmap bitmap, String saveFilePath) {
		Bitmap.CompressFormat imageType;
		if (saveFilePath.endsWith(".png")) {
			imageType = Bitmap.CompressFormat.PNG;
		} else if (saveFilePath.endsWith(".jpg")) {
			imageType = Bitmap.CompressFormat.JPEG;
		} else {
			return false;
		}
		File file = new File(saveFilePath);
		try {
			// For a new file the parent folders are made first, so createNewFile does not fail on
			// a missing directory; an existing file is deleted and recreated so the output starts
			// empty.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} else {
				if (file.delete()) {
					file.createNewFile();
				} else {
					Log.e("AppUtils", "error on delete action");
				}
			}
			// Stops with false unless the file is both readable and writable; an IOException while
			// creating it also gives false.
			if (file.canRead() && file.canWrite()) {
				Log.i("AppUtils", "permission OK!");
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} 
		// A quality of 100 is the top setting, and PNG is lossless anyway. The compress result is
		// returned only if the flush and close below both succeed.
		boolean compressed = bitmap.compress(imageType, 100, outStream);
		try {
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return compressed;
	}
}
