/*
 * Replaces the game's native methods with Robolectric shadows so that Java code calling into
 * native can run on the JVM. Each shadowed void method appends its name and arguments to a shared
 * call log. Each method that returns a value answers what a test placed in a shared map, or a
 * default. Before each test both stores are emptied and a new engine activity is built. Tests then
 * call entry points, run idle so that posted work executes, and read the log through calls or
 * describe.
 */
package com.solvibex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvibex.ad.KJADConfig;
import com.solvibex.controller.KUImagePickerControllerActivity;
import com.solvibex.device.KJCamera;
import com.solvibex.firebase.KJFirebaseFirestore;
import com.solvibex.firebase.KJFirebaseMessaging;
import com.solvibex.firebase.KJFirebaseStorage;
import com.solvibex.platform.KJJni;
import com.solvibex.platform.KJPermission;
import com.solvibex.store.KJStore;
import com.solvibex.support.KJDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.axmol.lib.AxmolActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the game's native C++ side for the tests and the host example: the shadows below stand in
 * for the native methods (registered in robolectric.properties); they record what native receives
 * and answer from {@link #answers}. Each test starts the engine's activity anew. All tests share
 * one sandbox: a second one with native graphics would break the first one's finalizers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class NativeSide {
    /** Every native call received, in order: the method's name, then its arguments. */
    public static final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());
    /** What native answers, by native method name; a missing name answers null, 0 or false. */
    public static final Map<String, Object> answers = new HashMap<>();

    /**
     * The engine activity built for the current test; it is replaced before every test.
     */
    protected AxmolActivity activity;

    @Before
    public void startHost() {
        // Both stores are static and outlive a test in the shared sandbox, so clearing them keeps
        // one test's calls and answers out of the next.
        received.clear();
        answers.clear();
        // setup drives the activity through create, start, post-create, resume and visible, so
        // entry points that need a live activity find one.
        activity = Robolectric.buildActivity(AxmolActivity.class).setup().get();
    }

    /** Runs what is posted to the UI thread and the GL queue. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of each call that native received under this name, in order. */
    public static List<Object[]> calls(String name) {
        // Strips the name from each matching call, so index 0 of each result is the first
        // argument; for nativeOnQuery each entry is {nativeInternal, result}.
        List<Object[]> found = new ArrayList<>();
        // A synchronized list's own lock must be held while iterating it; an add from another
        // thread would otherwise disturb the loop.
        synchronized (received) {
            for (Object[] call : received) {
                if (call[0].equals(name)) found.add(Arrays.copyOfRange(call, 1, call.length));
            }
        }
        return found;
    }

    /**
     * Formats a recorded call as name(arg, ...), where byte arrays show only their length and
     * object arrays show their elements. For example, {nativeSendObserver, game_over, [score],
     * [7]} prints as nativeSendObserver(game_over, [score], [7]), and a 16-byte pixel array prints
     * as byte[16].
     */
    public static String describe(Object[] call) {
        StringBuilder text = new StringBuilder(String.valueOf(call[0])).append('(');
        for (int i = 1; i < call.length; i++) {
            Object arg = call[i];
            if (i > 1) text.append(", ");
            if (arg instanceof byte[]) text.append("byte[").append(((byte[]) arg).length).append(']');
            else if (arg instanceof Object[]) text.append(Arrays.toString((Object[]) arg));
            else text.append(arg);
        }
        return text.append(')').toString();
    }

    /**
     * Stores the call as one array, with the name at index 0 followed by the arguments; calls and
     * describe read back this layout.
     */
    static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        received.add(call);
    }

    @SuppressWarnings("unchecked")
    static <T> T answer(String name, T otherwise) {
        return answers.containsKey(name) ? (T) answers.get(name) : otherwise;
    }

    @Implements(Keyjoin.class)
    public static class KeyjoinNative {
        @Implementation
        protected static String nativeGetGCMSenderID() {
            return answer("nativeGetGCMSenderID", null);
        }

        @Implementation
        protected static void nativeDidRegisterForRemoteNotificationsWithDeviceToken(String deviceToken) {
            record("nativeDidRegisterForRemoteNotificationsWithDeviceToken", deviceToken);
        }

        @Implementation
        protected static void nativeSetUserDefaultString(String key, String value) {
            record("nativeSetUserDefaultString", key, value);
        }

        @Implementation
        protected static String nativeGetUserDefaultString(String key) {
            // The key is ignored, so one answer serves every key.
            return answer("nativeGetUserDefaultString", null);
        }
    }

    @Implements(KJADConfig.class)
    public static class KJADConfigNative {
        @Implementation
        protected static String nativeGetAdUnitId(int serviceProviderType, int adType, String tagString) {
            // The arguments are ignored, so every provider, ad type and tag gets the same unit id,
            // which is null when no answer is set.
            return answer("nativeGetAdUnitId", null);
        }

        @Implementation
        protected static void nativeOnDelegate(long internal, String delegateTag, int serviceProviderType, int adType, String tagString, int errorCode) {
            record("nativeOnDelegate", internal, delegateTag, serviceProviderType, adType, tagString, errorCode);
        }

        @Implementation
        protected static int nativeGetBannerType(long internal) {
            // This getter and the two banner getters after it answer 0 unless a test puts a value
            // under their names.
            return answer("nativeGetBannerType", 0);
        }

        @Implementation
        protected static int nativeGetBannerPositionType(long internal) {
            return answer("nativeGetBannerPositionType", 0);
        }

        @Implementation
        protected static int nativeGetSecondBannerType(long internal) {
            return answer("nativeGetSecondBannerType", 0);
        }
    }

    @Implements(KJFirebaseFirestore.class)
    public static class KJFirebaseFirestoreNative {
        @Implementation
        protected static void nativeOnQuery(long nativeInternal, String result) {
            record("nativeOnQuery", nativeInternal, result);
        }
    }

    @Implements(KJFirebaseStorage.class)
    public static class KJFirebaseStorageNative {
        @Implementation
        protected static void nativeFileDownloadUrl(long internal, String blockKey, String url) {
            record("nativeFileDownloadUrl", internal, blockKey, url);
        }

        @Implementation
        protected static void nativeFileDownloadImage(long internal, String blockKey, int width, int height, byte[] pixels) {
            // The pixel array is stored as passed, not copied; describe prints only its length.
            record("nativeFileDownloadImage", internal, blockKey, width, height, pixels);
        }
    }

    @Implements(KJFirebaseMessaging.class)
    public static class KJFirebaseMessagingNative {
        @Implementation
        protected static void nativeRegisterForRemoteNotifications(long nativeInternal, String token) {
            record("nativeRegisterForRemoteNotifications", nativeInternal, token);
        }
    }

    @Implements(KJPermission.class)
    public static class KJPermissionNative {
        @Implementation
        protected static void nativeCheckPermission(long internal_, String permission_, boolean granted_) {
            record("nativeCheckPermission", internal_, permission_, granted_);
        }
    }

    @Implements(KJJni.class)
    public static class KJJniNative {
        @Implementation
        protected static void nativeSendObserver(String name_, String[] keys_, String[] values_) {
            // Keys and values arrive as two parallel arrays, and describe prints each with its
            // elements.
            record("nativeSendObserver", name_, keys_, values_);
        }
    }

    @Implements(KJDebug.class)
    public static class KJDebugNative {
        @Implementation
        protected static boolean nativeIsDebug() {
            // Answers false unless a test puts true under nativeIsDebug.
            return answer("nativeIsDebug", false);
        }

        @Implementation
        protected static void nativeLog(String type, String message) {
            record("nativeLog", type, message);
        }
    }

    @Implements(KJStore.class)
    public static class KJStoreNative {
        @Implementation
        protected static void nativeOnProductPurchased(long internal, String productId) {
            record("nativeOnProductPurchased", internal, productId);
        }
    }

    @Implements(KJCamera.class)
    public static class KJCameraNative {
        @Implementation
        protected static void nativeCaptureFrame(long internal_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_, String base64_) {
            record("nativeCaptureFrame", internal_, w_, h_, rgbaDataLen_, rgbaData_, base64_);
        }

        @Implementation
        protected static void nativePreviewFrame(long internal_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_) {
            record("nativePreviewFrame", internal_, w_, h_, rgbaDataLen_, rgbaData_);
        }
    }

    /** Extends ShadowActivity so that shadowOf(activity) still works on the activity. */
    @Implements(KUImagePickerControllerActivity.class)
    public static class KUImagePickerControllerActivityNative extends ShadowActivity {
        @Implementation
        protected static void nativeDidFinishPickingImage(long callback_, long data_, int w_, int h_, int rgbaDataLen_, byte[] rgbaData_) {
            // The picker activity hands its result through KJActivity.safeQueueEvent, so a test
            // must run idle before this call shows up in received.
            record("nativeDidFinishPickingImage", callback_, data_, w_, h_, rgbaDataLen_, rgbaData_);
        }
    }
}
