package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Db;

/** Recovery videos: the list of a tag, like and save one, comment on it. */
public class RecoveryVideoTest extends TrainTestBase {

    /** The comment box the app shows (a DialogFragment), its view. */
    private android.view.View commentDialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                android.view.View v = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                if (v.findViewById(R.id.comment_edit) != null) return v;
            }
        }
        return null;
    }

    @Test
    public void videoIsLikedSavedAndCommented() {
        FragmentRecure recure = recure();

        tap(recure.getView().findViewById(R.id.recure_item_good));
        waitFor("the server keeps the like", () -> serverRows("videoGoods").size() == 1);
        tap(recure.getView().findViewById(R.id.recure_item_collection));
        waitFor("the server keeps the save", () -> serverRows("videoCollections").size() == 1);
        assertEquals(301, Db.num(serverRows("videoGoods").get(0), "videoId", -1));

        tap(recure.getView().findViewById(R.id.recure_item_comment));
        FragmentVideoComment comments = waitShown(main, FragmentVideoComment.class);
        run(1000);
        tap(comments.getView().findViewById(R.id.video_comment_edit));
        waitFor("the comment box opens", () -> commentDialog() != null);
        ((EditText) commentDialog().findViewById(R.id.comment_edit)).setText("Helps a lot");
        tap(commentDialog().findViewById(R.id.comment_send));
        if (serverRows("videoComments").isEmpty()) tap(comments.getView().findViewById(R.id.video_comment_send));
        waitFor("the server keeps the comment", () -> serverRows("videoComments").size() == 1);
        List<JsonObject> kept = serverRows("videoComments");
        assertEquals("Helps a lot", Db.str(kept.get(0), "comment"));
        waitText(comments, "Helps a lot");                       // the comment list shows it

        back();                                                  // to the videos
        waitFor("the comment page is closed", () -> shown(main, FragmentVideoComment.class) == null);
    }

    /** The recovery videos, opened from the train tab's card. */
    private FragmentRecure recure() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        loggedIn();
        trainTab();
        waitFor("the recovery card shows", () -> find(main, R.id.ll_more) != null);
        tap(find(main, R.id.ll_more));
        FragmentRecure recure = waitShown(main, FragmentRecure.class);
        waitText(recure, "Loosen a stiff neck");                 // recommended videos, top first
        return recure;
    }

    /** The recovery videos, the top one played in its card: the card's player. */
    private UIVideoPlayer playing() {
        tap(recure().getView().findViewById(R.id.recure_item_play));
        waitFor("the player shows", () -> find(main, R.id.video_player_root) != null);
        return (UIVideoPlayer) find(main, R.id.video_player_root).getParent().getParent();
    }

    /** The phone rebuilds the screen (the app was in the background) while the player's comment box is open; the app goes on. */
    @Test
    public void screenRebuiltWithThePlayersCommentBoxOpenGoesOn() {
        UIVideoPlayer player = playing();
        tap(player.findViewById(R.id.video_player_comment_edit));
        waitFor("the comment box opens", () -> commentDialog() != null);

        main.recreate();
        AppHost.idle(2000);
        Activity again = host.top();
        assertTrue("the rebuilt screen is the main screen: " + again, again instanceof MainActivity && again != main);
        main = (MainActivity) again;
        assertNull("the comment box, whose player was rebuilt, is closed", commentDialog());
    }

    /** The player fails with an error the app has no words of its own for: the user is told, and it stops buffering. */
    @Test
    public void aPlayerErrorOfAnotherKindIsShown() {
        UIVideoPlayer player = playing();
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mVideoPlay"), "mMediaPlayer");
        shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, Integer.MIN_VALUE);
        AppHost.idle(200);
        assertEquals("视频播放出错", tip());
        assertEquals("stopped, so play tries again", 3, (int) ReflectionHelpers.getField(player, "mPlayerState"));
    }
}
