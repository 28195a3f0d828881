/*
 * Replacement for NoHttp's RequestMethod (NoHttp is not served here).
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
