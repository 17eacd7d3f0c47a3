/*
 * Sends bug reports and replies to a bug-tracking web API, uploading attached images first. Each
 * public method runs on mExecutor and posts every local file as its own multipart request to the
 * upload endpoint. It turns each reply's "data" field into an attachment record. Only when every
 * upload succeeded does it serialize the payload with Gson into a "content" form field and hand it
 * to customPostRequest. Otherwise, when requestListener is set, onRequestFail is posted to
 * mainHandler.
 */
package com.dralatro.readboyscan.tools.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.dralatro.readboyscan.tools.base.BaseNetTools;
import com.dralatro.readboyscan.tools.network.mineutils.BugContentUtil;
import com.dralatro.readboyscan.tools.network.mineutils.ReplayBugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineNetTools extends BaseNetTools {

    private MineNetTools(Context context) {
        super(context);
    }

    /**
     * Builds a new instance on every call; no instance is cached here.
     */
    public static MineNetTools getInstance(Context context){
        return new MineNetTools(context);
    }

    /**
     * Replies to the duplicate entry identified by duplicate_id, carrying the user's id, name,
     * phone number, text and images; requestCode is passed through unchanged to customPostRequest.
     */
    public void replayMeetToo(String duplicate_id, int user_id, String name, String phone_number, String content, List<String> localPaths, int requestCode){
        mExecutor.execute(() -> {
            int errorCount = 0;
            List<ReplayBugUtil.AttachmentsData> attachments = new ArrayList<>();
            // Files are uploaded one at a time, synchronously on the executor thread, and a
            // failure does not stop the loop, so every path is still tried. An empty list skips
            // straight to the reply with no attachments.
            for(String path : localPaths){
                // Called before each upload, ahead of reading tmpSn, tmpDeviceId and tmpT into
                // that upload's form.
                getSecretString();
                File file = new File(path);
                // scaleImage runs while the form is assembled, so the file on disk has already
                // been rewritten when its bytes are read for the request.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("images", file.getName(),
                                RequestBody.create(scaleImage(file), MediaType.parse("application/octet-stream")))
                        .addFormDataPart("access_token", userInfo.getAccess_token())
                        .addFormDataPart("sn", tmpSn)
                        .addFormDataPart("device_id", tmpDeviceId)
                        .addFormDataPart("t", tmpT)
                        .build();
                FileRequestBody body = new FileRequestBody(requestBody, (bytesWritten, contentLength, done) -> {
                });
                Request request = new Request.Builder()
                        .post(body)
                        .url("https://api.example/api/bugfree/upload_file")
                        .build();
                // try-with-resources closes the response after its body is read. Only status 200
                // counts as success. Any other status, an IOException, or a body that is not JSON
                // or lacks a string "data" field adds one to errorCount.
                try (Response response = mClient.newCall(request).execute()) {
                    if(response.code() == 200){
                        JSONObject object = new JSONObject(response.body().string());
                        // The "data" string is parsed again by objectFromData into the attachment
                        // sent with the reply, kept in the same order as localPaths.
                        attachments.add(ReplayBugUtil.AttachmentsData.objectFromData(object.getString("data")));
                    }else{
                        errorCount++;
                    }
                } catch (IOException | JSONException e) {
                    errorCount++;
                    e.printStackTrace();
                }
            }
            // All-or-nothing: one failed upload drops the attachments already uploaded and no
            // reply is posted. For example, three paths where the second returns 500 give
            // errorCount 1, so the listener only sees onRequestFail.
            if(errorCount == 0) {
                ReplayBugUtil replayBugUtil = new ReplayBugUtil();
                replayBugUtil.setUserId(user_id);
                replayBugUtil.setUsername(name);
                replayBugUtil.setPhone_number(phone_number);
                replayBugUtil.setContent(content);
                replayBugUtil.setAttachments(attachments);
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("id", duplicate_id);
                // The whole reply object travels as a single JSON string in the "content" field,
                // next to the id.
                parameter.put("content", new Gson().toJson(replayBugUtil));
                customPostRequest("https://api.example/api/bugfree/duplicate_reply", parameter, BaseNetTools.NormalResponseUtil.class, requestCode, requestListener);
            } else {
                // Without a listener, a failure leaves only the printed stack traces, and nothing
                // at all for a non-200 status.
                if (requestListener != null) {
                    mainHandler.post(() -> requestListener.onRequestFail());
                }
            }
        });
    }

    /**
     * Same upload-then-post sequence as replayMeetToo, but the reply to bug_id carries only the
     * user id, text and attachments, and goes to the reply endpoint.
     */
    public void replayBug(String bug_id, int user_id, String content, List<String> localPaths, int requestCode){
        mExecutor.execute(() -> {
            int errorCount = 0;
            List<ReplayBugUtil.AttachmentsData> attachments = new ArrayList<>();
            for(String path : localPaths){
                getSecretString();
                File file = new File(path);
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("images", file.getName(),
                                RequestBody.create(scaleImage(file), MediaType.parse("application/octet-stream")))
                        .addFormDataPart("access_token", userInfo.getAccess_token())
                        .addFormDataPart("sn", tmpSn)
                        .addFormDataPart("device_id", tmpDeviceId)
                        .addFormDataPart("t", tmpT)
                        .build();
                FileRequestBody body = new FileRequestBody(requestBody, (bytesWritten, contentLength, done) -> {
                });
                Request request = new Request.Builder()
                        .post(body)
                        .url("https://api.example/api/bugfree/upload_file")
                        .build();
                try (Response response = mClient.newCall(request).execute()) {
                    if(response.code() == 200){
                        JSONObject object = new JSONObject(response.body().string());
                        attachments.add(ReplayBugUtil.AttachmentsData.objectFromData(object.getString("data")));
                    }else{
                        errorCount++;
                    }
                } catch (IOException | JSONException e) {
                    errorCount++;
                    e.printStackTrace();
                }
            }
            if(errorCount == 0) {
                ReplayBugUtil replayBugUtil = new ReplayBugUtil();
                replayBugUtil.setUserId(user_id);
                replayBugUtil.setContent(content);
                replayBugUtil.setAttachments(attachments);
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("id", bug_id);
                parameter.put("content", new Gson().toJson(replayBugUtil));
                customPostRequest("https://api.example/api/bugfree/reply", parameter, BaseNetTools.NormalResponseUtil.class, requestCode, requestListener);
            } else {
                if (requestListener != null) {
                    mainHandler.post(() -> requestListener.onRequestFail());
                }
            }
        });
    }

    /**
     * Files a new bug from bugContentUtil, whose local paths name the images to upload first;
     * requestCode is passed through unchanged.
     */
    public void reportBug(BugContentUtil bugContentUtil, int requestCode){
        mExecutor.execute(() -> {
            int errorCount = 0;
            List<BugContentUtil.AttachmentsUtil> attachments = new ArrayList<>();
            // getLocalPath() must not return null, since the for-each loop iterates it directly.
            for(String s : bugContentUtil.getLocalPath()){
                getSecretString();
                File file = new File(s);
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("images", file.getName(),
                                RequestBody.create(scaleImage(file), MediaType.get("application/octet-stream")))
                        .addFormDataPart("access_token", userInfo.getAccess_token())
                        .addFormDataPart("sn", tmpSn)
                        .addFormDataPart("device_id", tmpDeviceId)
                        .addFormDataPart("t", tmpT)
                        .build();
                FileRequestBody body = new FileRequestBody(requestBody, (bytesWritten, contentLength, done) -> {
                });
                Request request = new Request.Builder()
                        .post(body)
                        .url("https://api.example/api/bugfree/upload_file")
                        .build();
                try (Response response = mClient.newCall(request).execute()) {
                    if(response.code() == 200){
                        JSONObject object = new JSONObject(response.body().string());
                        attachments.add(BugContentUtil.AttachmentsUtil.objectFromData(object.getString("data")));
                    }else{
                        errorCount++;
                    }
                } catch (IOException | JSONException e) {
                    errorCount++;
                    e.printStackTrace();
                }
            }
            if(errorCount == 0) {
                // Clears the local paths on the caller's object before serializing, so Gson, which
                // omits null fields by default, sends only the uploaded attachments. The caller's
                // object stays changed after a successful run, but is untouched when an upload
                // failed.
                bugContentUtil.setLocalPath(null);
                bugContentUtil.setAttachments(attachments);
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("content", new Gson().toJson(bugContentUtil));
                customPostRequest("https://api.example/api/bugfree/add", parameter, BaseNetTools.NormalResponseUtil.class, requestCode, requestListener);
            } else {
                if (requestListener != null) {
                    mainHandler.post(() -> requestListener.onRequestFail());
                }
            }
        });
    }

    // Downsamples image files in place (re-encoded as JPEG) before they are uploaded.
    private File scaleImage(File file) {
        // Only names ending in .jpg, .png or jpeg, in any letter case, are processed; every other
        // file is returned unchanged.
        if (file.getName().toLowerCase().endsWith(".jpg") ||
                file.getName().toLowerCase().endsWith(".png") ||
                file.getName().toLowerCase().endsWith("jpeg")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decodes the full image to learn its dimensions. If it cannot be decoded, the file is
            // sent as it is.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(bitmap == null ){
                return file;
            }else {
                // Integer division of the longer side by 1024 truncates before the result becomes
                // a float. For 3000x2000, 3000/1024 = 2, so inSampleSize is 2 and the result is
                // 1500x1000. For 800x600 the quotient is 0, clamped to 1, so full size is kept.
                float scale = Math.max(bitmap.getHeight(), bitmap.getWidth()) / 1024;
                options.inSampleSize = scale < 1 ? 1 : (int) scale;
            }
            options.inJustDecodeBounds = false;
            // This second decode applies the sample size together with the RGB_565 preference set
            // above.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            try {
                // Writing to the same path overwrites the original. A .png file therefore keeps
                // its name while holding JPEG data at quality 90.
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The same File object is returned in every case; the upload reads the rewritten contents
        // through it.
        return file;
    }


}
