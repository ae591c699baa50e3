/*
 * Robolectric checks of three shared views: the plate-number keyboard and its key callbacks, the
 * edit text that rejects emoji, and the voice-list dialog's playback after a cancelled load and a
 * deletion. JUnit makes a new instance for each test method, so every test gets a freshly built
 * activity.
 */
package com.beltario.user.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltario.user.common.view.dialog.VoiceManagerDialog;
import com.beltario.user.common.view.edittext.NoEmojiEditText;
import com.beltario.user.common.view.keyboard.CarNoInputKeyboardView;
import com.ralmelor.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void plateKeyboardSendsKeysAndDeleteAndSwitchesLayouts() {
        // getValue receives each key's text and clickDel receives whether the delete was a long
        // press, so got records both kinds of event in the order they happened.
        CarNoInputKeyboardView keyboard = new CarNoInputKeyboardView(activity);
        final List<String> got = new ArrayList<String>();
        keyboard.setOnKeyboardValListener(new CarNoInputKeyboardView.OnKeyboardValListener() {
            @Override
            public void getValue(String val) {
                got.add(val);
            }

            @Override
            public void clickDel(boolean isLongClick) {
                got.add("del:" + isLongClick);
            }
        });
        // 31 provinces and the delete key, 9 per row
        assertEquals(4, keyboard.getChildCount());
        // 32 keys at 9 per row give rows of 9, 9, 9 and 5, so the row at index 3 is the last one,
        // and its last child is the delete key, an ImageView rather than a text key.
        LinearLayout lastRow = (LinearLayout) keyboard.getChildAt(3);
        assertTrue(lastRow.getChildAt(lastRow.getChildCount() - 1) instanceof ImageView);
        ((LinearLayout) keyboard.getChildAt(0)).getChildAt(0).performClick();
        // A short click on delete is reported as del:false.
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();

        keyboard.showSynthesisKeyboardLayout();
        LinearLayout digits = (LinearLayout) keyboard.getChildAt(0);
        assertEquals(10, digits.getChildCount());
        // In the synthesis layout the first row holds ten digits, and index 9, the last one, sends
        // "0".
        digits.getChildAt(9).performClick();
        ((LinearLayout) keyboard.getChildAt(1)).getChildAt(0).performClick();
        // The expected order is the first province key 京, the delete, the last digit 0, then the
        // first key of the second row, A.
        assertEquals(Arrays.asList("京", "del:false", "0", "A"), got);
    }

    @Test
    public void emojiInsertionIsRevertedWithAToast() {
        NoEmojiEditText editText = new NoEmojiEditText(activity);
        editText.setText("ab");
        editText.setSelection(2);
        // This surrogate pair is a single emoji: inserting it is undone and a toast is shown,
        // while a plain letter inserted afterwards stays.
        editText.getText().insert(2, "\uD83D\uDE00");
        assertEquals("ab", editText.getText().toString());
        assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        editText.getText().insert(2, "c");
        assertEquals("abc", editText.getText().toString());
        // an emoji typed over the selected "bc"
        editText.setSelection(1, 3);
        // Replacing a selection with an emoji is undone as well, leaving the selected text in
        // place.
        editText.getText().replace(1, 3, "\uD83D\uDE00");
        assertEquals("abc", editText.getText().toString());
    }

    @Test
    public void recordingDeletedAfterItsLoadWasCancelledLetsAnotherPlay() {
        String[] urls = {"http://127.0.0.1/voice/0.amr", "http://127.0.0.1/voice/1.amr"};
        for (String url : urls) {
            // Each URL gets media info of 3000 ms duration with a 100 ms preparation delay, so the
            // shadow player can load it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 100));
        }
        VoiceManagerDialog dialog = new VoiceManagerDialog(activity, new ArrayList<String>(Arrays.asList(urls)), null, new Handler(), true);
        dialog.show();
        // The dialog's private mediaPlayer is read by reflection so the test can watch its state.
        MediaPlayer player = ReflectionHelpers.getField(dialog, "mediaPlayer");
        // the platform refuses setDataSource outside the idle state
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        LinearLayout list = (LinearLayout) dialog.findViewById(R.id.ll_voice_list);
        // Plays the second recording, then cancels its loading dialog with the negative button
        // before the 100 ms preparation ends.
        list.getChildAt(1).findViewById(R.id.play_voice_img).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // 200 ms of simulated time lets any pending preparation callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Deletes the second recording, the one whose load was cancelled.
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();

        View play = list.getChildAt(0).findViewById(R.id.play_voice_img);
        // Playing the first recording must succeed under the emulated state checks, and a second
        // click on it stops playback.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isPlaying());
        play.performClick();
        assertFalse(player.isPlaying());
    }
}
