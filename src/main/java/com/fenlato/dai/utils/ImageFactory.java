/*
 * Static helpers for photo files: finding this app's folder under the public Pictures directory,
 * asking the media scanner to index a saved image, and deleting a temporary file.
 */
package com.fenlato.dai.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 图片文件工具: 相册目录、通知媒体库、删除临时文件
 */
public class ImageFactory {

	private static final String ALBUM_NAME = "qingxietouzi";

	/** 相册下本应用的目录, 不存在时创建 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), ALBUM_NAME);
		if (!dir.exists()) {
			// mkdirs also creates missing parents. The directory is returned whether or not
			// creation succeeded.
			dir.mkdirs();
		}
		return dir;
	}

	/** 通知媒体库扫描新拍的照片 */
	public static void galleryAddPic(Context context, String path) {
		// The scan broadcast lets the gallery pick up the file at path.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}

	/** 取消拍照后删除临时文件 */
	public static void deleteTempFile(String path) {
		// A null path is ignored, so callers can pass a path that was never set.
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
