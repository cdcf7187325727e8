/*
 * Static helpers that native engine code calls to reach Android services: device and app info,
 * network state, intents for mail, SMS and URLs, dialogs, keyboard height, local notifications,
 * audio recording and copying a bundled database. Every helper reaches Android through
 * AxmolActivity.getContext(), and callbacks into native code are queued on the GL surface thread.
 * Local notifications share the schedules map and the main-looper scheduleHandler, and they need
 * initApplication to have stored the app icon first. Recording keeps a single static MediaRecorder
 * that recordWithsettings creates and stopRecording releases, and exitApplication keeps a static
 * flag that turns two calls close together into a process exit.
 */
package com.solvibex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.solvibex.android.util.PreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

import org.axmol.lib.AxmolActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and work on the activity from AxmolActivity.getContext(), not on an
 * instance of this class; extending Activity lets VIBRATOR_SERVICE and NOTIFICATION_SERVICE be
 * used without a prefix.
 */
public class Keyjoin extends Activity {
    private static String TAG = "KeyjoinBridge";

    /**
     * Notification runnables that are still pending, keyed by identifier;
     * scheduleLocalNotification adds them and they leave the map when they run or when
     * cancelLocalNotification removes them.
     */
    static HashMap<String, Runnable> schedules = new HashMap<String, Runnable>();
    /**
     * Bound to the main looper, so posted notification runnables run on the UI thread whatever
     * thread posts them.
     */
    static Handler scheduleHandler = new Handler(Looper.getMainLooper());

    /**
     * The one active recorder, or null when nothing is recording.
     */
    static MediaRecorder recorder = null;

    /**
     * Percent-encodes the string's bytes in the given charset, keeping printable ASCII except the
     * listed characters and writing every other byte as %XX in uppercase hex; for example, "a b"
     * in UTF-8 becomes "a%20b" and "é" becomes "%C3%A9". Characters such as / ? & = # pass through
     * unchanged, and an unknown charset name throws UnsupportedEncodingException.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String urlString,
                                                                   String encodingString) throws UnsupportedEncodingException {
        byte[] bytes = urlString.getBytes(encodingString);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i];
            // Java bytes are signed, so 0xC3 reads as -61; adding 256 gives 195, which formats as
            // "C3" rather than a sign-extended "FFFFFFC3".
            if (c < 0) {
                c += 256;
            }

            // The 0x21 to 0x7E range already drops control characters, space and DEL before the
            // explicit exclusions are checked.
            if ((c > 0x20) && (c < 0x7F) &&
                    (c != '"') &&
                    (c != '%') &&
                    (c != '<') &&
                    (c != '>') &&
                    (c != ' ') &&
                    (c != '[') &&
                    (c != '\\') &&
                    (c != ']') &&
                    (c != '^') &&
                    (c != '`') &&
                    (c != '{') &&
                    (c != '|') &&
                    (c != '}')
            ) {
                sb.append((char) c);
            } else {
                // "%%" writes a literal percent sign, and %02X pads to two uppercase hex digits,
                // so byte 10 becomes "%0A".
                sb.append(String.format("%%%02X", c));
            }
        }

        return sb.toString();
    }

    /**
     * Saves the token to preferences and then reports it to native code, both inside a job queued
     * on the GL thread so the native callback runs on the engine's thread.
     */
    public static void registerForRemoteNotificationsWithDeviceToken(final String deviceToken_) {
        AxmolActivity gl_act = ((AxmolActivity)AxmolActivity.getContext());
        gl_act.getGLSurfaceView().queueEvent(new Runnable() {
            public void run() {
                PreferenceUtil.instance(AxmolActivity.getContext()).putGcmId(deviceToken_);
                nativeDidRegisterForRemoteNotificationsWithDeviceToken(deviceToken_);
            }
        });
    }

    /**
     * Only replays a token already saved in preferences; when none is stored, native code gets no
     * callback.
     */
    public static void registerForRemoteNotification(String senderId_) {
        String token = PreferenceUtil.instance(AxmolActivity.getContext()).gcmId();
        if (token != null) registerForRemoteNotificationsWithDeviceToken(token);
    }

