// Stand-in for Linphone's call parameters (org.linphone.core.LinphoneCallParams).
package org.linphone.core;

public interface LinphoneCallParams {

    boolean getVideoEnabled();
}
