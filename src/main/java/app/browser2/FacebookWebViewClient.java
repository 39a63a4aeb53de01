/*
 * Runs a page script in the screen's WebView and keeps all link navigation inside that WebView.
 * When the page is ready for injection, onReadyToInject builds the script from the class names and
 * image data URI held by the screen, then runs it in the screen's WebView. Link taps are loaded in
 * the same view only when the device reports a network connection; otherwise a toast is shown. The
 * page-finished and request-intercept hooks just defer to the base client.
 */
package app.browser2;

import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.izikode.izilib.veinview.VeinViewClient;
import com.izikode.izilib.veinview.VeinViewInjector;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.FacebookBrowserScreen;

public class FacebookWebViewClient extends VeinViewClient {
    /**
     * Supplies everything the client reads: the feed class names, the icon data URI, the WebView
     * that runs the script, the activity and string resources.
     */
    public final FacebookBrowserScreen screen;

    public FacebookWebViewClient(FacebookBrowserScreen screen) {
        this.screen = screen;
    }

    /**
     * The screen's values are spliced inside single-quoted script literals, so they must hold no
     * single quote or backslash for the script to parse. The script first runs alterHtml 1000 ms
     * after injection; each scroll event then restarts a 200 ms timer. If no element carries
     * feedClassA, feedClassB is tried instead. An existing trailing IMG beside the save button is
     * removed before a new one is inserted, so repeated runs leave one icon.
     */
    @Override
    public void onReadyToInject(VeinViewInjector view, String url) {
        // Puts a download icon next to the first save button and re-applies it after scrolling stops.
        String jsCode = "(function(){       function timerFunction() {           alterHtml();       }       var timerInstance;       window.onscroll = function() {           if (timerInstance != null) {               clearTimeout(timerInstance);           }           timerInstance = setTimeout(timerFunction, 200);       };               function downloadLink(imageURL){                       console.log(imageURL);                       jsInterface.onReceiveImageUrl(imageURL);               }               function alterHtml(){                   var articleParent=document.getElementsByClassName('"
                + this.screen.feedClassA
                + "');                   var count=articleParent.length;                   if(count == 0){                       var articleParent=document.getElementsByClassName('"
                + this.screen.feedClassB
                + "');                       var count=articleParent.length;                   }                   console.log('POST COUNT: '+count);                   var i;                       var saveBtn=document.getElementsByClassName('"
                + this.screen.feedClassC
                + "');                       console.log('saveBtn MOB: '+saveBtn.innerHTML);                         if(saveBtn[0].parentNode.lastChild.nodeName=='IMG')                        {                           saveBtn[0].parentNode.lastChild.remove();                        }                       var btn=document.createElement('IMG');                       btn.src='"
                + this.screen.imageDataUri
                + "';                       btn.style='margin:5px 0px 5px 12px',btn.width=32,btn.height=32;                       saveBtn[0].parentNode.insertBefore(btn,saveBtn[0].parentNode.lastChild.sibling);                 }                 setTimeout(function() { alterHtml(); }, 1000);         })()";

        // The script result is discarded.
        screen.webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
            }
        });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returning true stops the WebView from loading the URL by itself, so the explicit loadUrl
     * below is the only load. When offline, a tap leaves the current page in place and only shows
     * the toast.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (AppUtils.isNetworkConnected(this.screen.getActivity())) {
                view.loadUrl(url);
            } else {
                AppUtils.showToast(this.screen.getActivity(), this.screen.getString(R.string.no_internet_connection));
            }
        } catch (Exception e) {
            // Any exception is logged, and the method still reports the URL as handled.
            e.printStackTrace();
        }
        return true;
    }
}
