/*
 * Robolectric tests for the terminal home's contact tab and the screens it opens. They check what
 * reaches the content provider, which toasts and dialogs appear, and which intents are started.
 * Most tests sign in through contactTab, then move between screens by clicking a view, taking the
 * intent the click started and building the next activity from it. The static helpers tap, find,
 * shown, started, later and rows find visible views by text or id, consume started intents,
 * advance the main looper and count provider rows; CustomerCareTest imports several of them. No
 * test shares a field with another.
 */
package com.dralatro.readboyscan.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatro.readboyscan.AboutActivity;
import com.dralatro.readboyscan.AppTest;
import com.dralatro.readboyscan.OfficialWebsiteActivity;
import com.dralatro.readboyscan.PublicNumberActivity;
import com.dralatro.readboyscan.Configs;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.TerminalActivity;
import com.dralatro.readboyscan.terminalpage.contactpage.functions.ContactInfoActivity;
import com.dralatro.readboyscan.webviewloader.WebLoaderActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers run every test here on a screen configuration 400dp wide and 1200dp tall.
 */
@Config(qualifiers = "w400dp-h1200dp")
/** Contact book, contacts, tags, group SMS, search, vendor contact. */
public class ContactBookTest extends AppTest {

    /** Signs the clerk in and opens the terminal home's contact tab as its tab bar does. */
    private Activity contactTab() {
        signIn("13800000001");
        Activity home = launch(TerminalActivity.class);
        click(home, R.id.tv_terminal_tab_2);
        // Waiting for 张三 means every caller starts only once the contact list shows a row, so its
        // later clicks and taps land on existing rows.
        waitForText(home, "张三");
        return home;
    }

    /** Taps (or long-presses) the shown text: the first clickable view holding it, as a finger does. */
    static void tap(Activity activity, String text, boolean longPress) {
        // The decor view is the root of the activity's own window, so dialogs and popups in other
        // windows are not searched from here; callers pass those windows' roots to the View
        // overload instead.
        tap(activity.getWindow().getDecorView(), text, longPress);
    }

    public static void tap(View root, String text, boolean longPress) {
        View v = find(root, text);
        // The test fails here when no visible TextView under root holds exactly this text; the
        // message names both the text and the root.
        assertNotNull(text + " in " + root, v);
        reachable(v);
        while (!(longPress ? v.isLongClickable() : v.isClickable())) v = (View) v.getParent();
        // The click runs the listener at once; anything it posts runs only once later advances the
        // looper.
        if (longPress) v.performLongClick(); else v.performClick();
        later();
    }

    /** Lets posted work and short animations (popups) run. */
    static void later() {
        // idleFor moves the paused main looper's clock one simulated second ahead and runs every
        // task due by then, delayed ones included, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next activity the given one started, the runtime-permission request aside (null if none). */
    static Intent started(Activity activity) {
        Intent next;
        // Each getNextStartedActivity call removes the intent from the shadow's queue, so this
        // loop drops runtime-permission requests and returns the first other intent; a second call
        // returns the next one, and null means nothing else was started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            // the runtime-permission request
        }
        return next;
    }

    static void tap(Activity activity, String text) {
        // Short form for a plain tap.
        tap(activity, text, false);
    }

