/*
 * Checks one input string against a regex given by the caller.
 */
package com.lorlalio.EYShangHai.common;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputValidator {

    /**
     * 整个输入符合正则时返回true，空输入为false
     */
    public static boolean validate(String regex, String input) {
        if (input == null || input.length() == 0) {
            return false;
        }
        // The pattern is compiled on every call, and matches() needs the whole input to match, so
        // "\\d+" rejects "12a". An invalid regex throws PatternSyntaxException.
        return Pattern.compile(regex).matcher(input).matches();
    }
}
