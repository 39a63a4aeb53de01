/*
 * Gives the Instagram browser screen its page behaviour. When a page is ready for injection, one
 * of two JavaScript snippets adds download buttons, and each button hands a media URL to
 * jsInterface.onReceiveImageUrl. When a page finishes loading, the site's cookies are read; if the
 * session cookies are present, the ds_user_id is recorded in a JSON list in PrefsManager along
 * with the raw cookie string and a login flag. Links are never followed by the web view itself:
 * each URL is either loaded by hand after screen.buildCookies or refused with a toast when
 * offline. Class names and icon data URIs come from BrowserScreen fields.
 */
package app.browser2;

import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.izikode.izilib.veinview.VeinViewClient;
import com.izikode.izilib.veinview.VeinViewInjector;

import java.util.List;

import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;

public class BrowserWebViewClient extends VeinViewClient {
    public final BrowserScreen screen;

    public BrowserWebViewClient(BrowserScreen screen) {
        this.screen = screen;
    }

    /**
     * Highlight URLs also contain the stories prefix, so every story page gets the story script
     * and every other URL gets the feed script. Each class name and data URI is pasted inside
     * single-quoted JavaScript strings, so a value containing a single quote would break the
     * script.
     */
    @Override
    public void onReadyToInject(VeinViewInjector webView, String url) {

        // Stories have their own page layout, so they get a separate script
        if (!url.contains("https://www.instagram.com/stories/highlights/")
                && !url.contains("https://www.instagram.com/stories/")) {

            // alterHtml first adds a 32x32 button to the first videoClassC element, and that
            // button's click sends the src of the first videoClassD element. It then uses the
            // first of likeButtonClassA, likeButtonClassB, commentClassA and commentClassB that
            // matches anything, and puts a button beside each match's videoClassE element. A
            // trailing IMG is removed before each insert, so repeated runs replace buttons rather
            // than stacking them. alterHtml runs 1000 ms after injection and again 200 ms after
            // scrolling stops, since each scroll event restarts the timer.
            String js = "(function(){       function timerFunction() {           alterHtml();       }       var timerInstance;       window.onscroll = function() {           if (timerInstance != null) {               clearTimeout(timerInstance);           }           timerInstance = setTimeout(timerFunction, 200);       };               function downloadLink(imageURL){                       jsInterface.onReceiveImageUrl(imageURL);               }               function alterHtml(){                   var profileImg=document.getElementsByClassName('" + screen.videoClassC +
                    "');                       var btn1=document.createElement('IMG');                       btn1.src='" + screen.downloadIconDataUri +
                    "';                       btn1.style='margin-left:60%',btn1.width=32,btn1.height=32;                       btn1.addEventListener(\"click\",  function(){                               var imgParent=document.getElementsByClassName('" + screen.videoClassD +
                    "');                               if (typeof imgParent !== 'undefined' && typeof imgParent[0] !== 'undefined')                               {                                   var imgUrl=imgParent[0].src;                               }                               downloadLink(imgUrl);                       });                      if (typeof profileImg !== 'undefined' && typeof profileImg[0] !== 'undefined'){                           if(profileImg[0].lastChild.nodeName=='IMG')                           {                               profileImg[0].lastChild.remove();                           }                           profileImg[0].appendChild(btn1);                   }                   var articleParent=document.getElementsByClassName('" + screen.likeButtonClassA +
                    "');                   var count=articleParent.length;                   if(count == 0){                       var articleParent=document.getElementsByClassName('" + screen.likeButtonClassB +
                    "');                       var count=articleParent.length;                   }                   if(count == 0){                       var articleParent=document.getElementsByClassName('" + screen.commentClassA +
                    "');                       var count=articleParent.length;                   }                   if(count == 0){                       var articleParent=document.getElementsByClassName('" + screen.commentClassB +
                    "');                       var count=articleParent.length;                   }                   var i;                   for(i=0;i<count;i++){                       var saveBtn=articleParent[i].getElementsByClassName('" + screen.videoClassE +
                    "');                       if(saveBtn[0].parentNode.lastChild.nodeName=='IMG')                       {                           saveBtn[0].parentNode.lastChild.remove();                       }                       var btn=document.createElement('IMG');                       btn.src='" + screen.downloadIconDataUri +
                    "';                       btn.style='margin:5px 0px 5px 12px',btn.width=32,btn.height=32;                       btn.addEventListener(\"click\",  function(index){                           return function()                           {                               var imgParent=articleParent[index].getElementsByClassName('" + screen.videoClassF +
                    "');                               if (typeof imgParent !== 'undefined' && typeof imgParent[0] !== 'undefined')                               {                                   var imgUrl=imgParent[0].src;                                   downloadLink(imgUrl);                               }                               else                               {                                   var videoParent=articleParent[index].getElementsByClassName('" + screen.videoClassG +
                    "');                                   var videoUrl=videoParent[0].src;                                   if(videoUrl.startsWith('blob:'))                                   {                                       var xhr = new XMLHttpRequest();                                       xhr.open('GET', videoUrl, true);                                       xhr.setRequestHeader('Content-type','text/html');                                       xhr.responseType = 'blob';                                       xhr.onload = function(e)                                        {                                           if (this.status == 200)                                            {                                               var blobFile = this.response;                                               var reader = new FileReader();                                               reader.readAsDataURL(blobFile);                                               reader.onloadend = function()                                                {                                                   var base64data = reader.result;                                                   downloadLink(base64data);                                               }                                           }                                       };                                       xhr.send();                                   }                                   else                                   {                                         downloadLink(videoUrl);                                   }                           }                           }                       }(i));                       saveBtn[0].parentNode.insertBefore(btn,saveBtn[0].parentNode.lastChild.sibling);                    }                 }                 setTimeout(function() { alterHtml(); }, 1000);         })()";

            // The script's completion value is not needed, so this callback does nothing; the
            // buttons report back through jsInterface instead.
            screen.webView.evaluateJavascript(js,  // script
                    new ValueCallback<String>() {   // result callback
                        @Override
                        public void onReceiveValue(String result) {
                        }
                    });
        } else {

            // Story script. It runs alterHtml once, 1000 ms after injection, with no scroll hook.
            // On click it looks for a video under videoClassA, then videoClassB, and
            // takes the first <source> src. Only when no video URL was found does it try
            // postClassA, then postClassB. The 40x40 button goes into the close-icon
            // container: the mobile class first, the tablet class otherwise. That container is
            // resized to 80x40 on mobile or 40x80 on tablet so it fits next to the icon. A
            // trailing IMG is replaced, not duplicated.
            String js = "(function(){       function downloadLink(imageURL){              console.log(imageURL);              jsInterface.onReceiveImageUrl(imageURL);       }       function alterHtml(){                       var btn1=document.createElement('IMG');                       btn1.src='" + screen.downloadIconLargeDataUri +
                    "';                       btn1.addEventListener(\"click\",  function()                       {                               console.log('FUNCTION CLICKED');                               var videoParent=document.getElementsByClassName('" + screen.videoClassA +
                    "');                               console.log('VIDEO Parent1 : '+videoParent[0]);                               if (typeof videoParent !== 'undefined' && typeof videoParent[0] !== 'undefined')                               {                                   var videoParent1=videoParent[0].getElementsByTagName('source');                                   var videoUrl=videoParent1[0].src;                                   downloadLink(videoUrl);                               }else{                                   var videoParent=document.getElementsByClassName('" + screen.videoClassB +
                    "');                                   console.log('VIDEO Parent 2: '+videoParent[0]);                                   if (typeof videoParent !== 'undefined' && typeof videoParent[0] !== 'undefined')                                   {                                       var videoParent1=videoParent[0].getElementsByTagName('source');                                       var videoUrl=videoParent1[0].src;                                       downloadLink(videoUrl);                                   }                               }                               console.log('DOWNLOAD VIDEO URL ================ '+videoUrl);                               if(typeof videoUrl == 'undefined')                               {                                   var imgParent=document.getElementsByClassName('" + screen.postClassA +
                    "');                                   console.log('IMAGE imgParent 1: '+imgParent[0]);                                   if (typeof imgParent !== 'undefined' && typeof imgParent[0] !== 'undefined')                                   {                                       var imgUrl=imgParent[0].src;                                       downloadLink(imgUrl);                                   }else{                                       var imgParent=document.getElementsByClassName('" + screen.postClassB +
                    "');                                       console.log('IMAGE imgParent 2: '+imgParent[0]);                                       if (typeof imgParent !== 'undefined' && typeof imgParent[0] !== 'undefined')                                       {                                           var imgUrl=imgParent[0].src;                                           downloadLink(imgUrl);                                       }                                   }                                   console.log('DOWNLOAD IMAGE URL ================ '+imgUrl);                               }                       });                       var profileImg=document.getElementsByClassName('" + screen.postClassC +
                    "');                       console.log('CROSS ICON MOBILE: '+profileImg[0]);                       if (typeof profileImg !== 'undefined' && typeof profileImg[0] !== 'undefined')                       {                               btn1.style='margin:0x 0px 0px 0px;display:block',btn1.width=40,btn1.height=40;                               profileImg[0].style.width='80px';                               profileImg[0].style.height='40px';                               if(profileImg[0].lastChild.nodeName=='IMG')                               {                                   profileImg[0].lastChild.remove();                               }                               profileImg[0].appendChild(btn1);                      }else{                           var profileImg=document.getElementsByClassName('" + screen.postClassD +
                    "');                           console.log('CROSS ICON TABLET: '+profileImg[0]);                           if (typeof profileImg !== 'undefined' && typeof profileImg[0] !== 'undefined'){                               btn1.style='margin:0x 0px 0px 0px',btn1.width=40,btn1.height=40;                               profileImg[0].style.height='80px';                               profileImg[0].style.width='40px';                               if(profileImg[0].lastChild.nodeName=='IMG')                               {                                   profileImg[0].lastChild.remove();                               }                               profileImg[0].appendChild(btn1);                       }                     }                 }         setTimeout(function() { alterHtml(); }, 1000);         })()";

            // Evaluated the same way as the feed script, with its result discarded.
            screen.webView.evaluateJavascript(js,  // script
                    new ValueCallback<String>() {   // result callback
                        @Override
                        public void onReceiveValue(String result) {
                        }
                    });
        }
    }

