/*
 * Turns text into a QR code or barcode by loading a bundled HTML page in an off-screen WebView and
 * getting the result back through a JavaScript bridge. myCreate picks the qrcode or barcode page
 * from isQr and puts the text, URL-encoded, in the query string. Once the page has loaded, it
 * calls the page's myinit with the raw text. When the page calls getSomeString on the bridge named
 * jsinterface, the data is kept in a field and saved under key_name in MyPref, so callers must
 * read it after that callback rather than when myCreate returns.
 */
package com.lanvonix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextToQrBitmap {

    String text = "";
    String value;
    int isQr;
    boolean Qr;
    String QrBitmapBase64Data;
    Context ctx;


    public void myCreate(final Context ctx, String value, int isQr) throws UnsupportedEncodingException {
        this.value = value;
        this.isQr = isQr;
        this.ctx = ctx;
        // Only exactly 1 selects the QR page; any other value, such as 0 or 2, selects the barcode
        // page.
        if (isQr == 1) {
            Qr = true;
        } else {
            Qr = false;
        }

        text = value;

        if (Qr) {
            Log.d("Qr -----", "--------QR");
            Log.d("Full info", "---- " + text);
            // The page's address carries the text URL-encoded; myinit gets the raw value, quoted.
            text = URLEncoder.encode(text, "UTF-8");
            String url = "file:///android_asset/qrcode/index.html";
            url = url + "?query=" + text;
            WebView wv = new WebView(ctx);
            wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // This runs only after the page has loaded, so myinit exists when called.
                    String str = "javascript:myinit(" + JSONObject.quote(value) + ");";
                    view.loadUrl(str);
                }
            });

            wv.loadUrl(url);
        } else {
            Log.d("Bar --------", "Bar -------");
            // Encoding keeps special characters inside the parameter, so "a b&c" becomes
            // query=a+b%26c.
            text = URLEncoder.encode(text, "UTF-8");
            String url = "file:///android_asset/barcode/index.html";

            url = url + "?query=" + text;
            WebView wv = new WebView(ctx);
            wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // JSONObject.quote escapes quotes and backslashes, so text like a"b stays
                    // inside the JavaScript string literal.
                    String str = "javascript:myinit(" + JSONObject.quote(value) + ");";
                    view.loadUrl(str);
                }
            });

            wv.loadUrl(url);
        }
    }

    // Returns true when every character is a letter or a digit.
    public static boolean isAlphanumeric(String str) {
        // An empty string has no character to reject, so it returns true.
        for (char c : str.toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }



    final class JavaScriptInterface {
        @JavascriptInterface
        public void getSomeString(String data) {
            Log.d("yahoo", "DAta" + data);
            QrBitmapBase64Data = data;


            SharedPreferences pref = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putString("key_name", QrBitmapBase64Data);
            // commit writes synchronously, so the getString below reads the value just stored.
            editor.commit();

            Log.d("pref get str", "" + pref.getString("key_name", ""));
        }
    }

}
