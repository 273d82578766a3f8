/*
 * Holds one reply read from the socket. parseResponse takes the JSON text and fills in the id,
 * method, type, status, message, error, the result object and an args map, and keeps the raw text.
 * The remaining methods are read-only views over those fields. The result readers return null
 * instead of throwing when a field is missing or cannot be read.
 */
package ru.tormevex.mts.backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.tormevex.utils.network.websocket.AWebSocketResponse;

public class Response extends AWebSocketResponse {
	private static final String STATUS_OK = "200";
	private static final String RESULT_VALUE = "value";
	
	protected String method;
	protected Map<String, Object> args;
	
	protected String type;
	private String status;
	private String message;
	private String error;
	protected JSONObject result;
	
	
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Map<String, Object> getArgs() {
		return args;
	}
	
	/**
	 * Returns null both when args was never parsed and when the key is absent.
	 */
	public Object getArgByName(String key) {
		return this.args != null ? this.args.get(key) : null;
	}

	public void setArgs(Map<String, Object> args) {
		this.args = args;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * An empty message counts as none, the same rule hasError uses.
	 */
	public boolean hasMessage() {
		return (this.message != null && !this.message.isEmpty());
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public boolean hasError() {
		return (this.error != null && !this.error.isEmpty());
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public JSONObject getResult() {
		return result;
	}
	
	public boolean hasResult() {
		return this.result != null;
	}
	
	
	private String jsonOriginal;
	public String getJsonOriginal() {
		return jsonOriginal;
	}
	
	public Response(String id) {
		super(id);
	}
	
	/**
	 * Each field is copied only when its key exists and is not JSON null, so absent keys keep
	 * their earlier values. request_id replaces the id passed to the constructor. args is read as
	 * a string and parsed with Jackson into a HashMap; a failure there is printed and leaves args
	 * unchanged. A JSONException in any earlier step is printed and stops parsing, so later fields
	 * stay unset. Text that is not valid JSON leaves jsonOriginal null.
	 */
	@Override
	protected void parseResponse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			
			this.jsonOriginal = jsonString;
			
			if (json.has("request_id")) {
				this.id = json.getString("request_id");
			}
			if (json.has("method") && !json.isNull("method")) {
				this.method = json.getString("method");
			}
			if (json.has("type") && !json.isNull("type")) {
				this.type = json.getString("type");
			}
			if (json.has("status") && !json.isNull("status")) {
				this.status = json.getString("status");
			}
			if (json.has("message") && !json.isNull("message")) {
				this.message = json.getString("message");
			}
			if (json.has("error") && !json.isNull("error")) {
				this.error = json.getString("error");
			}
			if (json.has("result") && !json.isNull("result")) {
				this.result = json.getJSONObject("result");
			}
			if (json.has("args") && !json.isNull("args")) {
				String argsJson = json.getString("args");
				try {
					ObjectMapper om = new ObjectMapper();
					this.args = om.readValue(argsJson, HashMap.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Case-insensitive match on the text ok: "OK" and "Ok" pass, "200" does not.
	 */
	public boolean isStatusOK() {
		return (this.getStatus() != null && this.getStatus().toLowerCase().equals("OK".toLowerCase()));
	}
	
	/**
	 * Returns null when there is no result, the field is missing, or reading it fails, in which
	 * case the exception is printed. The Integer and Boolean variants follow the same rule.
	 */
	public String getResultField(String fieldName) {
		try {
			return this.result != null && this.result.has(fieldName) ? this.result.getString(fieldName) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public Integer getResultFieldInteger(String fieldName) {
		try {
			return this.result != null && this.result.has(fieldName) ? this.result.getInt(fieldName) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public Boolean getResultFieldBoolean(String fieldName) {
		try {
			return this.result != null && this.result.has(fieldName) ? this.result.getBoolean(fieldName) : null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}


}
