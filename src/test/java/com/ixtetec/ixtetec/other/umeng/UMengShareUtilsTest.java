package com.ixtetec.ixtetec.other.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.WalletTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;

import org.junit.Test;

/**
 * Social share: the share sheet the share screens open (UMengShareUtils.shareDialog), and the
 * share's report to the server (LogicSport.SendShare), which earns a lucky draw chance a day.
 */
public class UMengShareUtilsTest extends WalletTestBase {

    @Test
    public void theShareSheetOffersFivePlatformsAndNeedsTheirApps() {
        registered();
        Bitmap card = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        UMengShareUtils.GetInstance(main).shareDialog(main, card, "My run", null);

        Dialog sheet = dialogWith(R.id.view_socialize_wechat);
        assertNotNull("the share sheet is shown", sheet);
        for (int id : new int[]{R.id.view_socialize_wxcircle, R.id.view_socialize_qq,
                R.id.view_socialize_qzone, R.id.view_socialize_sina}) {
            assertNotNull(sheet.findViewById(id));
        }
        // no WeChat, QQ or Weibo app on this phone: the sheet stays for another choice
        tap(sheet.findViewById(R.id.view_socialize_wechat));
        tap(sheet.findViewById(R.id.view_socialize_qq));
        tap(sheet.findViewById(R.id.view_socialize_sina));
        assertTrue(sheet.isShowing());
        tap(sheet.findViewById(R.id.dialogbottom_cancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aShareEarnsALuckyDrawChance() {
        registered();
        LogicMgr.Get(LogicSport.class).SendShare();
        assertEquals("恭喜您，获得一次抽奖机会！", confirmTips());
    }
}
