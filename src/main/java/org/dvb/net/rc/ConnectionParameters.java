package org.dvb.net.rc;

/**
 * Dial-up target, credentials and optional DNS list for a return-channel connection.
 */
public class ConnectionParameters {
    private String number;
    private String username;
    private String password;
    private java.util.Vector mDNSs = new java.util.Vector();

    public ConnectionParameters(String number, String username, String password) {
        this.number = number;
        this.username = username;
        this.password = password;
    }

    public ConnectionParameters(String number, String username, String password,
        java.net.InetAddress[] dns) {
        
        this.number = number;
        this.username = username;
        this.password = password;

        // This test is always false in a constructor; the field's initializer creates the Vector.
        if (mDNSs == null)
            mDNSs = new java.util.Vector();

        // A null dns array throws NullPointerException here.
        for (int i = 0; i < dns.length; i++) {
            mDNSs.addElement(dns[i]);
        }
    }

    public String getTarget() {
        return number;
    }

    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public java.net.InetAddress[] getDNSServer() {
        // After the three-argument constructor mDNSs is empty, so this gives an empty array.
        return (java.net.InetAddress[]) mDNSs.toArray(new java.net.InetAddress[mDNSs.size()]);
    }
}
