// Stand-in for Linphone's factory (org.linphone.core.LinphoneCoreFactory): parses SIP addresses
// ("sip:user@domain", optionally with a quoted display name in front) and makes an in-memory core
// that keeps calls and connects nowhere.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinphoneCoreFactory {

    private static LinphoneCoreFactory instance;

    public static synchronized LinphoneCoreFactory instance() {
        if (instance == null) {
            instance = new LinphoneCoreFactory() {
            };
        }
        return instance;
    }

    private static final Pattern ADDRESS = Pattern.compile("^\\s*(?:\"([^\"]*)\"\\s*)?<?sips?:([^@>\\s]+)@([^>\\s;]+)>?\\s*$");

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        Matcher m = address == null ? null : ADDRESS.matcher(address);
        if (m == null || !m.matches()) {
            throw new LinphoneCoreException("Cannot create address from " + address);
        }
        final String userName = m.group(2);
        final String[] displayName = {m.group(1)};
        return new LinphoneAddress() {
            @Override
            public String getUserName() {
                return userName;
            }

            @Override
            public String getDisplayName() {
                return displayName[0];
            }

            @Override
            public void setDisplayName(String name) {
                displayName[0] = name;
            }
        };
    }

    public LinphoneCore createLinphoneCore() {
        return new LinphoneCore() {
            private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
            private int rotation;

            @Override
            public int getCallsNb() {
                return calls.size();
            }

            @Override
            public LinphoneCall[] getCalls() {
                return calls.toArray(new LinphoneCall[calls.size()]);
            }

            @Override
            public LinphoneCall getCurrentCall() {
                return calls.isEmpty() ? null : calls.get(0);
            }

            @Override
            public void setDeviceRotation(int rotation) {
                this.rotation = rotation;
            }

            @Override
            public int updateCall(LinphoneCall call, LinphoneCallParams params) {
                return calls.contains(call) ? 0 : -1;
            }

            @Override
            public void addAccount(String userName, String password, String domain) {
            }

            @Override
            public void clearAccounts() {
            }
        };
    }
}
