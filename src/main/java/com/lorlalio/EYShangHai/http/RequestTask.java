/*
 * Runs one Request as an AsyncTask. doInBackground makes the HTTP call through HttpMineUtil,
 * retrying on timeout, and reads a 200 body as UTF-8 text through the callback's parseData and
 * prePostResult; every other outcome becomes an AppException. Retry and progress events go through
 * publishProgress with a type code in the first slot. On the UI thread, onPostExecute releases the
 * tag, then reports cancel, failure, token invalidity or success.
 */
package com.lorlalio.EYShangHai.http;

import android.os.AsyncTask;

import com.lorlalio.EYShangHai.http.util.HttpMineUtil;
import com.lorlalio.EYShangHai.http.util.UploadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class RequestTask extends AsyncTask<Void, Integer, Object> {

	/**
	 * Negative type codes placed in values[0] to tell retry events from progress events.
	 */
	private final int PROGRESS_UPDATE_TYPE_RETRY = -101;
	private final int PROGRESS_UPDATE_TYPE_PROGRESS = -102;

	private Request request = null;

	public RequestTask(Request request) {
		this.request = request;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int type = values[0];

		switch (type) {
		case PROGRESS_UPDATE_TYPE_RETRY:
			if (request.callback != null) {
				request.callback.onRetry(values[1]);
			}
			break;
		case PROGRESS_UPDATE_TYPE_PROGRESS:
			if (request.callback != null) {
				int progress = values[1];
				int total = values[2];

				// Example: a 500-byte upload becomes 0 of 0 KB after integer division and is
				// reported as 1 of 1.
				if (total <= 0) {
					total = 1;
					progress = 1;
				}
				request.callback.onProgressUpdate(progress, total);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// Done before any reporting, so the tag is freed on every outcome, including cancel and
		// failure.
		request.removeTaskRequest();

		// A cancel flagged after the body was fully read still discards the result and reports
		// onCancel.
		if (request.isCancel()) {
			if (request.callback != null) {
				request.callback.onCancel();
			}
			return;
		}

		// When there is no callback, a null result falls through to the success branch, which then
		// does nothing.
		if (result == null) {
			if (request.callback != null) {
				String msg = "connect server fail.";
				AppException exception = new AppException(AppException.ExceptionStatus.ServerException, msg);
				request.callback.onFailure(exception);
				return;
			}
		}

		/*
		 * onSuccess和onFailure的区别在于，onFailure在登录的情况下，出现了token失效的现象，
		 * 对外提供token失效的处理接口onTokenInvalid
		 */
		if (result instanceof AppException) {
			AppException appException = (AppException) result;
			// Token expiry goes to tokenInvalidListener instead of the callback when one is set;
			// otherwise it is reported as an ordinary failure.
			if (appException.getStatus() == AppException.ExceptionStatus.TokenInvalid && request.tokenInvalidListener != null) {
				request.tokenInvalidListener.onTokenInvalid();
			} else if (request.callback != null) {// 服务器数据返回错误时
				if (appException.getStatus() == AppException.ExceptionStatus.CancelException) {
					request.callback.onCancel();
				} else {
					AppException e = (AppException) result;
					request.callback.onFailure(e);
				}
			}
		} else {// 数据返回成功
			if (request != null && request.callback != null) {
				request.callback.onSuccess(result);
			}
		}
	}

	/**
	 * 执行请求，超时时按设定的次数重试
	 * 
	 * @param retry 已重试的次数
	 * @return 解析后的结果或AppException
	 */
	private Object doRequest(int retry) {
		Object result;
		try {
			HttpResponse response = null;
			if (request.isNeedProgressUpdate()) {
				response = HttpMineUtil.createHttpClient(request, new UploadProgressListener() {
					@Override
					public void transferred(long currentLength, long totalLength) {
						if (request.callback != null) {
							// Byte counts become KB by integer division before being published.
							publishProgress(PROGRESS_UPDATE_TYPE_PROGRESS, (int) (currentLength / 1024), (int) (totalLength / 1024));
						}
					}
				});
			} else {
				response = HttpMineUtil.createHttpClient(request, null);
			}

			if (response != null) {
				// Any status other than 200, and a 200 with no callback, reaches the
				// ServerException below.
				switch (response.getStatusLine().getStatusCode()) {
				case 200:
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream is = response.getEntity().getContent();
					try {
						byte[] buffer = new byte[2048];
						int len;
						while ((len = is.read(buffer)) != -1) {
							if (request.isCancel()) {
								// The flag is cleared so onPostExecute takes the CancelException
								// branch, which still calls onCancel.
								request.resetCancel();
								return new AppException(AppException.ExceptionStatus.CancelException,
										"the request has been cancelled");
							}

							out.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					out.flush();
					out.close();

					// 服务器返回纯文本
					String asString = new String(out.toByteArray(), "UTF-8");

					if (request.callback != null) {
						return request.callback.prePostResult(request.callback.parseData(asString));
					}
					break;
				}
			}

			result = new AppException(AppException.ExceptionStatus.ServerException, "attempt to connecte server fail.");
		} catch (IllegalStateException e) {
			String msg = e.getMessage();
			if (msg == null) {
				msg = "request server IllegalStateException.";
			}
			result = new AppException(AppException.ExceptionStatus.IllegalStateException, msg);
		} catch (IOException e) {
			String msg = e.getMessage();
			if (msg == null) {
				msg = "request server IOException.";
			}
			result = new AppException(AppException.ExceptionStatus.IOException, msg);
		} catch (AppException e) {
			result = e;
			// Only timeouts retry, by recursion. With retryTimes 2, attempts run with retry 0, 1
			// and 2, and onRetry receives 1 and then 2; the last attempt's result is returned.
			if (e.getStatus() == AppException.ExceptionStatus.TimeoutException && (retry < request.getRetryTimes())) {
				publishProgress(PROGRESS_UPDATE_TYPE_RETRY, retry + 1);
				result = doRequest(retry + 1);
			}
		}

		return result;
	}

}
