/*
 * Exercises the dialog widgets on a plain Robolectric activity: MessageDialog's message, list,
 * share and input dialogs, ListAdapter's row reuse, and PermissionDialog's texts and buttons.
 * Every callback appends a string to the got list, so each test checks the content and order of
 * what the widgets reported. A dialog is found as the latest AlertDialog after idling the main
 * looper, and its inner views are found through resource id names looked up at run time.
 */
package com.lormetra.bleach.fc.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.widgets.FCPermissionInfoBaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit creates a new instance per test method, so this list starts empty in every test.
     */
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles first, so a dialog shown through posted work exists before the lookup.
     */
    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Resolves the id by name in the dialog's package; getIdentifier returns 0 when no id has that
     * name.
     */
    private static <T extends View> T view(AlertDialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    @Test
    public void messageAndListDialogs() {
        MessageDialog.show(activity, "标题", "内容");
        AlertDialog message = dialog();
        assertEquals("内容", shadowOf(message).getMessage().toString());
        // The negative button of a message dialog copies the message to the clipboard and closes
        // the dialog.
        press(message, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("内容", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(message.isShowing());
        // Given an FCSDKError and a null message, the dialog shows the error as indented JSON with
        // ErrorCode and ErrorMessage fields.
        MessageDialog.show(activity, "GetWalletBalance", null, new FCSDKError(5, "USER_CANCEL"));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("\"ErrorCode\": 5,\n    \"ErrorMessage\": \"USER_CANCEL\""));

        MessageDialog.showListDialog(activity, "选择", Arrays.asList("a", "b", "c"), (d, index) -> got.add("index " + index));
        AlertDialog list = dialog();
        // The list is a Spinner, the first child of the dialog's view. On the positive press the
        // callback gets the selected position, here 2.
        Spinner spinner = (Spinner) ((ViewGroup) shadowOf(list).getView()).getChildAt(0);
        spinner.setSelection(2);
        press(list, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("index 2"), got);
    }

    @Test
    public void shareDialogShowsTheLinkOnlyForContentTypeOne() {
        // The three lists fill the type, scene and content spinners. The callback gets the chosen
        // type's text, but the scene and content as positions.
        MessageDialog.showShareDialog(activity, Arrays.asList("wechat", "qq"), Arrays.asList("session", "timeline"),
                Arrays.asList("text", "link"), (d, type, scene, content, url) -> got.add(type + " " + scene + " " + content + " " + url));
        AlertDialog share = dialog();
        EditText url = view(share, "share_link_url");
        Spinner content = view(share, "share_content_type");
        // Content position 1 shows the link field and its label; idling lets the selection
        // listener run.
        content.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals(View.VISIBLE, ((View) view(share, "share_link_label")).getVisibility());
        url.setText("https://game/s");
        // Back at position 0 the link field is hidden but keeps its text, which is still passed on
        // press. The result is therefore qq, scene 1, content 0 and the typed URL.
        content.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, url.getVisibility());
        ((Spinner) view(share, "share_type_spinner")).setSelection(1);
        ((Spinner) view(share, "share_scene_spinner")).setSelection(1);
        press(share, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("qq 1 0 https://game/s"), got);
    }

    @Test
    public void inputDialogs() {
        // The first InputInfo gives a label and preset text. The second gives a hint and a minimum
        // of three lines, which also makes its field multi-line.
        MessageDialog.showDoubleInputDialog(activity, "登录", new InputInfo("账号", "player", null), new InputInfo("备注", null, "hint", 3),
                (d, first, second) -> got.add(first + "|" + second));
        AlertDialog twice = dialog();
        assertEquals("账号", ((TextView) view(twice, "double_input_dialog_first_label")).getText().toString());
        EditText note = view(twice, "double_input_dialog_second_input");
        assertEquals(3, note.getMinLines());
        assertTrue((note.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertEquals("hint", note.getHint().toString());
        note.setText("hello");
        press(twice, DialogInterface.BUTTON_POSITIVE);
        assertEquals("player|hello", got.get(0));

        // With no preset text the callback gets an empty string, and the dialog closes after the
        // positive press.
        MessageDialog.showInputDialog(activity, "名字", new InputInfo("输入", null, null), (d, text) -> got.add("[" + text + "]"));
        AlertDialog plain = dialog();
        press(plain, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", got.get(1));
        assertFalse(plain.isShowing());

        // When a cancel listener is also given, the positive press reports the text but leaves the
        // dialog open; only the negative button runs the cancel callback.
        MessageDialog.showInputDialog(activity, "名字", new InputInfo("输入", "一护", null), (d, text) -> got.add(text), (d, which) -> got.add("cancel"));
        AlertDialog kept = dialog();
        press(kept, DialogInterface.BUTTON_POSITIVE);
        assertEquals("一护", got.get(2));
        assertTrue(kept.isShowing());
        press(kept, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", got.get(3));
    }

    @Test
    public void listAdapterShowsNamesAndRecyclesRows() {
        List<ListAdapter.MenuItem> items = new ArrayList<>(Arrays.asList(new ListAdapter.MenuItem(ListAdapter.MenuItem.TYPE_SIGN_IN, "登录", "signIn"),
                new ListAdapter.MenuItem(ListAdapter.MenuItem.TYPE_SDK_API, "商店", "store")));
        ListAdapter adapter = new ListAdapter(activity, items);
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView creates a new row that is itself a TextView. Passing that row back
        // for position 1 reuses the same view and changes only its text.
        View row = adapter.getView(0, null, parent);
        assertEquals("登录", ((TextView) row).getText().toString());
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("商店", ((TextView) row).getText().toString());
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void permissionDialog() {
        PermissionDialog dialog = PermissionDialog.create(activity, "权限请求", "需要存储权限", "接受", "拒绝");
        assertEquals("权限请求", dialog.getTitleText().toString());
        assertEquals("需要存储权限", dialog.getContentText().toString());
        // A null title leaves the earlier title in place.
        dialog.setTitleText(null);
        assertEquals("权限请求", dialog.getTitleText().toString());
        // Only the two storage permissions have an instruction; any other permission gives null.
        assertEquals("写入存储空间：用于保存游戏资源和日志文件", dialog.getPermissionInstruction(Manifest.permission.WRITE_EXTERNAL_STORAGE).toString());
        assertEquals("读取存储空间：用于读取游戏资源和日志文件", dialog.getPermissionInstruction(Manifest.permission.READ_EXTERNAL_STORAGE).toString());
        assertNull(dialog.getPermissionInstruction(Manifest.permission.CAMERA));

        // recreate builds a new dialog on the given activity that carries over the button and
        // content texts.
        PermissionDialog copy = dialog.recreate(activity);
        assertEquals("接受", copy.getOkButtonText().toString());
        assertEquals("拒绝", copy.getCancelButtonText().toString());
        assertEquals("需要存储权限", copy.getContentText().toString());

        copy.show();
        TextView ok = copy.findViewById(activity.getResources().getIdentifier("sample_permission_dialog_btn_ok", "id", activity.getPackageName()));
        // A click before any listener is set records nothing, so only the later ok and cancel
        // clicks appear. Neither click dismisses the dialog.
        ok.performClick();
        copy.setOnItemClickListener(new FCPermissionInfoBaseDialog.OnItemClickListener() {
            public void onOkClicked(FCPermissionInfoBaseDialog d) { got.add("ok"); }
            public void onCancelClicked(FCPermissionInfoBaseDialog d) { got.add("cancel"); }
        });
        ok.performClick();
        ((TextView) copy.findViewById(activity.getResources().getIdentifier("sample_permission_dialog_btn_cancel", "id", activity.getPackageName()))).performClick();
        assertEquals(Arrays.asList("ok", "cancel"), got);
        assertTrue(copy.isShowing());
    }
}
