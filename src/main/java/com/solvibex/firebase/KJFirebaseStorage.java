/*
 * Connects a native engine to Firebase Storage through instances registered by string id. The
 * native side calls createNativeStatic with an opaque handle and an id, and the instance is then
 * registered in KJObjectManager on the UI thread. The other static entry points look that instance
 * up by id and also do their work on the UI thread. Download results go back through the two
 * native methods, queued with KJActivity.safeQueueEvent, and carry the handle and the caller's
 * block key so the native side can match each answer to its request.
 */
package com.solvibex.firebase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.solvibex.android.KJActivity;
import com.solvibex.foundation.KJObjectManager;
import com.solvibex.foundation.KJObjectNative;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

public class KJFirebaseStorage implements KJObjectNative {
	static String TAG = "KJFirebaseStorage";

	/**
	 * Receives the download URL for the request named by blockKey, or the empty string when the
	 * lookup failed.
	 */
	private static native void nativeFileDownloadUrl(long internal, String blockKey, String url);
	/**
	 * Receives a decoded image as width, height and pixel bytes at four per pixel; a failure
	 * arrives as 0, 0 and null.
	 */
	private static native void nativeFileDownloadImage(long internal, String blockKey, int width, int height, byte []pixels);

	private static byte[] getPixels(Bitmap bitmap_) {
		if (bitmap_ != null) {
			// The array holds four bytes per pixel, so a 10 by 20 bitmap gives 800 bytes.
			byte[] bytes = new byte[bitmap_.getWidth() * bitmap_.getHeight() * 4];
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			buffer.order(ByteOrder.nativeOrder());
			bitmap_.copyPixelsToBuffer(buffer);
			return bytes;
		}
		return null;
	}

