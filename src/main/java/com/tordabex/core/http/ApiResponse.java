/*
 * The concrete response HttpClient creates, so ResponseCallback's ApiResponse overload also runs.
 */
package com.tordabex.core.http;

import com.tordabex.core.net.HttpResponse;

public class ApiResponse extends HttpResponse {
}
