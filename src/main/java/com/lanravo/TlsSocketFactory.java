/*
 * Supplies TLS sockets to Apache HttpClient. Both the plain and the layered factory paths draw on
 * one SSLContext, created on first use with CertificateCheckingTrustManager. After connecting,
 * every socket's certificate is checked against the requested host with the browser-compatible
 * hostname verifier. equals and hashCode treat all instances as equal, so any two factories
 * compare the same.
 */
package com.lanravo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
    /**
     * Created on the first createSocket call and reused by every later socket from this factory.
     */
    private SSLContext sslContext = null;

    private static SSLContext createTlsContext() throws IOException {
        try {
            SSLContext tlsContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            tlsContext.init(null, new TrustManager[]{new CertificateCheckingTrustManager(null)}, null);
            return tlsContext;
        } catch (Exception e) {
            // Any setup failure is turned into an IOException that keeps only the original
            // message.
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createTlsContext();
        }
        return this.sslContext;
    }

    @Override // org.apache.http.conn.scheme.SocketFactory
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams httpParams) throws IOException {
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(httpParams);
        int soTimeout = HttpConnectionParams.getSoTimeout(httpParams);
        InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
        // A socket passed in must already be an SSLSocket, or the cast throws.
        SSLSocket sslSocket = (SSLSocket) (socket != null ? socket : createSocket());
        // Binds only when a local address or port is given; a port of 0 or less becomes 0, which
        // means any free port.
        if (localAddress != null || localPort > 0) {
            if (localPort <= 0) {
                localPort = 0;
            }
            sslSocket.bind(new InetSocketAddress(localAddress, localPort));
        }
        // The timeouts come from the connection parameters, and 0 means no limit.
        sslSocket.connect(inetSocketAddress, connectionTimeout);
        sslSocket.setSoTimeout(soTimeout);
        try {
            // On a hostname mismatch the socket is closed before the exception propagates, so no
            // half-open connection is returned.
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
        } catch (IOException e) {
            try {
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return sslSocket;
    }

    @Override // org.apache.http.conn.scheme.SocketFactory
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override // org.apache.http.conn.scheme.SocketFactory
    public boolean isSecure(Socket socket) {
        // Always reports true, because every socket from this factory is TLS.
        return true;
    }

    @Override // org.apache.http.conn.scheme.LayeredSocketFactory
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket, such as a proxy tunnel, in TLS, with the same
        // hostname check as connectSocket.
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslSocket);
        return sslSocket;
    }

    public boolean equals(Object obj) {
        // Equality depends only on the exact class, matching the constant hashCode below.
        return obj != null && obj.getClass().equals(TlsSocketFactory.class);
    }

    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }
}
