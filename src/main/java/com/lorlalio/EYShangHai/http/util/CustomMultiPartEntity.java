/*
 * Multipart request entity that reports upload progress. When a listener is given, writeTo wraps
 * the target stream in CountingOutputStream, which passes every byte through and, after each
 * write, calls the listener with the running byte count and the entity's total length. Without a
 * listener, the parent class writes straight to the stream.
 */
package com.lorlalio.EYShangHai.http.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * multipart/form-data的请求体，写出时通过UploadProgressListener报告已写出的字节数
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private final UploadProgressListener listener;

	public CustomMultiPartEntity(UploadProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (listener == null) {
			super.writeTo(outstream);
		} else {
			// The total is read once here from getContentLength, which under the HttpEntity
			// contract is negative when the length is unknown.
			super.writeTo(new CountingOutputStream(outstream, listener, getContentLength()));
		}
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final UploadProgressListener listener;
		private final long total;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, UploadProgressListener listener, long total) {
			super(out);
			this.listener = listener;
			this.total = total;
		}

		/**
		 * Overridden so that whole chunks reach the wrapped stream in one call; FilterOutputStream
		 * would otherwise split them into single-byte writes. Each call reports the running total,
		 * so writes of 4096 and then 1000 bytes report 4096 and then 5096.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred, total);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred, total);
		}
	}
}
