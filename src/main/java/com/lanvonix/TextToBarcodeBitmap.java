/*
 * Turns text into barcode image data by loading a local barcode page in an off-screen WebView.
 * myCreate must run first: it stores the context and the value, and it passes the URL-encoded text
 * to the page. After the page loads, myCreate calls the page's myinit function. The page answers
 * through jsinterface.getSomeString, and the result is kept in a field and saved to shared
 * preferences.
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

public class TextToBarcodeBitmap {

	String value;
	int isQr;
	Context ctx; // context variable to store object
	String text = "";
	String QrBitmapBase64Data;
	boolean Qr;
	
	public void myCreate(Context context,String keyText,int keyIsQr
			) throws UnsupportedEncodingException{

	    value = keyText;
		isQr = keyIsQr;	
		ctx = context;
		text = value; // value to be converted to bitmap

		//Barcode generator 
		Log.d("Bar --------", "Bar -------");
		// Spaces become "+" and reserved characters are escaped, so "a b&c" becomes "a+b%26c".
		text = URLEncoder.encode(text, "UTF-8");
		String url = "file:///android_asset/barcode/index.html";
		url += "?query=" + text;
	
		WebView wv = new WebView(context);
		wv.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // JSONObject.quote adds quotes and escapes, so a"b is passed as "a\"b" and cannot
                // end the call early.
                String js = "javascript:myinit(" + JSONObject.quote(value) + ");";
                view.loadUrl(js);
            }
        });	
		wv.loadUrl(url);
	
	}
//------------------------webview -- js-interface---------------------------//
	final class JavaScriptInterface {
		  /**
		   * Uses ctx set by myCreate; each result overwrites key_name in MyPref.
		   */
		  @JavascriptInterface
		  public void getSomeString(String data) {
			Log.d("yahoo", "DAta" + data);
			QrBitmapBase64Data=data;
			
			SharedPreferences pref = ctx.getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("key_name", QrBitmapBase64Data);
			editor.commit(); // commit changes
			 Log.d("pref get str", "" + pref.getString("key_name", ""));

		  }
	}
		
//------------------------webview --js-interface---close------------------------//
	
	
	
    public static boolean isAlphanumeric(String str) {
        // An empty string returns true; a space or punctuation returns false.
        for (char c : str.toCharArray()) {
            if(!Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }
    
   
}
