/*
 * Builds and shows light-themed AlertDialogs for a message, a choice from a list, share options,
 * and one or two text inputs, handing the user's choice back through the callback interfaces
 * declared at the end. Each method builds its content view, wires the buttons, lets an outside
 * touch close the dialog and shows it at once. Input fields are prepared by InputInfo.apply, and
 * the share and double-input layouts are found by name through FCResources. When an error is
 * passed, the message is first rewritten as indented JSON by getFormatMessage.
 */
package com.lormetra.bleach.fc.widgets;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDialog {

    /**
     * Plain message with no error, so the text is shown as given.
     */
    public static void show(Context context, String title, String message) {
        show(context, title, message, null);
    }

    /**
     * The negative button closes the dialog and copies the message to the clipboard. The positive
     * button only cancels. With an error, the message shows formatted together with its code and
     * message.
     */
    public static void show(Context context, String title, String message, FCSDKError error) {
        // With an error, text is the JSON built by getFormatMessage, which is null if formatting
        // throws. The copy lambda captures this same value.
        String text = error == null ? message : getFormatMessage(message, error);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle(title)
                .setMessage(text)
                .setCancelable(true)
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("message", text));
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                }).setPositiveButton("确定",
                        (dialog, which) -> {
                                dialog.cancel();
                        })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * names fills a single spinner, and on OK the listener gets the selected position in that
     * list; for example, choosing the third name passes 2. With an empty list nothing is selected
     * and AdapterView.INVALID_POSITION (-1) is passed on.
     */
    public static void showListDialog(Context context, String title, List<String> names, OnItemSelectedListener listener) {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, not dp.
        mLayoutParams.setMargins(15, 0, 15, 0);
        LinearLayout linearLayout = new LinearLayout(context);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String name : names)
            dataAdapter.add(name);
        final Spinner userSpinner = new Spinner(context);
        userSpinner.setAdapter(dataAdapter);
        linearLayout.addView(userSpinner, mLayoutParams);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle(title)
                .setView(linearLayout)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("OK", (dialog, which) -> {
                    int userIndex = userSpinner.getSelectedItemPosition();
                    listener.onSelect(dialog, userIndex);
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Each of the three spinners gets its own adapter filled from its own list. On OK only the
     * share type goes back as a string; scene and content type go back as positions in their
     * lists.
     */
    public static void showShareDialog(Context context, List<String> shareTypeList, List<String>  sceneList, List<String> shareContentTypeList, OnShareItemSelected listener) {
        View view = LayoutInflater.from(context).inflate(FCResources.getInstance(context).getLayoutId("share_dialog"), null);
        final Spinner shareSpinner = view.findViewById(FCResources.getInstance(context).getId("share_type_spinner"));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String item : shareTypeList)
            dataAdapter.add(item);
        shareSpinner.setAdapter(dataAdapter);

        final Spinner sceneSpinner = view.findViewById(FCResources.getInstance(context).getId("share_scene_spinner"));
        dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String item : sceneList)
            dataAdapter.add(item);
        sceneSpinner.setAdapter(dataAdapter);

        final Spinner shareContentSpinner = view.findViewById(FCResources.getInstance(context).getId("share_content_type"));
        dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String item : shareContentTypeList)
            dataAdapter.add(item);
        shareContentSpinner.setAdapter(dataAdapter);

        TextView shareLinkUrlLabel = view.findViewById(FCResources.getInstance(context).getId("share_link_label"));
        final EditText shareLinkUrlEditText = view.findViewById(FCResources.getInstance(context).getId("share_link_url"));
        // Content-type position 1 is the only one that shows the link label and URL field. Any
        // other position hides both with GONE so they take no space.
        shareContentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    shareLinkUrlLabel.setVisibility(View.VISIBLE);
                    shareLinkUrlEditText.setVisibility(View.VISIBLE);
                }
                else {
                    shareLinkUrlLabel.setVisibility(View.GONE);
                    shareLinkUrlEditText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle("Share")
                .setView(view)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The share type is mapped back through shareTypeList, so that list must
                        // still match the spinner's items; with an empty list the position is -1
                        // and get throws.
                        String shareType = shareTypeList.get(shareSpinner.getSelectedItemPosition());
                        int scene = sceneSpinner.getSelectedItemPosition();
                        int shareContentType = shareContentSpinner.getSelectedItemPosition();
                        // The URL is read even while its field is hidden, so it may be empty or
                        // hold text typed under another content type.
                        String linkUrl = shareLinkUrlEditText.getText().toString();
                        listener.onSelect(dialog, shareType, scene, shareContentType, linkUrl);
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * OK passes the text, or "" when empty, and the dialog then closes as builder buttons do,
     * unlike the overload below.
     */
    public static void showInputDialog(Context context, String title, InputInfo info, OnOkClickListener listener) {
        final EditText editText = new EditText(context);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(15, 0, 15, 0);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(editText, mLayoutParams);
        // Sets lines, starting text and hint before the dialog is shown. The label becomes the
        // dialog message rather than a field label.
        info.apply(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle(title)
                .setMessage(info.label)
                .setCancelable(true)
                .setView(linearLayout)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("OK",
                        (dialog, which) -> {
                            // TextUtils.isEmpty treats a null or zero-length Editable alike, so
                            // the listener always receives a non-null string.
                            listener.onClick(dialog, TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString());
                        })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Keeps the dialog open after OK, so the listener decides when to dismiss, for example after
     * checking the input. The cancel listener goes straight to the builder; if it is null, Cancel
     * still just closes.
     */
    public static void showInputDialog(Context context, String title, InputInfo info, OnOkClickListener listener, DialogInterface.OnClickListener cancelClickListener) {
        final EditText editText = new EditText(context);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(15, 0, 15, 0);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(editText, mLayoutParams);
        info.apply(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle(title)
                .setMessage(info.label)
                .setCancelable(true)
                .setView(linearLayout)
                .setNegativeButton("Cancel", cancelClickListener).setPositiveButton("OK", null)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show(). Setting the view's own click listener skips the automatic dismiss.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The listener receives the AlertDialog itself so it can dismiss it once the input is
            // accepted.
            listener.onClick(alertDialog, TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString());
        });
    }

    /**
     * Labels go into the layout's own TextViews here, while apply sets up each field. Both texts
     * are passed on exactly as typed, empty strings included.
     */
    public static void showDoubleInputDialog(Context context, String title, InputInfo first, InputInfo second, OnDoubleInputOkClickListener listener) {
        View view = LayoutInflater.from(context).inflate(FCResources.getInstance(context).getLayoutId("double_input_dialog"), null);
        TextView tv = view.findViewById(FCResources.getInstance(context).getId("double_input_dialog_first_label"));
        tv.setText(first.label);
        final EditText firstEditText = view.findViewById(FCResources.getInstance(context).getId("double_input_dialog_first_input"));
        first.apply(firstEditText);
        tv = view.findViewById(FCResources.getInstance(context).getId("double_input_dialog_second_label"));
        tv.setText(second.label);
        final EditText secondEditText = view.findViewById(FCResources.getInstance(context).getId("double_input_dialog_second_input"));
        second.apply(secondEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        AlertDialog alertDialog = builder.setTitle(title)
                .setCancelable(true)
                .setView(view)
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).setPositiveButton("OK",
                        (dialog, which) -> {
                            String firstText = firstEditText.getText().toString();
                            String secondText = secondEditText.getText().toString();
                            listener.onClick(dialog, firstText, secondText);
                        })
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Puts the message under "message", first parsing it as a JSON object or array when it starts
     * with '{' or '['. Other text, and null or empty messages, go in unparsed. The error's code
     * and message are nested under "LCXError". Any parse or put failure is printed and null is
     * returned.
     */
    private static String getFormatMessage(String message, FCSDKError error) {
        try {
            Object msg = message;
            if (!TextUtils.isEmpty(message)) {
                if (message.startsWith("{"))
                    msg = new JSONObject(message);
                else if (message.startsWith("["))
                    msg = new JSONArray(message);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", msg);
            if (error != null) {
                JSONObject e = new JSONObject();
                e.put("ErrorCode", error.getErrorCode());
                e.put("ErrorMessage", error.getErrorMessage());
                jsonObject.put("LCXError", e);
            }
            // toString(2) indents by two spaces and writes '/' as "\/", so the first replace
            // restores plain slashes. The second drops every remaining backslash, so an escaped
            // quote such as \" inside a string shows as ".
            return jsonObject.toString(2).replaceAll("\\\\/", "/").replaceAll("\\\\", "");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public interface OnItemSelectedListener {
        void onSelect(DialogInterface dialog, int index);
    }

    public interface OnDoubleInputOkClickListener {
        void onClick(DialogInterface dialog, String first, String second);
    }

    public interface OnOkClickListener {
        void onClick(DialogInterface dialog, String text);
    }

    /**
     * scene and shareContentType are spinner positions, not entries from the lists given to
     * showShareDialog.
     */
    public interface OnShareItemSelected {
        void onSelect(DialogInterface dialog, String shareType, int scene, int shareContentType, String linkUrl);
    }

}
