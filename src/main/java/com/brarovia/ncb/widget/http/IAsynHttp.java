package com.brarovia.ncb.widget.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request when built; the answer, or null when it fails, reaches the listener on the
 * thread that built it (the main thread).
 */
public class IAsynHttp {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public IAsynHttp(final OnHttpResultListener listener, String url, RequestParams params) {
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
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

	public interface OnHttpResultListener {
		void onResult(JSONObject result);
	}

	public interface OnHttpResultListener2 {
		void onResult(String result);
	}
}
