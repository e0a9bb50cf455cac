/*
 * Callback that receives a RetData, an ErrorData or a download InputStream.
 */
package com.misarix.coach.http;

public interface IHttpResponse {

    void notify(Object value);
}
