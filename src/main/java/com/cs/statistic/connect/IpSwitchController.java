/*
 * getRandomIpBean returns null on every call, so callers must handle a null bean. IpBean keeps one
 * address and a weight that is adjusted after each post.
 */
package com.cs.statistic.connect;

/**
 * Picks a server IP address for an upload to switch to. No addresses are configured (uploads go
 * to the host names of BaseConnectHandle), so there is never one to switch to.
 */
public class IpSwitchController {
    public static IpBean getRandomIpBean() {
        return null;
    }

    /** A server IP address with a weight that grows with successful posts and shrinks with failed ones. */
    public static class IpBean {
        private final String mIp;
        private int mWeight = 1;

        public IpBean(String ip) {
            mIp = ip;
        }

        public String getIp() {
            return mIp;
        }

        public void addWeight() {
            mWeight++;
        }

        public void reduceWeight() {
            // The weight starts at 1 and never drops below 0, however many posts fail.
            if (mWeight > 0) {
                mWeight--;
            }
        }
    }
}
