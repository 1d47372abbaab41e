/*
 * Declares an empty final class with no fields or methods.
 */
package com.bratavio.platform.websec;

public final class WebSecurityUtils {
}
