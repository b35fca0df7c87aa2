/*
 * Exercises the app's HTTP helpers against StubServer. It covers HttpLoader GETs with cache read
 * modes and de-duplication by request code, and multipart POSTs sent through RequestManager2 with
 * cancellation by tag. Every answer, error or cancel from a listener or callback is appended to
 * answers, and tests wait on its size because delivery is asynchronous. Handlers count calls in
 * hits, which is how a test tells a cached answer from one the server gave.
 */
package com.lorlalio.EYShangHai.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.AppTestSupport;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** The app's HTTP layer against the stand-in server: Volley GETs with cache and request codes, and the multipart POST. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * Counts calls that reached a stub handler. JUnit creates one instance per test, so the count
     * starts at zero in each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Collects responses, VolleyErrors, JSON results, AppExceptions and the string "cancelled", in
     * the order they are delivered.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Turns HttpLoader's listener into appends to answers. The request code is ignored, so tests
     * tell answers apart by their position.
     */
    private HttpLoader.ResponseListener collect() {
        return new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                answers.add(response);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                answers.add(error);
            }
        };
    }

    @Test
    public void cacheOrWebAnswersFromTheCacheTheSecondTime() {
        // Each call returns a new data value (n1, n2, ...), so an answer's content shows which
        // server call produced it.
        StubServer.path("/api/ggapp/core/cached", req -> new JSONObject().put("code", 200).put("data", "n" + hits.incrementAndGet()));
        String url = "http://203.0.113.10/api/ggapp/core/cached";
        // The cache mode is passed as its ordinal, because get takes an int.
        int cacheOrWeb = HttpLoader.CacheReadType.CacheReadTypeCacheOrWeb.ordinal();

        HttpLoader.get(url, null, RBResponse.class, 19001, true, cacheOrWeb, collect());
        AppTestSupport.waitUntil("first answer", () -> answers.size() == 1);
        // The second call, with the same URL and the cache-or-web mode, returns null instead of a
        // request. It still delivers an answer, the stored n1, while hits stays at 1.
        assertNull("a cached answer sends nothing", HttpLoader.get(url, null, RBResponse.class, 19001, true, cacheOrWeb, collect()));
        AppTestSupport.waitUntil("cached answer", () -> answers.size() == 2);

        assertEquals(1, hits.get());
        RBResponse second = (RBResponse) answers.get(1);
        assertEquals(200, second.getCode());
        assertTrue(second.getResponse().contains("\"n1\""));

        // web only goes to the server again, with the query string built from the params
        Map<String, String> params = new HashMap<>();
        params.put("a", "上海");
        // An empty-valued param is left out of the query string, so the server sees only a=上海.
        params.put("empty", "");
        // Echoes the parsed query map in the error field, so the client's query building can be
        // compared as text.
        StubServer.path("/api/ggapp/core/query", req -> new JSONObject().put("code", 200).put("error", req.query.toString()));
        HttpLoader.get("http://203.0.113.10/api/ggapp/core/query", params, RBResponse.class, 19002, false,
                HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), collect());
        AppTestSupport.waitUntil("web answer", () -> answers.size() == 3);
        assertEquals("{a=上海}", ((RBResponse) answers.get(2)).getError());
    }

    @Test
    public void aRequestCodeIsFreedAfterItsAnswerOrError() {
        // The first call fails with a 500 plain-text reply and later calls succeed. This lets the
        // test send again after an error and after an answer.
        StubServer.path("/api/ggapp/core/count", req -> hits.incrementAndGet() == 1
                ? new StubServer.Reply(500, "text/plain", new byte[]{'x'})
                : new JSONObject().put("code", 200));
        String url = "http://203.0.113.10/api/ggapp/core/count";

        Object first = HttpLoader.get(url, null, RBResponse.class, 19003, collect());
        // A second get with code 19003 while the first is pending returns that same object. The
        // hit total checked at the end shows nothing extra was sent.
        assertEquals("while in flight, the same code is not sent twice", first, HttpLoader.get(url, null, RBResponse.class, 19003, collect()));
        AppTestSupport.waitUntil("error", () -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof VolleyError);

        // Reusing 19003 after the error, and again after the success, reaches the server both
        // times, so the code is released on either path.
        HttpLoader.get(url, null, RBResponse.class, 19003, collect());
        AppTestSupport.waitUntil("answer after the error", () -> answers.size() == 2);
        HttpLoader.get(url, null, RBResponse.class, 19003, collect());
        AppTestSupport.waitUntil("answer after the answer", () -> answers.size() == 3);
        // Three hits: the error, then two successes. The duplicate call made while the first was
        // in flight added none.
        assertEquals(3, hits.get());
    }

    @Test
    public void multipartPostReachesTheServerThroughTheProxySetting() throws Exception {
        // Echoes the name param and the pic part's content, or "" when no pic part arrived.
        StubServer.command("coreEcho", req -> new JSONObject().put("code", 200)
                .put("name", req.param("name")).put("file", req.files.containsKey("pic") ? new String(req.files.get("pic"), "UTF-8") : ""));
        // A real temp file is needed because the request reads the part from the path it is given.
        File pic = File.createTempFile("pic", ".txt");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write("PIC".getBytes("UTF-8"));
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", "外滩");
        Map<String, String> files = new HashMap<>();
        files.put("pic", pic.getPath());
        // Constructed with a files map that pairs each part name with a file path.
        Request request = new Request("http://203.0.113.10/cgi/epaytripMain.php?command=coreEcho", params, files);
        request.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void onFailure(AppException e) {
                answers.add(e);
            }

            @Override
            public void onCancel() {
                answers.add("cancelled");
            }
        });
        // setTag returns the request, so it chains into addRequest. The tag is what cancel
        // matches.
        RequestManager2.getRequestManager().addRequest(request.setTag("coreEcho"));
        AppTestSupport.waitUntil("multipart answer", () -> answers.size() == 1);

        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals("外滩", answer.getString("name"));
        assertEquals("PIC", answer.getString("file"));

        // the tag of a finished request is free again: cancel(tag) reaches the running one
        RequestManager2.getRequestManager().addRequest(new Request(request.url, params).setCallback(request.callback).setTag("coreEcho"));
        // Cancelling right after adding catches the request while it runs, so the callback gets
        // onCancel instead of an answer.
        RequestManager2.getRequestManager().cancel("coreEcho");
        AppTestSupport.waitUntil("cancel", () -> answers.size() == 2);
        assertEquals("cancelled", answers.get(1));
        // Drops the cancel marker so the next stage counts from size 1 again.
        answers.remove(1);

        // a later request with the same tag that ends first leaves the tag to the earlier one
        CountDownLatch held = new CountDownLatch(1);
        // Blocks the handler until held is released, keeping this earlier request running while
        // the later one finishes.
        StubServer.command("coreHeld", req -> {
            held.await();
            return new JSONObject().put("code", 200);
        });
        RequestManager2.getRequestManager().addRequest(new Request(request.url.replace("coreEcho", "coreHeld"), params).setCallback(request.callback).setTag("coreEcho"));
        RequestManager2.getRequestManager().addRequest(new Request(request.url, params).setCallback(request.callback).setTag("coreEcho"));
        // Size 2 means the later coreEcho answer arrived while the coreHeld request is still
        // blocked.
        AppTestSupport.waitUntil("the later answer", () -> answers.size() == 2);
        // This cancel still reaches the held request, so the later request's completion did not
        // free the tag while the earlier one ran.
        RequestManager2.getRequestManager().cancel("coreEcho");
        // The handler is released only after the cancel, so its reply comes too late to count as
        // an answer.
        held.countDown();
        AppTestSupport.waitUntil("the earlier request", () -> answers.size() == 3);
        assertEquals("cancelled", answers.get(2));
        // Removes both entries so index 1 is free for the failure case.
        answers.subList(1, 3).clear();

        // a file that is not there fails before anything is sent
        files.put("pic", pic.getPath() + ".missing");
        // A path that does not exist fails through onFailure with an AppException.
        RequestManager2.getRequestManager().addRequest(new Request(request.url, params, files).setCallback(request.callback));
        AppTestSupport.waitUntil("failure", () -> answers.size() == 2);
        assertTrue(answers.get(1) instanceof AppException);
    }
}
