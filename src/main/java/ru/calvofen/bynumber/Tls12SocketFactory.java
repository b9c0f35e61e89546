/*
 * Wraps another SSL socket factory so that each SSL socket it creates is limited to TLSv1.1 and
 * TLSv1.2. Each createSocket overload forwards its arguments unchanged to the wrapped factory and
 * passes the result through patch, while the cipher suite lists come straight from the wrapped
 * factory.
 */
package ru.calvofen.bynumber;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String[] TLS_V1X_ONLY = {"TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(this.delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(this.delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        // Only SSLSocket results are restricted, and any other socket is returned as it is.
        // setEnabledProtocols throws IllegalArgumentException if the socket does not support a
        // listed protocol, and nothing here catches it, so it reaches the caller.
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(TLS_V1X_ONLY);
        }
        return s;
    }
}
