/*
 * Thin pass-through that hands a script to ScriptInjector for a WebView, either on its own or with
 * a set of function names and a callback.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

import webscript.ScriptInjector;

public class i_2 {

    public void a( WebView webView, String script) {
        ScriptInjector.injectScript(webView, script);
    }

    public void a( WebView webView,  String script,  Set<String> functionsToCall,  ScriptInjector.Callback callback) {
        ScriptInjector.injectScriptWithCallback(webView, script, functionsToCall, callback);
    }

}
