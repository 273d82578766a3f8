/*
 * Builds one outgoing WebSocket call from a method name, an optional app version and environment,
 * and a map of arguments. toSendString serializes these to JSON with the inherited id. getHash
 * folds the method, the arguments, the inherited local type and the receiver's class into an MD5
 * key, so requests with equal content get equal hashes.
 */
package ru.tormevex.mts.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.tormevex.utils.crypt.UtilCrypt;
import ru.tormevex.utils.network.websocket.AWebSocketRequest;
import ru.tormevex.utils.network.websocket.IWebSocketResponseReceiver;

public class Request extends AWebSocketRequest {
	protected String method;
	protected String appVersion;
	protected String appEnvironment;
	
	protected Map<String, Object> args;
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppEnvironment() {
		return appEnvironment;
	}

	public void setAppEnvironment(String appEnvironment) {
		this.appEnvironment = appEnvironment;
	}

	public Map<String, Object> getArgs() {
		return args;
	}

	public void setArgs(Map<String, Object> args) {
		this.args = args;
	}
	
	/**
	 * The map is created on first use. A null value is stored as JSONObject.NULL because
	 * ConcurrentHashMap rejects null values, so the key still appears as null in the sent args.
	 */
	public void addArg(String name, Object value) {
		if (this.args == null) {
			this.args = new ConcurrentHashMap<String, Object>();
		}
		if (value != null) {
			this.args.put(name, value);
		} else {
			this.args.put(name, JSONObject.NULL);
		}
	}
	
	/**
	 * Every value is copied as text via optString, so numbers, booleans and nested objects land in
	 * args in their string form. Existing keys are overwritten.
	 */
	public void addArgs(JSONObject jsonObject) {
		if (this.args == null) {
			this.args = new ConcurrentHashMap<String, Object>();
		}
		
		Iterator<?> keys = jsonObject.keys();
		while( keys.hasNext() ){
			String key = (String)keys.next();
			String value = jsonObject.optString(key);
			this.args.put(key, value);
		}
	}
	
	public Request(String method) {
		this.method = method;
	}

	public Request(String method, IWebSocketResponseReceiver receiver) {
		super(receiver);
		this.method = method;
	}
	
	
	/**
	 * version, environment and args are written only when set, and args also only when non-empty.
	 * A JSONException is printed, and whatever was put so far is still returned.
	 */
	@Override
	public String toSendString() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("request_id", id);
			jobject.put("method", this.method);
			
			if (this.appVersion != null) {
				jobject.put("version", this.appVersion);
			}

			if (this.appEnvironment != null) {
				jobject.put("environment", this.appEnvironment);
			}
			
			if (this.args != null && !this.args.isEmpty()) {
				jobject.put("args", new JSONObject(this.args));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject.toString();
	}

	/**
	 * Keys are sorted so that map iteration order cannot change the hash. Example: method login,
	 * no local type or receiver, and args {b=2, a=1} gives the MD5 of "logina1b2".
	 */
	@Override
	public String getHash() {
		String data = this.method;
		if (this.localType != null) {
			data += this.localType;
		}
		if (this.getReceiver() != null) {
			data += this.getReceiver().getClass().getName();
		}
		if (this.args != null && !this.args.isEmpty()) {
			List<String> keys = new ArrayList<String>(this.args.keySet());
			Collections.sort(keys);
			for (String k : keys) {
				data += k + this.args.get(k);
			}
		}
		return UtilCrypt.md5(data);
	}
}
