/*
 * Wraps each subclass screen in a shared layout with a title bar, a content frame and a load-state
 * overlay, and routes form POSTs through OkHttpUtils into three overridable hooks. onCreate
 * inflates the base layout, looks up the title views and then adds the overlay, so subclasses put
 * their own views in with setBaseContentLayout afterwards. doPost checks connectivity first and
 * calls OnHttpNetWork when offline; otherwise it sends the params and passes transport errors to
 * OnHttpFailure and bodies to OnHttpTaskComplete. The show flags decide whether those failure
 * hooks show the overlay page or a toast, and one shared click listener sends title and overlay
 * taps to the on* hooks.
 */
package com.belrero.lib.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belrero.lib.R;
import com.belrero.lib.data.Constant;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.activity.ActivityUtil;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 1.自定义标题栏的布局
 * 2.加载中、网络连接失败页面
 */
public abstract class BaseBelreroActivity extends AppCompatActivity {
	private View baseTitle;
	private Button btnBaseLeft;
	private TextView tvBaseBack;
	private TextView tvBaseRight;
	private TextView tvBaseTitle;
	private LinearLayout llBaseLeft;
	private LinearLayout llBaseRight;
	private LinearLayout llBaseRefresh;
	private TextView tvBaseRefresh;
	private TextView tvBaseLoad;
	private ImageView ivBaseLoad;
	private FrameLayout flBaseContent;
	private FrameLayout flBaseLoad;
	
	//页面加载页面是否显示网络错误 
	private boolean showNoNetPage = false;
    //页面加载页面是否显示加载失败
    private boolean showErrorPage = false;
    //加载失败时，是否显示Toast提示
    private boolean showNoNetToast = true;
    /**
     * Read by OnHttpFailure: when true, a failed request shows the fixed busy toast; default true.
     */
    private boolean showErrorToast = true;

