// Stand-in for the BBPOS SDK's com.bbpos.bbdevice.CAPK (a certificate authority public key record).
// The project only names the type in listener callbacks that the simulated reader never raises.
package com.bbpos.bbdevice;

public class CAPK {
    public String rid;
    public String index;
}
