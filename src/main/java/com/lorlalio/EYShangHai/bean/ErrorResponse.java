/*
 * Declares no members, so it carries only what RBResponse defines.
 */
package com.lorlalio.EYShangHai.bean;

public class ErrorResponse extends RBResponse {

}
