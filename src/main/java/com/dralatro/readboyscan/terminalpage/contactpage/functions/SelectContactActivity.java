/*
 * Shows a ContactFragment in the mode given by the "mode" extra and acts on the selected contacts.
 * Import returns their ids, while SelectForFlag and SelectForGroup ask for a name and post it
 * together with the ids. A group-settings request made at startup sets the allowed group size, and
 * the defaults of 5 to 500 stand until it answers or when it fails. Create requests carry
 * pageMode.ordinal() as their tag, and onRequestSuccess uses that tag, together with the response
 * type, to tell the replies apart.
 */
package com.dralatro.readboyscan.terminalpage.contactpage.functions;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dralatro.readboyscan.Configs;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.dialogs.BaseXPopup;
import com.dralatro.readboyscan.terminalpage.contactpage.ContactFragment;
import com.dralatro.readboyscan.tools.ToastTools;
import com.dralatro.readboyscan.tools.base.BaseActivity;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.ContactNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.contactutils.ContactConfigUtil;
import com.dralatro.readboyscan.tools.network.contactutils.ContactListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactActivity extends BaseActivity implements OnRequestListener {

    private ContactFragment contactFragment;
    private Configs.ContactListMode pageMode;
    private ContactNetTools netTools;
    /**
     * The bounds below are checked only in SelectForGroup mode.
     */
    private int minGroupMember = 5;
    private int maxGroupMember = 500;
    /**
     * Name entered in the dialog, kept so a created flag can be stored locally when the reply
     * arrives.
     */
    private String flagGroupName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        setTitle("选择联系人");
        buildView(new int[]{R.id.toolbar_extra});
        netTools = ContactNetTools.getInstance(this);
        pageMode = (Configs.ContactListMode) getIntent().getSerializableExtra("mode");
        if(pageMode == null){
            finish();
        }else {
            contactFragment = new ContactFragment();
            contactFragment.setPageMode(pageMode);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_contact_list,contactFragment)
                    .commitAllowingStateLoss();
        }
        // Fetches the group size limits; the reply arrives as a ContactConfigUtil.
        netTools.customGetRequest("https://api.contacts.example/api/contact/group_setting","",
                ContactConfigUtil.class,0,this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.toolbar_title:
                finish();
                break;
            case R.id.toolbar_extra:
                List<ContactListUtil.MainData.ContactInfoData> selectedItem =
                        contactFragment.getSelectedItem();
                switch (pageMode){
                    case SelectForFlag:
                        showCommitDialog();
                        break;
                    case Import:
                        // Import sends no request and returns the selected contact ids under
                        // "idList".
                        ArrayList<Integer> sendIdList = new ArrayList<>();
                        for(ContactListUtil.MainData.ContactInfoData info : selectedItem){
                            sendIdList.add(info.getId());
                        }
                        Intent sendIntent = new Intent();
                        sendIntent.putIntegerArrayListExtra("idList",sendIdList);
                        setResult(RESULT_OK,sendIntent);
                        finish();
                        break;
                    case SelectForGroup:
                        // For example, with a minimum of 5, selecting 3 contacts shows a warning;
                        // with a maximum of 500, selecting 501 does too.
                        if(selectedItem.size() <  minGroupMember){
                            new BaseXPopup(this)
                                    .asConfirm("","群人数不应低于"
                                            + minGroupMember + "人",null,true,0).show();
                        }else if(selectedItem.size() > maxGroupMember){
                            new BaseXPopup(this)
                                    .asConfirm("","群人数不应高于"
                                            + maxGroupMember + "人",null,true,0).show();
                        }else {
                            showCommitDialog();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Chooses the hint by mode, refuses an empty selection, then opens a name dialog whose
     * confirmation posts the name and the contact ids.
     */
    private void showCommitDialog(){
        String notifyText = "";
        switch (pageMode){
            case SelectForFlag:
                notifyText = getString(R.string.input_flag_name_notify);
                break;
            case SelectForGroup:
                notifyText = getString(R.string.input_group_name_notify);
                break;
        }
        List<ContactListUtil.MainData.ContactInfoData> selectedItem =
                contactFragment.getSelectedItem();
        if(selectedItem.size() <= 0){
            new BaseXPopup(this)
                    .asConfirm("","未选择联系人",null,true,0).show();
            return;
        }
        // Arrays.toString turns the array into a bracketed, comma-separated list; ids 12 and 34
        // give "[12, 34]".
        String[] selectedIdArray = new String[selectedItem.size()];
        for(int i = 0 ;i < selectedItem.size();i ++){
            selectedIdArray[i] = "" + selectedItem.get(i).getId();
        }
        new BaseXPopup(this)
                .autoOpenSoftInput(true)
                .asInputConfirm("",notifyText, content -> {
                    // The name must be non-empty and contain no spaces.
                    if(content != null && content.length() > 0 && !content.contains(" ")){
                        Map<String,String> params = new HashMap<>(2);
                        params.put("name",content);
                        params.put("contacts", Arrays.toString(selectedIdArray));
                        flagGroupName = content;
                        switch (pageMode){
                            case SelectForFlag:
                                netTools.customPostRequest("https://api.contacts.example/api/contact/add_label",
                                        params, BaseNetTools.NormalResponseUtil.class,pageMode.ordinal(),this);
                                break;
                            case SelectForGroup:
                                netTools.customPostRequest("https://api.contacts.example/api/contact/add_group",
                                        params, BaseNetTools.NormalResponseUtil.class,pageMode.ordinal(),this);
                                break;
                        }
                    }else {
                        new BaseXPopup(this)
                                .asConfirm("","名称为空或包含空格",null,true,0).show();
                    }
                },R.layout.dialog_add_flag_group)
                .show();
    }

    @Override
    public void onRequestSuccess(Object result) {
        if(result instanceof BaseNetTools.NormalResponseUtil){
            BaseNetTools.NormalResponseUtil response = (BaseNetTools.NormalResponseUtil) result;
            if(response.getOk() == 1){
                Toast.makeText(this,"创建成功",Toast.LENGTH_SHORT).show();
                // Only flag creation touches local storage. The new flag is inserted as a new row.
                // count is the number of
                // selected contacts.
                if(response.getFlag() == Configs.ContactListMode.SelectForFlag.ordinal()){
                    ContentValues values = new ContentValues();
                    // The id is stored as the string form of the response data.
                    values.put("id",""+response.getData());
                    values.put("flag_name",flagGroupName);
                    values.put("count",contactFragment.getSelectedItem().size());
                    getContentResolver().insert(Configs.CONTACT_FLAGS_URI,values);
                }
                finish();
            }else if(response.getErrno() == 7200){
                tokenError();
            }else {
                // Any other failure shows the server message and closes the page.
                Toast.makeText(this,response.getMsg(),Toast.LENGTH_SHORT).show();
                finish();
            }
        }else if(result instanceof ContactConfigUtil){
            ContactConfigUtil configUtil = (ContactConfigUtil) result;
            // A successful reply with data sets both bounds; a missing data block or a failure
            // other than errno 7200 restores the defaults.
            if(configUtil.getOk() == 1){
                ContactConfigUtil.MainData data = configUtil.getData();
                if(data != null){
                    minGroupMember = data.getMinPersonPerGroup();
                    maxGroupMember = data.getMaxPersonPerGroup();
                }else {
                    minGroupMember = 5;
                    maxGroupMember = 500;
                }
            }else if(configUtil.getErrno() == 7200){
                tokenError();
            }else {
                minGroupMember = 5;
                maxGroupMember = 500;
            }
        }
    }

    @Override
    public void onRequestFail() {
        ToastTools.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        netTools.release();
    }
}
