/*
 * Base fragment with shared UI helpers. It builds a progress dialog and posts its display to the
 * UI thread through ShowProgressRunnable; the stop button dismisses the same dialog through
 * CancelProgressListener. An upgrade dialog sends "yes" to rateApp through RateAppClickListener.
 * Banner and interstitial ads load only when a stored preference allows them, and the banner is
 * paused, resumed and destroyed along with the fragment lifecycle.
 */
package com.melrenex.madhyapradeshnews.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melrenex.madhyapradeshnews.R;
import com.melrenex.madhyapradeshnews.feed.AppConfig;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class NewsFragment extends Fragment 
implements com.google.android.gms.ads.purchase.InAppPurchaseListener{
	protected AlertDialog.Builder dialogBuilder = null;
	protected AlertDialog.Builder upgradeDialogBuilder = null;
	/**
	 * Holds the dialog returned by show() in showUpgradeDialog.
	 */
	protected AlertDialog upgradeDialog = null;
	protected AlertDialog.Builder alertBuilder = null;
	/**
	 * Package-private so the listener and runnable classes can reach it; each showProgressDialog
	 * call replaces it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Shared by both random icon methods and starts at 0, so the first pick from either one is
	 * never 0.
	 */
	protected int lastIconIndex ;
	public LinearLayout rootLayout = null;
	LocationManager locationManager = null;
	Location location = null;
	/**
	 * SRC_IN keeps bitmap pixels only where the rounded-rectangle mask is already drawn, which
	 * gives the rounded corners.
	 */
	final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	Context context = null;
	private RelativeLayout adContainer = null;
	private AdView adView = null;
	private InterstitialAd interstitialAd = null;

	protected void showProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setCancelable(true);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new CancelProgressListener(this));
		// The dialog is assigned before the runnable is posted, so run() shows this instance.
		getActivity().runOnUiThread(new ShowProgressRunnable(this));
	}
	protected void dismissProgressDialog() {
		// Null before the first showProgressDialog, and dismissing only a showing dialog keeps
		// repeated calls harmless.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	/**
	 * A null bitmap is swapped for a default icon when category matches one of three strings,
	 * ignoring case. Any other category with a null bitmap returns null, and category is read only
	 * in that null case.
	 */
	public Bitmap getRoundedBitmap(Bitmap bmp, String category){
		if(bmp == null){
			if(category.equalsIgnoreCase(getResources().getString(R.string.favorite_news))){
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_my_favorites_icon);
			}else if(category.equalsIgnoreCase(getResources().getString(R.string.web_news))){
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_list_view_info_48x48);
			}else if(category.equalsIgnoreCase(getResources().getString(R.string.latest_news))){
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rss_feed_icon);
			}
		}
		if(bmp != null){
			// ARGB_8888 keeps an alpha channel, so the clipped corners can be transparent.
			Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = 10;
			paint.setAntiAlias(true);
			// Clears to transparent and draws an opaque mask; only the mask's alpha matters under
			// SRC_IN. For example, a 48x48 icon comes out 48x48 with corners of radius 10 cut
			// away.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(xfermode);
			canvas.drawBitmap(bmp, rect, rect, paint);
			return output;
		}
		return null;
	}
	public void showUpgradeDialog(){
		upgradeDialogBuilder = new AlertDialog.Builder(getActivity());
		upgradeDialogBuilder.setTitle(R.string.check_for_client_upgrade_title);
		upgradeDialogBuilder.setMessage(R.string.check_for_client_upgrade_message)
		.setIcon(R.drawable.ic_launcher)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new RateAppClickListener(this))
		.setNegativeButton(R.string.no,  new CancelDialogListener(this));
		upgradeDialogBuilder.create();
		upgradeDialog = upgradeDialogBuilder.show();
	}
	/**
	 * nextInt(9) yields 0 to 8 and the loop redraws until the value differs from the last one.
	 * Example: last 3, draws 3 then 7, so it stores 7 and returns the id of "ic_right_arrow_7".
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	public int randomArrowIconId(){
		int index;
		// pick an icon index different from the previous one
		do{
			index = new Random().nextInt(9);
		}while(index == lastIconIndex);
		lastIconIndex = index;
		return getResources().getIdentifier("ic_right_arrow_" + Integer.toString(index), "drawable", getActivity().getPackageName());
	}
	/**
	 * Same scheme as randomArrowIconId with the same lastIconIndex, so calls to the two methods
	 * also avoid repeating each other's last value.
	 */
	public int randomFavoriteIconId(){
		int index;
		// pick an icon index different from the previous one
		do{
			index = new Random().nextInt(9);
		}while(index == lastIconIndex);
		lastIconIndex = index;
		return getResources().getIdentifier("ic_my_favorites_icon_" + Integer.toString(index), "drawable", getActivity().getPackageName());
	}
	protected void showBannerAd(){
		if(shouldDisplayAds()){
			// A full-size container anchored to the bottom and centred horizontally is added over
			// the activity's content, so the banner sits at the screen's bottom edge.
			adContainer = new RelativeLayout(getActivity());
			adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			getActivity().addContentView(adContainer, layoutParams);
			// An earlier banner is destroyed and hidden before the field is replaced.
			if(adView != null && adView.isEnabled()){
				adView.destroy();
				adView.setVisibility(View.GONE);
			}
			adView = new AdView(getActivity());
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.admob_banner_add_publish_id));
			adContainer.addView(adView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(adRequest);
		}
	}
	protected void loadInterstitialAd(){
		if(shouldDisplayAds()){
			interstitialAd = new InterstitialAd(getActivity());
			// The fragment is registered as purchase listener, and its callback below does
			// nothing.
			interstitialAd.setInAppPurchaseListener(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_add_publish_id));
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			interstitialAd.loadAd(adRequest);
		}
	}
	public static byte[] bitmapToPngBytes(Bitmap bitmap){
		byte[] blob = null;
		if(bitmap != null){
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect; a null bitmap yields null.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			return os.toByteArray();
		}
		return blob;
	}
	@Override
	public void onInAppPurchaseRequested(com.google.android.gms.ads.purchase.InAppPurchase purchase) {
	}
	public String getNewsLocation(){
		return getResources().getString(R.string.news_location);
	}
	public void rateApp() {
		try {
			// The package name is appended to the app_market_id string to form the store URI; a
			// lookup failure is only printed.
			String packageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_id) + packageName));
			startActivity(marketIntent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public Boolean shouldDisplayAds() {
		// Reads the displayAds flag from preferences named by AppConfig.adInfoKey; a missing key
		// gives false, so ads stay off until the flag is stored.
		SharedPreferences appData = getActivity().getSharedPreferences(AppConfig.adInfoKey, Context.MODE_PRIVATE);
		return appData.getBoolean("displayAds", false);
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	@Override
	public void onPause() {
		// Pauses the banner before super.onPause, while onResume resumes it after super.onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
