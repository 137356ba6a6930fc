package com.minotor.uhcms.ClaimFlow;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minotor.uhcms.Common.Constants;
import com.minotor.uhcms.R;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.AttachmentClaimPagerAdapter;
import com.minotor.uhcms.adapter.AttachmentLeavePagerAdapter;
import com.minotor.uhcms.fragments.TabsFragment;

/**
 * The attachments of the open request: a leave's images (modes 3, 5, 6), or a claim's images and
 * documents.
 */
public class AttachmentMainFragment extends TabsFragment {

    @Override
    protected FragmentPagerAdapter createPagerAdapter(FragmentManager fm) {
        String mode = StaticInfo.getInstance().getStrMode();
        if (mode.equals(Constants.FROM_LEAVE_SCREEN) || mode.equals(Constants.FROM_LEAVE_SCREEN_VIEW_ONLY)
                || mode.equals(Constants.FROM_LEAVE_SCREEN_APPROVE)) {
            return new AttachmentLeavePagerAdapter(fm);
        }
        return new AttachmentClaimPagerAdapter(fm);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.attachment);
    }

    /**
     * The images page starts the gallery and the camera from here, so their results come here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof AttachmentFragment) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
