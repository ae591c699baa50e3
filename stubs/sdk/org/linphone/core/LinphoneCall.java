// Stand-in for Linphone's call (org.linphone.core.LinphoneCall).
package org.linphone.core;

public interface LinphoneCall {

    LinphoneCallParams getCurrentParamsCopy();

    boolean cameraEnabled();
}
