/*
 * Converts raw pixel buffers and Base64 image text to Android Bitmaps and back, and writes images
 * into the device photo collection through MediaStore. Instances only carry a native handle and
 * follow the nativeId registration cycle through KJObjectManager; all image work is done by static
 * methods. writeToSavedPhotosAlbum uses the integer format type to pick a pixel decoder and an
 * encoder, builds the Bitmap, inserts a MediaStore row and compresses the image into it.
 * resizeBase64ImageString decodes, scales and re-encodes a Base64 image in one call.
 */
package com.solvibex.support;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

public class KJImageUtils implements KJObjectNative {
	/**
	 * Integer codes shared with callers as image_format_type; each maps to one
	 * Bitmap.CompressFormat, and a MIME type where one is set, in the switches below.
	 */
	public static final int KJImageFormatType_jpeg = 1;
	public static final int KJImageFormatType_png = 2;
	public static final int KJImageFormatType_webp = 3;

	/**
	 * Opaque handle supplied by native code at creation.
	 */
	long _internal;

	KJImageUtils(long internal) {
		this._internal = internal;
	}

	static Object createNativeStatic(final long internal, final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
				@Override
				public void run() {
					KJImageUtils imageUtils = new KJImageUtils(internal);
					KJObjectManager.addNativeObject(nativeId, imageUtils);
				}
		});

		return null;
	}

	public static void releaseNativeStatic(final String nativeId) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJImageUtils imageUtils = (KJImageUtils)KJObjectManager.nativeObject(nativeId);

				if (imageUtils != null) {
					imageUtils.releaseNative();

					KJObjectManager.removeNativeObject(nativeId);
				}
			}
		});
	}


	public void releaseNative() {
	}


	/**
	 * paramMap must hold numeric width, height, image_format_type and compression_quality strings;
	 * a missing or non-numeric value makes Integer.parseInt throw NumberFormatException inside the
	 * posted runnable, before anything is written.
	 */
	public static void writeToSavedPhotosAlbum(final Hashtable<String, String> paramMap, final byte[] imageData) {
		KJActivity.safeUiThread(new Runnable() {
				@Override
				public void run() {

					int width = Integer.parseInt(paramMap.get("width"));
					int height = Integer.parseInt(paramMap.get("height"));
					int image_format_type = Integer.parseInt(paramMap.get("image_format_type"));
					int compression_quality = Integer.parseInt(paramMap.get("compression_quality"));

					Bitmap.CompressFormat compressFormat = null;
					String mime_type = null;

					// An unrecognised format code leaves compressFormat and mime_type null and
					// falls through to the RGBA decoding path.
					switch (image_format_type) {
						case KJImageUtils.KJImageFormatType_png:
							compressFormat = Bitmap.CompressFormat.PNG;
							mime_type = "image/png";
							break;
						case KJImageUtils.KJImageFormatType_webp:
							compressFormat = Bitmap.CompressFormat.WEBP;
							mime_type = "image/webp";
							break;
						case KJImageUtils.KJImageFormatType_jpeg:
							compressFormat = Bitmap.CompressFormat.JPEG;
							mime_type = "image/jpeg";
							break;
						default:
							break;

					}

					Bitmap bitmap = null;
					// The JPEG code expects imageData as packed 3-byte RGB pixels; every other
					// code expects 4-byte pixels copied directly into the bitmap.
					if (compressFormat == Bitmap.CompressFormat.JPEG) {
						bitmap = KJImageUtils.convertJpgBase64ToBitmap(imageData, width, height);
					} else {
						bitmap = KJImageUtils.rgbaToBitmap(imageData, width, height);
					}

					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.Media.TITLE, paramMap.get("title"));
					contentValues.put(MediaStore.Images.Media.DESCRIPTION, paramMap.get("description"));
					contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime_type);

					// The MediaStore row is inserted before the bitmap is encoded; a null Uri
					// means nothing is written and no error is reported.
					Uri photoUri = KJActivity.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					if (photoUri != null) {
						try {
							if (bitmap != null) {
								OutputStream outputStream = KJActivity.context().getContentResolver().openOutputStream(photoUri);
								bitmap.compress(compressFormat, compression_quality, outputStream);
								if (outputStream != null) {
									outputStream.close();
								}
							} else {
								KJDebug.showAlert("writeToSavedPhotosAlbum Bitmap is null : " + bitmap);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// showAlert displays this only when native code reports a debug build;
							// the log line below is written either way.
							KJDebug.showAlert("writeToSavedPhotosAlbum error : " + e.toString());
							Log.e("faceswap", "writeToSavedPhotosAlbum error : " + e.toString());

						}
					}
				}
		});
	}

	/**
	 * Reads three bytes per pixel as red, green and blue, and forces alpha to 0xFF; for example
	 * bytes 0x12, 0x34, 0x56 become the int 0xFF123456. width and height size both the int array
	 * and the bitmap, so pixel.length is expected to equal width*height*3, e.g. 36 bytes for a 4x3
	 * image.
	 */
	public static Bitmap convertJpgBase64ToBitmap(byte[] pixel, int width, int height) {
		int[] pixelList = new int[width * height];

		int j = 0;
		for (int i = 0; i < pixel.length; ) {
			int alpha = (0xff & 255) << 24;
			// Masking with 0xff undoes Java's sign extension of bytes, so byte 0x80 contributes
			// 128 rather than -128.
			int red = (0xff & pixel[i]) << 16;
			i++;
			int green = (0xff & pixel[i]) << 8;
			i++;
			int blue = (0xff & pixel[i]);
			i++;
			pixelList[j] = alpha | red | green  | blue ;
			j++;
		}

		return Bitmap.createBitmap(pixelList, width, height, Bitmap.Config.ARGB_8888);
	}



	/**
	 * Decodes the Base64 text into encoded image bytes and lets BitmapFactory parse them;
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public static Bitmap convertPngBase64ToBitmap(String base64String, int width, int height) {
		byte[] decodedBytes = Base64.decode(base64String, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

	}

	/**
	 * Copies the bytes unchanged into a new ARGB_8888 bitmap, four per pixel, in the bitmap's own
	 * memory layout; the array must hold at least width*height*4 bytes, e.g. 16 for a 2x2 image.
	 */
	public static Bitmap rgbaToBitmap(byte[] bytes, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
		
		return bitmap;
	}
	
	/**
	 * Inverse of rgbaToBitmap: returns width*height*4 raw pixel bytes, or null for a null bitmap.
	 */
	public static byte[] getPixels(Bitmap bitmap) {
		if (bitmap != null) {
			byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
			ByteBuffer byteBuffer= ByteBuffer.wrap(pixels);
			byteBuffer.order(ByteOrder.nativeOrder());

			bitmap.copyPixelsToBuffer(byteBuffer);

			return pixels;
		}

		return null;
	}

	/**
	 * Reads base64_string, resize_width, resize_height, image_format_type and compression_quality
	 * from paramMap and returns the re-encoded image as Base64.
	 */
	public static String resizeBase64ImageString(String path, Hashtable<String, String> paramMap) {
		String base64String = paramMap.get("base64_string");
		int resize_width = Integer.parseInt(paramMap.get("resize_width"));
		int resize_height = Integer.parseInt(paramMap.get("resize_height"));
		int image_format_type = Integer.parseInt(paramMap.get("image_format_type"));
		int compression_quality = Integer.parseInt(paramMap.get("compression_quality"));

		Bitmap.CompressFormat compressFormat = null;

		switch (image_format_type) {
		case KJImageUtils.KJImageFormatType_png:
			compressFormat = Bitmap.CompressFormat.PNG;
			break;
		case KJImageUtils.KJImageFormatType_jpeg:
			compressFormat = Bitmap.CompressFormat.JPEG;
			break;
		case KJImageUtils.KJImageFormatType_webp:
			compressFormat = Bitmap.CompressFormat.WEBP;
			break;
		default:
			break;

		}
		byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
		Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
		// With filter set to false, pixels are sampled without smoothing; the aspect ratio is kept
		// only if the caller's width and height keep it.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(decodedBitmap, resize_width, resize_height, false);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Quality runs from 0 to 100 and is ignored for PNG, which is lossless.
		resizedBitmap.compress(compressFormat, compression_quality, byteArrayOutputStream);
		byte[] bytes = byteArrayOutputStream.toByteArray();
		// NO_WRAP keeps the result on one line, without the line breaks that DEFAULT would insert.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
