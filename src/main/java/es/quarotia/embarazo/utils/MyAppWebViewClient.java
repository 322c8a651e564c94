package es.quarotia.embarazo.utils;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Clase necesaria para el WebView y poder hacer transparente el fondo del mismo
 */
public class MyAppWebViewClient extends WebViewClient {

    private boolean isTransparent;

    public MyAppWebViewClient(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Re-applied after every page load. 0 is fully transparent, and 0x66ffffff is white at
        // alpha 0x66, about 40 percent.
        view.setBackgroundColor(isTransparent ? 0 : 0x66ffffff);
        // Draws the WebView in software on every page load.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
