/*
 * Loads JSON from either a web address or a local source on the network-qualified executor, then
 * hands a streaming reader to a caller's handler. request picks the path by URL scheme. http and
 * https go to executeHttpRequest, which issues a GET with a client from the provider. Anything
 * else goes to executeJsonRequest, which opens the reader through JsonFileAccess. Both paths
 * report success through handleJsonResponse and report any failure, including one the handler
 * throws, through handleException, all on the executor's thread. Each request logs its elapsed
 * time.
 */
package com.norsazo.newton.infrastructure;

import android.net.http.AndroidHttpClient;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.base.Threading;
import com.google.common.base.Stopwatch;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@Singleton
public class WebClient {
    private final Executor executor;
    private final Provider<AndroidHttpClient> httpClientFactory;
    private final JsonFileAccess json;

    @Inject
    public WebClient(@Threading.Network Executor executor, Provider<AndroidHttpClient> httpClientFactory, JsonFileAccess json) {
        this.executor = executor;
        this.httpClientFactory = httpClientFactory;
        this.json = json;
    }

    public void request(final String url, final JsonResponseHandler responseHandler) {
        // -1 leaves the connection timeout unset, because only positive values are applied.
        request(url, -1, responseHandler);
    }

    public void request(final String url, final int timeout, final JsonResponseHandler responseHandler) {
        executor.execute(new Runnable() {
            public void run() {
                Stopwatch sw = Stopwatch.createStarted();
                // The check is case-sensitive, so only lowercase schemes take the HTTP path.
                if (url.startsWith("http://") || url.startsWith("https://"))
                    executeHttpRequest(url, timeout, responseHandler);
                else
                    executeJsonRequest(url, responseHandler);
                // Both paths catch their own exceptions, so this line runs after failures too and
                // logs the time either way.
                Logger.getLogger("WebClient").info("Took " + sw + " to load url " + url);
            }
        });
    }

    /**
     * try-with-resources closes the reader before the catch runs. A failure to open the source or
     * a failure inside the handler both end up in handleException.
     */
    protected void executeJsonRequest(String url, JsonResponseHandler responseHandler) {
        try {
            try (JsonReader jsonReader = json.openJsonReader(url)) {
                responseHandler.handleJsonResponse(jsonReader);
            }
        }
        catch(Exception ex) {
            responseHandler.handleException(ex);
        }
    }

    private void executeHttpRequest(final String url, int timeout, final JsonResponseHandler responseHandler) {
        // A new client is taken for each request and closed in the outer finally, whether the
        // request succeeds or fails.
        AndroidHttpClient httpClient = httpClientFactory.get();
        try {
            HttpGet request = new HttpGet(url);
            HttpParams params = new BasicHttpParams();

            // The value is in milliseconds and only limits connecting. For example, 5000 allows
            // five seconds to connect.
            if (timeout > 0) {
                HttpConnectionParams.setConnectionTimeout(params, timeout);
            }

            request.setParams(params);

            // The response status is not examined. Any response that has a body goes to the JSON
            // handler, and only a missing entity is raised as an error.
            HttpResponse response = httpClient.execute(request);
            HttpEntity responseEntity = response.getEntity();

            if (responseEntity == null) {
                throw new Exception("No entity in response.");
            }

            InputStream responseStream = responseEntity.getContent();

            try {
                // The charset comes from the response's Content-Type. When the header names none,
                // UTF-8 is used. An unknown name makes Charset.forName throw, which ends in
                // handleException.
                String charsetName = EntityUtils.getContentCharSet(responseEntity);

                if (charsetName == null) {
                    charsetName = "UTF-8";
                }

                Charset charset = Charset.forName(charsetName);

                try (JsonReader jsonReader = new JsonReader(new BufferedReader(new InputStreamReader(responseStream, charset)))) {
                    responseHandler.handleJsonResponse(jsonReader);
                }
            } finally {
                // Closes the stream even when the charset lookup or reader setup fails, before the
                // inner try-with-resources would own it.
                responseStream.close();
            }
        } catch (Exception ex) {
            responseHandler.handleException(ex);
        } finally {
            httpClient.close();
        }
    }

    /**
     * handleJsonResponse may throw IOException, which the client routes to handleException. Both
     * methods run on the executor thread, not the UI thread.
     */
    public static interface JsonResponseHandler {
        void handleJsonResponse(JsonReader json) throws IOException;
        void handleException(Exception ex);
    }
}
