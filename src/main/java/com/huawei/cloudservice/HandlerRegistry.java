/*
 * Keeps one process-wide map from names to Android Handlers, created lazily by the synchronized
 * getInstance. registerHandler ignores a null name or handler and replaces any earlier handler
 * under the same name. unregisterHandler reports whether the name was present, and getHandler
 * returns null for unknown names.
 */
package com.huawei.cloudservice;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry {
	private static HandlerRegistry instance;
	private Map handlers = new HashMap();

	private HandlerRegistry() {
	}

	public static synchronized HandlerRegistry getInstance() {
		if (instance == null) {
			instance = new HandlerRegistry();
		}
		return instance;
	}

	public void registerHandler(String name, Handler handler) {
		if ((name != null) && (handler != null))
			this.handlers.put(name, handler);
	}

	public boolean unregisterHandler(String name) {
		boolean flag = false;
		if (this.handlers.containsKey(name)) {
			this.handlers.remove(name);
			flag = true;
		}
		return flag;
	}

	public Handler getHandler(String name) {
		return (Handler) this.handlers.get(name);
	}
}
