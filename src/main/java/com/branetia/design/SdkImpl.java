/*
 * Puts three ad SDKs plus share, rate and store-link actions behind a static singleton bound to
 * one activity. showAds rotates slots using the static counter _adIndex modulo max_adIndex: slot 0
 * tries StartApp, slot 1 AppBrain, slot 2 an Appnext full-screen video, and on API 14+ a slot that
 * showed nothing falls back to an Appnext interstitial. After each attempt the counter advances
 * and initAd preloads what the new slot needs, so ads load one call ahead. init must run before
 * getInstance is used, and destroy clears the instance and its activity.
 */
package com.branetia.design;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.List;
import java.util.Random;

public class SdkImpl {
    private Activity _activity;
    private static String _DEVELOPER = "Sample Studio";
    private static SdkImpl _instance;


    private static String _FB_ID = "YOUR_FACEBOOK_PAGE_ID";
    /**
     * Both counters are static, so the rotation carries on across instances; max_adIndex is fixed
     * at class load.
     */
    private static int _adIndex = 0, max_adIndex;

    static {
        // API 14 and below rotate over two slots (StartApp, AppBrain); API 15 and up over four,
        // where slot 3 shows only through the interstitial fallback.
        max_adIndex = 2;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            max_adIndex = 4;
    }

    private Interstitial interstitial;
    private FullScreenVideo fullScreenVideo;


    private StartAppAd startAppAd;

    /**
     * Preloads the ad for the current slot as soon as the instance exists.
     */
    private SdkImpl(Activity activity) {
        _activity = activity;
        initAd(_activity);
    }

    public static SdkImpl newInstance(Activity activity) {
        return new SdkImpl(activity);
    }

    public void destroyInstance() {
        // Only the StartApp reference is dropped; the singleton itself stays.
        startAppAd = null;
    }

    public static void destroy() {
        try {
            // If _instance is already null, the exception is caught and ignored, so destroy can be
            // called more than once.
            _instance._activity = null;
            _instance = null;
        } catch (Exception e) {

        }
    }

    public static SdkImpl getInstance() {

        return _instance;
    }

    /**
     * An existing instance is kept even when a different activity is passed; AppBrain.init runs on
     * each call.
     */
    public static void init(Activity activity) {
        if (_instance == null)
            _instance = new SdkImpl(activity);
        AppBrain.init(activity);
    }

    public void showAds(Activity activity) {
        boolean ret = false;
        // Example with max_adIndex 4: _adIndex 5 gives slot 1 and AppBrain; _adIndex 6 gives slot
        // 2, so ret stays false and the video is tried, then the interstitial.
        if( _adIndex%max_adIndex==0){
            ret= startapp();
        }else  if(_adIndex%max_adIndex==1){
            ret= AppBrain.getAds().showInterstitial(activity);
        }

        // fall back to the appnext interstitial when nothing else was shown
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (_adIndex % max_adIndex == 2 && ret == false) {
                if (fullscreenvideo() == false)
                    interstitial();
            } else if (ret == false) {
                interstitial();
            }
        }
        // The counter advances even when nothing was shown, so a slot is not retried.
        _adIndex++;
        initAd(activity);
    }
    private void initAd(Activity activity) {

       AppBrain.init(activity);

        // StartApp is loaded for slot 0, and on devices below API 14 on every call.
        if (_adIndex % max_adIndex == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            startAppAd = new StartAppAd(activity);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Random random = new Random();
                int crd = random.nextInt(3);
                if (crd == 1) {
                    startAppAd.loadAd();
                } else
                    startAppAd.loadAd();
            } else
                startAppAd.loadAd();
        }
        // Each time its slot comes round, a fresh Appnext object replaces the previous one in the
        // field.
        if(_adIndex% max_adIndex   ==1)
        {
           // init intestritial
            interstitial = new Interstitial(activity,activity.getString(R.string.appnext));
            interstitial.setMute(true);
            interstitial.loadAd();
        }
        else   if(_adIndex% max_adIndex   ==2)
        {
            // init full screen video
            fullScreenVideo = new FullScreenVideo(activity,activity.getString(R.string.appnext));
            fullScreenVideo.setBackButtonCanClose(true);
            fullScreenVideo.setMute(true);
            fullScreenVideo.setOrientation("portrait");
            fullScreenVideo.loadAd();
        }

    }


    private boolean fullscreenvideo()
    {
        // Shows only an ad that has finished loading and reports whether it did.
        if(fullScreenVideo!=null&& fullScreenVideo.isAdLoaded())
        {
            fullScreenVideo.showAd();
            return true;
        }
        return false;
    }
    private boolean interstitial()
    {
        if(interstitial!=null&& interstitial.isAdLoaded())
        {
            interstitial.showAd();
            return true;
        }
        return false;
    }

    private boolean startapp() {
        if (startAppAd != null && startAppAd.isReady()) {

            // Returns StartApp's own result for whether the ad was shown.
            return startAppAd.showAd();
           }
        return false;
    }

    public void showMoreApps() {
        // Does nothing once destroy has cleared the activity; showRandomApps behaves the same way.
        if(_activity==null)
            return;
        showAds(_activity);
    }

    public void showRandomApps() {
        if(_activity==null)
            return;
        showAds(_activity);
    }

    public void onFacebookLike() {
        try {
            if (_activity == null)
                return;
            String FACEBOOK_URL = "fb://page/" + _FB_ID;


            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse(FACEBOOK_URL));
            PackageManager packageManager = _activity.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                String FACEBOOK_PAGE_URL = "http://www.facebook.com/" + _FB_ID;
                facebookIntent.setData(Uri.parse(FACEBOOK_PAGE_URL));
            }
            _activity.startActivity(facebookIntent);

        } catch (Exception e) {
        }
    }



    public void onShareApp() {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try This " + _activity.getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) +
                    " app \nNow available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            // Request code 200 brings the result back to the bound activity's onActivityResult,
            // where DesignMainActivity refreshes its list and shows an ad.
            _activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    public void onWhatsAppShareApp() {
        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // setPackage restricts the share to targets in the com.whatsapp package.
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey Check out this awesome  " + _activity.getString(R.string.app_name) +
                    " app \nNow available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + _activity.getPackageName() + "\"");
            _activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 200);
        } catch (Exception e) {
        }
    }

    public void onRate() {
        if (_activity == null)
            return;
        try {
            // The market: URI needs a store app; if startActivity throws, the Play Store web URL
            // is opened instead.
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _activity.getPackageName()));
            _activity.startActivity(rateIntent);
        } catch (Exception e) {

            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + _activity.getPackageName()));
            _activity.startActivity(rateIntent);
        }
    }

    public void onDeveloper() {
        if (_activity == null)
            return;
        try {
            // Same fallback as onRate, using a publisher search for _DEVELOPER.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + _DEVELOPER));
            _activity.startActivity(viewIntent);
        } catch (Exception e) {

            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + _DEVELOPER));
            _activity.startActivity(rateIntent);
        }
    }

    /**
     * Static, so callers need no instance; it does nothing until init has run or after destroy.
     */
    public static void onSurprise() {
        if (_instance != null && _instance._activity != null) {
            _instance.showAds(_instance._activity);
        }
    }
}