	/**
	 * Returns null at once; the instance exists only after the queued runnable has run, and
	 * lookups for this id before then find nothing.
	 */
	static Object createNativeStatic(final long internal_, final String nativeId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseStorage storage_ = new KJFirebaseStorage(internal_);
				KJObjectManager.addNativeObject(nativeId_, storage_);
			}
		});

		return null;
	}

	public static void releaseNativeStatic(final String nativeId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				// An unknown id is skipped; a known one is released before its entry is dropped
				// from the registry.
				KJFirebaseStorage storage_ = (KJFirebaseStorage) KJObjectManager.nativeObject(nativeId_);
				if (null != storage_) {
					storage_.releaseNative();
					KJObjectManager.removeNativeObject(nativeId_);
				}
			}
		});
	}

	public static void prepareStorage(final String nativeId_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseStorage storage_ = (KJFirebaseStorage) KJObjectManager.nativeObject(nativeId_);
				storage_.prepareStorage();
			}
		});
	}

	/**
	 * The map must carry the keys "path" and "block_key"; the block key is handed back unchanged
	 * with the result.
	 */
	public static void staticFileDownloadUrl(final String nativeId_, final Hashtable<String, String> paramMap_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseStorage storage_ = (KJFirebaseStorage) KJObjectManager.nativeObject(nativeId_);
				storage_.fileDownloadUrl(paramMap_.get("path"), paramMap_.get("block_key"));
			}
		});
	}

	public static void staticFileDownloadImage(final String nativeId_, final Hashtable<String, String> paramMap_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseStorage storage_ = (KJFirebaseStorage) KJObjectManager.nativeObject(nativeId_);
				storage_.fileDownloadImage(paramMap_.get("path"), paramMap_.get("block_key"));
			}
		});
	}

	/**
	 * The map must carry "path" and "base64_string"; the string is decoded into the bytes to
	 * upload.
	 */
	public static void staticFileUpload(final String nativeId_, final Hashtable<String, String> paramMap_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				KJFirebaseStorage storage_ = (KJFirebaseStorage) KJObjectManager.nativeObject(nativeId_);
				storage_.fileUpload(paramMap_.get("path"), paramMap_.get("base64_string"));
			}
		});
	}

	/**
	 * Works on path_ directly through the default storage instance, without looking up a
	 * registered instance by nativeId_.
	 */
	public static void staticFileDelete(final String nativeId_, final String path_) {
		KJActivity.safeUiThread(new Runnable() {
			@Override
			public void run() {
				// Create a storage reference from our app
				FirebaseStorage storage = FirebaseStorage.getInstance();
				StorageReference storageRef = storage.getReference();
				StorageReference fileRef = storageRef.child(path_);

				fileRef.delete()
						.addOnCompleteListener(task -> {
							task.isSuccessful();
						});
			}
		});
	}

	/**
	 * Opaque handle from the native side, passed back as the first argument of every native
	 * callback.
	 */
	private long _internal;

	KJFirebaseStorage(final long internal_) {
		this._internal = internal_;
	}

	@Override
	public void releaseNative() {

	}

	public void prepareStorage() {

	}

	public void fileDownloadUrl(final String path, final String blockKey_) {
		FirebaseStorage storage = FirebaseStorage.getInstance();
		StorageReference storageRef = storage.getReference();

		storageRef.child(path).getDownloadUrl()
				.addOnSuccessListener(new OnSuccessListener<Uri>() {
					@Override
					public void onSuccess(final Uri uri_) {
						KJActivity.safeQueueEvent(new Runnable() {
							@Override
							public void run() {
								// The Uri is passed to the native side in its string form.
								nativeFileDownloadUrl(_internal, blockKey_, uri_.toString());
							}
						});
					}
				}).addOnFailureListener(new OnFailureListener() {
					// On failure the block key is answered with an empty URL.
					@Override
					public void onFailure(@NonNull Exception exception) {
						KJActivity.safeQueueEvent(new Runnable() {
							@Override
							public void run() {
								nativeFileDownloadUrl(_internal, blockKey_, "");
							}
						});
					}
				});
	}

	public void fileDownloadImage(final String path, final String blockKey_) {
		FirebaseStorage storage = FirebaseStorage.getInstance();
		StorageReference storageRef = storage.getReference();
		// The limit is 1024 * 1024 = 1,048,576 bytes; getBytes fails for a larger file, which then
		// takes the failure path.
		long ONE_MEGABYTE = 1024 * 1024;
		storageRef.child(path).getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
			@Override
			public void onSuccess(final byte[] bytes) {
				KJActivity.safeQueueEvent(new Runnable() {
					@Override
					public void run() {
						// decodeByteArray returns null for data it cannot decode, which is answered
						// as an empty image: 0x0 with no pixels.
						Bitmap bitmap_ = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						byte []pixels = getPixels(bitmap_);
						nativeFileDownloadImage(_internal, blockKey_, bitmap_ == null ? 0 : bitmap_.getWidth(), bitmap_ == null ? 0 : bitmap_.getHeight(), pixels);
					}
				});
			}
		}).addOnFailureListener(new OnFailureListener() {
			// On failure the block key is answered with an empty image, as for undecodable data.
			@Override
			public void onFailure(@NonNull Exception exception) {
				KJActivity.safeQueueEvent(new Runnable() {
					@Override
					public void run() {
						nativeFileDownloadImage(_internal, blockKey_, 0, 0, null);
					}
				});
			}
		});
	}

	public void fileUpload(String path, String base64String) {
		// Base64.DEFAULT accepts line breaks in the input; text that is not valid Base64 makes
		// decode throw before any upload starts.
		byte[] data = Base64.decode(base64String, Base64.DEFAULT);

		// Create a storage reference from our app
		FirebaseStorage storage = FirebaseStorage.getInstance();
		StorageReference storageRef = storage.getReference();

		StorageReference fileRef = storageRef.child(path);
		// The stored file's download URL is requested only after putBytes succeeds.
		fileRef.putBytes(data)
				.addOnSuccessListener(taskSnapshot -> {
					fileRef.getDownloadUrl()
							.addOnSuccessListener(new OnSuccessListener<Uri>() {
								@Override
								public void onSuccess(Uri uri) {
									String downloadUrl = uri.toString();
								}
							}).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception exception) {
								}
					});
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
					}
				});
	}
}
