// Stand-in for the AQuery (android-query) library variant that the app calls and that no registry serves: only the members the app calls.
package com.androidquery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AQuery {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "aquery-ajax");
		t.setDaemon(true);
		return t;
	});

	public int cachePolicy;

	private final Context context;
	private Transformer transformer;

	public AQuery(Context context) {
		this.context = context;
	}

	public AQuery transformer(Transformer transformer) {
		this.transformer = transformer;
		return this;
	}

	public <K> AQuery ajax(String url, Class<K> type, Object handler, String callback, boolean refresh) {
		return ajax(url, type, handler, callback, refresh, null);
	}

	public <K> AQuery ajax(String url, Class<K> type, Object handler, String callback, boolean refresh, String background) {
		return run(url, null, false, type, handler, callback, refresh, background);
	}

	public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, Object handler, String callback, boolean refresh, String background) {
		Object entity = params == null ? null : params.get("%entity");
		return run(url, (HttpEntity) entity, true, type, handler, callback, refresh, background);
	}

	private <K> AQuery run(String url, HttpEntity entity, boolean post, Class<K> type, Object handler, String callback, boolean refresh, String background) {
		File dir = new File(cachePolicy == 0 ? context.getCacheDir() : context.getFilesDir(), "aquery");
		File cacheFile = new File(dir, AQUtility.getMD5Hex(url));
		Transformer tf = transformer;
		POOL.execute(() -> {
			int code;
			Object result = null;
			RuntimeException failure = null;
			try {
				byte[] bytes = null;
				if (!refresh && cacheFile.isFile()) {
					bytes = Files.readAllBytes(cacheFile.toPath());
					code = 200;
				} else {
					HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
					try {
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						if (post) {
							conn.setRequestMethod("POST");
							conn.setDoOutput(true);
							if (entity != null && entity.getContentType() != null) {
								conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
							}
							try (OutputStream out = conn.getOutputStream()) {
								if (entity != null) {
									entity.writeTo(out);
								}
							}
						}
						code = conn.getResponseCode();
						if (code == 200) {
							try (InputStream in = conn.getInputStream()) {
								bytes = in.readAllBytes();
							}
							store(dir, cacheFile, bytes);
						}
					} finally {
						conn.disconnect();
					}
				}
				if (code == 200) {
					try {
						result = convert(tf, url, type, bytes, cacheFile);
					} catch (RuntimeException e) {
						failure = e;
					}
				}
			} catch (IOException | RuntimeException e) {
				code = -101;
			}
			deliver(url, result, new AjaxStatus(code, background), handler, callback, failure);
		});
		return this;
	}

	private static Object convert(Transformer tf, String url, Class<?> type, byte[] bytes, File cacheFile) {
		if (type == File.class) {
			return cacheFile;
		}
		if (tf != null) {
			return tf.transform(url, type, bytes);
		}
		return type == String.class ? new String(bytes, StandardCharsets.UTF_8) : null;
	}

	private static void store(File dir, File cacheFile, byte[] bytes) throws IOException {
		dir.mkdirs();
		File tmp = File.createTempFile(cacheFile.getName(), ".tmp", dir);
		Files.write(tmp.toPath(), bytes);
		Files.move(tmp.toPath(), cacheFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void deliver(String url, Object result, AjaxStatus status, Object handler, String callback, RuntimeException failure) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (failure != null) {
				throw failure;
			}
			if (handler == null || callback == null) {
				return;
			}
			Method method = findCallback(handler.getClass(), callback);
			try {
				method.invoke(handler, url, result, status);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static Method findCallback(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == 3) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		throw new IllegalArgumentException("No callback " + name + "(String, K, AjaxStatus) in " + cls.getName());
	}

	private static String encode(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			i += Character.charCount(cp);
			if (cp == ' ') {
				sb.append("%20");
			} else if (cp > 127) {
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xFF));
				}
			} else {
				sb.append((char) cp);
			}
		}
		return sb.toString();
	}
}
