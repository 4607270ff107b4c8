// Stand-in for the publisher SDK's base of the permission notice dialog.
package com.bellefen.fcsdk.sdk.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public abstract class FCPermissionInfoBaseDialog extends Dialog {
    protected OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onOkClicked(FCPermissionInfoBaseDialog dialog);
        void onCancelClicked(FCPermissionInfoBaseDialog dialog);
    }

    protected FCPermissionInfoBaseDialog(Context context) { super(context); }

    public void setOnItemClickListener(OnItemClickListener listener) { mOnItemClickListener = listener; }

    public abstract FCPermissionInfoBaseDialog setTitleText(CharSequence text);
    public abstract FCPermissionInfoBaseDialog setContentText(CharSequence text);
    public abstract FCPermissionInfoBaseDialog setCancelButtonText(CharSequence text);
    public abstract FCPermissionInfoBaseDialog setOkButtonText(CharSequence text);
    public abstract CharSequence getTitleText();
    public abstract CharSequence getContentText();
    public abstract CharSequence getCancelButtonText();
    public abstract CharSequence getOkButtonText();
    public abstract CharSequence getPermissionInstruction(String permission);
    public abstract FCPermissionInfoBaseDialog recreate(Activity activity);
}
