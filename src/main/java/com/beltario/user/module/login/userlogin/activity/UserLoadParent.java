/*
 * Shows the userload_parent layout and opens MainActivity when the stored "usertype",
 * "registerMobile" and "userId" values can all be read. If any lookup or comparison throws, it
 * opens UserLoginActivity instead.
 */
package com.beltario.user.module.login.userlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.beltario.user.main.activity.MainActivity;
import com.ralmelor.user.R;

public class UserLoadParent extends UserVolleyBaseActivity {
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.userload_parent);
			try {
				// For a non-null String, equals(null) is always false, so this condition holds
				// whenever every value is non-null. A null value makes the call throw
				// NullPointerException, which leads to the login branch.
				if((!SharedPreferencesUtil.getValue("usertype").equals(null))&&(!SharedPreferencesUtil.getValue("registerMobile").equals(null))&&(!SharedPreferencesUtil.getValue("registerMobile").equals(null))&&(!SharedPreferencesUtil.getValue("userId").equals(null))){
					enterActivityWithFinish(new Intent(UserLoadParent.this,MainActivity.class));
				}
			} catch (Exception e) {
				enterActivityWithFinish(new Intent(UserLoadParent.this,UserLoginActivity.class));
			}
			
			
		}
		
}
