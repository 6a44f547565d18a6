/*
 * Opens the shared one-center screen with VeeuPersonalVideoFragment as its content, returned from
 * createFragment.
 */
package com.daltedex.veeu.main.usercenter;

import com.daltedex.veeu.main.community.VeeuOneCenterActivity;
import com.daltedex.veeu.main.community.VeeuOneCenterFragment;

public class VeeuPersonalVideoActivity extends VeeuOneCenterActivity {

    @Override
    public VeeuOneCenterFragment createFragment() {
        return new VeeuPersonalVideoFragment();
    }
}
