package com.solvibex.example;

import com.solvibex.Keyjoin;
import com.solvibex.NativeSide;
import com.solvibex.firebase.KJFirebaseFirestore;
import com.solvibex.platform.KJJni;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The host's part, played on Robolectric: the engine's activity is started, NativeSide plays the
 * game's C++, a few entry points are called as native calls them, and what native received is
 * printed. Run: mvn test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class HostExample extends NativeSide {
    @Test
    public void run() throws Exception {
        Keyjoin.initApplication();
        System.out.println("Keyjoin.appName() answers " + Keyjoin.appName());

        Hashtable<String, String> event = new Hashtable<>();
        event.put("score", "7");
        KJJni.sendObserver("game_over", event);

        // JNI calls package-private entry points too
        Method create = KJFirebaseFirestore.class.getDeclaredMethod("createNativeStatic", long.class, String.class);
        create.setAccessible(true);
        create.invoke(null, 42L, "firestore-1");
        idle();
        KJFirebaseFirestore.addDocumentWithDataStatic("firestore-1", "{\"collection_path\":\"scores\","
                + "\"datas\":\"{\\\"name\\\":\\\"ann\\\",\\\"score\\\":7}\",\"block_key\":\"add-1\"}");
        idle();
        KJFirebaseFirestore.query("firestore-1", "{\"collection_path\":\"scores\",\"querys\":"
                + "[{\"query\":\"isGreaterThan\",\"field\":\"score\",\"value\":5}],"
                + "\"is_snapshot_listener\":false,\"block_key\":\"query-1\"}");
        idle();

        for (Object[] call : received) System.out.println("native received " + describe(call));
    }
}
