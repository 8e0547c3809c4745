/*
 * Builds a TLS socket factory whose server trust comes only from a supplied KeyStore. It works
 * both as an Apache HttpClient socket factory and, through getSSLSocketFactory, as a javax factory
 * for HttpsURLConnection.
 */
package me.garsavio.G7Annotation.Network.Http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Initialized after the super constructor returns but before the constructor body runs, so it
     * is ready for init below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // 使用给定的 KeyStore 校验服务器证书。
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        // No key managers are passed, so no client certificate is offered.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    /**
     * Both socket overrides bypass the parent's context and use sslContext, so the supplied trust
     * store decides which servers are accepted.
     */
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    public javax.net.ssl.SSLSocketFactory getSSLSocketFactory() {
        return sslContext.getSocketFactory();
    }

}
