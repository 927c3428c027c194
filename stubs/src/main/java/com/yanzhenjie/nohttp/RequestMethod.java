/*
 * Stand-in for NoHttp's RequestMethod (NoHttp is not served by any registry): the two methods the
 * app uses.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
