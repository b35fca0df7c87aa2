/*
 * Builds and sends one HTTP request described by a Request and returns the raw response.
 * createHttpClient checks the URL and makes a fresh client with proxy and timeout settings. For
 * POST it delegates to createHttpPost, which builds a multipart body of UTF-8 text fields and
 * files and hands the listener to the entity; every other method goes through createHttpGet. Both
 * builders copy the request headers. Failures reach the caller as AppException with an
 * illegal-state, timeout or IO status.
 */
package com.lorlalio.EYShangHai.http.util;

import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.utils.ValidateUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpMineUtil {
    /**
     * Each call builds its own DefaultHttpClient and context, so no state is shared between
     * requests. The response entity is not read or closed here. vo.getTimeout() sets both the
     * connect and the read timeout in milliseconds, so 10000 allows up to 10 s to connect and 10 s
     * of silence per read.
     */
    public static HttpResponse createHttpClient(Request vo, UploadProgressListener listener) throws AppException {
        // Invalid URLs are rejected with the IllegalStateException status before any client is
        // built.
        if (ValidateUtil.isUrlValidate(vo.url) == false)
            throw new AppException(AppException.ExceptionStatus.IllegalStateException, "the URL:" + vo.url + " is not available. ");
        HttpClient httpClient = new DefaultHttpClient();
        // Honour the JVM proxy setting (http.proxyHost/http.proxyPort) as HttpURLConnection does
        if (System.getProperty("http.proxyHost") != null)
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
        HttpContext httpContext = new BasicHttpContext();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, vo.getTimeout());
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, vo.getTimeout());
        try {
            HttpResponse httpResponse = null;
            // Only POST gets a body; any other method value, including null, falls through to GET.
            if (vo.method == Request.Method.POST) {
                HttpPost httpPost = createHttpPost(vo, listener);
                httpResponse = httpClient.execute(httpPost, httpContext);
            } else {
                HttpGet httpGet = createHttpGet(vo);
                httpResponse = httpClient.execute(httpGet);
            }
            return httpResponse;
        } catch (ConnectTimeoutException e) {
            throw new AppException(AppException.ExceptionStatus.TimeoutException, e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new AppException(AppException.ExceptionStatus.TimeoutException, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            String errorInfo = e.getMessage();
            // Uses a fixed text when the exception has no message or only whitespace.
            if (errorInfo == null || errorInfo.trim().equals(""))
                errorInfo = "addPart execute exception.";
            throw new AppException(AppException.ExceptionStatus.IOException, errorInfo);
        } catch (AppException e) {
            throw new AppException(AppException.ExceptionStatus.IOException, e.getMessage());
        }
    }

    /**
     * Because of the cast, headers must be a HashMap or null. All text params are added first,
     * then all files. A missing file aborts with the FileNotFoundException status.
     */
    private static HttpPost createHttpPost(Request requestVo, UploadProgressListener listener) throws UnsupportedEncodingException, AppException {
        HttpPost httpPost = new HttpPost(requestVo.url);
        HashMap<String, String> mHeaders = (HashMap<String, String>) requestVo.headers;
        //设置自定义Header
        Set set;
        Iterator iterator;
        if (mHeaders != null && mHeaders.size() > 0) {
            set = mHeaders.entrySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                httpPost.addHeader((String) mapentry.getKey(), (String) mapentry.getValue());
            }
        }
        CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(listener);

        //addPart params
        Map<String, String> params = requestVo.param;
        if (params != null) {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String value = entry.getValue();
                // A null value still produces a part, sent as an empty string, so the key is never
                // dropped.
                if (value == null) {
                    value = "";
                }
                StringBody stringBody = new StringBody(value, Charset.forName("UTF-8"));
                multipartContent.addPart(entry.getKey(), stringBody);
            }
        }

        //addPart File
        Map<String, String> fileParams = requestVo.uploadFilePaths;
        if (fileParams != null) {
            Set<Map.Entry<String, String>> entrys = fileParams.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                File file = new File(entry.getValue());
                // The check runs while the request is being built, so a bad path fails before any
                // connection is opened.
                if (file == null || file.exists() == false) {
                    throw new AppException(AppException.ExceptionStatus.FileNotFoundException, "File Not Found:" + entry.getValue());
                }
                multipartContent.addPart(entry.getKey(), new FileBody(file));
            }
        }
        httpPost.setEntity(multipartContent);
        return httpPost;
    }

    /**
     * Copies headers the same way as createHttpPost. A GET carries no params or files, so
     * Request.param and uploadFilePaths are ignored here.
     */
    private static HttpGet createHttpGet(Request requestVo) {
        HttpGet httpGet = new HttpGet(requestVo.url);
        HashMap<String, String> mHeaders = (HashMap<String, String>) requestVo.headers;
        //设置自定义Header
        Set set;
        Iterator iterator;
        if (mHeaders != null && mHeaders.size() > 0) {
            set = mHeaders.entrySet();
            iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                httpGet.addHeader((String) mapentry.getKey(), (String) mapentry.getValue());
            }
        }
        return httpGet;
    }
}
