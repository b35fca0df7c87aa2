/*
 * Shared constant list of prefecture-name suffixes, holding both the Japanese and the simplified
 * form of one character.
 */
package com.lorlalio.EYShangHai.utils.util;

public class Const {

    /**
     * 都道府县的结尾字，用来从地址中截出所在的都道府县
     */
    public static final String[] DDFX_STRINGS = {"都", "道", "府", "県", "县"};
}
