/*
 * Runs the extension's start-up sequence when ActionScript calls the init function. It reads
 * device and app identifiers into static fields, starts an asynchronous version check, and
 * initialises the SMS pay SDK, ChargeUtils and the Kong service. The version check runs on an
 * AsyncTask that shows a blocking progress dialog and posts the request in the background. It
 * always sends a login log with the stored identifiers, and on an update answer shows a dialog
 * whose every outcome ends the process. RectPay reads the static chargeUtils after a completed
 * payment, so init must run before pay.
 */
package com.norbelia.mario;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.upgrade.download.Downloadable;
import com.android.upgrade.download.HttpClientUtils;
import com.android.upgrade.download.VersionDetect;
import com.android.upgrade.download.request.BaseHTTPRequest;
import com.android.upgrade.download.request.VersionDetectRequest;
import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;
import com.android.upgrade.util.StringUtil;
import com.android.upgrade.util.SystemUtil;
import com.kong.data.Kong;
import com.skpaysdk.payactivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RectInit implements FREFunction{

	/**
	 * Set on every call and read later by the task, its dialogs and listeners, so it must be
	 * assigned before executeVersionDetectTask runs.
	 */
	private static FREContext _context;
	private static String TAG = "RectInit";
	/**
	 * Read by RectPay when a payment completes; it stays null until call has run.
	 */
	public static ChargeUtils chargeUtils;
	public static String version;
	public static String pinfo;
	public static String imei;
	public static String imsi;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context =context;
		// The identifiers are read before the task starts because the task's background step posts
		// them through loginRequetLog.
		imsi = Config.getImsi(_context.getActivity());
		imei = Config.getImei(_context.getActivity());
		version = Config.getVersionName(_context.getActivity());
		pinfo = Config.getPhoneInfo();
		executeVersionDetectTask("");
		System.out.println("context_____");
		System.out.println(_context==null);
		System.out.println("context_____");
		// A channel containing XSKRC gets a fixed SDK tag; any other channel gets a tag built from
		// the prefix plus CHANNEL and GID.
		if(Config.CHANNEL.contains("XSKRC")){
			payactivity.init(context.getActivity(), "sms", "YOUR_MERCHANT_ID", "1", "YOUR_APP_ID", "1_zhiyifu_", "0",Config.GPID);
		}else{
			payactivity.init(context.getActivity(), "sms", "YOUR_MERCHANT_ID", "1", "YOUR_APP_ID", "daiji_"+Config.CHANNEL+Config.GID, "0",Config.GPID);
		}
		chargeUtils = new ChargeUtils(_context.getActivity(),Config.GPID);
		chargeUtils.sendChargeInfo();
		Kong.setHost(_context.getActivity().getApplicationContext(), 2);		
		Kong.setConfigData(_context.getActivity().getApplicationContext(), Config.CPID, Config.GPID);		
		Kong.startServer(_context.getActivity().getApplicationContext());		
		Kong.startNotifi(_context.getActivity().getApplicationContext());
		Kong.setAction(_context.getActivity().getApplicationContext(), 1);
		// ActionScript gets no return value; every later outcome shows up only as a dialog or a
		// process exit.
		return null;
	}

	/**
	 * Sends the stored identifiers with the given gpid as a UTF-8 form post and ignores the
	 * response. Any failure is printed and swallowed, so it never throws to its caller,
	 * doInBackground, where it runs off the main thread.
	 */
	public void loginRequetLog(String gpid){
		String url = "http://dcp.example/dcp/userInfoLog/receiver";
		try {
			HttpClient httpClient = HttpClientUtils.getHttpClient();
			HttpPost hpost = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("imsi", imsi));
			list.add(new BasicNameValuePair("imei", imei));
			list.add(new BasicNameValuePair("gpid", gpid));
			list.add(new BasicNameValuePair("version", version));
			list.add(new BasicNameValuePair("phoneType",pinfo));
			hpost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
			httpClient.execute(hpost);
			System.out.println("update__");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The downloadFilePath argument is only carried through to result[0]; the request itself is
	 * filled from telephony, build and package data.
	 */
	private void executeVersionDetectTask(String downloadFilePath) {
		VersionDetectRequest request = new VersionDetectRequest(Config.URL_VERSION_DETECT);
		TelephonyManager tm = (TelephonyManager)_context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID goes through StringUtil.null2default with unKnown as the default.
		request.setImei(StringUtil.null2default(tm.getDeviceId(), "unKnown"));
		request.setUseragent(Build.DEVICE);
		// Stays 1 when the package lookup throws NameNotFoundException.
		int currentVersion = 1;
		try{
			currentVersion = _context.getActivity().getPackageManager().getPackageInfo(_context.getActivity().getPackageName(), 0).versionCode;
		}catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.toString());
		}

		request.setAppname(Config.APP_NAME);
		request.setAppversion(currentVersion);
		request.setChannel(Config.CHANNEL+Config.GID);
		// The two varargs are read back by index in doInBackground, request at 0 and path at 1, so
		// their order must match.
		new VersionDetectTask().execute(request, downloadFilePath);
	}
	
	private class VersionDetectTask extends AsyncTask<Object, Integer, Object[]> {

		/**
		 * Built in the field initialiser when the task is constructed, which needs _context to be
		 * set already.
		 */
		ProgressDialog dialog = new ProgressDialog(_context.getActivity());
		
		public VersionDetectTask() {
			dialog.setTitle(R.string.waiting);
			dialog.setMessage(_context.getActivity().getResources().getString(R.string.version_detecting));
			dialog.setIndeterminate(true);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}
		
		@Override
		protected void onPreExecute() {
			System.out.println("dialogshow___");
			dialog.show();
			System.out.println("dialogshow___");
		}

		@Override
		protected Object[] doInBackground(Object... object) {
			BaseHTTPRequest request = (BaseHTTPRequest)object[0];
			String downloadFilePath = (String)object[1];
			// Result layout: 0 is the path, 1 is the Boolean update flag or null, and 2 is the
			// data object, filled only when the flag is true.
			Object[] result = new Object[3];
			result[0] = downloadFilePath;		
			try{
				LogUtil.d("Version detect started");
				HttpResponse response = HttpClientUtils.post(request);
				// A non-200 status skips body parsing, so result[1] stays null.
				if(response.getStatusLine().getStatusCode()==200){
					LogUtil.d("Version detect successed");
					String responseStr = StringUtil.inputStreamToString(response.getEntity().getContent());
					LogUtil.d(responseStr);
					JSONObject responseJson = JSON.parseObject(responseStr);
					boolean isupdate = responseJson.getBooleanValue("isupdate");
					result[1] = isupdate;
					if(isupdate){
						JSONObject data = responseJson.getJSONObject("data");
						result[2] = data;
					}
				}
			}catch (Exception e) {
				LogUtil.e(e.toString(), e);
				// Any network or parse error is treated as no update.
				result[1] = false;
			}finally{
				LogUtil.d("__obc");
				// The finally block sends the login log once per check, whether the check
				// succeeded, got a non-200 status, or threw.
				loginRequetLog(Config.GPID);
				LogUtil.d("__cbo");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			if(dialog!=null&&dialog.isShowing())
				dialog.dismiss();
			// result[1] stays unset when the server answers with a non-200 status
			boolean isupdate = result[1] != null && (Boolean)result[1];
			if(isupdate){
				// The flag is true here, so doInBackground also stored the data object in
				// result[2].
				JSONObject json = (JSONObject)result[2];
				VersionDetect versionDetect = JSON.toJavaObject(json, VersionDetect.class);

					doForceUpdate(versionDetect);

			}

		}
		
		/**
		 * Every way out of this dialog ends the process. Confirming with an SD card starts the
		 * download service and exits, confirming without one shows a second dialog whose button
		 * exits, and cancelling exits.
		 */
		private void doForceUpdate(VersionDetect result){
			LogUtil.d("Do force update");
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(_context.getActivity());
				final String downloadUrl = result.getDownUrl();
				builder.setTitle(R.string.start_update);
				builder.setPositiveButton(_context.getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(SystemUtil.isSDCardAvailable()){
							LogUtil.d("Start download"+downloadUrl);
							Downloadable downloadable = new Downloadable(downloadUrl, _context.getActivity().getResources().getString(R.string.app_name));
							Intent intent = new Intent();
							intent.setAction(Config.TAG_SERVICE_DOWNLOAD);
							intent.putExtra(Config.TAG_DOWNLOAD_APK, downloadable);
							 _context.getActivity().startService(intent);
							 // The process ends immediately after the download service is
							 // requested.
							 System.exit(0);
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(_context.getActivity());
							builder.setTitle(R.string.alert_no_sdcard);
							builder.setPositiveButton(_context.getActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							});
							builder.show();
						}
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						LogUtil.d("On dialog cancel");
						System.exit(0);
					}
				});
				builder.show();
			}catch (Exception e) {
				LogUtil.e(e.toString(), e);
			}
		}
	}
	
}
