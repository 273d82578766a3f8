// Stand-in for org.linphone.core.TransportType of liblinphone (linphone-sdk-android is not served): the SIP transport of an Address.
package org.linphone.core;

public enum TransportType {
    Udp, Tcp, Tls
}