    /** The shown view with this id (popups may hold hidden ones too). */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(View v, int id) {
        // Hidden subtrees are skipped entirely, so a hidden popup holding a view with the same id
        // never wins over the one on screen; the search is depth-first in child order and returns
        // the first visible match, or null.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return (T) f;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so "高意向" does not match a label reading "高意向(2)";
        // a partial text finds nothing.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static int rows(android.net.Uri uri, String where, String... args) {
        // The selection and its arguments go straight to the app's content resolver;
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void contactBookSyncsFromServerIntoProvider() {
        Activity home = contactTab();
        // The second contact's phone number must be on screen as well as 张三, who contactTab
        // already waited for.
        assertTrue(texts(home).contains("13900000002"));
        assertEquals(1, rows(Configs.CONTACT_LIST_URI, "name=? and phone=?", "张三", "13900000001"));
        // The tag count is polled rather than asserted at once; exactly one 高意向 row also shows the
        // tag was not stored twice.
        waitFor("tags stored", () -> rows(Configs.CONTACT_FLAGS_URI, "flag_name=?", "高意向") == 1);
    }

    @Test
    public void newContactIsAddedOnTheServer() {
        Activity home = contactTab();
        click(home, R.id.btn_new_friends);
        // The contact screen opens in its add mode, as the title 添加联系人 checked next shows.
        Activity info = follow(waitForStart(home));
        assertTrue(texts(info).contains("添加联系人"));
        type(info, R.id.et_customer_name, "王五");
        type(info, R.id.et_customer_phone, "13900000009");
        type(info, R.id.et_student_name, "王小五");
        // The toolbar's extra button submits the form; success shows the toast and finishes the
        // screen.
        click(info, R.id.toolbar_extra);
        waitForToast("添加成功");
        assertTrue(info.isFinishing());
        // A fresh home and a second tap on the contact tab load the list again, so the new contact
        // can only reach the provider if the server kept it.
        Activity again = launch(TerminalActivity.class);
        click(again, R.id.tv_terminal_tab_2);
        waitFor("the new contact synced into the provider", () -> rows(Configs.CONTACT_LIST_URI, "name=? and phone=?", "王五", "13900000009") == 1);
    }

    @Test
    public void tagIsRenamedAndItsMembersShown() {
        Activity home = contactTab();
        click(home, R.id.btn_flag);
        Activity flags = follow(waitForStart(home));
        // The number in brackets is the tag's member count.
        waitForText(flags, "高意向(2)");
        tap(flags, "高意向(2)");
        Activity members = follow(waitForStart(flags));
        waitForText(members, "李四");
        // An empty name is refused with a toast, and the screen stays open for the retry below.
        type(members, R.id.et_flag_name, "");
        click(members, R.id.toolbar_extra);
        waitForToast("标签名不能为空");
        type(members, R.id.et_flag_name, "很有意向");
        click(members, R.id.toolbar_extra);
        // An accepted rename finishes the members screen.
        waitFor("renamed", () -> members.isFinishing());
        // Launching the tag list afresh must show the new name with the same count of 2.
        Activity again = launch(com.dralatro.readboyscan.terminalpage.contactpage.functions.ContactFlagsActivity.class);
        waitForText(again, "很有意向(2)");
    }

    @Test
    public void groupSmsOpensTheSmsAppForAllMembersAndIsRecorded() {
        Activity home = contactTab();
        click(home, R.id.btn_mass_message);
        Activity groups = follow(waitForStart(home));
        waitForText(groups, "三年级家长群");
        tap(groups, "三年级家长群");
        Activity group = follow(waitForStart(groups));
        click(group, R.id.ib_send_group_msg);
        // With no message text chosen, the send button must start nothing.
        assertNull("nothing sent without a text", started(group));
        click(group, R.id.ib_select_msg);
        waitForText(group, "生日祝福");
        tap(group, "生日祝福");
        waitForText(group, "【读宝】祝宝贝生日快乐，到店可领取生日礼物一份。");
        // A one-slot array lets the lambda hand back the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor("the SMS app opened once the members are in", () -> {
            // The send button is clicked again on each poll because earlier clicks may come before
            // the members are loaded; started consumes the queue, so the first non-null intent is
            // the one kept.
            click(group, R.id.ib_send_group_msg);
            return (opened[0] = started(group)) != null;
        });
        Intent sms = opened[0];
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The smsto URI lists the members' phone numbers, each followed by a semicolon.
        assertEquals("smsto:13900000004;13900000001;", sms.getData().toString());
        assertEquals("【读宝】祝宝贝生日快乐，到店可领取生日礼物一份。", sms.getStringExtra("sms_body"));
        // The send is also recorded in the group message provider under group id 1.
        assertEquals(1, rows(Configs.CONTACT_GROUP_MSG_URI, "group_id=1 and msg like ?", "%生日快乐%"));
    }

    @Test
    public void newGroupNeedsEnoughSelectedContacts() {
        Activity home = contactTab();
        click(home, R.id.btn_mass_message);
        Activity groups = follow(waitForStart(home));
        click(groups, R.id.toolbar_extra);
        Activity select = follow(waitForStart(groups));
        waitForText(select, "张三");
        // The rule must be the server's 2 before saving, or the limit checked below would be the
        // default.
        waitForGroupRule(select);
        // Saving with no one selected shows the minimum group size notice; tv_confirm then
        // dismisses it.
        click(select, R.id.toolbar_extra);
        waitForText(select, "群人数不应低于2人");
        click(select, R.id.tv_confirm);
        tap(select, "张三");
        tap(select, "李四");
        click(select, R.id.toolbar_extra);
        waitForText(select, "请输入群聊名称（不能包含空格）");
        // shown looks the input up by id among visible views only, because hidden views elsewhere
        // in the window may carry the same id.
        TextView name = shown(select.getWindow().getDecorView(), R.id.et_input);
        name.setText("周末 班");
        // 确定 is searched only under the input's parent, so the button of this name dialog is
        // pressed and not another 确定; "周末 班" holds a space and is refused.
        tap((View) name.getParent(), "确定", false);
        waitForText(select, "名称为空或包含空格");
    }

    @Test
    public void searchFindsLocalContactsAndOpensThem() {
        Activity home = contactTab();
        click(home, R.id.toolbar_btn_search);
        Activity search = follow(waitForStart(home));
        // later lets the search screen finish what it posted on opening before its contact search
        // mode is chosen.
        later();
        click(search, R.id.tv_search_contact);
        EditText key = search.findViewById(R.id.toolbar_search);
        // The IME search action submits the empty keyword as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later();
        assertFalse("empty keyword finds nothing", texts(search).contains("张三"));
        key.setText("李");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "李四");
        tap(search, "李四");
        Activity info = follow(waitForStart(search));
        // The contact screen opened from the result shows 李四's details, the student name among
        // them.
        waitForText(info, "李小红");
        assertTrue(texts(info).contains("13900000002"));
    }

    @Test
    public void hotlineNeedsCallPermissionThenDialsAsDoesAContactRow() {
        Activity home = contactTab();
        click(home, R.id.btn_hot_line);
        // The hotline dialog asks with a half-width "?", while the contact dialog below uses a
        // full-width "？"; find needs the exact text.
        waitForText(home, "是否打电话到 4000000000 ?");
        tap(home, "确定");
        // Without CALL_PHONE, confirming only shows a toast and starts no intent.
        waitForToast("未开启拨打电话权限，请在设置中授予权限！");
        assertNull(started(home));
        // Granting CALL_PHONE on the shadow application makes the next confirm start ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.btn_hot_line);
        tap(home, "确定");
        Intent call = started(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getData().toString());
        // A long press on a contact row asks to call that contact's number.
        tap(home, "张三", true);
        waitForText(home, "是否打电话到 13900000001 ？");
        // 确定 is looked up under the dialog message's parent, so the button belonging to this
        // dialog is pressed.
        tap((View) find(home.getWindow().getDecorView(), "是否打电话到 13900000001 ？").getParent(), "确定", false);
        assertEquals("tel:13900000001", started(home).getData().toString());
    }

    @Test
    public void publicAccountAndOnlineServiceOpenFromTheContactTab() {
        Activity home = contactTab();
        click(home, R.id.btn_qr_code);
        // The public account screen is started and built from its intent; its title must be shown.
        assertTrue(texts(follow(waitForStart(home))).contains("官方公众号"));
        click(home, R.id.btn_online_robot);
        Intent chat = waitForStart(home);
        // Online service opens the web loader screen, which receives its title through the "name"
        // extra.
        assertEquals(WebLoaderActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("在线客服", chat.getStringExtra("name"));
    }

    /** AboutActivity and OfficialWebsiteActivity are opened by the legacy MainActivity with these plain intents. */
    @Test
    public void aboutDialsTheHotlineAndTheWebsiteHandsOnPhoneLinks() {
        // No contact tab here: the about screen is launched directly after signing in.
        signIn("13800000001");
        Activity about = launch(AboutActivity.class);
        click(about, R.id.dial);
        // The dial button shows an AlertDialog; its positive button is pressed directly and idle
        // runs what that press posts.
        reachable(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        idle();
        Intent call = started(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getData().toString());
        click(about, R.id.public_number_layout);
        // The public account row starts PublicNumberActivity by explicit component.
        assertEquals(PublicNumberActivity.class.getName(), started(about).getComponent().getClassName());

        Activity site = launch(OfficialWebsiteActivity.class);
        WebView web = site.findViewById(R.id.webview);
        // On creation the web view must have loaded LINK, read back from the shadow's last loaded
        // URL.
        assertEquals(OfficialWebsiteActivity.LINK, shadowOf(web).getLastLoadedUrl());
        // Calling the WebViewClient directly stands for the page following a tel: link; the screen
        // answers with ACTION_DIAL, which opens the dialer without needing CALL_PHONE.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        Intent dial = started(site);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());
    }

    @Test
    public void newContactCarriesANewAndAnOldTag() {
        Activity home = contactTab();
        // The server's 高意向 tag must be stored before the tag picker opens, so the picker can list
        // it for the tap below.
        waitFor("tags stored", () -> rows(Configs.CONTACT_FLAGS_URI, "flag_name=?", "高意向") == 1);
        click(home, R.id.btn_new_friends);
        Intent open = waitForStart(home);
        Activity info = follow(open);
        type(info, R.id.et_customer_name, "孙七");
        type(info, R.id.et_customer_phone, "13900000077");
        click(info, R.id.layout_flags);
        Intent toFlags = waitForStart(info);
        Activity flags = follow(toFlags);
        ViewGroup chosen = flags.findViewById(R.id.layout_add_flag);
        // The free-text field is the last child of the chosen-tag container; text entered there
        // becomes a new tag on the DONE action.
        EditText input = (EditText) chosen.getChildAt(chosen.getChildCount() - 1);
        input.setText("老客户");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        tap(flags, "高意向");
        click(flags, R.id.toolbar_extra);
        waitFor("tags saved", flags::isFinishing);
        // Saving the picker stores the new tag in the provider.
        assertEquals(1, rows(Configs.CONTACT_FLAGS_URI, "flag_name=?", "老客户"));
        // The picker's result is handed to the contact screen with the same intent it started the
        // picker with, so onActivityResult sees the matching request.
        shadowOf(info).receiveResult(toFlags, Activity.RESULT_OK, shadowOf(flags).getResultIntent());
        assertTrue(texts(info).contains("老客户"));
        assertTrue(texts(info).contains("高意向"));
        click(info, R.id.toolbar_extra);
        waitForToast("添加成功");
        Activity tags = launch(com.dralatro.readboyscan.terminalpage.contactpage.functions.ContactFlagsActivity.class);
        waitForText(tags, "老客户(1)");
        // 老客户 now has one member, and 高意向 goes from 2 to 3 with the new contact.
        assertTrue(texts(tags).contains("高意向(3)"));
    }

    @Test
    public void contactIsEditedAndStoredLocally() {
        Activity home = contactTab();
        tap(home, "张三");
        Activity info = follow(waitForStart(home));
        waitForText(info, "张小明");
        // The toolbar action is pressed once before the edit and once more to save it; the change
        // is then stored under uid 1.
        click(info, R.id.toolbar_extra);
        type(info, R.id.et_student_name, "张大明");
        click(info, R.id.toolbar_extra);
        waitForToast("更新成功");
        assertEquals(1, rows(Configs.CONTACT_LIST_URI, "uid=1 and student_name=?", "张大明"));
    }

    @Test
    public void contactFormRefusesIncompleteOrBadPhone() {
        Activity home = contactTab();
        click(home, R.id.btn_new_friends);
        Activity info = follow(waitForStart(home));
        // An empty form is refused as incomplete.
        click(info, R.id.toolbar_extra);
        waitForToast("请确认信息是否完整");
        type(info, R.id.et_customer_name, "周八");
        // A phone holding letters is refused; showedToast checks every toast shown so far, and the
        // screen stays open.
        type(info, R.id.et_customer_phone, "139abc");
        click(info, R.id.toolbar_extra);
        assertTrue(ShadowToast.showedToast("顾客电话不规范"));
        assertFalse(info.isFinishing());
    }

    /** Until group_setting answers, which shows nothing, the screen's default (5) holds. */
    private void waitForGroupRule(Activity screen) {
        // The lambda polls the screen's minGroupMember until the server's value 2 has replaced the
        // default, so member-count checks meet the server's rule.
        waitFor("the server's group size rule", () -> (int) field(screen, "minGroupMember") == 2);
    }

    private Activity openGroup() {
        // Same route as the group SMS test, ending on the 三年级家长群 group screen.
        Activity home = contactTab();
        click(home, R.id.btn_mass_message);
        Activity groups = follow(waitForStart(home));
        waitForText(groups, "三年级家长群");
        tap(groups, "三年级家长群");
        return follow(waitForStart(groups));
    }

    @Test
    public void groupKeepsItsMinimumAndIsDissolvedAfterConfirming() {
        Activity group = openGroup();
        click(group, R.id.toolbar_extra);
        tap(group, "群聊信息");
        waitForText(group, "群详情");
        waitForText(group, "张三");
        // With the rule at 2, removing a member from this two-member group must be refused.
        waitForGroupRule(group);
        tap(group, "张三", true);
        tap(group, "删除成员");
        waitForText(group, "成员不能少于2人");
        // tv_confirm dismisses the refusal.
        click(group, R.id.tv_confirm);
        tap(group, "群详情");   // the members' sheet closed
        click(group, R.id.toolbar_extra);
        tap(group, "解散群聊");
        waitForText(group, "解散后群成员将收不到信息！");
        tap(group, "确认");
        // Confirming the dissolve finishes the group screen.
        waitFor("group dissolved", group::isFinishing);
    }

    @Test
    public void tagMembersArePickedByLocalSearch() {
        Activity home = contactTab();
        click(home, R.id.btn_flag);
        Activity flags = follow(waitForStart(home));
        click(flags, R.id.toolbar_extra);
        Activity none = follow(waitForStart(flags));
        waitForText(none, "张三");
        // Saving a new tag with no contact chosen shows 未选择联系人.
        click(none, R.id.toolbar_extra);
        waitForText(none, "未选择联系人");
        // The tag list underneath must still show 已购客户 with its 2 members.
        waitForText(flags, "已购客户(2)");
        tap(flags, "已购客户(2)");
        Activity members = follow(waitForStart(flags));
        waitForText(members, "张三");
        click(members, R.id.btn_add_contact);
        Intent toPick = waitForStart(members);
        Activity pick = follow(toPick);
        EditText key = pick.findViewById(R.id.et_search_contact);
        // The keyword is a school name, so 张三 drops out of the list and 李四 stays.
        key.setText("天河中学");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("only the pupil of that school", () -> !texts(pick).contains("张三") && texts(pick).contains("李四"));
        tap(pick, "李四");
        click(pick, R.id.toolbar_extra);
        assertTrue(pick.isFinishing());
        // The picked contacts go back to the members screen through the same request intent.
        shadowOf(members).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitForText(members, "李四");
    }

    @Test
    public void schoolIsPickedByProvinceCityAndDistrict() {
        Activity home = contactTab();
        click(home, R.id.btn_new_friends);
        Activity info = follow(waitForStart(home));
        click(info, R.id.iv_select_school);
        for (String step : new String[]{"广东省", "广州市", "天河区", "天河中学"}) {
            waitForText(info, step);
            // Each tap opens the next level down: province, city, district, then school, and the
            // last tap fills the school field.
            tap(info, step);
        }
        assertEquals("天河中学", ((TextView) info.findViewById(R.id.et_student_school)).getText().toString());
    }

    @Test
    public void schoolPickerSurvivesTheScreenTurning() {
        Activity home = contactTab();
        click(home, R.id.btn_new_friends);
        // A controller is built here instead of follow so the test can recreate the screen; setup
        // runs create, start and resume.
        ActivityController<ContactInfoActivity> c = Robolectric.buildActivity(ContactInfoActivity.class, waitForStart(home)).setup();
        click(c.get(), R.id.iv_select_school);
        waitForText(c.get(), "广东省");
        tap(c.get(), "广东省");
        waitForText(c.get(), "广州市");
        c.recreate();   // as when the screen turns, the picker's pages held by the screen
        // After recreate, c.get() is the new screen, whose picker must again lead from province to
        // school.
        click(c.get(), R.id.iv_select_school);
        for (String step : new String[]{"广东省", "广州市", "天河区", "天河中学"}) {
            waitForText(c.get(), step);
            tap(c.get(), step);
        }
        assertEquals("天河中学", ((TextView) c.get().findViewById(R.id.et_student_school)).getText().toString());
    }
}
