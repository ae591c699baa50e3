// Stand-in for Linphone's checked exception (org.linphone.core.LinphoneCoreException).
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
