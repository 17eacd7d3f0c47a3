/*
 * Robolectric tests for customer care, reached from the home's "me" tab, the intent-customer entry
 * and a router link. They cover call-backs with their service records, birthdays by a picked day,
 * the older follow-up opened by a long press, reminder lists with their settings, and intent
 * customers checked against the call log. mineTab, callBacks, olderFollowUp, reminderList and
 * reminders chain sign-in and navigation, while the view helpers come from ContactBookTest.
 * collect and markColour read a dialog's number wheels and one pixel of a row's mark picture. One
 * test installs an in-memory call log provider before signing in.
 */
package com.dralatro.readboyscan.customer;

import static com.dralatro.readboyscan.customer.ContactBookTest.later;
import static com.dralatro.readboyscan.customer.ContactBookTest.shown;
import static com.dralatro.readboyscan.customer.ContactBookTest.started;
import static com.dralatro.readboyscan.customer.ContactBookTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatro.readboyscan.AppTest;
import com.dralatro.readboyscan.MyCustomerInfoActivity;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.TerminalActivity;
import com.dralatro.readboyscan.terminalpage.messagepage.functions.IntentCustomerDetailsActivity;
import com.dralatro.readboyscan.terminalpage.messagepage.functions.IntentCustomerInfoActivity;
import com.dralatro.readboyscan.activity.customer.CustomerContactMsgActivity;
import com.dralatro.readboyscan.terminalpage.minepage.functions.CustomerMaintenanceActivity;
import com.dralatro.readboyscan.terminalpage.minepage.functions.ScanActivity;
import com.dralatro.readboyscan.tools.network.mineutils.CustomerListUtil;

