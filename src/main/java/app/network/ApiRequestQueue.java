/*
 * Holds the app's one Volley request queue. The holder class creates it on the first getInstance
 * call, with a URL rewriter applied to every request before it is sent.
 */
package app.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dortavo.dortavo.app.App;

/**
 * The request queue of the app. When the system property dortavo.server is set (for example
 * http://127.0.0.1:8089), it replaces the scheme, host and port of every request URL; path and
 * query are kept.
 */
public class ApiRequestQueue {

    private final RequestQueue queue;

    private ApiRequestQueue() {
        queue = Volley.newRequestQueue(App.getContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String server = System.getProperty("dortavo.server");
                if (server == null || server.isEmpty()) {
                    return originalUrl;
                }
                int path = originalUrl.indexOf('/', originalUrl.indexOf("://") + 3);
                return server + (path < 0 ? "" : originalUrl.substring(path));
            }
        }));
    }

    public static ApiRequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void add(Request<?> request) {
        queue.add(request);
    }

    private static class InstanceHolder {
        static final ApiRequestQueue INSTANCE = new ApiRequestQueue();
    }
}
