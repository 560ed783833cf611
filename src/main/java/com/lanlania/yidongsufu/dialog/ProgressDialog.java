/*
 * Shows a modal progress dialog as a DialogFragment on the current activity, with a message and an
 * optional close button. Layout and theme are fixed at construction, where 0 selects the defaults.
 * The layout id is saved in the instance state, so a recreated fragment inflates the same layout.
 * The class's own cancelable flag only controls the close button; the underlying dialog is made
 * non-cancelable in onStart. Closing therefore goes through the close button, which calls the
 * cancel listener and then dismisses, or through close.
 */
package com.lanlania.yidongsufu.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.application.App;

@SuppressLint("ValidFragment")
public class ProgressDialog extends DialogFragment {

    // Layout Id
    private int mResid;

    // 文字, 按钮
    private TextView mTextView;

    private ImageButton mClose;

    // 文字
    private CharSequence mMessage;
    private int mMessageResId;

    // 是否点击取消
    private DialogInterface.OnCancelListener mListener;

    //
    // Constructors
    //
    public ProgressDialog() {
        // 0, 0 selects dialog_progress and themeDefaultDialog.
        this(0, 0);
    }

    public ProgressDialog(@LayoutRes int resid, @StyleRes int theme) {
        initProgressDialog(resid, theme);
    }

    protected void initProgressDialog(@LayoutRes int resid, @StyleRes int theme) {

        this.mResid = resid != 0 ? resid : R.layout.dialog_progress;
        // Calls the overridden setCancelable, which only stores the flag here because mClose is
        // still null; the DialogFragment's own cancelable setting is not touched.
        setCancelable(false);
        if (theme == 0) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.themeDefaultDialog);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, theme);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored fragment is rebuilt through the no-argument constructor with the default
        // layout, so the saved id replaces that default; a saved 0 keeps it.
        if (savedInstanceState != null) {
            int savedResId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (savedResId != 0) {
                this.mResid = savedResId;
            }
        }
    }

    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES_ID, this.mResid);
        super.onSaveInstanceState(outState);
    }


    // region Progress Settings
    /**
     * Set the dialog's message.
     *
     * @param message the text to display in the message area
     */
    public ProgressDialog setMessage(CharSequence message) {
        this.mMessage = message;
        if (mTextView != null) {
            mTextView.setText(mMessage);
        }
        return this;
    }

    /**
     * Set the dialog's message.
     *
     * @param resId the stringId to display in the message area
     */
    public ProgressDialog setMessage(@StringRes int resId) {
        // This id takes priority over text from setMessage(CharSequence) whenever the view is
        // built, and it stays set once given.
        this.mMessageResId = resId;
        if (mTextView != null) {
            mTextView.setText(mMessageResId);
        }
        return this;
    }


    private boolean mCancelable;

    /**
     * 默认false, 设置是否可取消（控制关闭按钮的显示）
     */
    @Override
    public void setCancelable(boolean flag) {
        // Only stores the flag and toggles the close button; super is not called, so the dialog's
        // own back-key behaviour is not changed here.
        this.mCancelable = flag;
        if (mClose != null) {
            if (mCancelable) {
                mClose.setVisibility(View.VISIBLE);
            } else {
                mClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 覆盖原设置, 是否可取消
     */
    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    /**
     * 设置取消Listener
     */
    public ProgressDialog setCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Forwards to the listener from setCancelListener, if one is set; the close button calls
        // this directly.
        if (mListener != null) {
            this.mListener.onCancel(dialog);
        }
    }

    public boolean show() {
        return show("");
    }

    public boolean show(String tag) {
        boolean retResult = false;

        // The current context is cast to Activity and used as the host. The result is false when
        // that host is not a FragmentActivity or when showing throws.
        Activity activity = (Activity) App.getCurContext();

        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                this.show(fragmentManager, tag);
                retResult = true;
            } catch (Exception e) {
                retResult = false;
            }
        }
        return retResult;
    }

    public void close() {
        // Besides the attachment checks, this also skips dismissing while the host activity is
        // missing or finishing.
        if (!this.isDetached()
                && !this.isRemoving()
                && this.getFragmentManager() != null
                && getActivity() != null
                && !getActivity().isFinishing())
            this.dismissAllowingStateLoss();
    }


    // 获取布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            View view = container.findViewById(R.id.progress_dialog_root);
            if (view != null) {
                container.removeView(view);
            }
        }

        // mResid is never 0 here: the constructor replaces 0 with the default layout, and onCreate
        // restores only non-zero ids.
        View view = inflater.inflate(mResid, container, false);
        this.mTextView = (TextView) view.findViewById(R.id.progress_dialog_text);
        this.mClose = (ImageButton) view.findViewById(R.id.progress_dialog_close);
        // The listener is told about the cancel before the dialog is closed.
        this.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog.this.onCancel(getDialog());
                ProgressDialog.this.close();
            }
        });
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }

        // A string resource id takes priority over plain text; when neither is set, the layout's
        // own text stays.
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else if (mMessage != null) {
            mTextView.setText(mMessage);
        }

        return view;
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            //未修改取消
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Sizes the window to its content and centers it on screen.
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);

            // 去掉动画
            dialog.getWindow().setWindowAnimations(0);
        }

        super.onStart();
    }
}
