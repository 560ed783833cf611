/*
 * Shows a confirm dialog as a DialogFragment on the current activity, with either sure and cancel
 * buttons or a single known button. Setters store text in fields and also update the views if they
 * already exist, so they work both before and after display; initView copies the stored text into
 * the views once they are inflated. The button mode must be chosen when showing, through showKnow
 * or show, because initView reads isKnow only once. A click reports true for sure or known and
 * false for cancel to the listener, then dismisses.
 */
package com.lanlania.yidongsufu.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.utils.ValuesUtils;

@SuppressLint("ValidFragment")
public class AlertDialog extends DialogFragment implements View.OnClickListener{

    // 文字
    private CharSequence mMessage;

    /**
     * Null means the layout's own button text is kept.
     */
    private String mCancel, mSure, mKnown;

    public interface OnDialogListener {
        void onListener(boolean sure);
    }

    private OnDialogListener onListener;

    private TextView mMesTv, mCancelTv, mSureTv, mKnownTv;

    /**
     * Set only by showKnow; selects the single-button layout in initView.
     */
    private boolean isKnow = false;

    public AlertDialog(CharSequence mMessage) {
        this.mMessage = mMessage;
    }

    public AlertDialog(String mMessage) {
        this.mMessage = mMessage;
    }

    public AlertDialog() {
    }

    public AlertDialog setMessage(String mMessage) {
        this.mMessage = mMessage;
        if (mMesTv != null) {
            mMesTv.setText(mMessage);
        }

        return this;
    }

    public AlertDialog setMessage(int res) {
        this.mMessage = ValuesUtils.getString(res);
        if (mMesTv != null) {
            mMesTv.setText(mMessage);
        }

        return this;
    }

    public AlertDialog setCancel(String cancel) {
        this.mCancel = cancel;
        if (mCancelTv != null) {
            mCancelTv.setText(this.mCancel);
        }

        return this;
    }

    public AlertDialog setCancel(int cancel) {
        this.mCancel = ValuesUtils.getString(cancel);
        if (mCancelTv != null) {
            mCancelTv.setText(this.mCancel);
        }

        return this;
    }

    public AlertDialog setSure(String sure) {
        this.mSure = sure;
        if (mSureTv != null) {
            mSureTv.setText(this.mSure);
        }

        return this;
    }

    public AlertDialog setSure(int sure) {
        this.mSure = ValuesUtils.getString(sure);
        if (mSureTv != null) {
            mSureTv.setText(this.mSure);
        }

        return this;
    }

    public AlertDialog setKnown(String known) {
        this.mKnown = known;

        if (mKnownTv != null) {
            mKnownTv.setText(this.mKnown);
        }

        return this;
    }

    public AlertDialog setKnown(int known) {
        this.mKnown = ValuesUtils.getString(known);

        if (mKnownTv != null) {
            mKnownTv.setText(this.mKnown);
        }

        return this;
    }

    public AlertDialog setOnDialogListener(OnDialogListener l) {
        this.onListener = l;

        return this;
    }

    public boolean showKnow() {
        isKnow = true;
        return show("");
    }

    public boolean show() {
        return show("");
    }

    /**
     * Returns false without showing when the current context is not a FragmentActivity, or when
     * the fragment manager throws on show; the exception is swallowed.
     */
    public boolean show(String tag) {
        boolean retResult = false;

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
        // Dismisses only while the fragment is still attached to a manager, and allows state loss
        // so the call does not throw after the activity has saved its state.
        if (!this.isDetached() && !this.isRemoving() && this.getFragmentManager() != null) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set here, before the dialog is created, because setStyle has no effect
        // once the dialog exists.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.themeDefaultDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the container already holds a view with id alert_root, it is removed before the new
        // layout is inflated, so only one copy remains.
        if (container != null) {
            View view = container.findViewById(R.id.alert_root);
            if (view != null) {
                container.removeView(view);
            }
        }

        View view = inflater.inflate(R.layout.dialog_alert, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mMesTv = (TextView) view.findViewById(R.id.alert_message);
        if (mMessage != null) {
            mMesTv.setText(mMessage);
        }

        // Known mode hides the sure/cancel group and shows only the known button, so mSureTv and
        // mCancelTv stay null and later calls to setSure and setCancel only store text.
        if (isKnow) {
            view.findViewById(R.id.alert_sure_cancel).setVisibility(View.GONE);
            mKnownTv = (TextView) view.findViewById(R.id.alert_known);
            mKnownTv.setVisibility(View.VISIBLE);
            mKnownTv.setOnClickListener(this);
            if (mKnown != null) {
                mKnownTv.setText(mKnown);
            }
        } else {
            mSureTv = (TextView) view.findViewById(R.id.alert_sure);
            mCancelTv = (TextView) view.findViewById(R.id.alert_cancel);
            mSureTv.setOnClickListener(this);
            mCancelTv.setOnClickListener(this);
            if (mSure != null) {
                mSureTv.setText(mSure);
            }
            if (mCancel != null) {
                mCancelTv.setText(mCancel);
            }
        }
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The back key may close the dialog, and that path does not call the listener.
            dialog.setCancelable(true);

            // Zero turns off the window's enter and exit animations.
            dialog.getWindow().setWindowAnimations(0);
        }

        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Sure and known both report true and cancel reports false; each button dismisses after
        // the listener runs.
        switch (v.getId()) {
            case R.id.alert_cancel:
                if (onListener != null) {
                    onListener.onListener(false);
                }
                this.dismiss();
                break;
            case R.id.alert_known:
                if (onListener != null) {
                    onListener.onListener(true);
                }
                this.dismiss();
                break;
            case R.id.alert_sure:
                if (onListener != null) {
                    onListener.onListener(true);
                }
                this.dismiss();
                break;
        }
    }
}
