/*
 * Callback pair: response receives a parsed reply, and timeout receives the request that got none.
 */
package ru.tormevex.mts.backend;

public interface IResponseReceiver {
	public void response(Response response);
	public void timeout(Request request); 
}
