/*
 * Carries one call through Volley from body to delivery. When sending, Volley asks for getHeaders,
 * getBody and getBodyContentType. When the reply arrives, it calls parseNetworkResponse, then
 * deliverResponse or deliverError. Both of these go to the requester's onResponse or onError with
 * the stored screen, operation and tag.
 */
package app.network;

import android.text.TextUtils;

import app.module.loader.BaseLoader;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;
import app.store.AppDataCache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * One server call: the input model goes out as a JSON body, the reply is read with Gson into T
 * (an empty reply or JSON null gives null), and the result goes to the requesting loader with the
 * screen, operation and tag it was built with.
 */
public class ApiRequest<T> extends Request<T> {

    /**
     * Gson instances are thread-safe, so one is shared by all requests.
     */
    private static final Gson GSON = new Gson();

    private final Object input;
    private final Type responseType;
    private final ApiOperation operation;
    private final BaseLoader requester;
    private final Screen screen;
    private final Object tag;

    public ApiRequest(int method, String url, Object input, Type responseType, ApiOperation operation,
                      BaseLoader requester, Screen screen, Object tag) {
        // No error listener is passed because deliverError is overridden and goes to the
        // requester.
        super(method, url, null);
        this.input = input;
        this.responseType = responseType;
        this.operation = operation;
        this.requester = requester;
        this.screen = screen;
        this.tag = tag;
    }

    /**
     * The line stored by the last login goes as Authorization, the user token as Token; each only
     * once it is stored.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The values are read when Volley asks for headers, not when the request is built, so they
        // reflect the cache at send time.
        String authLine = AppDataCache.getInstance().getAuthHeader();
        if (!TextUtils.isEmpty(authLine)) {
            headers.put("Authorization", authLine);
        }
        String token = AppDataCache.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Token", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (input == null) {
            // No input means no body, as for every GET built by RequestFactory.
            return null;
        }
        try {
            return GSON.toJson(input).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A body that is not valid JSON for responseType throws JsonSyntaxException. That
            // becomes a ParseError, which reaches the requester through deliverError.
            T result = GSON.fromJson(json, responseType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        requester.onResponse(screen, operation, response, tag);
    }

    @Override
    public void deliverError(VolleyError error) {
        requester.onError(screen, operation, error, tag);
    }
}
