/*
 * Sets its title bar text to the authentication string and adds nothing else to TitleBarActivity.
 */
package com.beltario.user.module.personal.attestation.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

public class AttestationActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_authentication);
    }
}
