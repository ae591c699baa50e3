/*
 * Gives this TitleBarActivity screen its title from the string resource id that
 * MulPackageConstants returns for the repair service title.
 */
package com.beltario.user.module.property.maintenanceservice.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.beltario.user.common.mulpackage.MulPackageConstants;

public class RepairServiceActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(MulPackageConstants.getRepairServiceTitle());
    }
}
