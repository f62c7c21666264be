/*
 * Builds JSON request bodies. Every overload starts from the same base of app info, session info
 * and the "Session" value from AccountUtil, then adds one or two optional entities. App and
 * session info are each written under their own short name. A single shared instance holds these
 * info objects and reuses them for every request. A JSONException is printed, and the object built
 * up to that point is returned.
 */
package com.peldevik.overseas.sdk.login.flow;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.AccountUtil;
import com.peldevik.overseas.sdk.common.data.AppInfo;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.SessionInfo;
import com.peldevik.overseas.sdk.payment.common.entity.ExtraEntity;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardEntity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderEntity;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
	private static RequestBuilder instance = null;
	private Context context;
	private AppInfo appInfo;
	private SessionInfo sessionInfo;
	private DeviceInfo deviceInfo;

	/**
	 * The info objects are built once, from the Context passed to the first getInstance call.
	 */
	private RequestBuilder(Context context) {
		this.context = context;
		this.appInfo = new AppInfo(this.context);
		this.sessionInfo = new SessionInfo();
		this.deviceInfo = new DeviceInfo(this.context);
	}

	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized RequestBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new RequestBuilder(context);
		}
		return instance;
	}

	/**
	 * When extraEntity is null, the body holds only the base fields.
	 */
	public JSONObject buildRequest(ExtraEntity extraEntity) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put(appInfo.getShortName(), appInfo.buildJson());
			result.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			result.put("Session", AccountUtil.getSession());
			if (extraEntity != null) {
				result.put(extraEntity.getShortName(),
						extraEntity.buildJson());
			}
		} catch (JSONException e) {
			// result was assigned before the first put, so a failed put returns the partly filled
			// object, not null.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The order and the fee point are each optional and keyed by their own short name.
	 */
	public JSONObject buildRequest(OrderEntity orderEntity,
			FeePointInfo feePointInfo) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put(appInfo.getShortName(), appInfo.buildJson());
			result.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			result.put("Session", AccountUtil.getSession());
			if (orderEntity != null) {
				result.put(orderEntity.getShortName(),
						orderEntity.buildJson());
			}
			if (feePointInfo != null) {
				result.put(feePointInfo.getShortName(),
						feePointInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same base as the other overloads, plus the order and the pay record when they are non-null.
	 */
	public JSONObject buildRequest(OrderEntity orderEntity,
			PayRecord payRecord) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put(appInfo.getShortName(), appInfo.buildJson());
			result.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			result.put("Session", AccountUtil.getSession());
			if (orderEntity != null) {
				result.put(orderEntity.getShortName(),
						orderEntity.buildJson());
			}
			if (payRecord != null) {
				result.put(payRecord.getShortName(),
						payRecord.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject buildRequest(OrderEntity orderEntity,
			MyCardEntity myCardEntity) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put(appInfo.getShortName(), appInfo.buildJson());
			result.put(sessionInfo.getShortName(), sessionInfo.buildJson());
			result.put("Session", AccountUtil.getSession());
			if (orderEntity != null) {
				result.put(orderEntity.getShortName(),
						orderEntity.buildJson());
			}
			if (myCardEntity != null) {
				// Unlike the other entities, the card data goes under a fixed key rather than a
				// short name from the entity.
				result.put("MyCardIngameCharge",
						myCardEntity.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
