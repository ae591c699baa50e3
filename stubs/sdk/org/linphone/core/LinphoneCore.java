// Stand-in for the Linphone SIP stack's core (org.linphone.core.LinphoneCore): keeps the SIP
// accounts and calls in memory and connects nowhere, so no call ever arrives or goes out.
package org.linphone.core;

import java.util.List;

public interface LinphoneCore {

    int getCallsNb();

    LinphoneCall[] getCalls();

    LinphoneCall getCurrentCall();

    void setDeviceRotation(int rotation);

    int updateCall(LinphoneCall call, LinphoneCallParams params);

    /** Adds a SIP account (user name, password, domain). */
    void addAccount(String userName, String password, String domain);

    void clearAccounts();

    /** The accounts as "sip:user@domain". */
    List<String> getAccounts();
}
