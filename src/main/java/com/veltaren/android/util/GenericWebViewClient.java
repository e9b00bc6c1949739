/*
 * Adds nothing to WebViewClient, so every callback keeps its default behavior.
 */
package com.veltaren.android.util;

import android.webkit.WebViewClient;

public class GenericWebViewClient extends WebViewClient {
}
