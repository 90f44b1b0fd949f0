// Stand-in for ciba's device-gather config com.ciba.common.model.DgCo (vendor AAR, not served); gathers nothing.
package com.ciba.common.model;

public class DgCo {

    private boolean canUseLocation = true;
    private boolean canGetPhoneStateInfo = true;
    private boolean canGetWifiInfo = true;

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanGetPhoneStateInfo() {
        return canGetPhoneStateInfo;
    }

    public boolean isCanGetWifiInfo() {
        return canGetWifiInfo;
    }

    public static class Builder {
        private final DgCo dgCo = new DgCo();

        public Builder setCanUseLocation(boolean can) {
            dgCo.canUseLocation = can;
            return this;
        }

        public Builder setCanGetPhoneStateInfo(boolean can) {
            dgCo.canGetPhoneStateInfo = can;
            return this;
        }

        public Builder setCanGetWifiInfo(boolean can) {
            dgCo.canGetWifiInfo = can;
            return this;
        }

        public DgCo build() {
            return dgCo;
        }
    }
}
