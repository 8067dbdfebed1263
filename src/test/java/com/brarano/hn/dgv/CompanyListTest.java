/*
 * Checks the start-up path that fills the login screen's company list. With FIRST_LOGIN false, the
 * welcome screen starts CompanyIPService and then the login screen. The test launches the same
 * login intent twice. The first time, comIp.xml has not been written, so the spinner shows the
 * shipped company. Before the second launch, the service is run by hand until its xmlPrepared
 * broadcast arrives. The spinner then shows the one company from the written file, and its name,
 * position and URL appear both in preferences and in CompanyIpPort.
 */
package com.brarano.hn.dgv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.brarano.hn.dgv.receiver.XMLPreparedReceiver;
import com.brarano.hn.dgv.service.CompanyIPService;
import com.brarano.hn.dgv.sys.CompanyIpPort;
import com.brarano.hn.dgv.testing.AppTest;
import com.brarano.hn.dgv.view.activity.LoginActivity;
import com.brarano.hn.dgv.view.activity.WelcomeActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The company list service, comIp.xml, and the login screen's company spinner. */
public class CompanyListTest extends AppTest {

	@Test
	public void serviceWritesTheListThatTheNextLoginScreenShows() {
		// FIRST_LOGIN is set to false before launchApp so that the welcome screen sees it when it
		// decides what to start.
		prefs().edit().putBoolean("FIRST_LOGIN", false).commit();
		Application app = RuntimeEnvironment.getApplication();
		WelcomeActivity welcome = launchApp();
		// The welcome screen only records the service start under Robolectric; nothing runs until
		// the service is built from this same intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CompanyIPService.class.getName(), service.getComponent().getClassName());
		Intent loginIntent = nextStarted(welcome);

		// before the service has written comIp.xml: the shipped list, and the choice is stored
		showsCompany((LoginActivity) launch(loginIntent).get(), "示例物流公司");
		assertEquals("示例物流公司", prefs().getString("KEY_COMPANY_NAME", null));

		// Building the service from the recorded intent and running create and startCommand is
		// what writes comIp.xml and sends the xmlPrepared broadcast.
		Robolectric.buildService(CompanyIPService.class, service).create().startCommand(0, 1);
		idleUntil("the xmlPrepared broadcast", () -> XMLPreparedReceiver.isPrepared);
		assertTrue(new File(app.getFilesDir(), "comIp.xml").exists());
		assertEquals("com.brarano.hn.dgv.xmlPrepared", shadowOf(app).getBroadcastIntents().get(0).getAction());

		showsCompany((LoginActivity) launch(loginIntent).get(), "示例物流公司（本地演示服务器）");
		assertEquals("示例物流公司（本地演示服务器）", prefs().getString("KEY_COMPANY_NAME", null));
		assertEquals(0, prefs().getInt("KEY_SAVED_POSITION", -1));
		String ip = prefs().getString("KEY_LOGIN_IP", "");
		assertTrue(ip, ip.startsWith("http://127.0.0.1:"));
		assertEquals(ip, CompanyIpPort.getCompanyUrl());
		assertEquals("ws" + ip.substring(4), CompanyIpPort.getCompanyUrl_ws());
		assertEquals("示例物流公司（本地演示服务器）", CompanyIpPort.getCompanyName());
	}

	/**
	 * Waits until the spinner holds exactly one entry, that entry is selected and the stored
	 * KEY_COMPANY_NAME matches it, rather than asserting these at once.
	 */
	private static void showsCompany(LoginActivity login, String company) {
		Spinner spinner = login.findViewById(R.id.comSpinner);
		idleUntil("the company " + company, () -> spinner.getCount() == 1
				&& company.equals(spinner.getSelectedItem()) && company.equals(prefs().getString("KEY_COMPANY_NAME", null)));
	}
}
