/*
 * Supplies a permission-explanation dialog for the SDK's base permission dialog, built from the
 * "permission_dialog" layout found through FCResources. The constructor finds the title, message
 * and two button views, registers this class as the buttons' click listener and makes the dialog
 * non-cancelable. onCreate later installs the view and keeps the window in immersive full-screen
 * mode. Text setters return this so the factories and recreate can chain them, and button clicks
 * are forwarded to the listener held by the base class. getPermissionInstruction supplies
 * explanation strings for the two external-storage permissions.
 */
package com.lormetra.bleach.fc.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.widgets.FCPermissionInfoBaseDialog;

public class PermissionDialog extends FCPermissionInfoBaseDialog implements View.OnClickListener {
    //视图 UI
    private View mContentView;
    private TextView mTitleTv;
    private TextView mCancelBtn;
    private TextView mOkBtn;
    private TextView mMsgTv;

    /**
     * Order matters: initView must find the views before initListener attaches to them. The view
     * is installed as content only later, in onCreate.
     */
    protected PermissionDialog(Context context) {
        super(context);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mContentView = FCResources.getInstance(this.getContext()).getLayout("permission_dialog");
        mMsgTv = mContentView.findViewById(FCResources.getInstance(getContext()).getId("sample_permission_dialog_message"));
        mTitleTv = mContentView.findViewById(FCResources.getInstance(getContext()).getId("sample_permission_dialog_title"));
        mCancelBtn = mContentView.findViewById(FCResources.getInstance(getContext()).getId("sample_permission_dialog_btn_cancel"));
        mOkBtn = mContentView.findViewById(FCResources.getInstance(getContext()).getId("sample_permission_dialog_btn_ok"));
    }

    /**
     * Neither the back key nor an outside touch closes the dialog; the buttons are the only inputs
     * this class reacts to.
     */
    private void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view built in the constructor is attached here, when the dialog is first created for
        // showing.
        setContentView(mContentView);
        //全面屏适配
        final Window window = getWindow();
        if (null != window) {
            setHideVirtualKey(window);
            // The system can bring the bars back, for example after a swipe, so the flags are
            // reapplied on every visibility change.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    setHideVirtualKey(window);
                }
            });
        }
    }

    public static void setHideVirtualKey(Window window) {
        // Sticky immersive mode with hidden navigation and status bars lets a swipe reveal the
        // bars briefly before they hide again.
        int systemVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemVisibility);
    }

    @Override
    public PermissionDialog setTitleText(CharSequence text) {
        // A null text is ignored, so the layout's own text stays. This lets create take null
        // strings without blanking a view.
        if (null != mTitleTv && text != null) {
            mTitleTv.setText(text);
        }
        return this;
    }

    @Override
    public PermissionDialog setContentText(CharSequence text) {
        if (null != mMsgTv && text != null) {
            mMsgTv.setText(text);
        }
        return this;
    }

    @Override
    public PermissionDialog setCancelButtonText(CharSequence text) {
        if (null != mCancelBtn && text != null) {
            mCancelBtn.setText(text);
        }
        return this;
    }

    @Override
    public PermissionDialog setOkButtonText(CharSequence text) {
        if (null != mOkBtn && text != null) {
            mOkBtn.setText(text);
        }
        return this;
    }

    @Override
    public CharSequence getTitleText() {
        // Each getter returns null only when its view was not found in the layout.
        return null == mTitleTv ? null : mTitleTv.getText();
    }

    @Override
    public CharSequence getContentText() {
        return null == mMsgTv ? null : mMsgTv.getText();
    }

    @Override
    public CharSequence getCancelButtonText() {
        return null == mCancelBtn ? null : mCancelBtn.getText();
    }

    @Override
    public CharSequence getOkButtonText() {
        return null == mOkBtn ? null : mOkBtn.getText();
    }

    @Override
    public CharSequence getPermissionInstruction(String permission) {
        CharSequence instruction;
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                instruction = FCResources.getInstance(getContext()).getString("sample_permission_info_read_external_storage");
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                instruction = FCResources.getInstance(getContext()).getString("sample_permission_info_write_external_storage");
                break;

            default:
                instruction = null;
                break;
        }
        return instruction;
    }

    /**
     * The constructor is protected, so other code outside the package and its subclasses makes
     * instances through these factories.
     */
    public static PermissionDialog create(Activity activity, String title, String message, String okButton, String cancelButton) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setOkButtonText(okButton);
        dialog.setCancelButtonText(cancelButton);
        return dialog;
    }

    public static PermissionDialog create(Activity activity) {
        return new PermissionDialog(activity);
    }

    @Override
    public PermissionDialog recreate(Activity activity) {
        return new PermissionDialog(activity)
                .setTitleText(getTitleText())
                .setContentText(getContentText())
                .setOkButtonText(getOkButtonText())
                .setCancelButtonText(getCancelButtonText());
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view ID. Nothing happens when no listener is set, and neither
        // branch dismisses the dialog itself.
        if (v.getId() == mOkBtn.getId()) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onOkClicked(this);
            }

        } else if (v.getId() == mCancelBtn.getId()) {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onCancelClicked(this);
            }
        }
    }
}
