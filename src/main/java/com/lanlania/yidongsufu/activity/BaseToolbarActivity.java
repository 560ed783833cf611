package com.lanlania.yidongsufu.activity;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlania.yidongsufu.R;

public class BaseToolbarActivity extends BaseActivity {

    private View mContentView;
    @BindView(R.id.base_activity_back)
    View mBack;

    @Override
    public void setContentView(@IdRes int layoutResID) {
        initBaseLayout();
        ViewGroup.inflate(this, layoutResID, (ViewGroup) findViewById(R.id.fragment_container));
        // Binding runs after the child layout is inflated, so views from both layouts get bound.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        initBaseLayout();
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(view);
        ButterKnife.bind(this);
    }

    /**
     * The base layout is set only once. Later setContentView calls add more views into the same
     * fragment_container instead of replacing anything.
     */
    protected void initBaseLayout() {
        if (mContentView == null) {
            super.setContentView(getRootViewResId());
            mContentView = findViewById(R.id.fragment_container);
        }
    }

    /**
     * An overriding layout must contain fragment_container and base_activity_back, because both
     * are looked up or bound after inflation.
     */
    protected int getRootViewResId()
    {
        return R.layout.activity_base_toolbar_activity;
    }

    protected View getContainerView()
    {
        return mContentView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getString(titleId));
    }

    @OnClick(R.id.base_activity_back)
    public void onClickBack() {
        finish();
    }

    private static final long INTERVAL_TIME = 800L;
    public static boolean isFastMultiClick(View v) {
        return isFastMultiClick(v, INTERVAL_TIME);
    }

    /**
     * A click is "fast" when it comes within intervalTime ms of the previous call on the same
     * view. For example, with the 800 ms default, calls at 1000 and 1500 give true, and a call at
     * 2400 gives false. The stamp updates even on fast calls, so clicking every 500 ms stays
     * blocked. When intervalTime is below 1, the result is false and the tag is left as it was.
     */
    public static boolean isFastMultiClick(View v, long intervalTime) {
        if (null == v || intervalTime < 1)
            return false;

        boolean bRet = false;
        final Long prevTime = (Long) v.getTag(R.id.view_fast_multi_click);
        v.setTag(R.id.view_fast_multi_click, System.currentTimeMillis());

        if (null != prevTime && System.currentTimeMillis() - prevTime < intervalTime)
            bRet = true;

        return bRet;
    }

    public void toast(@NonNull CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(@StringRes int resId) {
        toast(getString(resId));
    }
}
