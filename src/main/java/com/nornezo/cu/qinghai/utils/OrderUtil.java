/*
 * Sends five kinds of POST requests to one backend: product list, subscription query, SMS order
 * code, price check and phone-region lookup. Each request reports its outcome to a listener that
 * the caller registers with the matching setter. Every request except the region lookup follows
 * one path: take a serial number, Base64 the phone from Constants, build a name-sorted
 * "name=value&..." string, sign it with StringUtils.md5 and then Base64, serialize an inner
 * request class with Gson and send it through xUtils HttpUtils. Replies are parsed with org.json,
 * and a resultCode of "0" means success. Shared state lives in static Constants fields: serial
 * counters, phone, site data, and the product and subscription lists stored here. CheckPrice,
 * GetSubscription and OrderSmsCode report a failure when Constants.productInfos is null or empty,
 * and in this class only GetProductList assigns that list.
 */
package com.nornezo.cu.qinghai.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nornezo.cu.qinghai.bean.ProductInfo;
import com.nornezo.cu.qinghai.bean.SubInfo;
import com.nornezo.cu.qinghai.sys.Constants;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 请求订购信息
 */
public class OrderUtil {
    
    /**
     * Endpoint for the price check; CheckPrice posts the JSON form of CheckPriceRequset here.
     */
    private static final String CheckPriceURL = "http://vas.example:8090/vas/checkPrice.do";
    /**
     * Body of the price-check request; Gson writes each public field under its own name, so
     * renaming a field changes the JSON key the server sees.
     */
    class CheckPriceRequset
    {
        public String beginTime = ""; //开始时间
        public String contentCode = ""; //内容编码
        public String contentName = ""; //内容名称
        public String extend = ""; //扩展字段
        public String folderCode = ""; //栏目编码
        public String folderName = ""; //栏目名称
        public String networkId = ""; //手机号码base64
        /**
         * Caller's operation kind; the same int is signed, sent, and echoed back in every
         * OnCheckPriceResult call.
         */
        public int operationType = 0;
        public String productId = ""; //产品编码
        public String productName = ""; //产品名称
        /**
         * Holds the value built by getSequenceNumber: date digits, five counter digits and the
         * IMEI.
         */
        public String sequenceNumber = "";
        /**
         * Filled from Constants.SiteCode; siteName below comes from Constants.SiteName.
         */
        public String siteCode = "";
        public String siteName = "";
        public String subContentCode = ""; //子内容代码
        public String subContentName = ""; //子内容名称
        public String subItemCode = ""; //子菜单编码
        public String subItemName = ""; //子菜单名称
        public String sureCode = ""; //单次订购验证码
        public String waterNum = ""; //客户定购流水
        /**
         * Base64 of the md5 of the sorted parameter string; it must be computed from the same
         * values placed in the other fields.
         */
        public String sign = "";
        
        /**
         * No-argument constructor leaves every string at "" and operationType at 0.
         */
        public CheckPriceRequset(){
            
        }
        
        /**
         * Copies all twenty values in; the order of parameters matches the field order, not the
         * signing order, so positional mistakes compile silently.
         */
        public CheckPriceRequset(String beginTime, String contentCode, String contentName, String extend,
        		String folderCode, String folderName, String networkId, int operationType,
        		String productId, String productName, String sequenceNumber, String siteCode,
        		String siteName, String subContentCode, String subContentName, String subItemCode,
        		String subItemName, String sureCode, String waterNum, String sign){
            this.beginTime = beginTime; //开始时间
            this.contentCode = contentCode; //内容编码
            this.contentName = contentName; //内容名称
            this.extend = extend; //扩展字段
            this.folderCode = folderCode; //栏目编码
            this.folderName = folderName; //栏目名称
            this.networkId = networkId; //手机号码base64
            this.operationType = operationType;
            this.productId = productId; //产品编码
            this.productName = productName; //产品名称
            this.sequenceNumber = sequenceNumber;
            this.siteCode = siteCode;
            this.siteName = siteName;
            this.subContentCode = subContentCode; //子内容代码
            this.subContentName = subContentName; //子内容名称
            this.subItemCode = subItemCode; //子菜单编码
            this.subItemName = subItemName; //子菜单名称
            this.sureCode = sureCode; //单次订购验证码
            this.waterNum = waterNum; //客户定购流水
            this.sign = sign;
        }
    }
    
