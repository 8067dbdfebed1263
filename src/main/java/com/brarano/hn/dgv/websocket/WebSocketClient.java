/*
 * Wraps a Java-WebSocket client: the constructor copies the extra headers into a map, connect
 * builds the library client for the URI with those headers and starts it, and each library
 * callback forwards to the Handler. handler is volatile and each callback reads it once into a
 * local, so disconnectAll can clear it from another thread without the field turning null in the
 * middle of a callback. send and both disconnects do nothing until connect has been called.
 */
package com.brarano.hn.dgv.websocket;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * websocket 客户端, 由 Java-WebSocket 完成连接; 事件交给 Handler
 */
public class WebSocketClient {

	public interface Handler {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final URI uri;
	private final Map<String, String> headers = new HashMap<String, String>();
	private volatile Handler handler;
	private org.java_websocket.client.WebSocketClient socket;

	public WebSocketClient(URI uri, Handler handler, List<BasicNameValuePair> extraHeaders) {
		this.uri = uri;
		this.handler = handler;
		if (extraHeaders != null) {
			for (BasicNameValuePair header : extraHeaders) {
				// Repeated header names keep the last value, since the map holds one value per
				// key.
				headers.put(header.getName(), header.getValue());
			}
		}
	}

	public void connect() {
		socket = new org.java_websocket.client.WebSocketClient(uri, headers) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				Handler h = handler;
				if (h != null) {
					h.onConnect();
				}
			}

			@Override
			public void onMessage(String message) {
				Handler h = handler;
				if (h != null) {
					h.onMessage(message);
				}
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				Handler h = handler;
				if (h != null) {
					// Copies only the remaining bytes, from the buffer's position to its limit,
					// into a new array.
					byte[] data = new byte[bytes.remaining()];
					bytes.get(data);
					h.onMessage(data);
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				Handler h = handler;
				if (h != null) {
					h.onDisconnect(code, reason);
				}
			}

			@Override
			public void onError(Exception ex) {
				Handler h = handler;
				if (h != null) {
					h.onError(ex);
				}
			}
		};
		socket.connect();
	}

	/**
	 * 未连接时丢弃
	 */
	public void send(String message) {
		if (socket != null && socket.isOpen()) {
			socket.send(message);
		}
	}

	/**
	 * 关闭连接, 等关闭完成; Handler 仍会收到 onDisconnect
	 */
	public void disconnect() throws IOException {
		if (socket != null) {
			try {
				socket.closeBlocking();
			} catch (InterruptedException e) {
				// An interruption while waiting is rethrown as an IOException with the
				// InterruptedException as its cause.
				throw new IOException(e);
			}
		}
	}

	/**
	 * 关闭连接且不再通知 Handler
	 */
	public void disconnectAll() {
		handler = null;
		if (socket != null) {
			socket.close();
		}
	}
}
