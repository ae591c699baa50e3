// Stand-in for the Linphone SIP stack's core (org.linphone.core.LinphoneCore): keeps the calls in
// memory and connects nowhere, so no account registers and no call ever arrives or goes out.
package org.linphone.core;

public interface LinphoneCore {

    int getCallsNb();

    LinphoneCall[] getCalls();

    LinphoneCall getCurrentCall();

    void setDeviceRotation(int rotation);

    int updateCall(LinphoneCall call, LinphoneCallParams params);

    /** Adds a SIP account (user name, password, domain). */
    void addAccount(String userName, String password, String domain);

    void clearAccounts();
}
