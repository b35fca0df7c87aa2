/*
 * Single-method listener a caller implements to react when the token is reported invalid.
 */
package com.lorlalio.EYShangHai.utils.volley;

/**
 * token失效时的回调
 */
public interface TokenInvalidListener {
	void onTokenInvalid();
}
