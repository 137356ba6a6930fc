/*
 * Checks that each home button opens its screen in frame_container, visible and of the expected
 * fragment class, and, where the screen has pages, that its first child fragment is the expected
 * one and shown to the user. After each button, back must restore the home fragment with no
 * attachment item in the action bar, so every row of the table starts from home again.
 */
package com.minotor.uhcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.minotor.uhcms.ClaimFlow.ClaimCategoryFragment;
import com.minotor.uhcms.EAForm.EAFormFragment;
import com.minotor.uhcms.MyActionFlow.MyActionsPendingFragment;
import com.minotor.uhcms.MyClaimFlow.MyClaimMainFragment;
import com.minotor.uhcms.MyLeaveFlow.Leave1InputFragment;
import com.minotor.uhcms.MyOvertimeFlow.OvertimeTypeFragment;
import com.minotor.uhcms.MyRequestFlow.MyRequestPendingFragment;
import com.minotor.uhcms.MyTravelFlow.TravelInputHdFragment;
import com.minotor.uhcms.fragments.HomeFragment;
import com.minotor.uhcms.fragments.MyActionsFragment;
import com.minotor.uhcms.fragments.MyLeaveFragment;
import com.minotor.uhcms.fragments.MyOvertimeFragment;
import com.minotor.uhcms.fragments.MyPayFragment;
import com.minotor.uhcms.fragments.MyRequestFragment;
import com.minotor.uhcms.fragments.MyTravelFragment;

import org.junit.Test;

public class HomeTest extends ServiceTest {

    @Test
    public void eachHomeControlOpensItsScreenWithItsFirstPage() {
        start("1001");
        // Each row holds a button id, the screen's fragment class, and the class of its first
        // page, or null where no page is checked.
        Object[][] modules = {
                {R.id.btnMyLeave, MyLeaveFragment.class, Leave1InputFragment.class},
                {R.id.btnMyClaim, MyClaimMainFragment.class, ClaimCategoryFragment.class},
                {R.id.btnMyOvertime, MyOvertimeFragment.class, OvertimeTypeFragment.class},
                {R.id.btnMyTravel, MyTravelFragment.class, TravelInputHdFragment.class},
                {R.id.btnMyActions, MyActionsFragment.class, MyActionsPendingFragment.class},
                {R.id.btnMyRequests, MyRequestFragment.class, MyRequestPendingFragment.class},
                {R.id.btnEAForm, EAFormFragment.class, null},
                {R.id.btnMyPay, MyPayFragment.class, null},
        };
        for (Object[] module : modules) {
            click((Integer) module[0]);
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(module[1], screen.getClass());
            assertTrue(screen.getView().isShown());
            if (module[2] != null) {
                // The first fragment of the child manager is taken as the screen's first page.
                Fragment page = screen.getChildFragmentManager().getFragments().get(0);
                assertEquals(module[2], page.getClass());
                assertTrue(page.getUserVisibleHint() && page.getView().isShown());
            }
            activity.onBackPressed();
            idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
            // The attachment item must not stay in the action bar after leaving a screen.
            assertNull(((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.attachment));
        }
    }
}
