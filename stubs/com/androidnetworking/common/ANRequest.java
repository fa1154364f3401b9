// Stand-in for Fast Android Networking's request and its POST builder (see AndroidNetworking):
// the form-encoded POST runs on the given executor through OkHttp.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;
    private final Executor executor;

    private ANRequest(Request request, Executor executor) {
        this.request = request;
        this.executor = executor;
    }

    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        Runnable call = () -> {
            try {
                Response response = CLIENT.newCall(request).execute();
                if (response.isSuccessful()) {
                    listener.onResponse(response);
                } else {
                    ANError error = new ANError();
                    error.setErrorBody(response.body() != null ? response.body().string() : null);
                    error.setErrorDetail("responseFromServerError " + response.code());
                    listener.onError(error);
                }
            } catch (IOException e) {
                listener.onError(new ANError(e));
            }
        };
        // Call and listener both run on this executor or a new thread; the library calls the
        // listener on the main thread unless an executor is set.
        if (executor != null) {
            executor.execute(call);
        } else {
            new Thread(call).start();
        }
    }

    public static final class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder body = new FormBody.Builder();
        private Object tag;
        private Executor executor;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            body.add(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            // Priority is ignored here; the library orders queued requests by it.
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).tag(tag).post(body.build()).build(), executor);
        }
    }
}
