package com.calvivio.lndangzheng.utils;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * File helpers for attachments.
 */
public class FileUtils {

	/**
	 * Picks one image from the media store; the result's data is its content uri, whose row
	 * carries the file path in the _data column.
	 */
	public static Intent getPickPhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