    /**
     * Must run after setContentView, or findViewById finds nothing; the left area then goes back
     * and the right area calls onRightClick, both through the shared onClickListener.
     */
    private void assignViews() {
    	flBaseContent = (FrameLayout)findViewById(R.id.flBaseContent);
    	flBaseLoad = (FrameLayout)findViewById(R.id.flBaseLoad);
    	llBaseLeft = (LinearLayout)findViewById(R.id.llBaseLeft);
    	tvBaseRight= (TextView)findViewById(R.id.tvBaseRight);
    	llBaseRight= (LinearLayout)findViewById(R.id.llBaseRight);
    	btnBaseLeft = (Button)findViewById(R.id.btnBaseLeft);
    	tvBaseTitle = (TextView)findViewById(R.id.tvBaseTitle);
        baseTitle = findViewById(R.id.baseTitle);
        
        llBaseLeft.setOnClickListener(onClickListener);
        llBaseRight.setOnClickListener(onClickListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Has to come before setContentView, since Android rejects window features requested once
    	// content has been added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_base_belrero);
    	assignViews();
    	// Runs after assignViews because it adds the overlay into flBaseLoad, which is only set
    	// there.
    	addBaseLoadView();
    }
    /**
     * Prefixes Constant.BASE_URL, so a methodUrl like "user/info" becomes BASE_URL + "user/info";
     * doAllUrlRequest below takes the full URL as given.
     */
    public void doRequest(String methodUrl,HashMap<String, Object> params,String id){
    	doPost(Constant.BASE_URL+methodUrl, params, id);
    }
    public void doAllUrlRequest(String methodUrl,HashMap<String, Object> params,String id){
    	doPost(methodUrl, params, id);
    }
    public void doPost(String url,HashMap<String, Object> params,String id){
    	// When offline no request is built at all; only OnHttpNetWork runs, with the same id.
    	if(!NetWorkUtil.checkNet(this)){
    		OnHttpNetWork(id);
    	}else{
    		PostFormBuilder postFormBuilder=OkHttpUtils.post();
    		if(params!=null && params.size()>0){
    			for(Map.Entry<String, Object> entry:params.entrySet()){
    				// Values are turned into text by concatenation, so 5 is sent as "5" and a null
    				// value as "null"; null or empty params send a form with no fields.
    				postFormBuilder.addParams(entry.getKey(), ""+entry.getValue());
    			}
    		}
    		postFormBuilder.url(url)
    				.id(id)
    				.build()
    				.execute(new StringCallback() {
    					
    					@Override
    					public void onError(Call call, Exception e, String id) {
    						OnHttpFailure(id);
    					}
    					
    					@Override
    					public void onResponse(String response, String id) {
    						// Any exception thrown by an OnHttpTaskComplete override, such as a
    						// JSON parse error, is turned into OnHttpFailure, so failure handling
    						// for bad bodies belongs there.
    						try{
    							OnHttpTaskComplete(response,id);
    						}catch(Exception e){
    							OnHttpFailure(id);
    						}
    					}
    				});
    	}
    }
    //获取/设置标题栏
  	public void setTitle(String title){
  		tvBaseTitle.setText(title);
  	}
  	public void setTitleTextColor(int color){
  		tvBaseTitle.setTextColor(color);
  	}
  	public Button getLeftButton(){
  		return btnBaseLeft;
  	}
  	public void setLeftBtn(int icoId){
  		btnBaseLeft.setBackgroundResource(icoId);
  	}
  	public void setTitleBackground(int icoId){
  		baseTitle.setBackgroundResource(icoId);
  	}
  	public void setTitleBackgroundColor(int color){
  		baseTitle.setBackgroundColor(color);
  	}
  	public void setNoTitle(){
  		baseTitle.setVisibility(View.GONE);
  	}
  	public TextView getRight(){
  		return tvBaseRight;
  	}
  	/**
  	 * Always makes the right area visible; null or empty text clears the label, and an iconId of 0
  	 * or less removes the icon.
  	 */
  	public void setRightText(String text,int iconId){
  		llBaseRight.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			tvBaseRight.setText(text);
		}else{
			tvBaseRight.setText("");
		}
		if(iconId > 0){
			Drawable imgDrawable=getResources().getDrawable(iconId);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum size; the icon sits to the left of the text.
			imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
			tvBaseRight.setCompoundDrawables(imgDrawable, null,
					null, null);
		}else{
			tvBaseRight.setCompoundDrawables(null, null,
					null, null);
		}
	}
    //添加继承此类的内容布局
  	public void setBaseContentLayout(int layoutResId){
  		// Clearing first makes repeated calls replace the content instead of stacking views.
  		flBaseContent.removeAllViews();
  		LayoutInflater inflater = (LayoutInflater) this
  				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		// With a null parent, the layout_* attributes of the inflated root are dropped and the
  		// frame's defaults apply.
  		View view = inflater.inflate(layoutResId, null);
  		flBaseContent.addView(view);
  	}
	public void setBaseContentLayoutWithoutTitle(int layoutResId){
		baseTitle.setVisibility(View.GONE);// 去标题
		setBaseContentLayout(layoutResId);
	}
	public void setBaseContentLayout(View v){
		flBaseContent.removeAllViews();
		flBaseContent.addView(v);
	}
	public void setBaseContentLayoutWithoutTitle(View v){
		baseTitle.setVisibility(View.GONE);// 去标题
		setBaseContentLayout(v);
	}
  	//提示
    protected void showLongToast(String pMsg) {
    	if (!TextUtils.isEmpty(pMsg)) {
            DialogHelper.showLongTost(this, pMsg);
        }
    }
    protected void showShortToast(String pMsg) {
    	if (!TextUtils.isEmpty(pMsg)) {
            DialogHelper.showShortTost(this, pMsg);
        }
    }
    protected void showMsgToast(JSONObject json){
    	String msg=FastJsonUtils.getErrorString(json, "msg");
    	if(!TextUtils.isEmpty(msg))
   			showShortToast(msg);
    }
    protected void showErrorToast(JSONObject json){
    	String msg=FastJsonUtils.getErrorString(json, "msg");
    	if(!TextUtils.isEmpty(msg))
   			showShortToast(msg);
    }
  	//界面跳转
  	protected void openActivity(Class<?> pClass) {
        ActivityUtil.openActivity(this, pClass);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        ActivityUtil.openActivity(this, pClass, pBundle);
    }
    protected void openHistoryActivity(Class<?> pClass) {
        ActivityUtil.openActivityFromHistory(this, pClass);
    }
 
