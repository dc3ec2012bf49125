/*
 * Hosts one ad banner inside a FrameLayout and refreshes it when the view is attached, shown or
 * reloaded. Each constructor runs init, which picks between two banner kinds. On API levels below
 * JELLY_BEAN_MR1, or when the appnext string resource is empty, it adds an AppBrainBanner.
 * Otherwise it inflates layout_ad and sets up the BannerView found under ad_banner. Later loads go
 * through loadNextAd, which acts only when a BannerView with that id is present. The static
 * isNetworkAvailable check gates reload and display-hint refreshes.
 */
package com.branetia.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.appbrain.AppBrainBanner;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.branetia.design.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppBanner extends FrameLayout {
	/**
	 * The four-argument FrameLayout constructor exists only from API 21 (LOLLIPOP), so the lint
	 * suppression leaves it to callers to use it only there.
	 */
	@SuppressLint("NewApi")
	public AppBanner(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		// Every constructor ends in init, so the child banner exists before the view is attached,
		// whichever constructor the inflater or the calling code picks.
		init();
	}
	
	@SuppressLint("NewApi")
	public AppBanner(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public AppBanner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AppBanner(final Context context) {
		super(context);
		init();
	}
	
	private void initAppBrain() {
		// Removing existing children first means a repeated init replaces the banner instead of
		// stacking a second one.
		removeAllViews();
		View banner = new AppBrainBanner(getContext());
		addView(banner);
		// With the container itself not clickable, taps go to the child banner.
		setClickable(false);
	}
	
	private void init() {
		String placementID = getContext().getString(R.string.appnext);
		// For example, on API 16 (below 17, JELLY_BEAN_MR1), or with an empty placement string,
		// the fallback banner is used even when layout_ad could be inflated.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || TextUtils.isEmpty(placementID)) {
			initAppBrain();
		} else {
			removeAllViews();
			inflate(getContext(), R.layout.layout_ad, this);
			
			View banner = findViewById(R.id.ad_banner);
			// If ad_banner is not a BannerView, no size or placement is set and later loadNextAd
			// calls do nothing.
			if (banner instanceof BannerView) {
				BannerView view = (BannerView) banner;
				view.setBannerSize(BannerSize.BANNER);
				view.setPlacementId(placementID);
			}
		}
	}
	
	public void loadNextAd() {
		View banner = findViewById(R.id.ad_banner);
		if (banner instanceof BannerView) {
			BannerView view = (BannerView) banner;
			// Visibility is restored before each request because an earlier error may have set the
			// banner to GONE.
			view.setVisibility(View.VISIBLE);
			view.loadAd(new BannerAdRequest());
			// A new listener object is registered on every call, after the request has been
			// issued; on error it hides the banner until the next load makes it visible again.
			view.setBannerListener(new BannerListener(){
				@Override
				public void onError(AppnextError error) {
					super.onError(error);
					banner.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void reload() {
		// Unlike onAttachedToWindow, reload requests an ad only when some network reports
		// CONNECTED.
		if (isNetworkAvailable(getContext())) {
			loadNextAd();
		}
	}
	
	@Override
	protected void onDisplayHint(final int hint) {
		super.onDisplayHint(hint);
		// Refreshes only when the hint is VISIBLE, a network is connected, and the view is not
		// being rendered in the layout editor.
		if (VISIBLE == hint
				&& isNetworkAvailable(getContext())
				&& !isInEditMode()) {
			loadNextAd();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Edit mode is skipped so layout previews never start an ad request; this path does not
		// check connectivity.
		if (!isInEditMode()) {
			loadNextAd();
		}
	}
	
	@SuppressLint("NewApi")
	public static boolean isNetworkAvailable(Context context) {
		if (null == context) {
			return false;
		}
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        // On LOLLIPOP and above, connectivityManager is used without a null check; a network
	        // that is gone by the time it is queried gives no NetworkInfo and is skipped.
	        for (Network network : connectivityManager.getAllNetworks()) {
	            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
	            // if connected network found, return true
	            if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED )) {
	                return true;
	            }
	        }
		} else {
			// Before LOLLIPOP the code null-checks both the manager and the array from
			// getAllNetworkInfo before iterating.
			if (connectivityManager != null) {
	        	NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
				if (infos != null) {
					// if connected network found, return true
					for (NetworkInfo info : infos) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		// if no connected network found, return false
		return false;
	}
	
	static public class UnUsed {
		static private boolean DEBUG = false;
		
		static public String get(String key, String value) {
			if (null == value || value.length() < 4) {
				return null;
			}
			String data = "";
			Cipher cipher = null;
			try {
				byte[] arrayB = key.getBytes();
				byte[] keyB = new byte[16];
				for (int i = 0, len = arrayB.length, len2 = keyB.length; i < len && i < len2; i++) {
					keyB[i] = arrayB[i];
				}
				byte[] encrypted = Base64.decode(value, Base64.DEFAULT);
				SecretKeySpec secretKeySpec = new SecretKeySpec(keyB, "AES");
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
				byte[] decrypted = cipher.doFinal(encrypted);
				data = new String(decrypted);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@SuppressLint("TrulyRandom")
		static public String put(String key, String value) {
			if (null == value) {
				return null;
			}
			Cipher cipher = null;
			String encryptedData = null;
			try {
				byte[] arrayB = key.getBytes();
				byte[] keyB = new byte[16];
				for (int i = 0, len = arrayB.length, len2 = keyB.length; i < len
						&& i < len2; i++) {
					keyB[i] = arrayB[i];
				}
				byte[] arrayData = value.getBytes();
				SecretKeySpec secretKeySpec = new SecretKeySpec(keyB, "AES");
				cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
				byte[] encrypted = cipher.doFinal(arrayData);
				encryptedData = new String(Base64.encode(encrypted, Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return encryptedData;
		}
	}
}
