/*
 * Stand-in for xUtils 2's HttpRequest (the library is not served here): only its HttpMethod enum is used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** POST 与 PUT 带表单体，GET 与 DELETE 把参数拼到地址上 */
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
