package com.misarix.coach.http;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared HttpClient, and a small pool that runs each request off the main thread.
 */
public abstract class AbstractHcHttpClient {

	/**
	 * The same 15 s limit applies to connecting, to each socket read and to waiting for a pooled
	 * connection.
	 */
	private static final int TIMEOUT = 15 * 1000;
	private static final int THREADS = 4;

	private final HttpClient mClient;
	private final ThreadPoolExecutor executor;

	protected AbstractHcHttpClient() {
		// Android's own copies of a few org.apache.http classes (conn.ssl.*,
		// ConnectTimeoutException) shadow httpclient 4.5's, so the client is built without the
		// SSL socket factory, and a connect timeout is reported as a plain ConnectException.
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", new PlainConnectionSocketFactory() {
							@Override
							public Socket connectSocket(int connectTimeout, Socket socket,
									HttpHost host, InetSocketAddress remoteAddress,
									InetSocketAddress localAddress, HttpContext context)
									throws IOException {
								try {
									return super.connectSocket(connectTimeout, socket, host,
											remoteAddress, localAddress, context);
								} catch (SocketTimeoutException e) {
									throw new ConnectException("connect to " + host + " timed out");
								}
							}
						})
						.build());
		// The pool holds as many connections as there are worker threads, all usable against a
		// single host.
		cm.setMaxTotal(THREADS);
		cm.setDefaultMaxPerRoute(THREADS);
		// A kept connection the server has closed meanwhile is found out before it is reused.
		cm.setValidateAfterInactivity(1);
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT)
				.setConnectionRequestTimeout(TIMEOUT)
				.build();
		mClient = HttpClientBuilder.create()
				.setConnectionManager(cm)
				.setDefaultRequestConfig(config)
				.build();
		// Four fixed threads with an unbounded queue: extra requests wait in order and are never
		// rejected for capacity. Daemon threads don't hold the process open.
		executor = new ThreadPoolExecutor(THREADS, THREADS, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "http");
						t.setDaemon(true);
						return t;
					}
				});
	}

	public HttpClient getClient() {
		return mClient;
	}

	/**
	 * http runs on a pool thread. Any result must be passed back to the main thread by the
	 * runnable itself.
	 */
	public void execute(Runnable http) {
		executor.execute(http);
	}
}