    protected void openActivity(String pAction, Bundle pBundle) {
        ActivityUtil.openActivity(this, pAction, pBundle);
    }
    /**
     * Called from onCreate; the overlay stays inside flBaseLoad, and its image, refresh and back
     * views all use the shared listener.
     */
    protected void addBaseLoadView(){
    	LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_baseload, null);
    	flBaseLoad.addView(view);
    	ivBaseLoad=(ImageView) view.findViewById(R.id.ivBaseLoad);
    	tvBaseLoad=(TextView)view.findViewById(R.id.tvBaseLoad);
    	llBaseRefresh = (LinearLayout) view.findViewById(R.id.llBaseRefresh);
    	tvBaseRefresh = (TextView) view.findViewById(R.id.tvBaseRefresh);
    	tvBaseBack = (TextView) view.findViewById(R.id.tvBaseBack);
    	// onClick has no branch for flBaseLoad, so a tap on the overlay itself is taken and does
    	// nothing, which keeps it from reaching the content underneath.
    	flBaseLoad.setOnClickListener(onClickListener);
    	ivBaseLoad.setOnClickListener(onClickListener);
    	tvBaseRefresh.setOnClickListener(onClickListener);
    	tvBaseBack.setOnClickListener(onClickListener);
    }
    /**
     * Makes the overlay visible; empty or null text hides the label rather than showing a blank
     * line.
     */
    public void setPagePic(int picId,String text){
    	flBaseLoad.setVisibility(View.VISIBLE);
    	ivBaseLoad.setImageResource(picId);
    	if(!TextUtils.isEmpty(text)){
    		tvBaseLoad.setVisibility(View.VISIBLE);
    		tvBaseLoad.setText(text);
    	}else{
    		tvBaseLoad.setVisibility(View.GONE);
    	}
    }
    protected void setPageLoading(){
    	setPagePic(R.drawable.ic_base_loading, "正在加载...");
    	llBaseRefresh.setVisibility(View.GONE);
    }
    protected void setPageEndLoading(){
    	flBaseLoad.setVisibility(View.GONE);
    }
    /**
     * Leaves both the label and the refresh row hidden, the one state in which tapping the image
     * calls onBaseRefresh.
     */
    protected void setPageNetworkError(){
    	setPagePic(R.drawable.ic_base_no_net, "");
    	llBaseRefresh.setVisibility(View.GONE);
    }
    /**
     * Shows the refresh row, so retrying goes through tvBaseRefresh rather than the image.
     */
    protected void setPageLoadNodata(){
    	setPagePic(R.drawable.ic_base_error, "");
    	llBaseRefresh.setVisibility(View.VISIBLE);
    }
    public void Back(){
		onBackPressed();
	}
    protected void onRightClick(View v){}
    protected void onBaseRefresh(View v){}
    protected void onBaseBack(View v){}
    View.OnClickListener onClickListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		int id = v.getId();
    		if (id == R.id.llBaseLeft) {
    			Back();
    		} else if (id == R.id.llBaseRight) {
    			onRightClick(v);
    		} else if (id == R.id.ivBaseLoad) {
    			// Example: during setPageLoading the label is visible, so the tap is ignored;
    			// after setPageNetworkError both are hidden, so the tap retries.
    			if(tvBaseLoad.getVisibility() == View.GONE &&
    				llBaseRefresh.getVisibility() == View.GONE)
    				onBaseRefresh(v);
    		} else if (id == R.id.tvBaseRefresh) {
    			onBaseRefresh(v);
    		} else if (id == R.id.tvBaseBack) {
    			onBaseBack(v);
    		}
    	}
    };
	public void setShowErrorPage(boolean showErrorPage) {
        this.showErrorPage = showErrorPage;
    }
    public void setShowNoNetPage(boolean showNoNetPage) {
        this.showNoNetPage = showNoNetPage;
    }
    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }
    public void setShowNoNetToast(boolean showNoNetToast) {
        this.showNoNetToast = showNoNetToast;
    }
	/**
	 * showNoNetPage defaults to false, so unless a subclass turns it on an offline request shows
	 * nothing here.
	 */
	public void OnHttpNetWork(String id) {
		if(showNoNetPage)
			setPageNetworkError();
	}
    /**
     * Page and toast are decided separately; by default only the toast appears, since
     * showErrorPage starts false.
     */
    public void OnHttpFailure(String id) {
    	if(showErrorPage)
			setPageLoadNodata();
        if(showErrorToast)
        	showShortToast("系统繁忙，请稍后再试");
    }
    /**
     * Does nothing here; subclasses override it to handle the body, and anything they throw is
     * routed to OnHttpFailure by doPost.
     */
    public void OnHttpTaskComplete(String result,String id) {
    	
    }
    
}
