/*
 * Runs KJFirebaseFirestore's add, query, listener, geo query, update and delete calls on instance
 * "fs" (native id 7). It reads the JSON answers from the recorded nativeOnQuery calls, grouped by
 * block_key. Requests are written with j() so that quotes need no escaping, and each call is
 * followed by idle() before answers are read. add() uses block key "a" and query() uses "q", so
 * docs() and query() read the latest "q" answer.
 */
package com.solvibex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvibex.NativeSide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class KJFirebaseFirestoreTest extends NativeSide {
    /**
     * Prefix of a geo point wrapper for field p; callers append the latitude, the longitude and a
     * closing brace.
     */
    static final String GEO = ",`firebase__p`:{`value_type`:`firestore__geo_point`,`field_name`:`p`,`latitude`:";

    @Before
    public void create() {
        KJFirebaseFirestore.createNativeStatic(7, "fs");
        idle();
    }

    /** ' becomes a JSON quote, ` a quote inside a JSON string. */
    static String j(String json) {
        // Example: j("{'a':'{`b`:1}'}") gives {"a":"{\"b\":1}"}, so datas is a JSON string nested
        // inside the request.
        return json.replace('\'', '"').replace("`", "\\\"");
    }

    static List<JSONObject> answers(String key) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (Object[] call : calls("nativeOnQuery")) {
            JSONObject answer = new JSONObject((String) call[1]);
            // Answers for other block keys are skipped, so a test can count each kind of request
            // separately.
            if (answer.getString("block_key").equals(key)) found.add(answer);
        }
        return found;
    }

    static JSONArray docs() throws JSONException {
        List<JSONObject> found = answers("q");
        return found.get(found.size() - 1).getJSONArray("document_snapshots");
    }

    static void add(String path, String datas) {
        KJFirebaseFirestore.addDocumentWithDataStatic("fs", j("{'collection_path':'" + path + "','block_key':'a','datas':'{" + datas + "}'}"));
        idle();
    }

    static String query(String path, String querys, boolean listen) throws JSONException {
        KJFirebaseFirestore.query("fs", j("{'collection_path':'" + path + "','block_key':'q','is_snapshot_listener':" + listen + ",'querys':[" + querys + "]}"));
        idle();
        List<JSONObject> found = answers("q");
        JSONArray ids = found.get(found.size() - 1).getJSONArray("document_id_list");
        // Returns the id of the first document in the answer, or null when it lists none.
        return ids.length() > 0 ? ids.getString(0) : null;
    }

    @Test
    public void addsWithWrappersThenQueriesFilteredOrderedLimited() throws Exception {
        // The fifth score is a string, which the numeric filter below leaves out.
        for (String score : new String[] {"5", "9", "1", "7", "`high`"}) {
            add("games", "`score`:" + score + GEO + "1.5,`longitude`:2}"
                    + ",`firebase__n`:{`value_type`:`firestore__field_value_for_integer_increment`,`field_name`:`n`,`value`:3}"
                    + ",`firebase__t`:{`value_type`:`firestore__field_value_for_server_timestamp`,`field_name`:`t`}");
        }
        assertEquals(5, answers("a").size());
        // score > 4.5 keeps 5, 9 and 7; ordering with value true sorts them descending, and a
        // limit of 2 leaves 9, then 7.
        query("games", "{'query':'isGreaterThan','field':'score','value':4.5},"
                + "{'query':'queryOrderedByField','field':'score','value':true},"
                + "{'query':'queryLimitedTo','field':'score','value':2}", false);
        JSONArray docs = docs();
        assertEquals(2, docs.length());
        assertEquals(7, docs.getJSONObject(1).getInt("score"));
        JSONObject top = docs.getJSONObject(0);
        assertEquals(9, top.getInt("score"));
        // The increment wrapper on a new document stores the increment itself, 3.
        assertEquals(3, top.getInt("n"));
        // The geo point comes back under firestore__geo_point as a JSON string that names its
        // field.
        assertEquals("{\"key\":\"p\",\"latitude\":1.5,\"longitude\":2}", top.getString("firestore__geo_point"));
        // The server timestamp is rendered in Timestamp's toString form.
        assertTrue(top.getString("t").startsWith("Timestamp(seconds="));
    }

    @Test
    public void snapshotListenerAnswersAgainAfterUpdate() throws Exception {
        add("rooms", "`seats`:2");
        String id = query("rooms", "", true);
        KJFirebaseFirestore.updateDataStatic("fs", j("{'collection_path':'rooms','document_id':'" + id + "','block_key':'u','datas':'{`seats`:4}'}"));
        idle();
        // The update answers once under its own key, u.
        assertEquals(1, answers("u").size());
        // Updating a listened document brings a second "q" answer without a new query.
        assertEquals(2, answers("q").size());
        assertEquals(4, docs().getJSONObject(0).getInt("seats"));

        KJFirebaseFirestore.releaseNativeStatic("fs");
        create();
        add("rooms", "`seats`:6");
        // After release and re-create, adding a room brings no further "q" answer, so release
        // removed the listener.
        assertEquals(2, answers("q").size());
    }

    @Test
    public void geoQueryFindsPointsInsideItsBox() throws Exception {
        add("places", "`name`:`in`" + GEO + "37.55,`longitude`:127.05}");
        add("places", "`name`:`out`" + GEO + "37.7,`longitude`:127}");
        add("places", "`name`:`far`" + GEO + "37.5,`longitude`:140}");
        // Around 37.5, 127 with distance 10: "in" is 0.05° off in each axis, "out" 0.2° north and
        // "far" 13° east; only "in" is returned.
        KJFirebaseFirestore.queryGeoPoint("fs", j("{'collection_path':'places','field_name':'p','latitude':37.5,'longitude':127,"
                + "'distance':10,'is_snapshot_listener':false,'block_key':'q'}"));
        idle();
        assertEquals(1, docs().length());
        assertEquals("in", docs().getJSONObject(0).getString("name"));
    }

    @Test
    public void updateFieldIncrementsOrSetsPlainValue() throws Exception {
        add("counters", "`n`:2");
        String id = query("counters", "", false);
        KJFirebaseFirestore.updateFieldDataStatic("fs", j("{'collection_path':'counters','document_id':'" + id + "','field_name':'n',"
                + "'value':3,'value_type':'firestore__field_value_for_integer_increment','block_key':'f'}"));
        idle();
        assertEquals(1, answers("f").size());
        query("counters", "", false);
        assertEquals(5, docs().getJSONObject(0).getInt("n"));

        KJFirebaseFirestore.updateFieldDataStatic("fs", j("{'collection_path':'counters','document_id':'" + id + "','field_name':'name',"
                + "'value':'ann','value_type':'firestore__field_value','block_key':'v'}"));
        idle();
        assertEquals(1, answers("v").size());
        query("counters", "", false);
        assertEquals("ann", docs().getJSONObject(0).getString("name"));

        KJFirebaseFirestore.updateFieldDataStatic("fs", j("{'collection_path':'counters','document_id':'" + id + "','field_name':'n',"
                + "'value':2,'value_type':'firestore__field_value_for_double_increment','block_key':'d'}"));
        idle();
        query("counters", "", false);
        // A double increment of 2 on 5 gives 7, compared as a double.
        assertEquals(7, docs().getJSONObject(0).getDouble("n"), 0);
    }

    @Test
    public void deleteRemovesTheDocument() throws Exception {
        add("trash", "`x`:1");
        // query() runs first, inside the argument, to find the id to delete.
        KJFirebaseFirestore.deleteDataStatic("fs", j("{'collection_path':'trash','document_id':'" + query("trash", "", false) + "'}"));
        idle();
        assertEquals(null, query("trash", "", false));
    }

    @Test
    public void missingKeyOrDocumentBringsNoAnswer() throws Exception {
        // Without a block_key this add sends no answer, and the final query shows that no document
        // was stored.
        KJFirebaseFirestore.addDocumentWithDataStatic("fs", j("{'collection_path':'lost','datas':'{}'}"));
        // Updating a missing document sends no answer, even with a block key.
        KJFirebaseFirestore.updateDataStatic("fs", j("{'collection_path':'lost','document_id':'none','block_key':'u','datas':'{`x`:1}'}"));
        idle();
        assertEquals(0, calls("nativeOnQuery").size());
        assertEquals(null, query("lost", "", false));
    }
}