    /**
     * Runs after every finished page. Login is judged by three cookies read for the finished URL:
     * sessionid, csrftoken and ds_user_id. When all three exist, the ds_user_id is added once to
     * the stored list, and the list, the full cookie string and isFeedLogin=true are written.
     * Example: stored values {"111"} and a page with ds_user_id "222" give {"111","222"}; a later
     * page with "111" saves the list unchanged.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView,url);

        // The full cookie string for the site, stored below under "Cookies".
        screen.siteCookies  = screen.cookieManager.getCookie("https://www.instagram.com/");
        // Any exception, such as a stored entry whose value is null reaching equals, is printed
        // and stops the update at that point.
        try{
            String sessionId = screen.getCookieValue(url, "sessionid");
            String csrfToken = screen.getCookieValue(url, "csrftoken");
            String dS_UserId = screen.getCookieValue(url, "ds_user_id");

            if(sessionId!=null && csrfToken!=null && dS_UserId!=null)
            {
                boolean userIdExist = false;

                // The list returned here is added to directly and then written back in full as
                // JSON.
                List<app.model.Cookie> cookies = PrefsManager.getInstance().getCookies();
                // Linear search for an entry whose value equals the current ds_user_id; the first
                // match ends the search.
                if(cookies.size()>0) {
                    for (int i = 0; i < cookies.size(); i++) {
                        if (cookies.get(i).value.equals(dS_UserId)) {
                            userIdExist = true;
                            break;
                        }
                    }
                }

                if (!userIdExist) {
                    // The new entry carries only the user id in value; no other field is set here.
                    app.model.Cookie cookie = new app.model.Cookie();
                    cookie.value = dS_UserId;
                    cookies.add(cookie);
                }

                // The whole list is saved again on every logged-in page load, even when nothing
                // was added.
                String jsonFormatCookies = new Gson().toJson(cookies);
                PrefsManager.getInstance().putString("CookiesArray", jsonFormatCookies);
                // "Cookies" keeps the raw string read from cookieManager, not just the three
                // values checked above.
                PrefsManager.getInstance().putString("Cookies", screen.siteCookies);
                PrefsManager.getInstance().putBoolean("isFeedLogin", true);
            }
            else
            {
                try{
                    // The flag is cleared only while the device is online, so missing cookies seen
                    // offline leave the stored login state as it was.
                    if(AppUtils.isNetworkConnected(screen.getActivity()))
                        PrefsManager.getInstance().putBoolean("isFeedLogin", false);
                }catch (Exception e){e.printStackTrace();}
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Every request goes through VeinViewClient's own handling unchanged.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * Returning true on every path means the web view never follows a link on its own. When
     * online, the URL is loaded by hand; when offline, a toast is shown and the current page
     * stays. An exception in either path is printed, and the link is still consumed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {

        try{
            if(AppUtils.isNetworkConnected(screen.getActivity())) {
                // buildCookies runs before loadUrl, so whatever it prepares for this URL is in
                // place when the request starts.
                screen.buildCookies(url);
                webView.loadUrl(url);
            }
            else
                AppUtils.showToast(screen.getActivity(), screen.getString(R.string.no_internet_connection));

        }catch (Exception e){e.printStackTrace();}

        return true;
    }
}
