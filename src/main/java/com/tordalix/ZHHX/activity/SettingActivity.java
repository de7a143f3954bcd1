/*
 * Settings screen that shows and clears the image cache, checks for an app update, downloads one
 * city's offline map and opens the about screen. A single click listener picks the action by view
 * id. Offline-map state lives in the tv_map_download label and the isDown flag: getDirPath seeds
 * both from a directory on external storage, the download listener updates both, and the click
 * handler reads isDown to choose between a confirm dialog and a toast. The update check is
 * asynchronous: loadConfig sends a tagged request, OnHttpTaskComplete routes the reply to
 * handleConfig, and handleConfig stores the link and text in fields that showDownloadDialog's
 * confirm button reads later.
 */
package com.tordalix.ZHHX.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.utils.FileUtils;
import com.tordalix.ZHHX.webService.SystemWS;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private RelativeLayout rl_del; // 清除缓存
	private RelativeLayout rl_update;
	private RelativeLayout rl_aboutus;
	private RelativeLayout rl_map;
	/**
	 * tv_cache holds the cache size text; tv_map_download shows the offline-map state as one of
	 * "未下载", "已安装", "下载中...", a percentage or "下载失败".
	 */
	private TextView tv_cache, tv_map_download;

	/**
	 * Set only by initDir, to a folder under the app's internal files directory.
	 */
	String filePath;
	public static final String  DOWNLOAD_ACTION = "ZHHX_DOWNLOAD_MAP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_setting);
		
		setTitle("设置");
		initView();
		
	}

	/**
	 * 初始化界面
	 */
	 
	private void initView() {
		rl_del = (RelativeLayout) findViewById(R.id.rl_del);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_about);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		tv_map_download = (TextView) findViewById(R.id.tv_map_download);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		// The size is read once here; after a clear the label is set to a literal rather than
		// measured again.
		tv_cache.setText(CurrApplication.imgHelper.getCacheSize(this));
		
		rl_del.setOnClickListener(onClickListener);
		rl_update.setOnClickListener(onClickListener);
		rl_aboutus.setOnClickListener(onClickListener);
		rl_map.setOnClickListener(onClickListener);
		
		
		// Must run after tv_map_download is bound, because getDirPath writes to it and sets
		// isDown.
		getDirPath();
	}

	/**
	 * 初始化文件路径
	 */
	private void initDir() {
		File path = context.getFilesDir();
		filePath = path.getPath() + "/mapfile/data/VMAP2";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
			tv_map_download.setText("");//未下载
		}
		File[] array = file.listFiles();
		// Adds up getFileSize for each direct entry of the folder, shows the formatted total and
		// clears isDown.
		if (FileUtils.getFileCount(file) > 0) {
			long total = 0;
			for (int i = 0; i < array.length; i++) {
				total += com.belrero.lib.util.file.FileUtils.getFileSize(array[i].getPath());
			}
			tv_map_download.setText(com.belrero.lib.util.file.FileUtils.formatFileSize(total));
			isDown = false;
		}
	}

    /**
     * 检查离线地图目录是否存在
     */
    public  void getDirPath(){
        try {

            // Root of external storage, which the offline map files are looked for under.
            File sdFile = Environment.getExternalStorageDirectory();
            String path = sdFile.getAbsolutePath() + File.separator
                    + "amap/data/map";
            File f = new File(path);
            // Only whether the directory exists is checked; its contents are not inspected, so an
            // empty folder still counts as installed.
            if (!f.exists()) {

                tv_map_download.setText("未下载");

                isDown = false;

                return;

            }

                tv_map_download.setText("已安装");
                isDown = true;
        } catch (Exception e) {
            // On any exception the label keeps its current text and isDown keeps its previous
            // value.
            return;
        }
    }

	/**
	 * Used inside the dialog callback to build OfflineMapManager, where `this` would refer to the
	 * anonymous callback object.
	 */
	Context context = this;
	/**
	 * Starts false, so a tap offers the download until getDirPath or a SUCCESS callback sets it
	 * true.
	 */
	Boolean isDown = false;
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.rl_del: // 清除缓存
					CleanCache();
					break;
				case R.id.rl_update: // 版本升级
					loadConfig();
					break;
				case R.id.rl_map: // 离线地图下载
					if (!isDown) {
						ShowDownMap();
					}else{
						showShortToast("离线地图已下载");
					}
					break;
				case R.id.rl_about: // 关于我们
					openActivity(AboutUsActivity.class);
					break;
				default:
					break;
			}
		}
	};

	private void loadConfig() {
		DialogHelper.showLoading(this, "");
		// The third argument is a type tag that comes back as `type` in OnHttpTaskComplete, which
		// uses it to route the reply.
		doRequest(SystemWS.getAndroidLastestVerson, SystemWS.getAndroidLastestVersonParams(),
				SystemWS.getAndroidLastestVerson);
	}

	/**
	 * Written by handleConfig just before showDownloadDialog, whose confirm button reads
	 * updateUrl.
	 */
	String updateTitle, updateUrl, updateContent;

	private void CleanCache() {
		DialogHelper.showComfirmDialog(this, "提示", "确定清除缓存吗？", "取消",
				"确定", new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
						CurrApplication.imgHelper.clearAllCache(SettingActivity.this);
						tv_cache.setText("0KB");
						dialog.dismiss();
					}
				});
	}

	private void ShowDownMap() {
		DialogHelper.showComfirmDialog(this, "提示", "确定下载离线地图吗？",
				"取消", "确定", new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
							// 在使用离线地图功能时，需要实例化离线地图类
							OfflineMapManager amapManager = new OfflineMapManager(context,
									new OfflineMapManager.OfflineMapDownloadListener() {
										@Override
										public void onDownload(int status, int completeCode, String downName) {
											//下载地图成功情况
											if (status == OfflineMapStatus.SUCCESS) {
												tv_map_download.setText("已安装");
												isDown=true;
											} else if (status == OfflineMapStatus.LOADING) {
												// completeCode is shown directly as a percentage, so
												// 42 becomes "42%".
												tv_map_download.setText(completeCode + "%");
											} else if (status == OfflineMapStatus.ERROR || status == OfflineMapStatus.PAUSE
													|| status == OfflineMapStatus.STOP || status > OfflineMapStatus.NEW_VERSION) {
												// Stopped without the map (no network, no space...): a tap tries again.
												tv_map_download.setText("下载失败");
											}
										}

										@Override
										public void onCheckUpdate(boolean b, String s) {

										}

										@Override
										public void onRemove(boolean b, String s, String s1) {
										}
									});
						    // 在这里指定要下载的城市
							 try {
								 // If this throws, the label keeps its previous text instead of
								 // "下载中..." and the dialog is still dismissed below.
								 amapManager.downloadByCityName("珠海市");
								tv_map_download.setText("下载中...");
							} catch (AMapException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String content, String type) {
		super.OnHttpTaskComplete(content, type);
		// The loading dialog from loadConfig is closed before parsing, so it goes away on success
		// and on error alike.
		DialogHelper.endLoading();
		JSONObject object = JSON.parseObject(content);
		if (FastJsonUtils.getJsonStatu(object)) {
			if (type.equals(SystemWS.getAndroidLastestVerson)) {
				handleConfig(object);
			}
		} else {
			// A failed status shows the server error whatever the request type.
			showErrorToast(object);
		}

	}

	private void handleConfig(JSONObject object) {
		String currentVer = FastJsonUtils.getDataString(object, "currentVer");
		FastJsonUtils.getDataString(object, "qzVer");
		String myver = SystemUtil.getVersionName(this);
		// Versions are compared number by number: installed "3.0.0" against server "3.1.0" opens
		// the update dialog. An equal or higher installed version shows the up-to-date toast.
		if (MainActivity.compareVersion(currentVer, myver) == 1) {
			updateUrl = FastJsonUtils.getDataString(object, "url");
			updateContent = FastJsonUtils.getDataString(object, "remark");
			updateTitle = "更新版本";
			showDownloadDialog();
		} else {
			showShortToast("当前已是最新版本");
		}
	}

	/**
	 * 显示下载提示框
	 */
	private void showDownloadDialog() {
		DialogHelper.showComfirmDialog(this, updateTitle, updateContent,
				"以后再说", "马上更新", new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new ComfirmDialog.DialogOnclick() {
					@Override
					public void PerDialogclick(Dialog dialog) {
						// A null or empty link gives a toast instead of starting an intent.
						if (TextUtils.isEmpty(updateUrl)) {
							showShortToast("链接错误");
						} else {
							Uri uri = Uri.parse(updateUrl);
							// ACTION_VIEW hands the link to whatever app handles it, for example a
							// browser that then fetches the package.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						dialog.dismiss();
					}
				});
	}
}