    /**
     * Single listener for CheckPrice; null means results are dropped, and a later setter call
     * replaces the earlier one.
     */
    private OnCheckPriceResult onCheckPriceResult = null;
    /**
     * isSucess is true only for resultCode "0"; resultMsg is the server message on success, "" on
     * server-side failures and a fixed text when no product list exists.
     */
    public interface OnCheckPriceResult {
        public void onCheckPriceResult(boolean isSucess, String resultMsg, int operationType);
    };
    
    
    /**
     * Register before calling CheckPrice, since the reply is delivered asynchronously to whatever
     * listener is set when it arrives.
     */
    public void setOnCheckPriceResult(OnCheckPriceResult onCheckPriceResult) {
        this.onCheckPriceResult = onCheckPriceResult;
    }
    
    /**
     * Builds a signed price-check request from the caller's order data plus values generated here,
     * then posts it; the outcome reaches OnCheckPriceResult with the same operationType.
     */
    public void CheckPrice(final int operationType,
    		String productId, String productName, 
    		String sureCode, String waterNum, String folderCode,
    		String folderName, String contentCode, String contentName,
    		String subContentCode, String subContentName,
    		String subItemCode, String subItemName, String extend){
        
        // The product list is read from Constants, where GetProductList stores it.
        if (Constants.productInfos == null || Constants.productInfos.size() == 0) { //无法获取产品包列表
            if (onCheckPriceResult != null) {
                onCheckPriceResult.onCheckPriceResult(false, "无法获取产品包信息", operationType);
            }
        }
        
        // Advances the shared sequence counter as a side effect, so each call gets a new number.
        String sequenceNumber = getSequenceNumber();
        // Example: a phone of "123" gives "MTIz"; NO_WRAP keeps a long value on one line so the
        // signed string has no newline.
        String networkId = Base64.encodeToString(Constants.phone.getBytes(), Base64.NO_WRAP);
        // Fourteen digits, e.g. 20240105083015; the same string is used in the signature and the
        // body.
        String beginTime = getCurTime();
        
        // 签名原文：按参数名排序拼接
        StringBuffer bf = new StringBuffer();
        // Keys are appended in alphabetical order, each as name=value followed by &; the server's
        // signature check depends on this exact order.
        bf.append("beginTime=" + beginTime + "&");
        // TextUtils.isEmpty is true for null as well as "", so a null argument is written as
        // "contentCode=" rather than "contentCode=null".
        if (TextUtils.isEmpty(contentCode)) {
            bf.append("contentCode=&");
        } else {
            bf.append("contentCode=" + contentCode + "&");
        }
        if (TextUtils.isEmpty(contentName)) {
            bf.append("contentName=&");
        } else {
            bf.append("contentName=" + contentName + "&");
        }
        if (TextUtils.isEmpty(extend)) {
            bf.append("extend=&");
        } else {
            bf.append("extend=" + extend + "&");
        }
        if (TextUtils.isEmpty(folderCode)) {
            bf.append("folderCode=&");
        } else {
            bf.append("folderCode=" + folderCode + "&");
        }
        if (TextUtils.isEmpty(folderName)) {
            bf.append("folderName=&");
        } else {
            bf.append("folderName=" + folderName + "&");
        }
        if (TextUtils.isEmpty(networkId)) {
            bf.append("networkId=&");
        } else {
            bf.append("networkId=" + networkId + "&");
        }
        // An int is never empty, so operationType is always written with its value, e.g.
        // "operationType=1&".
        bf.append("operationType=" + operationType + "&");
        if (TextUtils.isEmpty(productId)) {
            bf.append("productId=&");
        } else {
            bf.append("productId=" + productId + "&");
        }
        if (TextUtils.isEmpty(productName)) {
            bf.append("productName=&");
        } else {
            bf.append("productName=" + productName + "&");
        }
        if (TextUtils.isEmpty(sequenceNumber)) {
            bf.append("sequenceNumber=&");
        } else {
            bf.append("sequenceNumber=" + sequenceNumber + "&");
        }
        // Site fields come from Constants rather than parameters, yet are signed in the same
        // alphabetical slot.
        if (TextUtils.isEmpty(Constants.SiteCode)) {
            bf.append("siteCode=&");
        } else {
            bf.append("siteCode=" + Constants.SiteCode + "&");
        }
        if (TextUtils.isEmpty(Constants.SiteName)) {
            bf.append("siteName=&");
        } else {
            bf.append("siteName=" + Constants.SiteName + "&");
        }
        if (TextUtils.isEmpty(subContentCode)) {
            bf.append("subContentCode=&");
        } else {
            bf.append("subContentCode=" + subContentCode + "&");
        }
        if (TextUtils.isEmpty(subContentName)) {
            bf.append("subContentName=&");
        } else {
            bf.append("subContentName=" + subContentName + "&");
        }
        if (TextUtils.isEmpty(subItemCode)) {
            bf.append("subItemCode=&");
        } else {
            bf.append("subItemCode=" + subItemCode + "&");
        }
        if (TextUtils.isEmpty(subItemName)) {
            bf.append("subItemName=&");
        } else {
            bf.append("subItemName=" + subItemName + "&");
        }
        if (TextUtils.isEmpty(sureCode)) {
            bf.append("sureCode=&");
        } else {
            bf.append("sureCode=" + sureCode + "&");
        }
        if (TextUtils.isEmpty(waterNum)) {
            // waterNum is the last key, so no trailing & follows; e.g. the string ends
            // "...&sureCode=&waterNum=".
            bf.append("waterNum=");
        } else {
            bf.append("waterNum=" + waterNum);
        }
        
        // The signature is the md5 of the whole joined string, so any change in a value, key name
        // or order gives a different sign.
        String sign_md5 = StringUtils.md5(bf.toString());
        // The md5 result string is turned into bytes and Base64-encoded, giving the text placed in
        // the sign field.
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        
        // Sends the same values that were signed; siteCode and siteName are again taken from
        // Constants.
        CheckPriceRequset checkPrice = new CheckPriceRequset(beginTime, contentCode, contentName, extend, folderCode,
                folderName, networkId, operationType, productId, productName, sequenceNumber, Constants.SiteCode,
                Constants.SiteName, subContentCode, subContentName, subItemCode, subItemName, sureCode, waterNum, sign);
        
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // The body is JSON text, and the header tells the server to read it as UTF-8.
        requestParams.addHeader("Content-Type","application/json; charset=utf-8");
        String json = "";
        StringEntity entity = null;
        // Gson turns the request object into JSON, and StringEntity wraps it as UTF-8 bytes for
        // the HTTP body.
        try {
            json = new Gson().toJson(checkPrice);
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        // The entity built above becomes the POST body.
        requestParams.setBodyEntity(entity);
        
        // The send is asynchronous, so CheckPrice returns before any listener call; operationType
        // is final so the callback can capture it.
        httpUtils.send(HttpRequest.HttpMethod.POST, CheckPriceURL, requestParams,
                new RequestCallBack<Object>() {
        			
        			@Override
        			public void onSuccess(ResponseInfo<Object> responseInfo) {
        				
        				// A null reply, a null result or an empty body is treated as failure.
        				if (responseInfo != null && responseInfo.result != null
        						&& !TextUtils.isEmpty(responseInfo.result.toString())) {
        					try {
        						
        						JSONObject resultObj = new JSONObject(responseInfo.result.toString());
        						// getString throws JSONException when the key is absent, which
        						// leads to the catch branch below.
        						String resultCode = resultObj.getString("resultCode");
        						
        						// Only the exact string "0" counts as success; resultMsg is read
        						// only here, so a failure reply without it still parses.
        						if ("0".equals(resultCode)) { //成功
        							String resultMsg = resultObj.getString("resultMsg");
        							if (onCheckPriceResult != null) {
        								onCheckPriceResult.onCheckPriceResult(true, resultMsg, operationType);
        							}
        						} else { //失败
        							// Any other resultCode is reported with an empty message,
        							// dropping what the server sent.
        							if (onCheckPriceResult != null) {
        								onCheckPriceResult.onCheckPriceResult(false, "", operationType);
        							}
        						}
        						
        					} catch (JSONException e) {
        						// A body that is not a JSON object, or has no resultCode, ends
        						// here as a failure with "".
        						if (onCheckPriceResult != null) {
        							onCheckPriceResult.onCheckPriceResult(false, "", operationType);
        						}
        						e.printStackTrace();
        					}
        				} else {
        					if (onCheckPriceResult != null) {
        						onCheckPriceResult.onCheckPriceResult(false, "", operationType);
        					}
        				}
        			}
        			
        			@Override
        			public void onFailure(HttpException e, String s) {
        				// Network or HTTP errors report failure with an empty message; the
        				// exception and text are not passed on.
        				if (onCheckPriceResult != null) {
        					onCheckPriceResult.onCheckPriceResult(false, "", operationType);
        				}
        			}
                });
    }
    
    
    
    
    private static final String GetSubscriptionURL = "http://vas.example:8090/vas/getSubscription.do";
    /**
     * Body for both the subscription query and the product-list request: Base64 phone, province,
     * serial number and signature.
     */
    class GetSubscriptionRequset
    {
        public String networkId = ""; //手机号码base64
        public String province = ""; //手机所在省份
        public String streamingNo = ""; //流水号
        /**
         * Signature over "networkId=...&province=...&streamingNo=..." in that order.
         */
        public String sign = "";
        
        public GetSubscriptionRequset() {
            
        }
        
        /**
         * Stores the four values as given; the caller must have signed these exact values.
         */
        public GetSubscriptionRequset(String networkId, String province, String streamingNo, String sign) {
            this.networkId = networkId; //手机号码base64
            this.province = province;
            this.streamingNo = streamingNo;
            this.sign = sign;
        }
    }
    
    /**
     * Listener for GetSubscription; results are dropped while it is null.
     */
    private OnGetSubscriptionResult onGetSubscriptionResult = null;
    /**
     * On success the list is non-empty and is the same object stored in Constants.subInfos; on
     * failure the serial is "" and the list is null.
     */
    public interface OnGetSubscriptionResult {
        public void onGetSubscriptionResult(boolean isSucess, 
        									String resultMsg, 
        									String streamingNo, 
        									List<SubInfo> subInfos);
    };
    
    /**
     * Replaces any earlier subscription listener.
     */
    public void setOnGetSubscriptionResult(OnGetSubscriptionResult onGetSubscriptionResult) {
        this.onGetSubscriptionResult = onGetSubscriptionResult;
    }
    
    /**
     * Queries the phone's subscriptions and stores the parsed list in Constants.subInfos before
     * notifying the listener.
     */
    public void GetSubscription(){
        
        // Same product-list gate as CheckPrice, with its own message and null list.
        if (Constants.productInfos == null || Constants.productInfos.size() == 0) { //无法获取产品包列表
            if (onGetSubscriptionResult != null) {
                onGetSubscriptionResult.onGetSubscriptionResult(false, "无法获取产品包信息", "", null);
            }
        }
        
        // Wraps the shared counter: a value of 1000001 is reset to 0 and then incremented to 1,
        // while 1000000 is not reset and becomes 1000001, so values run 1 to 1000001.
        if (Constants.StreamingNo > 1000000) {
            Constants.StreamingNo = 0; //流水号超过1000000时清0
        }
        // The counter is incremented before use, so the first request after a reset sends 1.
        Constants.StreamingNo++;
        
        String streamingNo = String.valueOf(Constants.StreamingNo); //流水号
        // The phone is encoded the same way as in CheckPrice, so both requests send the same
        // networkId.
        String networkId = Base64.encodeToString(Constants.phone.getBytes(), Base64.NO_WRAP);
        // Fixed province value, sent and signed as a string.
        String province = "20";
        
        // Keys are joined alphabetically with no trailing &, e.g.
        // "networkId=MTIz&province=20&streamingNo=7".
        StringBuffer bf = new StringBuffer();
        bf.append("networkId=" + networkId + "&");
        bf.append("province=" + province + "&");
        bf.append("streamingNo=" + streamingNo);
        
        // md5 then Base64, the same signing scheme as the other requests.
        String sign_md5 = StringUtils.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        // The object holds exactly the values used in the signature, which keeps sign consistent
        // with the body.
        GetSubscriptionRequset getSubscription = new GetSubscriptionRequset(networkId, province, streamingNo, sign);
        
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type","application/json; charset=utf-8");
        String json = "";
        StringEntity entity = null;
        try {
            json = new Gson().toJson(getSubscription);
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        requestParams.setBodyEntity(entity);
        
        // Asynchronous POST; the listener is called from one of the branches below.
        httpUtils.send(HttpRequest.HttpMethod.POST, GetSubscriptionURL, requestParams,
        		new RequestCallBack<Object>() {
        			
        			@Override
        			public void onSuccess(ResponseInfo<Object> responseInfo) {
        				
        				if (responseInfo != null && responseInfo.result != null
        						&& !TextUtils.isEmpty(responseInfo.result.toString())) {
        					try {
        						
        						JSONObject resultObj = new JSONObject(responseInfo.result.toString());
        						// resultCode and resultMsg are both required; either missing sends
        						// the parse-failure callback with "".
        						String resultCode = resultObj.getString("resultCode");
        						String resultMsg = resultObj.getString("resultMsg");
        						
        						if ("0".equals(resultCode)) { //成功
        							// subInfo is read as a string holding a JSON array and is
        							// parsed again with Gson below.
        							String subInfos = resultObj.getString("subInfo");
        							try {
        								// TypeToken keeps the generic element type so Gson builds
        								// SubInfo objects rather than maps.
        								Type listType = new TypeToken<ArrayList<SubInfo>>(){}.getType();
        								
        		                        // Constants.subInfos is overwritten before the size check,
        		                        // so an empty or null result also replaces any earlier
        		                        // list.
        		                        Constants.subInfos = new Gson().fromJson(subInfos, listType);
        		                        
        		                        // Success requires at least one subscription; an empty
        		                        // array is reported as failure with the server's message.
        		                        if(Constants.subInfos != null && Constants.subInfos.size() > 0){
        		                        	if (onGetSubscriptionResult != null) {
        		                        		onGetSubscriptionResult.onGetSubscriptionResult(true, resultMsg, Constants.streamingNo,
        		                        				Constants.subInfos);
        		                        	}
        		                        }
        		                        else{
        		                        	// Same outcome as an empty list: not successful, but
        		                        	// the resultMsg from the server is kept.
        		                        	if (onGetSubscriptionResult != null) {
        		                        		onGetSubscriptionResult.onGetSubscriptionResult(false, resultMsg, "", null);
        		                        	}
        		                        }
        		                        
        		                    } catch (Exception e) {
        		                        // A Gson error while parsing subInfo is reported as
        		                        // failure with the server message.
        		                        if (onGetSubscriptionResult != null) {
        		                            onGetSubscriptionResult.onGetSubscriptionResult(false, resultMsg, "", null);
        		                        }
        		                    }
        							
        						} else { //失败
        							if (onGetSubscriptionResult != null) {
        								onGetSubscriptionResult.onGetSubscriptionResult(false, resultMsg, "", null);
        							}
        						}
        						
        					} catch (JSONException e) {
        						// A body that is not JSON, or lacks resultCode or resultMsg, gives
        						// failure with empty strings.
        						if (onGetSubscriptionResult != null) {
        							onGetSubscriptionResult.onGetSubscriptionResult(false, "", "", null);
        						}
        						e.printStackTrace();
        					}
        				} else {
        					if (onGetSubscriptionResult != null) {
        						onGetSubscriptionResult.onGetSubscriptionResult(false, "", "", null);
        					}
        				}
        			}
        			
        			@Override
        			public void onFailure(HttpException e, String s) {
        				if (onGetSubscriptionResult != null) {
        					onGetSubscriptionResult.onGetSubscriptionResult(false, "", "", null);
        				}
        			}
                });
    }
    
    private static final String OrderSmsCodeURL = "http://vas.example:8090/vas/orderSmsCode.do";
    /**
     * Body for requesting an order SMS code; like the subscription body it adds productId.
     */
    class OrderSmsCodeRequset
    {
        public String networkId = ""; //手机号码base64
        public String province = ""; //手机所在省份
        /**
         * Product being ordered; it is also signed between networkId and province.
         */
        public String productId = "";
        public String streamingNo = ""; //流水号
        public String sign = "";
        
        public OrderSmsCodeRequset() {
            
        }
        
        public OrderSmsCodeRequset(String networkId, String province, String productId, String streamingNo, String sign) {
            this.networkId = networkId; //手机号码base64
            this.province = province;
            this.productId = productId;
            this.streamingNo = streamingNo;
            this.sign = sign;
        }
    }
    
    /**
     * Listener for OrderSmsCode; results are dropped while it is null.
     */
    private OnOrderSmsCodeResult onOrderSmsCodeResult = null;
    /**
     * waterNum is the server's serial for this order on success and "" otherwise.
     */
    public interface OnOrderSmsCodeResult {
        public void onOrderSmsCodeResult(boolean isSucess, String resultMsg, String waterNum);
    };
    
    public void setOnOrderSmsCodeResult(OnOrderSmsCodeResult onOrderSmsCodeResult) {
        this.onOrderSmsCodeResult = onOrderSmsCodeResult;
    }
    
    /**
     * Requests an SMS verification code for ordering productId and delivers the server's waterNum
     * to the listener.
     */
    public void OrderSmsCode(String productId) {
        
        if (Constants.productInfos == null || Constants.productInfos.size() == 0) { //无法获取产品包列表
            if (onOrderSmsCodeResult != null) {
                onOrderSmsCodeResult.onOrderSmsCodeResult(false, "无法获取产品包信息", "");
            }
        }
        
        // Own counter, separate from StreamingNo, with the same wrap rule: above 1000000 it resets
        // to 0 and then becomes 1.
        if (Constants.OrderSmsCode > 1000000) {
            Constants.OrderSmsCode = 0; //流水号超过1000000时清0
        }
        Constants.OrderSmsCode++;
        
        String streamingNo = String.valueOf(Constants.OrderSmsCode); //流水号
        String networkId = Base64.encodeToString(Constants.phone.getBytes(), Base64.NO_WRAP);
        // Fixed province value, different from the one in GetSubscription; it is signed as
        // written.
        String province = "0";
        
        // Alphabetical order puts productId before province, e.g.
        // "networkId=MTIz&productId=P1&province=0&streamingNo=3".
        StringBuffer bf = new StringBuffer();
        bf.append("networkId=" + networkId + "&");
        bf.append("productId=" + productId + "&");
        bf.append("province=" + province + "&");
        bf.append("streamingNo=" + streamingNo);
        
        String sign_md5 = StringUtils.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        OrderSmsCodeRequset orderSmsCode = new OrderSmsCodeRequset(networkId, province, productId, streamingNo, sign);
        
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type","application/json; charset=utf-8");
        String json = "";
        StringEntity entity = null;
        try {
            json = new Gson().toJson(orderSmsCode);
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        requestParams.setBodyEntity(entity);
        
        httpUtils.send(HttpRequest.HttpMethod.POST, OrderSmsCodeURL, requestParams,
                new RequestCallBack<Object>() {
        			
        			@Override
        			public void onSuccess(ResponseInfo<Object> responseInfo) {
        				
        				if (responseInfo != null && responseInfo.result != null
        						&& !TextUtils.isEmpty(responseInfo.result.toString())) {
        					try {
        						
        						// The reply must be a JSON object; any parse error goes to the
        						// catch below.
        						JSONObject resultObj = new JSONObject(responseInfo.result.toString());
        						String resultCode = resultObj.getString("resultCode");
        						String resultMsg = resultObj.getString("resultMsg");
        						// waterNum is read before the code check, so a reply without it is
        						// reported as a parse failure even when resultCode is non-zero.
        						String waterNum = resultObj.getString("waterNum");
        						
        						// Only "0" succeeds; then the message and waterNum from the server
        						// are passed on.
        						if ("0".equals(resultCode)) { //成功
        							if (onOrderSmsCodeResult != null) {
        								onOrderSmsCodeResult.onOrderSmsCodeResult(true, resultMsg, waterNum);
        							}
        						} else { //失败
        							// A non-zero code drops both the message and waterNum.
        							if (onOrderSmsCodeResult != null) {
        								onOrderSmsCodeResult.onOrderSmsCodeResult(false, "", "");
        							}
        						}
        						
        					} catch (JSONException e) {
        						if (onOrderSmsCodeResult != null) {
        							onOrderSmsCodeResult.onOrderSmsCodeResult(false, "", "");
        						}
        						e.printStackTrace();
        					}
        				} else {
        					if (onOrderSmsCodeResult != null) {
        						onOrderSmsCodeResult.onOrderSmsCodeResult(false, "", "");
        					}
        				}
        			}
        			
        			@Override
        			public void onFailure(HttpException e, String s) {
        				if (onOrderSmsCodeResult != null) {
        					onOrderSmsCodeResult.onOrderSmsCodeResult(false, "", "");
        				}
        			}
                });
    }
    
    /**
     * Endpoint for fetching the product list, whose result feeds Constants.productInfos.
     */
    private static final String GetProductListURL = "http://vas.example:8090/vas/getProductList.do";
    private OnGetProductListResult onGetProductListResult = null;
    /**
     * On success the list is the one just stored in Constants.productInfos; on failure it is null.
     */
    public interface OnGetProductListResult {
        public void onGetProductListResult(boolean isSucess, String resultMsg, List<ProductInfo> productInfos);
    };
    
    /**
     * Replaces any earlier product-list listener.
     */
    public void setOnGetProductListResult(OnGetProductListResult onGetProductListResult) {
        this.onGetProductListResult = onGetProductListResult;
    }
    
    /**
     * Fetches the product list without a phone number and stores it in Constants.productInfos,
     * which the other requests check before sending.
     */
    public void GetProductList(){
        
        // Third counter with the same wrap rule as the others, so product-list serials run 1 to
        // 1000001.
        if (Constants.GetProductNo > 1000000) {
            Constants.GetProductNo = 0; //流水号超过1000000时清0
        }
        Constants.GetProductNo++;
        
        String streamingNo = String.valueOf(Constants.GetProductNo); //流水号
        // No phone is sent here; the signed text therefore starts
        // "networkId=&province=20&streamingNo=...".
        String networkId = "";
        String province = "20";
        
        StringBuffer bf = new StringBuffer();
        bf.append("networkId=" + networkId + "&");
        bf.append("province=" + province + "&");
        bf.append("streamingNo=" + streamingNo);
        
        String sign_md5 = StringUtils.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        // The body has the same four fields as the subscription query, so that class is reused
        // with an empty networkId.
        GetSubscriptionRequset getSubscription = new GetSubscriptionRequset(networkId, province, streamingNo, sign);
        
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Content-Type","application/json; charset=utf-8");
        String json = "";
        StringEntity entity = null;
        try {
            json = new Gson().toJson(getSubscription);
            entity = new StringEntity(json, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        requestParams.setBodyEntity(entity);
        
        httpUtils.send(HttpRequest.HttpMethod.POST, GetProductListURL, requestParams,
        		new RequestCallBack<Object>() {
        			
        			@Override
        			public void onSuccess(ResponseInfo<Object> responseInfo) {
        				
        				if (responseInfo != null && responseInfo.result != null
        						&& !TextUtils.isEmpty(responseInfo.result.toString())) {
        					try {
        						
        						JSONObject resultObj = new JSONObject(responseInfo.result.toString());
        						String resultCode = resultObj.getString("resultCode");
        						String resultMsg = resultObj.getString("resultMsg");
        						
        						// On "0" the productInfo string is parsed as a JSON array of
        						// ProductInfo.
        						if ("0".equals(resultCode)) { //成功
        							String productInfos = resultObj.getString("productInfo");
        							try {
        								Type listType = new TypeToken<ArrayList<ProductInfo>>(){}.getType();
        		                        // TypeToken keeps the ArrayList<ProductInfo> element type
        		                        // for Gson.
        		                        List<ProductInfo> proInfo = new Gson().fromJson(productInfos, listType);
        		                        // Stored before notifying, so a listener that immediately
        		                        // calls CheckPrice or OrderSmsCode sees the new list.
        		                        Constants.productInfos = proInfo;
        								
        		                        if (onGetProductListResult != null) {
        		                            onGetProductListResult.onGetProductListResult(true, resultMsg,
        		                                    Constants.productInfos);
        		                        }
        		                    } catch (Exception e) {
        		                    }
        							
        						} else { //失败
        							// A non-zero code gives failure with the server's message and
        							// a null list, leaving any earlier Constants.productInfos
        							// unchanged.
        							if (onGetProductListResult != null) {
        								onGetProductListResult.onGetProductListResult(false, resultMsg, null);
        							}
        						}
        						
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}
        				} else {
        					// An empty or missing body gives failure with "" and null.
        					if (onGetProductListResult != null) {
        						onGetProductListResult.onGetProductListResult(false, "", null);
        					}
        				}
        			}
        			
        			@Override
        			public void onFailure(HttpException e, String s) {
        				if (onGetProductListResult != null) {
        					onGetProductListResult.onGetProductListResult(false, "", null);
        				}
        			}
                });
    }
    
    private OnPhotoCheckResult onPhotoCheckResult = null;
    /**
     * The single int is 0 for the matching region, 1 for another region or a non-zero code, and 2
     * when the lookup or parsing fails.
     */
    public interface OnPhotoCheckResult {
        public void onGetProductListResult(int i);
    };
    
    /**
     * Replaces any earlier region-check listener.
     */
    public void setOnPhotoCheckResult(OnPhotoCheckResult onPhotoCheckResult) {
        this.onPhotoCheckResult = onPhotoCheckResult;
    }
    
    // 查询号码归属地：0 青海，1 非青海，2 查询失败
    public void PhotoCheck(String photo){
        
        // Unlike the other requests there is no serial number or signature; only the number and an
        // action name are sent.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // No charset is declared here, unlike the other requests.
        requestParams.addHeader("Content-Type","application/json");
        try {
            // Builds the body by hand with unquoted keys, e.g. a number 123 gives
            // {mob:"123",action:"findRegionName"}.
            String what = "{mob:\"" + photo + "\"," + "action:\"findRegionName\"" + "}";
            // Created without a charset argument, so StringEntity uses its default encoding.
            StringEntity entity = new StringEntity(what);
            requestParams.setBodyEntity(entity);
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://vas.example:8090/vas/orderProductHn", requestParams,
                new RequestCallBack<Object>() {
                    
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The body is taken without the null and empty checks the other callbacks
                        // make.
                        String result = responseInfo.result.toString();
                        try {
                            JSONObject object = new JSONObject(result);
                            String region = object.getString("data");
                            String code = object.getString("code");
                            // Success needs code exactly "0"; any other code is reported as 1, the
                            // same as a different region.
                            if (code != null && code.equals("0")) {
                                // Compared with the exact region text, so any other spelling or
                                // extra characters give 1.
                                if (region != null && "青海".equals(region)) {
                                    if (onPhotoCheckResult != null) {
                                        onPhotoCheckResult.onGetProductListResult(0);
                                    }
                                } else {
                                    if (onPhotoCheckResult != null) {
                                        onPhotoCheckResult.onGetProductListResult(1);
                                    }
                                }
                            } else {
                                // Non-zero code is reported as 1, not 2.
                                if (onPhotoCheckResult != null) {
                                    onPhotoCheckResult.onGetProductListResult(1);
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON or a missing data or code key reports 2.
                            if (onPhotoCheckResult != null) {
                                onPhotoCheckResult.onGetProductListResult(2);
                            }
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Transport failure also reports 2.
                        if (onPhotoCheckResult != null) {
                            onPhotoCheckResult.onGetProductListResult(2);
                        }
                    }
                });
        
    }
    
    /**
     * Builds the CheckPrice sequence number: ten date-time digits, then five digits of the
     * incremented shared counter, then the IMEI.
     */
    private String getSequenceNumber()
    {
        long time = System.currentTimeMillis();
        // Pattern MMddhhmmss gives ten digits with hh as the 01–12 hour, e.g. 0105083015.
        SimpleDateFormat format = new SimpleDateFormat("MMddhhmmss");
        Date d1 = new Date(time);
        final StringBuffer OrderNo = new StringBuffer();
        OrderNo.append(format.format(d1));
        
        // Constants.SequenceNumber must parse as an int; it is incremented and stored back as a
        // string, so each call changes it.
        Constants.SequenceNumber = String.valueOf(Integer.valueOf(Constants.SequenceNumber) + 1);
        
        // Takes characters at indexes 1 to 5, so the counter string needs at least six characters;
        // e.g. "100042" contributes "00042".
        OrderNo.append(Constants.SequenceNumber.substring(1, 6));
        // Appends Constants.imei unchanged, so the total length is 15 plus the IMEI length.
        OrderNo.append(Constants.imei);
        
        return OrderNo.toString();
    }
    
    /**
     * Timestamp for beginTime in CheckPrice, read from the device clock at call time.
     */
    private String getCurTime(){
        
        long time = System.currentTimeMillis();
        // Fourteen digits, year to second, e.g. 20240105083015; hh is the 01–12 hour, the same as
        // in getSequenceNumber.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
        Date d1 = new Date(time);
        return format.format(d1);
    }
    
    
}
