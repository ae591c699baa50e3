/*
 * Lets the user pick images with the system picker, uploads each one separately, and returns
 * RESULT_OK only after every upload has succeeded. onCreate works out how many images are allowed
 * and opens the picker. onActivityResult collects up to that many URIs and starts all the uploads.
 * Each upload first copies its image into the cache, then hands it to OSSUploadPicManager, whose
 * callbacks are moved to the UI thread before the lists or views are touched. The first failure
 * shows a toast and finishes the screen without a result, and the isFinishing checks turn any
 * later callback into a no-op.
 */
package com.beltario.user.common.function.photo.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.toast.ToastUtils;
import com.ralmelor.user.R;
import com.valtano.alibaba.oss.OSSConfig;
import com.valtano.alibaba.oss.OSSUploadPicManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:PhotoMultipleActivity</p>
 * <p>Description: 多图选择：用系统相册选图，逐张上传到OSS的ossFileDir目录下，
 * 返回"imageId"（上传回调返回的图片id）和"samllPath"（本地图片路径）两个列表</p>
 */
public class PhotoMultipleActivity extends Activity {

    /**
     * Lets onActivityResult tell the picker's result apart from any other request.
     */
    private static final int REQUEST_PICK_PHOTO = 1;

    private TextView tvUploadProgress;

    /**
     * Directory prefix for every object key, taken from the intent.
     */
    private String ossFileDir;
    // 本次最多可选张数
    private int maxPhotoNum;
    /**
     * Number of images sent for upload; the result is returned only when this many ids have
     * arrived.
     */
    private int uploadCount;

    private OSSUploadPicManager uploadPicManager = new OSSUploadPicManager();
    /**
     * imageIdList and smallPathList grow together, so the same index pairs a server id with its
     * local file; entries follow the order in which successes arrive.
     */
    private ArrayList<String> imageIdList = new ArrayList<String>();
    private ArrayList<String> smallPathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_multiple);
        tvUploadProgress = (TextView) findViewById(R.id.tv_upload_progress);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        ossFileDir = intent.getStringExtra(OSSConfig.SHARE_KEY_OSS_FILE_DIR);
        // When the total is limited, images the caller already holds count against it: photonums 9
        // with size 3 gives maxPhotoNum 6. If size is 9 or more, maxPhotoNum drops to 0 or below
        // and the multi-select loop below adds nothing.
        int photonums = intent.getIntExtra("photonums", 1);
        // 限制总张数时，已有的张数（size）也计入
        if (intent.getBooleanExtra("isLimitTotalPhotoNum", true)) {
            maxPhotoNum = photonums - intent.getIntExtra("size", 0);
        } else {
            maxPhotoNum = photonums;
        }

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is only asked for when more than one image is allowed.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPhotoNum > 1);
        startActivityForResult(pick, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        // A cancelled or empty pick leaves uris empty, so the screen finishes without setResult
        // and the caller sees RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // The picker may return more items than allowed, so only the first maxPhotoNum are
                // kept: 8 picked with a limit of 6 uploads 6.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxPhotoNum; i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            finish();
            return;
        }
        // Must be set before any upload starts, because onUploadSuccess compares against it.
        uploadCount = uris.size();
        tvUploadProgress.setText(getString(R.string.str_photo_uploading, 0, uploadCount));
        // The manager is initialised once, before the first startUploadPic call.
        uploadPicManager.init(this);
        for (Uri uri : uris) {
            uploadPic(uri);
        }
    }

    /**
     * <p>Description: 复制到本地后上传，对象名为 ossFileDir/随机名.png</p>
     */
    private void uploadPic(Uri uri) {
        // One generated name is used for both the cached copy and the OSS object, so the local and
        // remote names match.
        String picName = uploadPicManager.getPicName();
        File localFile = new File(new File(getCacheDir(), "photo"), picName);
        try {
            localFile.getParentFile().mkdirs();
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(localFile);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            LogSystemUtil.e(e);
            // A failure to copy any one image ends the whole screen.
            onUploadFailed();
            return;
        }
        final String smallPath = localFile.getAbsolutePath();
        // For example, ossFileDir "feedback" and picName "x1" give the key "feedback/x1"; the
        // endpoint plus "/" plus this key is passed as the fourth argument.
        String key = ossFileDir + "/" + picName;
        uploadPicManager.startUploadPic(this, key, smallPath, OSSConfig.getEndpoint() + "/" + key,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The callback body is parsed on the thread that delivered it; only the
                        // outcome is posted to the UI thread.
                        final String imageId = getImageId(result.getServerCallbackReturnBody());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An upload that succeeds but whose callback body has no usable id
                                // counts as a failure.
                                if (imageId == null) {
                                    onUploadFailed();
                                } else {
                                    onUploadSuccess(imageId, smallPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                        LogSystemUtil.e("图片上传失败：" + clientException + "," + serviceException);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onUploadFailed();
                            }
                        });
                    }
                });
    }

    /**
     * <p>Description: 上传回调的应答 {result, message, data:{imageId}}，取不到时为null</p>
     */
    private static String getImageId(String callbackBody) {
        try {
            JSONObject answer = new JSONObject(callbackBody);
            // optString turns a numeric 0 into "0" as well. {"result":"0","data":{"imageId":"a1"}}
            // yields "a1"; any other result value, a missing data or imageId, or a body that is
            // not JSON yields null.
            if ("0".equals(answer.optString("result"))) {
                return answer.getJSONObject("data").getString("imageId");
            }
        } catch (Exception e) {
            LogSystemUtil.e(e);
        }
        return null;
    }

    private void onUploadSuccess(String imageId, String smallPath) {
        // Once the screen is finishing, late successes are ignored, so the result is set at most
        // once.
        if (isFinishing()) {
            return;
        }
        imageIdList.add(imageId);
        smallPathList.add(smallPath);
        tvUploadProgress.setText(getString(R.string.str_photo_uploading, imageIdList.size(), uploadCount));
        // With 3 uploads the progress reads 1/3 and 2/3, and the third success sets the result and
        // finishes.
        if (imageIdList.size() == uploadCount) {
            Intent result = new Intent();
            // Callers must read the keys exactly as spelled here, including "samllPath".
            result.putExtra("imageId", imageIdList);
            result.putExtra("samllPath", smallPathList);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Ids collected before a failure are dropped; the caller gets no partial list.
     */
    private void onUploadFailed() {
        if (isFinishing()) {
            return;
        }
        ToastUtils.showToast(this, R.string.str_photo_upload_failed);
        finish();
    }
}
