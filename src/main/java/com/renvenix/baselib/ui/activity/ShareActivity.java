/*
 * Shows a dialog-sized grid of ways to share one report file whose path arrives in the FilePath
 * intent extra. initData fills shareinfoList with an email-upload entry for .pdf and .zip files, a
 * print entry for .pdf files, and one entry per Bluetooth activity that accepts ACTION_SEND for
 * the file's MIME type; initView binds that list to the grid. onItemClick picks the action by
 * comparing each entry's display name with string resources, so the labels set in initData and the
 * checks in onItemClick must stay in step. The email entry opens an address dialog and uploads the
 * report through ReportAction, showing a loading dialog and a toast for the outcome.
 */
package com.renvenix.baselib.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.baselib.R;
import com.renvenix.baselib.base.PresenterCallback;
import com.renvenix.baselib.base.ReportAction;
import com.renvenix.baselib.bean.ResolveInfoLink;
import com.renvenix.baselib.ui.adapter.ShareAdapter;
import com.renvenix.baselib.utils.NLog;
import com.renvenix.baselib.utils.NToast;
import com.renvenix.baselib.utils.PDFUtils;
import com.renvenix.baselib.utils.PreferencesManager;
import com.renvenix.baselib.utils.Tools;
import com.renvenix.baselib.view.EmailInputDialog;
import com.renvenix.baselib.view.LoadingDialog;
import com.evtavo.batterytest.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private String mVerLocal;
	private Context mContext;
	private GridView gridShare = null;
	private String mReportPath = "";
	private String remoteReportURL = "";
	private TextView tvTitle;
	/**
	 * Entries in display order; onItemClick indexes this list by grid position, which works
	 * because the same instance is handed to the adapter in initView.
	 */
	private ArrayList<ResolveInfoLink> shareinfoList = new ArrayList<ResolveInfoLink>();
	private Boolean isContainLink;
	private LoadingDialog loadingDialog;

	@Override
	public void start() {
	}

	@Override
	public int layoutId() {
		return R.layout.activity_share;
	}

	@Override
	public void initData() {
		// 分享 file:// Uri 前替换 VmPolicy
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
			StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
			// The policy is built before any detection is added to the builder, so the installed
			// policy flags nothing, which lets the Uri.fromFile values below be sent to other
			// apps.
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		mContext = this;
		loadingDialog =   new LoadingDialog(this);
		initDialogSize();
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent; the suffix checks below then add
			// neither fixed entry.
			mReportPath = intent.getStringExtra("FilePath");
			NLog.i("yhx","ShareActivity->mReportPath:"+mReportPath);
		}
		// For report.zip this is the only fixed entry, and Bluetooth targets are skipped for zip
		// files later, so the grid shows just the email item.
		if(mReportPath!=null&&(mReportPath.endsWith(".pdf")||mReportPath.endsWith(".zip")))
		{
			ResolveInfoLink resolveInfoLink = new ResolveInfoLink();
			resolveInfoLink.setName(mContext.getString(R.string.share_email_launch));
			resolveInfoLink.setIcon(R.mipmap.launch_share_img);
			resolveInfoLink.setLink(true);
			shareinfoList.add(resolveInfoLink);
		}
		// Printing is offered only for PDFs, so a .pdf report lists email first, print second,
		// then any Bluetooth targets.
		if(mReportPath!=null&&mReportPath.endsWith(".pdf"))
		{
			ResolveInfoLink resolveInfoLink = new ResolveInfoLink();
			resolveInfoLink.setName(mContext.getString(R.string.btn_print));
			resolveInfoLink.setIcon(R.mipmap.share_print_img);
			resolveInfoLink.setLink(true);
			shareinfoList.add(resolveInfoLink);
		}
		initShareInfo();
	}

	@Override
	public void initView() {
		gridShare = findViewById(R.id.lv_share);
		gridShare.setAdapter(new ShareAdapter(shareinfoList, this));
		gridShare.setOnItemClickListener(this);
		TextView tvIsnull = findViewById(R.id.tv_shareisnull);
		// An empty list shows the tv_shareisnull message instead of the grid, for example for a
		// .txt report when no Bluetooth activity accepts text/plain.
		if (null == shareinfoList || shareinfoList.size() == 0) {
			tvIsnull.setVisibility(View.VISIBLE);
			gridShare.setVisibility(View.GONE);
		} else {
			tvIsnull.setVisibility(View.GONE);
			gridShare.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean showToolbar() { return true; }

	@Override
	public String setLeftTitle() { return this.getString(R.string.report_share); }


	/**
	 * Queries activities for ACTION_SEND with the report's MIME type and adds an entry only for
	 * packages whose name contains bluetooth, each carrying an explicit intent with the file as
	 * EXTRA_STREAM.
	 */
	private void initShareInfo() {
		List<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
		String pkgName = mContext.getPackageName();
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(
					pkgName, 0);
			mVerLocal = packageInfo.versionName; // 版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
		String date = sDateFormat.format(new Date());
		File report = new File(mReportPath);
		if (report != null) {
			// The MIME type comes from the file suffix; anything unlisted, such as log.csv, falls
			// back to application/octet-stream.
			if (report.getName().endsWith(".jpg")) {
				it.setType("image/*");
			} else if (report.getName().endsWith(".txt")) {
				it.setType("text/plain");
			} else if(report.getName().endsWith(".pdf")) {
				it.setType("application/pdf");
			} else if(report.getName().endsWith(".zip")) {
				it.setType("application/x-zip-compressed");
			}else {
				it.setType("application/octet-stream");
			}

		}
		// The resolved set depends on the type chosen above, so a zip type can match different
		// apps than a pdf type.
		resolveInfoList = getPackageManager().queryIntentActivities(it, 0);
		for (int i = 0; i < resolveInfoList.size(); i++) {
			ResolveInfo resolve = resolveInfoList.get(i);

			NLog.d("yhx",
					"packageName="
							+ resolve.activityInfo.packageName
							+ ",name="
							+ resolve.loadLabel(mContext.getPackageManager()));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			ActivityInfo activity = resolve.activityInfo;
			File file = new File(mReportPath);
			//屏蔽阅读器，以及zip文件的蓝牙和brprint
			if((report.getName().endsWith(".zip")&&activity.packageName.contains("bluetooth"))||activity.packageName.contains("reader")||(report.getName().endsWith(".zip")&&(activity.packageName.contains("brprint")))){
				continue;
			}
			if (report.getName().endsWith(".jpg")) {
				intent.setType("image/*");
			} else if (report.getName().endsWith(".txt")) {
				intent.setType("text/plain");
			} else if(report.getName().endsWith(".pdf")) {
				intent.setType("application/pdf");
			} else if(report.getName().endsWith(".zip")) {
				intent.setType("application/x-zip-compressed");
			}else {
				intent.setType("application/octet-stream");
			}
			intent.putExtra("subject", report.getName());
			intent.putExtra(Intent.EXTRA_SUBJECT,
					mContext.getResources()
							.getString(R.string.mine_title_report));
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report));
			if (activity.packageName.contains("mms")
					|| activity.packageName.contains("email")
					|| activity.packageName.contains("weibo")) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else if (activity.packageName.contains("bluetooth")) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			// setPackage limits delivery to that app while leaving the choice of activity within
			// it to the system.
			intent.setPackage(activity.packageName);
			ResolveInfoLink resolveInfoLink = new ResolveInfoLink();
			resolveInfoLink.setResolveInfo(resolve);
			resolveInfoLink.setShareIntent(intent);
			resolveInfoLink.setLink(true);
			if(activity.packageName.contains("bluetooth")){
				// The label is replaced with the share_bluetooth string because onItemClick
				// recognises this entry by that exact name.
				resolveInfoLink.setName(mContext.getString(R.string.share_bluetooth));
				resolveInfoLink.setIcon(R.mipmap.share_bluetooth_img);
				resolveInfoLink.setLink(true);
				shareinfoList.add(resolveInfoLink);
			}
		}
	}

	/**
	 * 设置对话框大小
	 */
	private void initDialogSize() {
		int share_width_size = getResources().getInteger(R.integer.share_width_size);
		int share_height_size = getResources().getInteger(R.integer.share_height_size);
		final Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.4f;
		// Sizes are percentages of the display: with share_width_size 80 and a 1080-pixel-wide
		// display the width is 1080 * 80 / 100 = 864; multiplying before dividing keeps integer
		// precision.
		window.setLayout(window.getWindowManager().getDefaultDisplay().getWidth() * share_width_size / 100,
				window.getWindowManager().getDefaultDisplay().getHeight() * share_height_size / 100);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			ResolveInfoLink resolveInfoLink = shareinfoList.get(position);
			// 如果是电子邮箱
			if (mContext.getString(R.string.share_email_launch).equals(resolveInfoLink.getName())
			|| mContext.getString(R.string.share_email_server).equals(resolveInfoLink.getName())) {
				showShareEmailDialog(mReportPath);
				return ;
			}else if (mContext.getString(R.string.btn_print).equals(resolveInfoLink.getName()))
			{
				new PDFUtils().printPdf(this,mReportPath);
				return;
			}
			if (mContext.getString(R.string.share_bluetooth).equals(resolveInfoLink.getName()))
			{
				startActivity(resolveInfoLink.getShareIntent());
				return;
			}
			// Every entry created in this class has isLink set to true, so an entry reaching this
			// point logs an error and then the activity finishes.
			if (resolveInfoLink.isLink() == true
					|| resolveInfoLink.getShareIntent() == null) {
				NLog.e("msp", "share Error");
			} else {
				Intent intent = resolveInfoLink.getShareIntent();
				startActivity(intent);
			}
			finish();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e)  {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputed here because the display's width and height change on rotation.
		initDialogSize();
	}

	/**
	 * 分享到邮箱
	 */
	public void showShareEmailDialog(final String report) {
		// The input is prefilled with the last address saved under share_email.
		EmailInputDialog dialog = new EmailInputDialog(mContext, getString(R.string.et_email_prompt),
				PreferencesManager.getInstance(mContext).get("share_email")) {
			@Override
			public void yesOnClick(String content) {
				// An empty or invalid address shows a toast and leaves the dialog open so the user
				// can correct it.
				if (!TextUtils.isEmpty(content) && Tools.Companion.isEmail(content)) {
					dismiss();
					PreferencesManager.getInstance(ShareActivity.this.mContext).put("share_email", content);
					shareReport(content, report);
				} else {
					NToast.shortToast(ShareActivity.this.mContext, ShareActivity.this.getString(R.string.mine_bind_email_error),
							Gravity.CENTER);
				}
			}

			@Override
			public void noOnClick(String content) {
				dismiss();
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.share_email_launch_tip));
		dialog.setHintText(getString(R.string.share_report_email_hint));
		dialog.show();
	}

	private void shareReport(String content, String report) {
		loadingDialog.setLoadMessage(getString(R.string.common_loading_tips));
		loadingDialog.show();
		ReportAction reportAction = new ReportAction();
		// ReportAction receives the address, the full report path and the bare file name; the
		// result arrives on the callback below.
		reportAction.shareReportByEmailLaunch(content, report, new File(report).getName(), "###", "000", new PresenterCallback() {
			@Override
			public void onSuccess(Bundle data) {
				// Once the activity is finishing, the dialog and toasts are skipped.
				if (isFinishing()) {
					return;
				}
				loadingDialog.dismiss();
				if (data != null) {
					// Bundle.getInt returns 0 for a missing key, so a bundle without code counts
					// as success.
					int code = data.getInt("code");
					if (code == 0) {
						NToast.shortToast(mContext, R.string.share_success);
					} else {
						NToast.shortToast(mContext, R.string.share_failure);
					}
				} else {
					NToast.shortToast(mContext, R.string.share_failure);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (isFinishing()) {
					return;
				}
				loadingDialog.dismiss();
				NToast.shortToast(mContext, R.string.share_failure);
			}
		});
	}
}
