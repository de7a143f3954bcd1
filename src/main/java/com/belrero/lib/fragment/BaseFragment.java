/*
 * Base fragment that builds one root view in onCreate and returns that same view from
 * onCreateView. The root holds a content frame for subclass layouts and an overlay frame for the
 * loading, no-network and error pages. Subclasses send form POSTs through doRequest or
 * doAllUrlRequest and override OnHttpTaskComplete to handle the response body. When there is no
 * network or the request fails, OnHttpNetWork or OnHttpFailure runs and shows the overlay and a
 * toast according to four flags. setBaseContentLayout only works after onCreate has found the
 * frames, and the overlay buttons call the empty hooks onBaseRefresh and onBaseBack.
 */
package com.belrero.lib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.lib.R;
import com.belrero.lib.data.Constant;
import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.callback.StringCallback;
import com.belrero.lib.util.activity.ActivityUtil;
import com.belrero.lib.util.net.NetWorkUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 类功能简述：Fragment基类
 * -------------------------------
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreate and fetched again by doPost if it is still null, because the connectivity
     * check needs a context.
     */
    private Context mContext;
    // UI
    private LinearLayout llBaseRefresh;
    private FrameLayout flBaseContent, flBaseLoad;
    private ImageView ivBaseLoad;
    private TextView tvBaseLoad, tvBaseRefresh, tvBaseBack;
    private View view;

    /**
     * The page flags default to off and the toast flags to on, so by default a failure only shows
     * a toast; the setters at the end change them for each fragment.
     */
    private boolean showNoNetPage = false, //页面 无网络异常
            showErrorPage = false, //页面 HTTP异常
            showNoNetToast = true, //所有页面 无网络异常提醒
            showErrorToast = true; //所有页面 HTTP异常提醒


    // INIT
    private void assignViews() {
        // Inflated once with no parent, so the same view instance is reused across onCreateView
        // calls; onDestroyView detaches it so it can be added to a new container later.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_fragment, null);
        flBaseContent = (FrameLayout) view.findViewById(R.id.flBaseContent);
        flBaseLoad = (FrameLayout) view.findViewById(R.id.flBaseLoad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Order matters: the frames must be looked up before addBaseLoadView adds the overlay into
        // flBaseLoad.
        assignViews();
        addBaseLoadView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating here, so the inflater and
        // container arguments are ignored.
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the root from its current parent so a later onCreateView can attach it again;
        // with no parent, getParent returns null and the resulting exception is swallowed.
        try {
            ViewGroup viewp = (ViewGroup) view.getParent();
            viewp.removeView(view);
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    // HTTP
    public void doRequest(String methodUrl, HashMap<String, Object> params, String id) {
        // Prepends Constant.BASE_URL, so methodUrl is only a path; doAllUrlRequest below takes a
        // complete URL instead.
        doPost(Constant.BASE_URL + methodUrl, params, id);
    }

    public void doAllUrlRequest(String methodUrl, HashMap<String, Object> params, String id) {
        doPost(methodUrl, params, id);
    }

    public void doPost(String url, HashMap<String, Object> params, String id) {
        if (mContext == null)
            mContext = getContext();
        // With no connection, no request is sent and only OnHttpNetWork runs, with the same id.
        if (!NetWorkUtil.checkNet(mContext)) {
            OnHttpNetWork(id);
        } else {
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Each value must be a String because it is cast before being added as a form
                    // field; a null or empty map sends no fields.
                    postFormBuilder.addParams(entry.getKey(), (String) entry.getValue());
                }
            }
            postFormBuilder.url(url).id(id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, String id) {
                    OnHttpFailure(id);
                }

                @Override
                public void onResponse(String response, String id) {
                    try {
                        // An exception thrown by a subclass while it handles the response is
                        // reported through OnHttpFailure, so a bad body takes the same path as a
                        // failed request.
                        OnHttpTaskComplete(response, id);
                    } catch (Exception e) {
                        OnHttpFailure(id);
                    }
                }
            });
        }
    }

    // HTTP CALLBACK
    public void OnHttpTaskComplete(String result, String id) {

    }

    /**
     * id is the request id given to doPost.
     */
    public void OnHttpNetWork(String id) {
        // With both flags on, the overlay shows the no-network picture and a toast also appears.
        if (showNoNetPage)
            setPageNetworkError();
        if (showNoNetToast)
            showShortToast("网络异常，请检查网络");
    }

    public void OnHttpFailure(String id) {
        if (showErrorPage)
            setPageLoadNodata();
        if (showErrorToast)
            showShortToast("系统繁忙，请稍后再试");
    }

    // TOAST
    protected void showLongToast(String pMsg) {
        if (!TextUtils.isEmpty(pMsg)) {
            DialogHelper.showLongTost(getActivity(), pMsg);
        }
    }

    protected void showShortToast(String pMsg) {
        if (!TextUtils.isEmpty(pMsg)) {
            DialogHelper.showShortTost(getActivity(), pMsg);
        }
    }


    // 设置布局
    public View setBaseContentLayout(int layoutResId) {
        flBaseContent.removeAllViews();
        // Inflated with no parent and added to flBaseContent; the method returns the fragment's
        // root view, not the inflated layout.
        View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, null);
        flBaseContent.addView(v);
        return view;
    }

    public View setBaseContentLayout(View v) {
        flBaseContent.removeAllViews();
        flBaseContent.addView(v);
        return view;
    }

    // OPEN_ACTIVITY
    protected void openActivity(Class<?> pClass) {
        ActivityUtil.openActivity(getActivity(), pClass);
    }

    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        ActivityUtil.openActivity(getActivity(), pClass, pBundle);
    }

    protected void openHistoryActivity(Class<?> pClass) {
        ActivityUtil.openActivityFromHistory(getActivity(), pClass);
    }

    protected void openActivity(String pAction, Bundle pBundle) {
        ActivityUtil.openActivity(getActivity(), pAction, pBundle);
    }


    /**
     * 页面加载
     **/
    protected void addBaseLoadView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_baseload, null);
        flBaseLoad.addView(view);
        ivBaseLoad = (ImageView) view.findViewById(R.id.ivBaseLoad);
        tvBaseLoad = (TextView) view.findViewById(R.id.tvBaseLoad);
        llBaseRefresh = (LinearLayout) view.findViewById(R.id.llBaseRefresh);
        tvBaseRefresh = (TextView) view.findViewById(R.id.tvBaseRefresh);
        tvBaseBack = (TextView) view.findViewById(R.id.tvBaseBack);
        // Setting a listener makes the overlay clickable, so it takes taps meant for the content
        // underneath; onClick has no branch for its id, so those taps do nothing.
        flBaseLoad.setOnClickListener(onClickListener);
        ivBaseLoad.setOnClickListener(onClickListener);
        tvBaseRefresh.setOnClickListener(onClickListener);
        tvBaseBack.setOnClickListener(onClickListener);

    }

    public void setPagePic(int res, String text) {
        flBaseLoad.setVisibility(View.VISIBLE);
        ivBaseLoad.setImageResource(res);
        // An empty or null text hides the caption, which the click handler later uses to tell the
        // pages apart.
        if (!TextUtils.isEmpty(text)) {
            tvBaseLoad.setVisibility(View.VISIBLE);
            tvBaseLoad.setText(text);
        } else
            tvBaseLoad.setVisibility(View.GONE);
    }

    // 加载中
    protected void setPageLoading() {
        setPagePic(R.drawable.ic_base_loading, "正在加载...");
        llBaseRefresh.setVisibility(View.GONE);
    }

    // 加载完成
    protected void setPageEndLoading() {
        flBaseLoad.setVisibility(View.GONE);
    }


    // 无网络异常
    protected void setPageNetworkError() {
        setPagePic(R.drawable.ic_base_no_net, "");
        llBaseRefresh.setVisibility(View.GONE);
    }

    // 异常页面
    protected void setPageLoadNodata() {
        setPagePic(R.drawable.ic_base_error, "");
        llBaseRefresh.setVisibility(View.VISIBLE);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ivBaseLoad) {
                // Only the no-network page hides both the caption and the refresh bar: the loading
                // page shows a caption and the error page shows the bar. Tapping the picture
                // therefore refreshes only on the no-network page.
                if (tvBaseLoad.getVisibility() == View.GONE && llBaseRefresh.getVisibility() == View.GONE)
                    onBaseRefresh(view);
            } else if (id == R.id.tvBaseRefresh) {
                onBaseRefresh(view);
            } else if (id == R.id.tvBaseBack) {
                onBaseBack(view);
            }
        }
    };

    protected void onBaseRefresh(View v) {
    }

    protected void onBaseBack(View v) {
    }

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

}
