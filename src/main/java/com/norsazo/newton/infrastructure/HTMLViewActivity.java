/*
 * Shows an HTML page in a WebView, launched through an intent that carries a title and either a
 * raw resource file name or a URL. For a raw resource with a template-parameter map in the extras,
 * the file is read as UTF-8 text, each {{key}} is replaced by its value, and the result is loaded
 * against the raw resource folder as base. Without the map, the resource is loaded directly by
 * path. Neither createIntent sets the map, so callers add it under the public key. The WebView is
 * made visible once a page finishes loading.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class HTMLViewActivity extends BaseActivity {
	private static final String TAG = "HTMLViewActivity";
	private static final String TITLE_EXTRA = "Title";
	private static final String URL_STRING_EXTRA = "URL String";
	private static final String RAW_RESOURCE_EXTRA = "Raw Resource";
	public static final String TEMPLATE_PARAMETERS_EXTRA = "Template Parameters";

    /**
     * The name includes its extension, as in "help.html", because the untemplated path loads it as
     * a file name and readHtmlTemplate strips the extension to find the resource id.
     */
    public static Intent createIntent(Context ctx, String title, String rawHTMLResource) {
    	Intent intent = new Intent(ctx, HTMLViewActivity.class);
    	intent.putExtra(TITLE_EXTRA, title);
    	intent.putExtra(RAW_RESOURCE_EXTRA, rawHTMLResource);
    	
    	return intent;
    }

    public static Intent createIntent(Context ctx, String title, URL url) {
    	Intent intent = new Intent(ctx, HTMLViewActivity.class);
    	intent.putExtra(TITLE_EXTRA, title);
    	intent.putExtra(URL_STRING_EXTRA, url.toExternalForm());
    	
    	return intent;
    }
    
    @Override
    protected String getAnalyticsName() {
    	return null;
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_html_view);

		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
	          @Override
	          public void onPageFinished(WebView view, String url){
	              super.onPageFinished(view, url);
	              webView.setVisibility(View.VISIBLE);
	          }
	      });
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {         
			setTitle(extras.getString(TITLE_EXTRA));
			
			// A raw resource wins when both extras are present; with neither, only the title is
			// set and nothing is loaded.
			if (extras.containsKey(RAW_RESOURCE_EXTRA)) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> templateParameters = (Map<Object, Object>)extras.getSerializable(TEMPLATE_PARAMETERS_EXTRA);
				if (templateParameters != null) {
					String htmlContent = readHtmlTemplate(extras.getString(RAW_RESOURCE_EXTRA));
					for (Map.Entry<?, ?> entry : templateParameters.entrySet()) {
						// Keys and values become text through toString, and every occurrence is
						// replaced: key "version" with value 3 turns each {{version}} into 3.
						htmlContent = htmlContent.replace("{{"+entry.getKey()+"}}", entry.getValue().toString());			
					}
					// The base URL lets relative links and images in the page resolve against the
					// app's raw resources.
					webView.loadDataWithBaseURL("file:///android_res/raw/", htmlContent, "text/html", "UTF-8", null);
				} else {
					webView.loadUrl("file:///android_res/raw/" + extras.getString(RAW_RESOURCE_EXTRA));	
				}
			} else if (extras.containsKey(URL_STRING_EXTRA)) {
				webView.loadUrl(extras.getString(URL_STRING_EXTRA));
			}
		}
				
		Window window = getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The current attributes are copied first so that setting only the height to fill the
		// parent keeps the rest of the window's settings.
		params.copyFrom(getWindow().getAttributes());
		
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);	
	}

	private String readHtmlTemplate(String rawResourceName) {
		String htmlTemplate = "";
		try {
			// "help.html" becomes "help", the name getIdentifier looks up among raw resources. A
			// name with no dot makes substring throw, and that error, like a missing resource, is
			// caught and gives an empty template.
			String resourceName = rawResourceName.substring(0, rawResourceName.lastIndexOf('.'));
			int resId = getResources().getIdentifier(resourceName, "raw", this.getPackageName());
			htmlTemplate = rawByteSource(resId).asCharSource(Charsets.UTF_8).read();
		} catch (Exception e) {
			Log.e(TAG, "Exception whilst reading HTML raw resource " 
					+ rawResourceName + ". Ignoring and using empty string", e);
		} 
		return htmlTemplate;
	}

	private ByteSource rawByteSource(final int rawResourceId) {
		// The ByteSource opens a fresh resource stream for each read, and read() closes it when
		// done.
		return new ByteSource() {
			@Override
			public InputStream openStream() throws IOException {
				return getResources().openRawResource(rawResourceId);
		}};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}
