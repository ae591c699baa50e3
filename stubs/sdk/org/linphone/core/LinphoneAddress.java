// Stand-in for Linphone's SIP address (org.linphone.core.LinphoneAddress).
package org.linphone.core;

public interface LinphoneAddress {

    String getUserName();

    String getDisplayName();

    void setDisplayName(String name);
}
