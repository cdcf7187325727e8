/*
 * Declares releaseNative, which KJFirebaseStorage runs before its registry entry is removed.
 */
package com.solvibex.foundation;

public interface KJObjectNative {
	void releaseNative();
}
