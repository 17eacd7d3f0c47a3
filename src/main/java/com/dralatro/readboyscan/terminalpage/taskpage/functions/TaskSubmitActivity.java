/*
 * Lets the user finish a task by attaching files to each condition of its submit form and sending
 * the result to a server. onCreate reads the form for the intent's "uuid" from a content provider
 * and shows it in a RecyclerView. Picker and camera results come back to onActivityResult with the
 * adapter position as request code, and are added to that condition's local file list. The
 * toolbar's extra button checks required conditions, uploads the files one at a time through
 * TaskNetTools callbacks, with uploadIndex tracking the current condition, and then posts the
 * whole form as JSON. submitForm, uploadIndex and cacheMediaPath are shared across these
 * callbacks.
 */
package com.dralatro.readboyscan.terminalpage.taskpage.functions;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.dralatro.readboyscan.Configs;
import com.dralatro.readboyscan.R;
import com.dralatro.readboyscan.terminalpage.taskpage.adapters.TaskConditionAdapter;
import com.dralatro.readboyscan.tools.MediaFileTools;
import com.dralatro.readboyscan.tools.base.BaseActivity;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.FileRequestBody;
import com.dralatro.readboyscan.tools.network.TaskNetTools;
import com.dralatro.readboyscan.tools.network.callbacks.OnRequestListener;
import com.dralatro.readboyscan.tools.network.callbacks.OnUploadCallback;
import com.dralatro.readboyscan.tools.network.taskutils.TaskConditionUtil;
import com.dralatro.readboyscan.tools.network.taskutils.UploadFileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TaskSubmitActivity extends BaseActivity implements
        BaseQuickAdapter.OnItemChildClickListener,
        OnRequestListener, OnUploadCallback, FileRequestBody.LoadingListener {
    /**
     * Conditions of the form. On submit this is replaced by the adapter's list, so the upload
     * callbacks change the same objects the adapter shows.
     */
    private List<TaskConditionUtil.MainData> submitForm;
    private MediaFileTools fileTools;
    private TaskNetTools netTools;
    private TaskConditionAdapter mAdapter;
    private BottomSelectDialog imgSelectDialog;
    private LoadingPopupView loadingView;

    /**
     * Task id from the launching intent, used both in the provider query and as the "uuid" post
     * parameter.
     */
    private String uuid;
    /**
     * Absolute path of the temp file the camera writes into. It is set before the camera starts,
     * and cleared after a camera image is accepted or when the gallery is chosen, so
     * onActivityResult can tell the two sources apart.
     */
    private String cacheMediaPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_task);
        setTitle("任务详情");
        setExtraText("完成");
        initDefaultValue();
    }

    /**
     * Registers this activity for request and upload results before any network call, so replies
     * reach onRequestSuccess and onUploadSuccess.
     */
    private void initDefaultValue() {
        netTools = TaskNetTools.getInstance(this);
        netTools.setRequestListener(this);
        netTools.setUploadCallback(this);
        fileTools = MediaFileTools.getInstance(this);
        uuid = getIntent().getStringExtra("uuid");
        // Non-ASCII characters in the pattern are not pattern letters, so they are copied as
        // literal text. The footer formats show_time_ts with it as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("创建于 yyyy年MM月dd日 HH:mm", Locale.CHINA);
        Cursor cursor = getContentResolver().query(Configs.TASK_INFO_URI,
                new String[]{"content", "submit_form", "show_time_ts"},
                "uuid=?", new String[]{uuid}, null);
        long showTime = 0L;
        String content = null;
        String submitForm = null;
        if (cursor != null) {
            // Only the first matching row is read, and the raw submit_form string is parsed into
            // condition objects.
            if (cursor.moveToFirst()) {
                submitForm = cursor.getString(cursor.getColumnIndex("submit_form"));
                showTime = cursor.getLong(cursor.getColumnIndex("show_time_ts"));
                content = cursor.getString(cursor.getColumnIndex("content"));
                this.submitForm = TaskConditionUtil.MainData.arrayDataUtilFromData(submitForm);
            }
            cursor.close();
        }
        // A missing, empty or unparsable form shows an error toast and closes the activity.
        if (this.submitForm == null || this.submitForm.size() <= 0) {
            Toast.makeText(this, "任务表单错误，请刷新列表再试！", Toast.LENGTH_SHORT).show();
            finish();
        }
        View rootView = (TextView) buildView(R.id.tv_task_content, false);
        ((TextView) rootView).setText(content);
        // Built once and reused: each click sets the row position before showing it.
        imgSelectDialog = (BottomSelectDialog) new XPopup.Builder(this).asCustom(new BottomSelectDialog(this));
        mAdapter = new TaskConditionAdapter(R.layout.item_task_condition, this.submitForm);
        mAdapter.setOnItemChildClickListener(this);
        View footerView = getLayoutInflater().inflate(R.layout.footer_task_create_time, null);
        ((TextView) footerView.findViewById(R.id.tv_task_create_time)).setText(sdf.format(showTime));
        mAdapter.addFooterView(footerView);
        rootView = (RecyclerView) buildView(R.id.rv_task_files, false);
        ((RecyclerView) rootView).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) rootView).setAdapter(mAdapter);
        // Back and outside touches can't close this loader, so it stays up until a success or
        // failure callback dismisses it.
        loadingView = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("上传中");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_title:
                finish();
                break;
            case R.id.toolbar_extra:
                submitForm = mAdapter.getData();
                for (TaskConditionUtil.MainData data : submitForm) {
                    List<UploadFileUtil.FileData> localPaths = data.getLocalFiles();
                    // One condition with required == 1 and no attached files blocks the whole
                    // submit, before anything is uploaded.
                    if (data.getRequired() == 1 && (localPaths == null || localPaths.size() <= 0)) {
                        Toast.makeText(this, "存在未补全的必填项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                loadingView.show();
                // The upload starts at the first condition that has files. If none has files, the
                // form is posted directly.
                uploadIndex = getNextConditionIndex(0, submitForm);
                if (uploadIndex < submitForm.size()) {
                    netTools.uploadTaskFile(this, submitForm.get(uploadIndex).getLocalFiles(), 0);
                } else {
                    postSubmitForm();
                }
                break;
        }
    }

    /**
     * Image conditions open the bottom dialog (camera or gallery), and other types open a content
     * picker. The adapter position is passed as request code so the result can find its condition
     * again.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ib_add_media_file:
                TaskConditionUtil.MainData data = mAdapter.getItem(position);
                if (data == null) {
                    return;
                }
                if ("image".equals(data.getType())) {
                    imgSelectDialog.setPosition(position);
                    imgSelectDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // A type outside these three cases leaves the intent with no MIME type set.
                    switch (data.getType()) {
                        case "video":
                            intent.setType("video/*");
                            break;
                        case "audio":
                            intent.setType("audio/*");
                            break;
                        case "file":
                            intent.setType("*/*");
                            break;
                    }
                    startActivityForResultWithAnim(intent, position);
                }
                break;
        }
    }

    /**
     * The request code is the adapter position. The camera writes to EXTRA_OUTPUT and may return
     * no Uri, so a pending cacheMediaPath is checked first for image conditions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            TaskConditionUtil.MainData mainData = mAdapter.getItem(requestCode);
            if (mainData == null) {
                return;
            }
            List<UploadFileUtil.FileData> localPaths = mainData.getLocalFiles();
            if (localPaths == null) {
                localPaths = new ArrayList<>();
            }
            if ("image".equals(mainData.getType()) && cacheMediaPath != null) {
                if (checkFileValid(cacheMediaPath, localPaths)) {
                    // A new file's index is the list's current size, so a third file gets index 2.
                    // The boolean is true only on this camera path and false on the picker path.
                    localPaths.add(UploadFileUtil.FileData.build(cacheMediaPath, localPaths.size(), true));
                    mainData.setLocalFiles(localPaths);
                    mAdapter.setData(requestCode, mainData);
                    // Cleared so a later gallery result for the same row isn't mistaken for this
                    // photo.
                    cacheMediaPath = null;
                    return;
                }
            }
            if (data != null) {
                Uri uri = data.getData();
                // Resolves the picker's content Uri to a file path through MediaFileTools, and
                // null means it could not be resolved.
                String path = fileTools.getPath(uri);
                if (path == null) {
                    Toast.makeText(this, "文件路径异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkFileValid(path, localPaths)) {
                    localPaths.add(UploadFileUtil.FileData.build(path, localPaths.size(), false));
                    mainData.setLocalFiles(localPaths);
                    mAdapter.setData(requestCode, mainData);
                }
            } else {
                Toast.makeText(this, "文件路径异常或没有读写权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the first index at or after startIndex whose condition has at least one local file,
     * or data.size() when there is none. For conditions holding 0, 2 and 0 files, a start of 0
     * gives 1 and a start of 2 gives 3, which callers read as "nothing left to upload".
     */
    private int getNextConditionIndex(int startIndex, List<TaskConditionUtil.MainData> data) {
        int index = startIndex;
        while (index < data.size()) {
            TaskConditionUtil.MainData mainData = data.get(index);
            if (mainData != null && mainData.getLocalFiles() != null && mainData.getLocalFiles().size() > 0) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Rejects files over 20 MiB (20,971,520 bytes) and paths already attached, matching against
     * each file's absolute path. File.length() is 0 for a missing file, so such a path passes the
     * size check.
     */
    private boolean checkFileValid(String path, List<UploadFileUtil.FileData> localPaths) {
        if (new File(path).length() > 1024 * 1024 * 20) {
            Toast.makeText(this, "文件太大，最大支持20M文件大小", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (localPaths != null && localPaths.size() > 0) {
            for (UploadFileUtil.FileData data : localPaths) {
                if (path.equals(data.getFile().getAbsolutePath())) {
                    Toast.makeText(this, "文件已存在", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestFail() {

    }

    /**
     * Only NormalResponseUtil replies are handled. ok == 1 closes the activity with RESULT_OK,
     * errno 7200 goes to tokenError, and any other failure shows the server's msg. The loader is
     * dismissed in each case.
     */
    @Override
    public void onRequestSuccess(Object param) {
        if (param instanceof BaseNetTools.NormalResponseUtil) {
            BaseNetTools.NormalResponseUtil data = (BaseNetTools.NormalResponseUtil) param;
            if (data.getOk() == 1) {
                loadingView.dismiss();
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                loadingView.dismiss();
                if (data.getErrno() == 7200) {
                    tokenError();
                } else {
                    Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Index of the condition whose files are uploading. It moves forward only in onUploadSuccess
     * and goes back to 0 in onUploadFail.
     */
    private int uploadIndex = 0;

    /**
     * index is the uploaded file's position in the current condition's list. After recording the
     * network path, it uploads the first file not yet uploaded. When none remain, it moves to the
     * next condition with files or posts the form. With three files, success for 0 starts 1,
     * success for 1 starts 2, and success for 2 moves on.
     */
    @Override
    public void onUploadSuccess(String path, int index) {
        List<UploadFileUtil.FileData> fileData = submitForm.get(uploadIndex).getLocalFiles();
        if (index >= 0 && index < fileData.size()) {
            UploadFileUtil.FileData uploadData = fileData.get(index);
            uploadData.setNetWorkPath(path);
            uploadData.setUploaded(true);
            boolean isAllDone = true;
            for (UploadFileUtil.FileData data : fileData) {
                if (!data.isUploaded()) {
                    isAllDone = false;
                    // indexOf returns the first element equal to data, which is used as the next
                    // upload position.
                    netTools.uploadTaskFile(this, submitForm.get(uploadIndex).getLocalFiles(),
                            fileData.indexOf(data));
                    break;
                }
            }
            if (isAllDone) {
                uploadIndex = getNextConditionIndex(uploadIndex + 1, submitForm);
                if (uploadIndex < submitForm.size()) {
                    netTools.uploadTaskFile(this, submitForm.get(uploadIndex).getLocalFiles(), 0);
                } else {
                    postSubmitForm();
                }
            }
        }
    }

    /**
     * Wraps the whole form in a TaskConditionUtil, serializes it with Gson and posts it with the
     * uuid. The reply goes to onRequestSuccess.
     */
    private void postSubmitForm() {
        List<List<UploadFileUtil.FileData>> localFiles = new ArrayList<>();
        for (TaskConditionUtil.MainData data : submitForm) {
            // Each condition's value is built from its uploaded network paths. Local
            // files are then nulled so Gson leaves them out of submit_data, and restored after.
            data.setValue(data.buildValue());
            localFiles.add(data.getLocalFiles());
            data.setLocalFiles(null);
        }
        TaskConditionUtil taskConditionUtil = new TaskConditionUtil();
        taskConditionUtil.setData(submitForm);
        Gson gson = new Gson();
        String submitData = gson.toJson(taskConditionUtil);
        // Puts each list back at the same index it was saved from, so the adapter's conditions
        // keep their attached files after serialization.
        for (int i = 0; i < submitForm.size(); i++) {
            submitForm.get(i).setLocalFiles(localFiles.get(i));
        }
        HashMap<String, String> param = new HashMap<>(2);
        param.put("uuid", uuid);
        param.put("submit_data", submitData);
        netTools.customPostRequest("https://api.service.example/api/task/complete", param,
                BaseNetTools.NormalResponseUtil.class, 0, this);
    }

    @Override
    public void onProgress(long progress, long total, int index) {

    }

    /**
     * Hides the loader and resets uploadIndex, so the next submit walks the conditions again from
     * the first one.
     */
    @Override
    public void onUploadFail(UploadFileUtil.FileData data) {
        Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        loadingView.dismiss();
        uploadIndex = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared network helper when this screen goes away.
        netTools.release();
    }

    /**
     * Bottom popup for image conditions. position holds the row it was opened for and is passed as
     * request code to whichever activity it starts.
     */
    private class BottomSelectDialog extends BottomPopupView {
        private int position;    //点击对象所在列表下标

        public BottomSelectDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_select_media;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Creates a temp JPEG in the app's external pictures folder and passes it to the
            // camera through FileProvider. createTempFile adds random characters between prefix
            // and suffix, so names stay unique within a second.
            findViewById(R.id.btn_skip_to_camera_picture).setOnClickListener(v -> {
                try {
                    Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    File imageFile = File.createTempFile("IMG_" + System.currentTimeMillis() / 1000,
                            ".jpg", photoDir);
                    cacheMediaPath = imageFile.getAbsolutePath();
                    photo.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(TaskSubmitActivity.this,
                                    "com.dralatro.terminal.file", imageFile));
                    startActivityForResult(photo, position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dismiss();
            });
            // Video capture is hidden, so this dialog offers only photo, gallery and cancel.
            findViewById(R.id.btn_skip_to_camera_video).setVisibility(View.GONE);
            findViewById(R.id.btn_skip_to_folder).setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Cleared so the gallery result is read from its Uri and not from a stale camera
                // path.
                cacheMediaPath = null;
                startActivityForResultWithAnim(intent, position);
                dismiss();
            });
            findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
