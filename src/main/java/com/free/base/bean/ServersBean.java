package com.free.base.bean;

/**
 * A SIP server: host, plain and encrypted port, dial prefix, and whether the encrypted mode is on.
 */
public class ServersBean {
    private String host;
    private String port;
    private String enport;
    private String prefix;
    private boolean enMode;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getEnport() {
        return enport;
    }

    public void setEnport(String enport) {
        this.enport = enport;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public boolean isEnMode() {
        return enMode;
    }

    public void setEnMode(boolean enMode) {
        this.enMode = enMode;
    }

    /** The encrypted port when one is given, else the plain one. */
    public String getFinalPort() {
        return enport == null || enport.isEmpty() ? port : enport;
    }
}
