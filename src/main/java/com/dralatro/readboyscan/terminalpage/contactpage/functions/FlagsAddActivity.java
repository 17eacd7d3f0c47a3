/*
 * Lets the user pick stored contact flags and type new ones, then creates the new ones on the
 * server and returns the chosen flag ids to the caller as "flagIdList". onCreate builds the input
 * box before loadOldFlagList runs, because loading inserts chips just before that box. The stored
 * flags come from the local flags provider and are split between two AutoLinearLayouts: chosen
 * chips sit before the input box in newFlagsLayout, and unchosen ones sit in oldFlagsLayout. The
 * listeners move chips between the layouts and keep selectedId, newFlagList and oldFlagMap in
 * step. Saving sends one add request per new name, chained by index through onRequestSuccess, and
 * inserts each created flag locally before returning.
 */
package com.dralatro.readboyscan.terminalpage.contactpage.functions;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.dralatro.readboyscan.Configs;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.tools.base.BaseActivity;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.ContactNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.views.AutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagsAddActivity extends BaseActivity implements OnRequestListener {

    /**
     * Screen pixels per dp, used to turn padding into pixels; for example 15 dp at density 2.0
     * gives 30 px.
     */
    private float density;

    /**
     * Typed names that match no stored flag, in the order they were added; onRequestSuccess
     * indexes into this list, so its order is the order the server requests are sent.
     */
    private List<String> newFlagList;

    private InputMethodManager inputManager;
    private LoadingPopupView loadingDialog;

    /**
     * Ids of chosen flags: starts from the "selected" extra, grows as flags are chosen or created,
     * and is the list sent back as "flagIdList".
     */
    private ArrayList<Integer> selectedId;
    /**
     * Name to id for every stored flag; because it is keyed by name, a duplicate name keeps the id
     * of the later row read, which with "id asc" is the higher id.
     */
    private Map<String,Integer> oldFlagMap;
    private AutoLinearLayout newFlagsLayout;
    private AutoLinearLayout oldFlagsLayout;
    private ContactNetTools netTools;
    private EditText inputFlagView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flag_simple);
        density = getResources().getDisplayMetrics().density;
        newFlagList = new ArrayList<>();
        netTools = ContactNetTools.getInstance(this);
        netTools.setRequestListener(this);
        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        buildDefaultView();
        loadOldFlagList();
        initDefaultValue();
    }

    /**
     * Reads every stored flag in ascending id order and places each chip in the chosen or unchosen
     * layout depending on whether the caller passed its id in "selected".
     */
    private void loadOldFlagList(){
        selectedId = getIntent().getIntegerArrayListExtra("selected");
        if(selectedId == null){
            selectedId = new ArrayList<>();
        }
        oldFlagMap = new HashMap<>();
        Cursor cursor = getContentResolver().query(Configs.CONTACT_FLAGS_URI,null,
                null,null,"id asc");
        if(cursor != null){
            while (cursor.moveToNext()){
                String flag = cursor.getString(cursor.getColumnIndex("flag_name"));
                int flagId = cursor.getInt(cursor.getColumnIndex("id"));
                TextView textView = buildFlagText(flag,false);
                oldFlagMap.put(flag,flagId);
                if(selectedId.contains(flagId)){
                    // Index childCount - 1 puts the chip just before the input box; with only the
                    // box present the count is 1, so the chip goes to index 0.
                    newFlagsLayout.addView(textView,newFlagsLayout.getChildCount() - 1);
                }else {
                    oldFlagsLayout.addView(textView);
                }
            }
            cursor.close();
        }
    }

    private void buildDefaultView(){
        setTitle("添加标签");
        Button rightButton = (Button) buildView(R.id.toolbar_extra,true);
        rightButton.setText("保存");
        newFlagsLayout = (AutoLinearLayout) buildView(R.id.layout_add_flag,false);
        oldFlagsLayout = (AutoLinearLayout) buildView(R.id.layout_old_flag_list,false);
        loadingDialog = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading()
                .setTitle("处理中……");
        EditText editText = new EditText(this);
        // Caps a typed flag name at 10 characters.
        InputFilter[] filter = {new InputFilter.LengthFilter(10)};
        editText.setPadding((int) (15 * density),(int) (3 * density),
                (int) (15 * density),(int) (3  * density));
        editText.setHint("添加标签");
        editText.setFilters(filter);
        editText.setTextSize(15);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.parseColor("#b2b2b2"));
        editText.setBackgroundResource(R.drawable.shape_flag_edit);
        editText.setOnEditorActionListener(flagInputListener);
        editText.setOnKeyListener(flagDelListener);
        // the input box always stays the last child of newFlagsLayout
        newFlagsLayout.addView(editText);
        inputFlagView = editText;
    }

    /**
     * Builds one flag chip; isNew picks the click listener and also appends the name to
     * newFlagList, so callers must check the list first to avoid duplicates.
     */
    private TextView buildFlagText(String flag, boolean isNew){
        TextView flagsText = new TextView(this);
        flagsText.setPadding((int) (13 * density),(int) (5 * density),
                (int) (13 * density),(int) (5  * density));
        flagsText.setTextSize(13);
        flagsText.setGravity(Gravity.CENTER);
        flagsText.setSingleLine(true);
        flagsText.setText(flag);
        flagsText.setTextColor(Color.parseColor("#20b365"));
        flagsText.setBackgroundResource(R.drawable.shape_flag_text);
        flagsText.setOnEditorActionListener(flagInputListener);
        flagsText.setOnClickListener(isNew ? newFlagClickListener : oldFlagClickListener);
        if(isNew){
            newFlagList.add(flag);
        }
        return flagsText;
    }

    private void initDefaultValue(){

    }

    /**
     * Backspace with an empty input box removes the chip just before the box. For example, with
     * chips A, B and the box, the count is 3 and index 1 is B. A stored flag goes back to the
     * unchosen layout and its id leaves selectedId, while a new name is dropped from newFlagList
     * and its chip is discarded.
     */
    private View.OnKeyListener flagDelListener = (view, i, keyEvent) -> {
        if(i == KeyEvent.KEYCODE_DEL){
            if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                CharSequence text = inputFlagView.getText();
                // While the box still has text, returning false lets the key delete a character as
                // usual.
                if(text != null && text.length() > 0){
                    return false;
                }
                int childCount = newFlagsLayout.getChildCount();
                if(childCount > 1){
                    TextView textView = (TextView) newFlagsLayout.getChildAt(childCount - 2);
                    String name = textView.getText().toString();
                    if(oldFlagMap.containsKey(name)){
                        newFlagsLayout.removeView(textView);
                        oldFlagsLayout.addView(textView);
                        // oldFlagMap.get returns an Integer, so this calls remove(Object) and
                        // removes that id value, not the element at that index.
                        selectedId.remove(oldFlagMap.get(name));
                        return true;
                    }
                    newFlagList.remove(name);
                    newFlagsLayout.removeView(textView);
                }
            }
        }
        return false;
    };

    /**
     * A first click highlights a new-name chip with white text and clears the highlight on every
     * other chosen chip; clicking a highlighted chip removes it and its name.
     */
    private View.OnClickListener newFlagClickListener = v ->{
        TextView textView = (TextView)v;
        if(textView.isSelected()){
            textView.setSelected(false);
            textView.setTextColor(Color.parseColor("#20b365"));
            newFlagList.remove(textView.getText().toString());
            newFlagsLayout.removeView(textView);
        }else {
            // The size stops one short of the child count so the input box, which is always last,
            // is left out.
            for(int i = 0 , size = newFlagsLayout.getChildCount() - 1;i < size;i ++){
                TextView text = (TextView) newFlagsLayout.getChildAt(i);
                text.setSelected(false);
                text.setTextColor(Color.parseColor("#20b365"));
            }
            textView.setSelected(true);
            textView.setTextColor(Color.WHITE);
        }
    };

    /**
     * For a stored flag there are three cases: a chip not yet chosen moves before the input box
     * and its id is added; a chosen chip that is not highlighted becomes the only highlighted one;
     * a highlighted chip moves back to the unchosen layout and its id is removed.
     */
    private View.OnClickListener oldFlagClickListener = v -> {
        TextView textView = (TextView)v;
        int newChildCount = newFlagsLayout.getChildCount();
        String name = textView.getText().toString();
        Integer id = oldFlagMap.get(name);
        // A chip whose name has no stored id is ignored.
        if(id == null){
            return;
        }
        if(!textView.isSelected()){
            if(selectedId.contains(id)){
                for(int i = 0 , size = newFlagsLayout.getChildCount() - 1;i < size;i ++){
                    TextView text = (TextView) newFlagsLayout.getChildAt(i);
                    text.setSelected(false);
                    text.setTextColor(Color.parseColor("#20b365"));
                }
                textView.setSelected(true);
                textView.setTextColor(Color.WHITE);
            }else {
                oldFlagsLayout.removeView(textView);
                newFlagsLayout.addView(textView,newChildCount - 1);
                selectedId.add(id);
            }
        }else {
            textView.setSelected(false);
            textView.setTextColor(Color.parseColor("#20b365"));
            newFlagsLayout.removeView(textView);
            oldFlagsLayout.addView(textView);
            selectedId.remove(id);
        }
    };

    /**
     * When Done is pressed, an empty name or one already in newFlagList is ignored. A stored name
     * moves its chip into the chosen layout. Any other name becomes a new chip. In every Done case
     * the box is cleared and the event is consumed.
     */
    private TextView.OnEditorActionListener flagInputListener = (view, actionId, event) -> {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            int newChildCount = newFlagsLayout.getChildCount();
            CharSequence text = view.getText();
            if(text != null){
                if(text.length() > 0 && !newFlagList.contains(text.toString())){
                    String name = text.toString();
                    if(oldFlagMap.containsKey(name)){
                        TextView textView = null;
                        // Only the unchosen layout is searched. If the flag is already chosen, no
                        // chip is found and a new one is built, but the selectedId check below
                        // keeps it from being added.
                        for(int i = 0 ,size = oldFlagsLayout.getChildCount();i < size;i ++){
                            TextView flagView = (TextView) oldFlagsLayout.getChildAt(i);
                            if(name.equals(flagView.getText().toString())){
                                textView = flagView;
                                break;
                            }
                        }
                        if(textView == null){
                            textView = buildFlagText(name,false);
                        }
                        if(!selectedId.contains(oldFlagMap.get(name))){
                            oldFlagsLayout.removeView(textView);
                            newFlagsLayout.addView(textView,newChildCount - 1);
                            selectedId.add(oldFlagMap.get(name));
                        }
                    }else {
                        TextView flagsText = buildFlagText(text.toString(),true);
                        newFlagsLayout.addView(flagsText,newChildCount - 1);
                    }
                }
            }
            inputFlagView.setText(null);
            return true;
        }
        return false;
    };

    /**
     * The title closes the page. The extra toolbar button hides the keyboard and saves.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.toolbar_title :
                finish();
                break;
            case R.id.toolbar_extra :
                inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // With no new names, the result is returned only when some flag is chosen; with
                // nothing chosen, the page stays open.
                if(newFlagList.size() <= 0){
                    if(selectedId.size() > 0){
                        Intent sendIntent = new Intent();
                        sendIntent.putIntegerArrayListExtra("flagIdList",selectedId);
                        setResult(RESULT_OK,sendIntent);
                        finish();
                    }
                }else {
                    // New names exist, so the first name is posted with tag 0 and an empty contact
                    // list "[]"; the remaining names are sent from onRequestSuccess.
                    loadingDialog.show();
                    Map<String,String> params = new HashMap<>(2);
                    params.put("name",newFlagList.get(0));
                    params.put("contacts","[]");
                    netTools.customPostRequest("https://api.contacts.example/api/contact/add_label",params,
                            BaseNetTools.NormalResponseUtil.class,0,this);
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(Object result) {
        if(result instanceof BaseNetTools.NormalResponseUtil) {
            BaseNetTools.NormalResponseUtil response = (BaseNetTools.NormalResponseUtil) result;
            if (response.getOk() == 1) {
                Object data = response.getData();
                int newFlagId;
                // The new id may arrive as a Double or an Integer, for example 42.0 becomes 42.
                // Any other type returns the ids collected so far with a warning toast.
                if (data instanceof Double) {
                    newFlagId = ((Double) data).intValue();
                } else if (data instanceof Integer){
                    newFlagId = (int) data;
                }else {
                    Intent sendIntent = new Intent();
                    sendIntent.putIntegerArrayListExtra("flagIdList",selectedId);
                    setResult(RESULT_OK,sendIntent);
                    Toast.makeText(this,"参数异常，部分标签创建失败",Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // getFlag gives the index of the name this reply answers, matching the index
                // passed when the request was sent.
                int index = response.getFlag();

                ContentValues values = new ContentValues();
                values.put("id",newFlagId);
                values.put("flag_name",newFlagList.get(index));
                selectedId.add(newFlagId);
                getContentResolver().insert(Configs.CONTACT_FLAGS_URI,values);

                // Moves on to the next name. With three names the requests carry indexes 0, 1 and
                // 2; after index 2 the index becomes 3, which equals the size, so the result is
                // returned.
                index++;
                if(index < newFlagList.size()){
                    Map<String,String> params = new HashMap<>(2);
                    params.put("name",newFlagList.get(index));
                    params.put("contacts","[]");
                    netTools.customPostRequest("https://api.contacts.example/api/contact/add_label",params,
                            BaseNetTools.NormalResponseUtil.class,index,this);
                }else {
                    if(selectedId.size() > 0){
                        Intent sendIntent = new Intent();
                        sendIntent.putIntegerArrayListExtra("flagIdList",selectedId);
                        setResult(RESULT_OK,sendIntent);
                        finish();
                    }else {
                        loadingDialog.dismiss();
                    }
                }
            } else if(response.getErrno() == 7200){
                // Errno 7200 is handed to tokenError.
                tokenError();
            }else {
                // Any other server failure returns the flags chosen or created so far.
                Intent sendIntent = new Intent();
                sendIntent.putIntegerArrayListExtra("flagIdList",selectedId);
                setResult(RESULT_OK,sendIntent);
                Toast.makeText(this,"网络异常，部分标签创建失败",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onRequestFail() {
        if(selectedId.size() > 0){
            Intent sendIntent = new Intent();
            sendIntent.putIntegerArrayListExtra("flagIdList",selectedId);
            setResult(RESULT_OK,sendIntent);
            Toast.makeText(this,"网络异常，部分标签创建失败",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            loadingDialog.dismiss();
            Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the network helper that onCreate obtained.
        netTools.release();
    }
}
