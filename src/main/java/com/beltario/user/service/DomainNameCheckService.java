/*
 * Keeps the app's public server address pointed at a reachable domain. On creation it resumes from
 * the domain saved under the domain preference. A Timer then runs a check at once and every 30
 * seconds, trying each of the three domains once in a ring starting at index, and passes the first
 * reachable one to UrlConstants. The timer is cancelled when the service is destroyed.
 */
package com.beltario.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.config.UrlConstants;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class DomainNameCheckService extends Service {
	private static final String DOMAIN_ONE = "";
	private static final String DOMAIN_TWO = "";
	private static final String DOMAIN_THREE = "";
	private static final String ERROR_IP_ADDRESS = "127.0.0.1";
	private static final int TIMEOUT_CHECK_NET = 1500;//ping远程域名超时时长=1.5s
	private static final int TIME_CHECK_PERIOD = 30 * 1000;//检测域名的频率
	
	final String[] domains = {
			DOMAIN_ONE,
			DOMAIN_TWO,
			DOMAIN_THREE,
	};
	private Timer mCheckDomainTimer;
	/**
	 * Position in domains of the next domain to try. It keeps its value between timer runs, so the
	 * last working domain is tried first next time.
	 */
	private int index = 0;
	private boolean isChecking = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mCheckDomainTimer != null) {
			mCheckDomainTimer.cancel();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		String domain = SharedPreferencesUtil.getValue("domain");
		if (StringUtil.isNotEmpty(domain)) {
			for (int i = 0; i < domains.length; i++) {
				if (domain.equals(domains[i])) {
					index = i;
					break;
				}
			}
		}
		
		startCheckTimer();
	}
	
	/**
	 * 开启定时器检测域名
	 */
	private void startCheckTimer() {
		mCheckDomainTimer = new Timer();
		mCheckDomainTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isChecking) {
					isChecking = true;
					//检测域名是否可用
					startCheckDomains();
					isChecking = false;
				}
			}
		}, 0, TIME_CHECK_PERIOD);
	}
	
	/**
	 * 遍历检测域名是否通，通的话则设置为接口地址
	 */
	private void startCheckDomains() {
		for (int i = 0; i < domains.length; i++) {
			if (index >= domains.length) {
				index = 0;
			}
			// For example, with index 2 and no domain reachable, the checks go 2, 0, 1 and index
			// ends at 2 again; if domain 0 answers, index stays 0 and the loop stops.
			if (isConnectSuccess(domains[index])) {
				UrlConstants.setPublicBcpServerUrl(domains[index]);
				break;
			} else {
				index++;
			}
		}
	}
	
	/**
	 * 检查域名解析出的地址是否可达。解析到本地回环地址时返回false，否则以最后一个地址的可达结果为准
	 */
	private boolean isConnectSuccess(String domain) {
		// Resolution or probe exceptions are caught and give false; addresses are probed one after
		// another, each for up to the timeout.
		boolean isOk = false;
		
		try {
	        InetAddress[] addr = InetAddress.getAllByName(domain);
	        if (addr != null && addr.length > 0) {
	        	String[] ipAddress = new String[addr.length];
		        for(int i = 0; i < addr.length; i++) {
		        	ipAddress[i] = addr[i].getHostAddress();
		        	if (ERROR_IP_ADDRESS.equals(ipAddress[i])) {
		        		return false;
		        	}
		        	isOk = InetAddress.getByName(ipAddress[i]).isReachable(TIMEOUT_CHECK_NET);
		        }
	        }
			return isOk;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
