/*
 * Supplies TLS sockets to the Apache HTTP client, either fresh from a wrapped SSLSocketFactory or
 * layered over an existing socket. The private constructor behind INSTANCE wraps the platform
 * default factory from HttpsURLConnection, and the public one wraps a factory the caller passes
 * in. connectSocket takes an unconnected socket from createSocket or from the caller, binds it
 * locally if asked, then connects it with the timeouts from HttpParams. isSecure accepts only open
 * SSL sockets.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SecureSocketFactory implements LayeredSocketFactory
{
    public static final X509HostnameVerifier ALLOW_ALL_VERIFIER = new AllowAllHostnameVerifier();
    public static final X509HostnameVerifier BROWSER_COMPAT_VERIFIER = new BrowserCompatHostnameVerifier();
    public static final X509HostnameVerifier STRICT_VERIFIER = new StrictHostnameVerifier();
    private X509HostnameVerifier hostnameVerifier = BROWSER_COMPAT_VERIFIER;
    private final SSLContext sslContext = null;
    private final SSLSocketFactory sslSocketFactory;
    private final HostNameResolver hostNameResolver;
    private static final SecureSocketFactory INSTANCE = new SecureSocketFactory();

    private SecureSocketFactory()
    {
        this.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        this.hostNameResolver = null;
    }

    public SecureSocketFactory(SSLSocketFactory sslSocketFactory)
    {
        this.sslSocketFactory = sslSocketFactory;
        this.hostNameResolver = null;
    }

    public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier)
    {
        // A null verifier is rejected, so the field always holds a verifier.
        if (hostnameVerifier == null)
            throw new IllegalArgumentException("Hostname verifier may not be null");

        this.hostnameVerifier = hostnameVerifier;
    }

    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
            throws IOException
    {
        if (host == null) {
            throw new IllegalArgumentException("Target host may not be null.");
        }

        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null.");
        }

        // A socket passed in is reused and must be an SSLSocket, or the cast throws
        // ClassCastException. With null, a new unconnected socket comes from createSocket.
        SSLSocket sslSocket = (SSLSocket)((socket != null) ? socket : createSocket());

        // Binds only when a local address or a positive port was asked for. A negative port is
        // clamped to 0 so the system picks a free one, e.g. an address with port -1 binds to that
        // address on any free port.
        if ((localAddress != null) || (localPort > 0)) {
            if (localPort < 0) {
                localPort = 0;
            }
            sslSocket.bind(new InetSocketAddress(localAddress, localPort));
        }

        // A value of 0 here means no timeout for Socket.connect and setSoTimeout.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = null;

        if (this.hostNameResolver != null)
            remoteAddress = new InetSocketAddress(this.hostNameResolver.resolve(host), port);
        else {
            // With no resolver, the InetSocketAddress constructor looks up the host name itself.
            // An unknown host stays unresolved, and connect then throws.
            remoteAddress = new InetSocketAddress(host, port);
        }

        sslSocket.connect(remoteAddress, connTimeout);

        // The read timeout is set only after connecting, so connTimeout alone limits the connect
        // step.
        sslSocket.setSoTimeout(soTimeout);

        return sslSocket;
    }

    public Socket createSocket() throws IOException
    {
        return (SSLSocket)this.sslSocketFactory.createSocket();
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException
    {
        // Wraps an already connected socket, such as a tunnel through a proxy, in TLS for the
        // given host and port. autoClose decides whether closing the TLS socket also closes the
        // socket underneath.
        return (SSLSocket)this.sslSocketFactory.createSocket(socket, host, port, autoClose);
    }

    public boolean isSecure(Socket socket)
            throws IllegalArgumentException
    {
        // Each invalid socket is reported with IllegalArgumentException rather than false, so true
        // is the only value returned.
        if (socket == null)
        {
            throw new IllegalArgumentException("Socket may not be null.");
        }

        if (!(socket instanceof SSLSocket))
        {
            throw new IllegalArgumentException("Socket not created by this factory.");
        }

        if (socket.isClosed())
        {
            throw new IllegalArgumentException("Socket is closed.");
        }

        return true;
    }
}
