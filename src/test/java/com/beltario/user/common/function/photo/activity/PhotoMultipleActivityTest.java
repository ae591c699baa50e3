/*
 * Runs PhotoMultipleActivity against the loopback backend replacement. A picked five-byte file
 * comes back as the content picker's result and is uploaded through the OSS settings taken from
 * PushApi.ossInfo. The activity then returns picture ids and local paths. One test follows the
 * bytes all the way to the stored copy; the other points the upload callback at a different
 * backend path and expects no result and a failure toast.
 */
package com.beltario.user.common.function.photo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valtano.alibaba.oss.OSSUploadPicManager;

import backend.BackendServer;
import backend.PushApi;
import backend.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoMultipleActivityTest {

    private BackendServer server;
    private File picture;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The OSS settings are parsed into a new JSONObject from their string form;
        // refusedCallbackReturnsNothing saves altered settings over these before picking.
        OSSUploadPicManager.saveOSSInfo(new JSONObject(PushApi.ossInfo().toString()));
        picture = File.createTempFile("picked", ".jpg");
        // Five arbitrary bytes are enough, because the tests only compare bytes and never decode
        // them as an image.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity pickOne(String ossFileDir) {
        // ossFileDir names the storage folder, which shows up in the stored address checked below.
        Intent intent = new Intent().putExtra("ossFileDir", ossFileDir)
                .putExtra("size", 1).putExtra("photonums", 3).putExtra("isLimitTotalPhotoNum", true);
        Activity activity = Robolectric.buildActivity(PhotoMultipleActivity.class, intent).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // 3 allowed, 1 already there: more than one may still be picked
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The picker's answer is a file URI to the temp picture. waitFor idles the main looper
        // until the activity is finishing and fails the test after 5 s.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestBackend.waitFor(activity::isFinishing));
        return activity;
    }

    @Test
    public void pickedPictureIsStoredAndItsIdAndPathReturned() throws Exception {
        Activity activity = pickOne("park/monthcard");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The extras imageId and samllPath are serializable lists, with one entry for the single
        // picked picture.
        List<?> ids = (List<?>) result.getSerializableExtra("imageId");
        List<?> paths = (List<?>) result.getSerializableExtra("samllPath");
        assertEquals(1, ids.size());
        File local = new File((String) paths.get(0));
        // The local copy must match the picked bytes exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(local.toPath()));
        // the OSS replacement put the bytes to the storage address, the callback told the backend,
        // which serves them at the picture's address
        String url = PushApi.imageUrl((String) ids.get(0));
        // The stored address ends in /oss/, then the ossFileDir given, then the local file's name,
        // for example /oss/park/monthcard/ followed by that name.
        assertTrue(url.endsWith("/oss/park/monthcard/" + local.getName()));
        File stored = File.createTempFile("stored", ".png");
        // Downloads the stored picture over loopback and compares its bytes with the original.
        Files.copy(new URL(url).openStream(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void refusedCallbackReturnsNothing() throws Exception {
        // Uses the same OSS settings, except that the callback path /mobileInterface/oss/callback
        // is replaced by /mobileInterface/oss/nothing.
        OSSUploadPicManager.saveOSSInfo(new JSONObject(PushApi.ossInfo().toString()
                .replace("/mobileInterface/oss/callback", "/mobileInterface/oss/nothing")));
        Activity activity = pickOne("property/head");

        // No result intent is set, and the latest toast carries the upload-failure text.
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals("图片上传失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
