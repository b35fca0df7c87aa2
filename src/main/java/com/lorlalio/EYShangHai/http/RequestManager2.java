/*
 * Process-wide manager that runs each Request as a RequestTask on a fixed pool of five threads and
 * tracks requests by tag for cancellation. The map keeps the first request per tag. cancel(tag)
 * flags that request and drops its entry, and removeRequestFromMap lets a finished request release
 * only its own entry.
 */
package com.lorlalio.EYShangHai.http;

import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager2 {

	private static RequestManager2 instance = null;
	/** 线程池 **/
	private ExecutorService executorService = null;

	final private Map<String, Request> requestMap = new HashMap<String, Request>();

	public static RequestManager2 getRequestManager() {
		if (instance == null) {
			instance = new RequestManager2();
		}
		return instance;
	}

	private RequestManager2() {
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * 添加请求
	 * 
	 * @param request
	 */
	public void addRequest(Request request) {
		/** 以请求的名称为标签加入HashMap中 **/
		if (!requestMap.containsKey(request.getTag())) {
			// A later request with a tag already present still runs, but cancel(tag) cannot reach
			// it while the first holder stays in the map.
			requestMap.put(request.getTag(), request);
		}

		/** 创建请求任务 **/
		RequestTask requestTask = new RequestTask(request);
		// Lets the task release this request's tag through removeTaskRequest when it finishes.
		request.setRequestManager(this);

		/** 执行任务 **/
		if (Build.VERSION.SDK_INT > 11) {
			// Newer SDKs run on this pool; the else branch uses AsyncTask's default execute().
			requestTask.executeOnExecutor(executorService);
		} else {
			requestTask.execute();
		}
	}

	/**
	 * 取消指定标签的请求
	 */
	public void cancel(String tag) {
		if (tag == null || tag.trim().equals("")) {
			return;
		}

		for (Map.Entry<String, Request> entry : requestMap.entrySet()) {
			if (entry.getKey().equals(tag)) {
				entry.getValue().cancel();
				// Returning right after the removal keeps the loop from advancing over the map it
				// just changed.
				requestMap.remove(tag);
				return;
			}
		}
	}

	public void cancelAll() {
		Iterator<Map.Entry<String, Request>> iterator = requestMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Request> entry = iterator.next();
			entry.getValue().cancel();
			// Removing through the iterator avoids a ConcurrentModificationException while
			// emptying the map.
			iterator.remove();
		}
	}

	/**
	 * Only the request that holds the tag gives it up; a finished request that shares its tag
	 * leaves the entry, so cancel(tag) still reaches the request that holds it.
	 */
	public void removeRequestFromMap(String tag, Request request) {
		if (tag == null || tag.trim().equals("")) {
			return;
		}

		if (requestMap.get(tag) == request) {
			requestMap.remove(tag);
		}
	}

	public void onDestroy() {
		cancelAll();
	}

}
