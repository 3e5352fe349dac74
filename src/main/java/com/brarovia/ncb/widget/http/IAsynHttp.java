/*
 * Wraps one shared AsyncHttpClient: each constructor fires a single request at once and reports
 * the outcome to a callback. The first constructor POSTs and parses the response body as a JSON
 * object. The others POST or GET and pass the raw text through textHandler. A failed request
 * reaches the callback as null, and in the JSON form a body that does not parse also yields null.
 */
package com.brarovia.ncb.widget.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request when built; the answer, or null when it fails, reaches the listener on the
 * thread that built it (the main thread).
 */
public class IAsynHttp {

	/** Each request gets its own context over the shared one: requests run at once on the pool. */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// Per-request attributes go into the child context, while lookups still fall back to
			// the shared parent context.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	public IAsynHttp(final OnHttpResultListener listener, String url, RequestParams params) {
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Stays null when parsing fails, so callers see an unparseable body the same way
				// as a failed request.
				JSONObject result = null;
				try {
					result = new JSONObject(responseString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onResult(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The status code and body are dropped; the listener learns only that the request
				// failed.
				listener.onResult(null);
			}
		});
	}

	public IAsynHttp(OnHttpResultListener2 listener, String url, RequestParams params) {
		client.post(url, params, textHandler(listener));
	}

	public IAsynHttp(OnHttpResultListener2 listener, String url) {
		client.get(url, textHandler(listener));
	}

	/**
	 * Shared by the POST and GET constructors that deliver raw text.
	 */
	private static TextHttpResponseHandler textHandler(final OnHttpResultListener2 listener) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				listener.onResult(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onResult(null);
			}
		};
	}

	/**
	 * Receives the parsed JSON object, or null on failure.
	 */
	public interface OnHttpResultListener {
		void onResult(JSONObject result);
	}

	/**
	 * Receives the raw response text, or null on failure.
	 */
	public interface OnHttpResultListener2 {
		void onResult(String result);
	}
}
