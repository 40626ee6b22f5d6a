/*
 * Posts one XML request body over HTTP and hands the reply to a Handler. The constructor fixes the
 * Handler, the body text and an integer type. doInBackground picks the endpoint from type and
 * starts an xUtils POST. Its callbacks wrap either the reply or the error text in a Message whose
 * what is that same type. The task's own result is always null, so callers get data only through
 * the Handler, and for type 29 also through the listener.
 */
package com.nornezo.cu.qinghai.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class DataTaskUtils extends AsyncTask<String, Void, Void> {
	private Handler handler;
	/**
	 * Sent as the request body, encoded as UTF-8, with an XML content type.
	 */
	private String request;
	/**
	 * Selects the endpoint in doInBackground and is echoed back as Message.what, so one Handler
	 * can serve several kinds of request.
	 */
	private int type = 0;
	/**
	 * Called only on the type 29 success path, before the Handler message is sent.
	 */
	OnRequestSuccessListener mListener;

	public interface OnRequestSuccessListener {
		void onSuccess(String s);
	}

	public void setOnRequestSuccessListener(OnRequestSuccessListener l) {
		mListener = l;
	}

	public DataTaskUtils(Handler handler, String request, int type) {
		this.handler = handler;
		this.request = request;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Content-Type", "application/xml");
		try {
			// Java always supports UTF-8, so this catch is not expected to run; if it did, the
			// request would go out without a body.
			StringEntity entity = new StringEntity(request, "UTF-8");
			requestParams.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Types 0, 29 and any unlisted value go to the same endpoint; type 2, types 5000 to 5001
		// and types 5002 to 5010 each go to their own.
		switch (type) {
		case 0:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/media_catalog/catalog", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// A failure posts the error text under the same what as a success, so
							// the Handler must tell the two apart from obj.
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		case 2:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://update.vendor.example:8090/cpvas/update", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		case 29:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/media_catalog/catalog", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// The listener receives the result as text and runs before the Handler
							// message; a null listener is skipped.
							if (mListener != null) {
								mListener.onSuccess(responseInfo.result.toString());
							}
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		case 5000:
		case 5001:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://user.vendor.example/user_base/http/Server.do", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		case 5002:
		case 5003:
		case 5004:
		case 5005:
		case 5006:
		case 5007:
		case 5008:
		case 5009:
		case 5010:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://user.vendor.example/user_content/http/Server.do", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		default:
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/media_catalog/catalog", requestParams,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Message msg = new Message();
							msg.obj = s;
							msg.what = DataTaskUtils.this.type;
							handler.sendMessage(msg);
						}
					});
			break;
		}
		// Returning here does not wait for the reply; the callbacks above deliver it later.
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
	}
}
