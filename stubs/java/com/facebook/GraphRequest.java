// Stand-in for the Facebook SDK's GraphRequest: an HTTP request to
// <base>/<version><graphPath>?<params>&access_token=<token>, made on a background thread, its
// answer delivered on the main looper. The base URL is the system property "facebook.graph.url"
// (default https://graph.facebook.com).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle params;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle params, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.params = params;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public String getVersion() {
        return "v3.3";
    }

    /**
     * Returns nothing in this stub and starts a new plain thread on each call, whereas the
     * Facebook SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final GraphResponse response = execute();
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            });
        }, "GraphRequest").start();
    }

    @SuppressWarnings("deprecation")
    private GraphResponse execute() {
        // The Facebook SDK takes its Graph domain from its own settings, not from a system
        // property; this stub lets a test set the base URL this way.
        String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
        HttpUrl url = HttpUrl.parse(base + "/" + getVersion() + graphPath);
        if (url == null) {
            return new GraphResponse(null, new FacebookException("Bad Graph URL: " + base + graphPath));
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        if (accessToken != null) {
            urlBuilder.addQueryParameter("access_token", accessToken.getToken());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).method(httpMethod.name(), null).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // A non-2xx answer becomes a FacebookException here, while the SDK reports it as a
                // FacebookRequestError.
                return new GraphResponse(null, new FacebookException("HTTP " + response.code() + ": " + body));
            }
            return new GraphResponse(new JSONObject(body), null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookException(e.toString()));
        }
    }
}