    //소프트 키보드 길이 가져오기
    static int keyBoardHeight = 0;
    static boolean onKeyBoardListener = false;
    /**
     * The first call installs a layout listener and returns 0 at once; later calls return the
     * height the listener has measured since then. The flag keeps the listener from being added
     * twice, and it stays attached.
     */
    public static float getKeyboardHeight(){
        if (!onKeyBoardListener && keyBoardHeight==0) {
            onKeyBoardListener = true;
            final View rootview = ((Activity)AxmolActivity.getContext()).getWindow().getDecorView();
            rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Once a height above 100 px has been stored, later layouts are ignored, so
                    // the first measured keyboard height is kept.
                    if (keyBoardHeight > 100) return;
                    Rect r = new Rect();
                    rootview.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootview.getRootView().getHeight();
                    // The hidden part of the screen is the root height minus the visible frame;
                    // for example, root 2000, frame top 60 and bottom 1260 give 2000 - 1200 = 800,
                    // and a 60 px status bar then leaves 740.
                    int keypadHeight = screenHeight - (r.bottom - r.top);

                    int resourceId = AxmolActivity.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        int statusBarHeight = AxmolActivity.getContext().getResources().getDimensionPixelSize(resourceId);
                        keypadHeight -= statusBarHeight;
                    }

                    // Gaps of 100 px or less count as no keyboard, so the stored value stays 0
                    // until a real keyboard appears.
                    if (keypadHeight > 100) keyBoardHeight = keypadHeight;
                    Log.d("Keyboard Size", "Size: " + keypadHeight);
                }
            });

        }

        return keyBoardHeight;
    }

    public static String deviceName() {
        // Returns the system build ID string, not a user-visible device name.
        return android.os.Build.ID;
    }

    public static String deviceModel() {
        return android.os.Build.MODEL;
    }

    public static String deviceVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * State for the press-twice-to-exit pattern: the first call shows the message and sets mFlag,
     * a second call while mFlag is set ends the process, and a delayed RESET_EXIT_FLAG message
     * clears the flag.
     */
    private static final int RESET_EXIT_FLAG = 0;
    private static String _message = null;
    private static float  _safeDelay = 0;
    private static boolean mFlag = false;
    private static Handler mHandler;
    static void exitApplication(String msg, float safeDelay) {
        _message = msg;
        _safeDelay = safeDelay;
        if(mFlag == false) {
            Activity gl_act = (Activity)AxmolActivity.getContext();
            gl_act.runOnUiThread(
                    new Runnable() {
                        @Override
                        public synchronized void run() {
                            mFlag = true;
                            Toast.makeText(AxmolActivity.getContext(), _message, Toast.LENGTH_SHORT).show();

                            // The no-argument Handler binds to the current thread's looper, which
                            // is the UI thread because this runs inside runOnUiThread.
                            mHandler = new Handler() {
                                public void handleMessage(Message msg) {
                                    switch(msg.what) {
                                        case RESET_EXIT_FLAG:
                                            mFlag = false;
                                            Log.d("", "handleMessage mFloag : " + mFlag);
                                            break;
                                    }
                                }
                            };
                            // safeDelay is in seconds; 2.5 becomes 2500 ms, and the cast drops any
                            // fraction of a millisecond.
                            mHandler.sendEmptyMessageDelayed(RESET_EXIT_FLAG, (long)(_safeDelay*1000));
                        }
                    }
            );
        } else {
            // Ends the whole process at once, skipping activity lifecycle callbacks.
            System.exit(0);
        }
    }
    public static native String nativeGetGCMSenderID();
    static native void nativeDidRegisterForRemoteNotificationsWithDeviceToken(String deviceToken);

    /**
     * Must run before any local notification is scheduled, because the notification runnable reads
     * this stored icon id.
     */
    public static void initApplication() {
        // Both notification builders read this icon.
        PreferenceUtil.instance(AxmolActivity.getContext()).putResIcon(AxmolActivity.getContext().getApplicationInfo().icon);
    }

    public static boolean isNetworkConnected()
    {
        boolean mobileConnect = false;
        boolean wifiConnect = false;

        ConnectivityManager cm =
                (ConnectivityManager)AxmolActivity.getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        // a device may lack one of the network types, in which case no info is returned
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        wifiConnect = wifiInfo != null && wifiInfo.isConnected();
        mobileConnect = mobileInfo != null && mobileInfo.isConnected();

        // True when either Wi-Fi or mobile data is connected; other network types are not checked.
        return mobileConnect || wifiConnect;
    }

    public static String appBundleVersion() throws PackageManager.NameNotFoundException {
        // Returns the integer versionCode as a decimal string; NameNotFoundException is passed on
        // to the caller.
        return String.valueOf(AxmolActivity.getContext().getPackageManager().getPackageInfo(AxmolActivity.getContext().getPackageName(), 0).versionCode);
    }

    public static String appVersionName() throws PackageManager.NameNotFoundException {
        return AxmolActivity.getContext().getPackageManager().getPackageInfo(AxmolActivity.getContext().getPackageName(), 0).versionName;
    }

    public static String appBundleID() {
        return AxmolActivity.getContext().getPackageName();
    }

    public static String appName() {
        // labelRes is 0 when the label is not a string resource, and looking up id 0 throws
        // Resources.NotFoundException.
        final int labelRes = AxmolActivity.getContext().getApplicationInfo().labelRes;
        return AxmolActivity.getContext().getString(labelRes);
    }

    public static void servicesPlaySystemSound(int soundID, int type) {
        Vibrator v = (Vibrator) AxmolActivity.getContext().getSystemService(VIBRATOR_SERVICE);
        // type is passed as the vibration length in milliseconds.
        v.vibrate(type);
    }

    /**
     * title heads the app chooser and subject becomes the mail subject; message is parsed as HTML,
     * so tags become formatting in the body text.
     */
    public static void sendEmail(String recipient, String title, String subject, String message) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, android.text.Html.fromHtml(message));

        // The context is the running activity, so the chooser starts without a new-task flag.
        AxmolActivity.getContext().startActivity(Intent.createChooser(email, title));
    }

    /**
     * Opens a message composer with the recipient and body filled in through the "address" and
     * "sms_body" extras.
     */
    public static void sendSMS(String recipient, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", message);
        sendIntent.putExtra("address", recipient);
        sendIntent.setType("vnd.android-dir/mms-sms");
        AxmolActivity.getContext().startActivity(sendIntent);
    }

    /**
     * Returns false instead of throwing when the launch fails, for example with
     * ActivityNotFoundException when no app handles the URL.
     */
    public static boolean openURL(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            AxmolActivity.getContext().startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Resolves the VIEW intent without starting it; true only if some activity would handle the
     * URL, and false on a parse or lookup exception.
     */
    public static boolean canOpenURL(String url) {
        PackageManager manager;
        ComponentName cn;
        Intent intent;

        try {
            manager = AxmolActivity.getContext().getPackageManager();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            cn = intent.resolveActivity(manager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return cn!=null;
    }

    /**
     * Builds and shows the dialog on the UI thread; a null title becomes an empty title, a null
     * message leaves no body, and a null button title gives a dialog with no button.
     */
    public static void showMessage(String title, String message, String cancelButtonTitle) {
        AxmolActivity gl_act = ((AxmolActivity)AxmolActivity.getContext());
        gl_act.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AxmolActivity.getContext());
                if(title == null) {
                    builder.setTitle("");
                } else {
                    builder.setTitle(title);
                }
                if(message != null) {
                    builder.setMessage(message);
                }
                if(cancelButtonTitle != null) {
                    builder.setPositiveButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AxmolActivity gl_act = ((AxmolActivity) AxmolActivity.getContext());
                            gl_act.getGLSurfaceView().queueEvent(new Runnable() {
                                public void run() {

                                }
                            });
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /**
     * With nonRoot false the task moves back only when this activity is the root of its task; with
     * true it moves back in any case.
     */
    public static void sendMoveTaskToBack(boolean nonRoot) {
        ((Activity)AxmolActivity.getContext()).moveTaskToBack(nonRoot);
    }

    /**
     * Reads "identifier", "alert_title", "alert_body" and "sound_name" from the map. The runnable
     * is posted with no delay, so the notification appears on the main thread's next turn, and
     * cancelLocalNotification can only stop it before that.
     */
    static void scheduleLocalNotification(final Hashtable<String,String> paramMap_) {
        final String identifier = paramMap_.get("identifier");
        // Held under its identifier until it runs, so that cancelLocalNotification can stop it.
        Runnable notice = new Runnable() {
        public synchronized void run() {
            // Removing the entry first keeps the map limited to runnables that have not run yet.
            schedules.remove(identifier);
            int resIcon = PreferenceUtil.instance(AxmolActivity.getContext()).resIcon();
            // A negative stored icon id ends the runnable without posting a notification.
            if (resIcon < 0)  {
                Log.e("[KeyjoinBridge]", "add preferenceUtil icon resIcon : " + resIcon);
                return;
        }

            String title = paramMap_.get("alert_title");
            String body = paramMap_.get("alert_body");
            String soundFileName = paramMap_.get("sound_name");

            Intent intent = new Intent(AxmolActivity.getContext(), AxmolActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, and tapping any of them opens AxmolActivity.
            PendingIntent actionIntent = PendingIntent.getActivity(AxmolActivity.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AxmolActivity.getContext())
                        .setSmallIcon(resIcon)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setVibrate(new long[] { 0, 500}); //array of vibration time(대기,진동,대기,진동....)

            // The defaults cover lights and sound only, so the explicit vibration pattern set
            // above is not replaced by the default vibration.
            int defaults = Notification.DEFAULT_LIGHTS;
            defaults |= Notification.DEFAULT_SOUND;
            mBuilder.setDefaults(defaults);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setContentIntent(actionIntent);

            NotificationManager notificationManager = (NotificationManager) AxmolActivity.getContext().getSystemService(NOTIFICATION_SERVICE);
            // Tagged with its identifier, so only one of the same identifier replaces it.
            notificationManager.notify(identifier, 1, mBuilder.build());
    }
        };
        schedules.put(identifier, notice);
        scheduleHandler.post(notice);
    }

    /**
     * userInfo is a JSON string that may hold "identifier"; the notification argument is not read.
     * Invalid JSON only prints a stack trace, and a missing identifier or one whose runnable
     * already ran changes nothing.
     */
    static void cancelLocalNotification(Object notification, String userInfo) {
        try {
            JSONObject params = new JSONObject(userInfo);
            String identifier = null;

            if( params.has("identifier")) {
                identifier = params.getString("identifier");
            }

            if( identifier != null ) {
                Runnable prevRunnable = schedules.remove(identifier);
                if (prevRunnable != null) {
                    scheduleHandler.removeCallbacks(prevRunnable);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setAlarm(Context context, long schedule_time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Launches AxmolActivity when the alarm fires; RTC alarms use wall-clock time and do not
        // wake a sleeping device.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, AxmolActivity.class), 0);
        // schedule_time is an offset in milliseconds from now, so 60000 fires one minute later.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + schedule_time, pIntent);
    }

    /**
     * Any recording in progress is stopped and released first, so starting a new one replaces the
     * old one.
     */
    static void recordWithsettings(String fileName, String settingsString) {
        if (recorder!=null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();

        //미디어레코더에서 지원하는 스테이트에 따라서 사용하면된다.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//마이크설정
        // MediaRecorder needs this order: audio source, then output format, then encoder, then
        // output file, all before prepare.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//미디어파일포멧
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);  //오디오 인코딩설정
        recorder.setOutputFile(fileName); //녹음파일의 저장위치
        // If prepare or start fails, the recorder is released at once, so stopRecording finds none
        // to stop.
        try {
            //스테이트에 상관없이 prepare작업을 해주면 된다.
            recorder.prepare();
            recorder.start();
        }catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Safe to call when nothing is recording, since a null recorder returns at once.
     */
    static void stopRecording() {
        if (recorder == null) {
            return;
        }

        recorder.stop();
        recorder.release();
        recorder = null;
    }

    /**
     * Copies the named asset into the app's databases folder only when the target is missing or
     * empty, because File.length() returns 0 for a file that does not exist.
     */
    static void copySQLiteDB(String DBName) {
        AssetManager assetMgr = AxmolActivity.getContext().getResources().getAssets();
        String actualFileName = AxmolActivity.getContext().getApplicationInfo().dataDir + "/databases/" + DBName;
        File file = new File(actualFileName);

        if (file.length() == 0) {
            try {
                InputStream inputStream = assetMgr.open(DBName);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                // db 파일 만들기
                if (!file.exists()) {
                    // mkdirs on the file's own path creates the databases folder and also a
                    // directory with the database's name; the next block deletes that empty
                    // directory and creates an empty file in its place.
                    file.mkdirs();
                }

                // 이미 파일이 있으면 없애고 다시 만들기
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                int read = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((read = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                    bufferedOutputStream.write(buffer, 0, read);
                }

                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                fileOutputStream.close();

                bufferedInputStream.close();
                inputStream.close();

            } catch (IOException e) {
                Log.e("ErrorMessage : ", e.getMessage());
                // A partial copy is removed, so the next call copies the asset again.
                file.delete();
            }
        }
    }

    static public boolean hasExternalStorage() {
        // True only for storage mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns false when there is no context or when the check reports PERMISSION_DENIED, and true
     * otherwise.
     */
    static boolean hasPermission(String perm) {
        Context ctx = AxmolActivity.getContext();
        if (ctx == null) {
            return false;
        }

        // Verify that the permission is granted
        if (ctx.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
            return false;
        }

        return true;
    }

    /**
     * Returns a UUID string built from device identifiers, or null only when there is no context.
     */
    static String getDeviceIMEI() {
        Context ctx = AxmolActivity.getContext();
        if( ctx == null) {
            return null;
        }

        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        String device = null, serial = null;
        try {
            device = tm.getDeviceId();
            serial = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // Without the phone-state permission, or on Android 10 and later, the ids are refused.
        }
        // String concatenation turns a null id into the text "null", so the hashing below never
        // sees null.
        tmDevice = "" + device;
        tmSerial = "" + serial;
        androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The UUID joins three hash codes: the Android ID in the high 64 bits, and the device id
        // hash in the upper 32 bits of the low half, the SIM serial hash in its lower 32 bits.
        // Missing values become the string "null" and still hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        return deviceUuid.toString();
    }

    static String getLanguage() {
        // The lowercase ISO language code of the default locale, such as "en" or "ko".
        return Locale.getDefault().getLanguage();
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static native void nativeSetUserDefaultString(String key, String value);
    public static native String nativeGetUserDefaultString(String key);

    /**
     * Reads the value through native code, so the native library must already be loaded.
     */
    public static String getUserDefaultString(String key) {
        return Keyjoin.nativeGetUserDefaultString(key);
    }
}
