/*
 * Methods exposed to page JavaScript through @JavascriptInterface. They let the page read the user
 * id, check whether a package is installed, launch apps or links, and record links in
 * TradeBrokerFragment.openLinks. The WebView calls them on a background thread, not the UI thread.
 * The Context passed in is used for the package lookups and for every startActivity call.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import rti.business.Application1;

public final class WebAppBridge {
    public final TradeBrokerFragment fragment;
    public final Context context;

    public WebAppBridge(TradeBrokerFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @JavascriptInterface
    public String get_userid() {
        return Application1.instance.userId;
    }

    @JavascriptInterface
    public boolean isAppInstalled(String uri){
        boolean app_installed;
        try
        {
            context.getPackageManager().getPackageInfo(uri, 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    @JavascriptInterface
    public void open_app(String uri){
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(uri);
        if (i != null) {
            try {
                // NEW_TASK together with CLEAR_TASK starts the target app in a fresh task of its
                // own.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            } catch (Exception e) {
            }

        } else {
            // With no launch intent, the text after the first "|" is opened as a URL. Text with no
            // "|" is treated as a package id and opens its store page. split drops trailing empty
            // parts, so "a|" yields one element and takes the store path with "a|" as the id.
            String[] arr = uri.split("\\|");
            if(arr.length == 1){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id="+uri));
                try{
                    context.startActivity(intent);
                }catch (android.content.ActivityNotFoundException anfe) {
                    // Used when no app handles the market: scheme, opening the same id on the web
                    // store page instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+uri)));
                }
            }else{
                try {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(arr[1])));
                } catch (Exception e) {
                }
            }
        }
    }

    @JavascriptInterface
    public void open_app_link(String uri1, String uri2){
        try{
            // If starting uri1 throws for any reason, uri2 is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri1));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri2)));
        }
    }

    @JavascriptInterface
    public void open_direct_link(String uri){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    @JavascriptInterface
    public void open_link(String uri){
        ArrayList openLinks = TradeBrokerFragment.openLinks;
        // The contains check keeps each link in the static list only once across all fragment
        // instances.
        if(!openLinks.contains(uri)){
            openLinks.add(uri);
        }
    }
}