import com.thejoyrun.router.Router;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer care: call-backs and birthdays, the older follow-up, reminders, intent customers.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class CustomerCareTest extends AppTest {

    /** Signs the clerk in and opens the terminal home's "me" tab, where customer care starts. */
    private Activity mineTab() {
        signIn("13800000001");
        Activity home = launch(TerminalActivity.class);
        click(home, R.id.tv_terminal_tab_6);
        return home;
    }

    /** Customer call-backs: a tap on the "me" tab's customer button. */
    private Activity callBacks() {
        Activity home = mineTab();
        click(home, R.id.btn_customer_save);
        // The call-back screen is built from the intent the customer button's tap started.
        return follow(waitForStart(home));
    }

    /** The older follow-up: a long press on the same button. */
    private Activity olderFollowUp() {
        Activity home = mineTab();
        // performLongClick returns true only when a long-click listener handled it, so the
        // assertion shows the button has one.
        assertTrue(reachable(home.findViewById(R.id.btn_customer_save)).performLongClick());
        return follow(waitForStart(home));
    }

    @Test
    public void callBackIsRecordedAfterCallingTheCustomer() {
        Activity care = callBacks();
        assertTrue(texts(care).contains("电话回访"));
        waitForText(care, "RB1000000001");
        // Tapping a barcode row brings up its customer, whose phone number then offers 拨打电话.
        tap(care, "RB1000000001");
        waitForText(care, "张三");
        tap(care, "13900000001");
        tap(care, "拨打电话");
        Intent call = started(care);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getData().toString());
        // After the call the screen asks for this call's record, under the title 本次回访记录.
        waitForText(care, "本次回访记录");
        TextView remark = shown(care.getWindow().getDecorView(), R.id.et_input);
        remark.setText("已回访，学习机使用正常");
        // 保存记录 is searched under the remark input's parent, so that dialog's own button is
        // pressed.
        tap((View) remark.getParent(), "保存记录", false);
        waitForToast("提交成功");
        tap(care, "服务记录");
        // The 服务记录 tab lists the remark just saved.
        waitForText(care, "已回访，学习机使用正常");
    }

    @Test
    public void pagedCustomerAnswerIsRead() {
        // objectFromData parses the whole answer; its inner data object carries isEnd, size and
        // the list of records.
        CustomerListUtil page = CustomerListUtil.objectFromData("{\"ok\": 1, \"errno\": 0, \"msg\": \"success\", "
                + "\"data\": {\"isEnd\": true, \"size\": 1, \"data\": [{\"barcode\": \"RB1000000001\", \"model\": \"W5\"}]}}");
        // The getter for the isEnd field is named isIsEnd.
        assertTrue(page.getData().isIsEnd());
        assertEquals(1, page.getData().getSize());
        assertEquals("RB1000000001", page.getData().getData().get(0).getBarcode());
    }

    @Test
    public void birthdayPageListsTheCustomersOfThePickedDay() {
        Activity care = callBacks();
        click(care, R.id.toolbar_extra);
        assertTrue(texts(care).contains("生日提醒"));
        waitForText(care, "共0位客户过生日");
        // 共0 shows before today's birthdays are in too (the page asks for them on opening); answered after the picked day's, they would replace its list
        waitFor("the birthday page's answer for today", () -> !texts(care).contains("查询中"));
        // The birthday date row opens a date dialog; idle lets it appear.
        reachable(shown(care.getWindow().getDecorView(), R.id.layout_birthday_date)).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect walks the dialog depth-first, so the wheels arrive in layout order: month first,
        // then day, as the 12月20日 check below confirms.
        collect(picker, wheels);
        wheels.get(0).setValue(12);
        wheels.get(1).setValue(20);
        // 确定 is searched inside the dialog's own window.
        tap(picker, "确定", false);
        waitForText(care, "共1位客户过生日");
        assertTrue(texts(care).contains("12月20日"));
    }

    @Test
    public void callBacksSurviveTheScreenTurning() {
        Activity home = mineTab();
        click(home, R.id.btn_customer_save);
        // A controller is built here so the test can recreate the screen later.
        ActivityController<CustomerMaintenanceActivity> care = Robolectric.buildActivity(CustomerMaintenanceActivity.class, waitForStart(home)).setup();
        waitForText(care.get(), "RB1000000001");
        answered();
        care.recreate();   // as when the screen turns
        waitForText(care.get(), "RB1000000001");
        click(care.get(), R.id.toolbar_extra);
        // After recreation the toolbar's extra button still opens the birthday page.
        waitForText(care.get(), "共0位客户过生日");
    }

    private static void collect(View v, List<NumberPicker> out) {
        // A NumberPicker's children are not searched, so each wheel is added once, in depth-first
        // pre-order.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void olderFollowUpSavesTheRecordAfterTheCallEnds() {
        Activity home = mineTab();
        // Same route as olderFollowUp, but home is kept so the screen can be opened again at the
        // end.
        assertTrue(reachable(home.findViewById(R.id.btn_customer_save)).performLongClick());
        Activity care = follow(waitForStart(home));
        waitForText(care, "RB1000000004");
        waitForText(care, "RB1000000001");   // called back already: its mark is drawn unlike that of 李四's card
        // The two rows' mark pictures must differ at the sampled pixel.
        assertTrue("a called-back card's mark unlike another's", markColour(care, "RB1000000001") != markColour(care, "RB1000000004"));
        tap(care, "RB1000000004");
        // The card is a dialog; polling waits until it shows and holds 李四.
        waitFor("card shown", () -> {
            Dialog card = ShadowDialog.getLatestDialog();
            return card != null && card.isShowing() && ContactBookTest.find(card.getWindow().getDecorView(), "李四") != null;
        });
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13900000002", false); // the card's phone link, beside its title
        // The phone link opens a PopupWindow, taken as the latest one the shadow application saw.
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(options.getContentView(), "拨打电话", false); // without the phone permission: it is asked for
        // The first permission in the latest request must be CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(care).getLastRequestedPermission().requestedPermissions[0]);
        // The options popup stays open while the permission is pending.
        assertTrue(options.isShowing());
        // A broadcast with the phone-state action brings up the record dialog; idle lets it show.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        idle();
        Dialog record = ShadowDialog.getLatestDialog();
        ((TextView) record.findViewById(R.id.edit_record)).setText("电话回访：孩子每天使用");
        reachable(record.findViewById(R.id.ok)).performClick();
        waitForToast("回访记录已保存成功");
        // The screen is closed and opened again, so the record below comes from a fresh load.
        care.finish();
        click(home, R.id.btn_customer_save);
        Activity again = follow(waitForStart(home));
        waitForText(again, "RB1000000004");
        tap(again, "RB1000000004");
        waitForText(again, "李四");
        tap(again, "服务记录");
        waitForText(again, "电话回访：孩子每天使用");
    }

    /** The colour of the call-back mark's picture, beside its word, in the row of the card. */
    private static int markColour(Activity care, String barcode) {
        // The mark is looked up only inside the barcode text's parent, so each card's own picture
        // is read.
        ImageView mark = ((View) ContactBookTest.find(care.getWindow().getDecorView(), barcode).getParent()).findViewById(R.id.img_history_select);
        shownWithSize(mark);
        // getCurrent picks the drawable in use when the mark holds several states; it must be a
        // BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) mark.getDrawable().getCurrent()).getBitmap();
        // The sample sits a twentieth of the width in, at half the height: for a 40 by 40 picture,
        // pixel (2, 20).
        return picture.getPixel(picture.getWidth() / 20, picture.getHeight() / 2);
    }

    @Test
    public void olderFollowUpRefusesAnEmptyBarcode() {
        MyCustomerInfoActivity care = (MyCustomerInfoActivity) olderFollowUp();
        // An empty barcode is refused before any lookup; an unknown one gets the no-warranty-card
        // toast.
        care.query("");
        waitForToast("请输入S/N码");
        care.query("RB9999999999");
        waitForToast("条码没有电子保卡信息");
    }

    /** The reminder list is reached only by its route (a server-configured native link). */
    private Activity reminderList(String title, int style) {
        signIn("13800000001");
        // Title and style go in as query parameters, e.g. titleName=生日提醒 with
        // msgStyle=BIRTHDAY_STYLE.
        Intent route = Router.getIntent(RuntimeEnvironment.getApplication(),
                "Terminal://customerContactMsgList?titleName=" + title + "&msgStyle=" + style);
        Activity list = follow(route);
        // The list must show the title the route carried.
        waitForText(list, title);
        return list;
    }

    /** The reminder settings, from the list's menu button. */
    private Activity reminders(String title, int style) {
        Activity list = reminderList(title, style);
        // The menu button on the list opens the reminder settings.
        click(list, R.id.iv_menu_btn);
        return follow(waitForStart(list));
    }

    @Test
    public void birthdayReminderFrequencyIsChanged() {
        Activity settings = reminders("生日提醒", CustomerContactMsgActivity.BIRTHDAY_STYLE);
        waitForText(settings, "每周");
        tap(settings, "每周");
        // The frequency choices appear in a dialog; picking 每月 must replace 每周 on the settings
        // screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每月", false);
        waitForText(settings, "每月");
    }

    @Test
    public void returnVisitDaysAreCheckedAddedAndRemoved() {
        Activity list = reminderList("待回访客户", CustomerContactMsgActivity.RETURN_STYLE);
        // The list starts with one customer to call back.
        waitForText(list, "您有1位客户待回访");
        // a card entered now for a purchase 3 days ago, its date turned on the picker's wheels
        Activity card = launch(ScanActivity.class);
        type(card, R.id.barcode, "RB1000000003");
        type(card, R.id.contacts, "孙七");
        type(card, R.id.phone, "13900000007");
        click(card, R.id.sale_style_select);
        tap(card, "随机进店");
        click(card, R.id.customer_buydate);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        java.time.LocalDate bought = java.time.LocalDate.now().minusDays(3);
        // The wheels run year, month, day; LocalDate carries the three-day step across month and
        // year ends.
        int[] value = {bought.getYear(), bought.getMonthValue(), bought.getDayOfMonth()};
        for (int i = 0; i < 3; i++) {
            int old = wheels.get(i).getValue();
            wheels.get(i).setValue(value[i]);
            // setValue does not call the wheel's listener, so the listener is called by hand with
            // the old and new values so the dialog takes the date.
            shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), old, value[i]);
        }
        tap(picker, "确定", false);
        click(card, R.id.submit);
        // Submitting shows a details page, which btn_confirm then confirms.
        waitForText(card, "详细信息");
        click(card, R.id.btn_confirm);
        waitForToast("录入成功");
        // the list pulled down: 查看详情 of the 3-day reminder lists the customers who bought 3 days ago, that buyer too
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoRefresh();
        waitForText(list, "您有2位客户待回访");
        // 查看详情 is searched inside the reminder's own row.
        tap((View) ContactBookTest.find(list.getWindow().getDecorView(), "您有2位客户待回访").getParent(), "查看详情", false);
        String page = loadedPage(follow(waitForStart(list)));
        // Only the two customers who bought three days ago may appear on the page.
        assertTrue(page, page.contains("张三 13900000001") && page.contains("孙七 13900000007") && !page.contains("李四") && !page.contains("赵六"));
        click(list, R.id.iv_menu_btn);
        Activity settings = follow(waitForStart(list));
        waitForText(settings, "购机后第30天");
        tap(settings, "新增回访时间");
        // Each bad value brings a notice: 100 is too large, 0 too small, abc not a number.
        for (String[] bad : new String[][]{{"100", "请确认输入值是否过大"}, {"0", "请确认输入值是否过小"}, {"abc", "请确认输入是否正确"}}) {   // the input stays open for another try
            TextView days = shown(settings.getWindow().getDecorView(), R.id.et_input);
            days.setText(bad[0]);
            tap((View) days.getParent(), "确定", false);
            waitForText(settings, bad[1]);
            // The notice is dismissed with its own 确定, under the notice text's parent, leaving the
            // day input open.
            tap((View) ContactBookTest.find(settings.getWindow().getDecorView(), bad[1]).getParent(), "确定", false);
        }
        TextView days = shown(settings.getWindow().getDecorView(), R.id.et_input);
        days.setText("15");
        // 15 is accepted and added as a new call-back day.
        tap((View) days.getParent(), "确定", false);
        waitForText(settings, "购机后第15天");
        View row = (View) ContactBookTest.find(settings.getWindow().getDecorView(), "购机后第3天").getParent();
        // Each day's row has its own delete icon; the 3-day row's is pressed and must then be
        // confirmed.
        reachable(row.findViewById(R.id.iv_delete_time)).performClick();
        waitForText(settings, "将要删除此回访时间?");
        tap((View) ContactBookTest.find(settings.getWindow().getDecorView(), "将要删除此回访时间?").getParent(), "确定", false);
        waitFor("3 days removed", () -> !texts(settings).contains("购机后第3天"));
        click(list, R.id.iv_toolbar_back);   // back closes the reminder list
        // The back icon finishes the reminder list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void intentCustomersAreCalledAndTheirCoursesShown() {
        signIn("13800000001");
        Activity home = launch(TerminalActivity.class);
        click(home, R.id.rl_intent_user);
        Activity days = follow(waitForStart(home));
        waitForText(days, "查看详情");
        // 已成交: the one visitor who bought a device since
        TextView deals = days.findViewById(R.id.rv_closed_customer_num);
        // The closed-deal count must read exactly "1人".
        waitFor("deals counted", () -> "1人".contentEquals(deals.getText()));
        View row = (View) ContactBookTest.find(days.getWindow().getDecorView(), "查看详情").getParent();
        reachable(row).performClick();
        Activity users = follow(waitForStart(days));
        waitForText(users, "13700000001");
        click(users, R.id.tv_cancel);   // the call-log permission it asks for on opening: not now
        assertTrue(texts(users).contains("未联系"));
        // Two parents up from the phone number is the customer's item, which holds its call and
        // details buttons.
        View user = (View) ContactBookTest.find(users.getWindow().getDecorView(), "13700000001").getParent().getParent();
        reachable(user.findViewById(R.id.fl_call_user)).performClick();
        // The call button starts an intent for the customer's tel: URI.
        Intent call = started(users);
        assertEquals("tel:13700000001", call.getData().toString());
        reachable(user.findViewById(R.id.fl_see_details)).performClick();
        Activity courses = follow(waitForStart(users));
        // The details button opens the customer's courses.
        waitForText(courses, "思维训练第1课");
        assertTrue(texts(courses).contains("自然拼读第1课"));
        // the filter's choices; the contacted customer alone, with when he was contacted
        assertTrue(users.findViewById(R.id.rv_customer_list).getHeight() > 0);
        tap(users, "所有用户");
        // Opening the filter shows its choices.
        assertTrue(texts(users), texts(users).contains("未联系用户") && !texts(users).contains("fl_call_user"));
        tap(users, "已联系用户");
        waitFor("the contacted customer alone", () -> !texts(users).contains("13700000001"));
        // Only the contacted customer remains, shown with the time he was contacted and no "not
        // yet contacted" label.
        assertTrue(texts(users), texts(users).contains("13700000002") && texts(users).contains("已于") && !texts(users).contains("尚未联系"));
    }

    @Test
    public void intentCustomerCalledBeforeIsListedAsContacted() {
        // the phone's call log: a 35 s call made to the visitor not yet marked contacted
        android.database.sqlite.SQLiteDatabase log = android.database.sqlite.SQLiteDatabase.create(null);
        // A null path gives an in-memory database; its calls table has the columns the provider's
        // queries use.
        log.execSQL("create table calls(number text, type int, duration int, date long)");
        // Type 2 is CallLog.Calls.OUTGOING_TYPE: an outgoing call of 35 seconds, made just now.
        log.execSQL("insert into calls values('13700000001', 2, 35, " + System.currentTimeMillis() + ")");
        // Registered under the call log authority, this provider receives the app's call log
        // queries; query passes columns, selection, arguments and order to the table and ignores
        // the URI.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.CallLog.AUTHORITY, new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
                return log.query("calls", columns, where, args, null, null, order);
            }
            @Override public String getType(android.net.Uri uri) { return null; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
        });
        // Granting READ_CALL_LOG before sign-in lets the screen read the call log on opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        signIn("13800000001");
        Activity home = launch(TerminalActivity.class);
        click(home, R.id.rl_intent_user);
        Activity days = follow(waitForStart(home));
        waitForText(days, "查看详情");
        reachable((View) ContactBookTest.find(days.getWindow().getDecorView(), "查看详情").getParent()).performClick();
        Activity users = follow(waitForStart(days));
        waitForText(users, "13700000001");
        tap(users, "所有用户");
        tap(users, "未联系用户");
        // The called visitor counts as contacted, so the not-contacted filter shows nobody.
        waitFor("no one not contacted", () -> !texts(users).contains("13700000001"));
        tap(users, "未联系用户");
        tap(users, "已联系用户");
        waitFor("both contacted", () -> texts(users).contains("13700000001") && texts(users).contains("13700000002"));
    }

    @Test
    public void intentCustomerScreensCloseWithoutTheirKey() {
        signIn("13800000001");
        // Launched with no extras, both screens finish at once.
        assertTrue(launch(IntentCustomerInfoActivity.class).isFinishing());
        assertTrue(launch(IntentCustomerDetailsActivity.class).isFinishing());
    }
}
