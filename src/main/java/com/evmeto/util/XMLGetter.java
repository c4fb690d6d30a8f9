/*
 * Sends HTTP requests through Apache HttpClient to a target host, either posting a SOAP XML body
 * and returning the reply as text, or fetching a resource with GET as bytes that can also be
 * written to a file or wrapped as a stream. Proxy settings are kept in instance fields, set by the
 * setProxyValues overloads or useSystemProxy, and must be set before a request method is called
 * because each request reads them when it builds its own client. The save and stream methods both
 * delegate to getFileFromURL, so they share its status check and cleanup.
 */
package com.evmeto.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @summary class to get xml from url string and optional soap data
 */
public class XMLGetter {


    /**
     * A null host means no proxy is used, whatever the other proxy fields hold.
     */
    private String proxyHost = null;
    /**
     * Stays 0 until one of the proxy setters or useSystemProxy assigns it.
     */
    private int    proxyPort;
    /**
     * Proxy authentication is only set up when both user and password are non-null; the domain
     * additionally selects NT credentials.
     */
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyDomain = null;

    // default constructor
    public XMLGetter() {

    }

    // set proxy without authentication
    public void setProxyValues(String proxyHost, int proxyPort) {
        // User, password and domain from an earlier call are left as they were, so credentials set
        // before still apply to this host.
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    // set proxy with user and password
    public void setProxyValues(String proxyHost, int proxyPort, String user, String password) {
        this.proxyHost     = proxyHost;
        this.proxyPort     = proxyPort;
        this.proxyUser     = user;
        this.proxyPassword = password;
    }

    // set proxy with user, password and NT domain
    public void setProxyValues(String proxyHost, int proxyPort, String user, String password, String domain) {
        this.proxyHost     = proxyHost;
        this.proxyPort     = proxyPort;
        this.proxyUser     = user;
        this.proxyPassword = password;
        this.proxyDomain   = domain;
    }

    // take proxy settings from the http.proxy* system properties
    public void useSystemProxy() {
        // Every proxy field is overwritten here, including with null when a property is absent, so
        // earlier setter values do not survive this call.
        this.proxyHost = System.getProperty("http.proxyHost");
        if (this.proxyHost != null) {
            // A blank or whitespace-only property counts as no proxy.
            if (this.proxyHost.trim().equals("")) {
                this.proxyHost = null;
            }
        }

        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, so a
        // missing or bad http.proxyPort keeps 8080; "3128" gives 3128.
        this.proxyPort = 8080;
        try {
            this.proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (NumberFormatException nfe) {
        }

        this.proxyUser         = System.getProperty("http.proxyUser");
        this.proxyPassword     = System.getProperty("http.proxyPassword");
        this.proxyDomain       = System.getProperty("http.proxyDomain");
    }

    /**
     * Posts soapXML to url on the target host and returns the whole reply body as a string,
     * whatever the HTTP status; returns null when there is no body or it is empty.
     */
    public String getXMLFromURL(final String targetServer,
                                final int targetPort,
                                final String httpProtocol,
                                String url,
                                String soapAction,
                                String soapXML) throws Exception {

        String responseXML = null;
        Exception finalException = null;
        // Each call builds its own client, which is shut down in the finally block, so no
        // connection state is shared between calls.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        BufferedReader in = null;

        try {

            // set definition and connect to url
            HttpHost targetHost = new HttpHost(targetServer, targetPort, httpProtocol);

            // Proxy host, port and any credentials are applied to this client before the request
            // is executed.
            if (this.proxyHost != null) {
                // support proxy settings
                if ((this.proxyUser != null) &&
                    (this.proxyPassword != null)) {
                    // use proxy with authentication
                    AuthScope proxyAuthScope = new AuthScope(this.proxyHost, this.proxyPort);

                    Credentials proxyCreds = null;
                    // With a domain the proxy gets NTCredentials, otherwise plain user and
                    // password credentials, both scoped to the proxy host and port only.
                    if (this.proxyDomain != null) {
                        proxyCreds = new NTCredentials(this.proxyUser,
                                                       this.proxyPassword,
                                                       this.proxyHost,
                                                       this.proxyDomain);
                    } else {
                        proxyCreds = new UsernamePasswordCredentials(this.proxyUser,
                                                                     this.proxyPassword);
                    }

                    httpclient.getCredentialsProvider().setCredentials(proxyAuthScope,
                                                                       proxyCreds);
                }

                HttpHost proxy = new HttpHost(this.proxyHost, this.proxyPort);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }


            // execute is given targetHost separately, so url gives the request target on that
            // host.
            HttpPost httpPost = new HttpPost(url);

            // The body is held as bytes, so it can be sent again, e.g. with the credentials a
            // proxy asks for. setChunked sends it with chunked transfer encoding and no
            // Content-Length.
            ByteArrayEntity reqEntity = new ByteArrayEntity(soapXML.getBytes("UTF-8"));
            reqEntity.setContentType("text/xml; charset=utf-8");
            reqEntity.setChunked(true);
            httpPost.setEntity(reqEntity);
            // The SOAPAction header carries the soapAction argument as given.
            httpPost.setHeader("SOAPAction", soapAction);

            HttpResponse response = httpclient.execute(targetHost, httpPost);
            HttpEntity entity = response.getEntity();

            // Without an entity, responseXML stays null and null is returned.
            if (entity != null) {
                // additional process of responce
                in = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));

                if (in != null) {
                    boolean needStop = false;
                    while (!needStop) {
                        // Characters come one at a time, read as UTF-8 like the request. A read
                        // error is thrown on, not taken for the end of the answer.
                        int inputChar = in.read();
                        if (inputChar == -1 /* end of stream */) {
                            needStop = true;
                        } else {
                            // responseXML starts null, so an empty body also yields null rather
                            // than an empty string; the first character replaces null and later
                            // ones are appended.
                            if (responseXML == null) {
                                // Reader.read returns a value from 0 to 65535 for a character, so
                                // the cast to char keeps it exactly.
                                responseXML = Character.toString((char) inputChar);
                            } else {
                                responseXML += Character.toString((char) inputChar);
                            }
                        }
                    }
                    // Setting in to null after closing stops the finally block from closing it
                    // again.
                    in.close();
                    in = null;
                }
            }

        } catch (Exception ex) {
            // The exception is kept and rethrown after cleanup, so a failure in shutdown or close
            // never replaces the original error.
            finalException = ex;
        } finally {

            // Shutdown runs after the body has been fully read, since the reply is consumed inside
            // the try block.
            httpclient.getConnectionManager().shutdown();

            if (in != null) {
                try {
                    in.close();
                } catch (Exception c) {
                    /* ignore */
                }
            }

        }

        // Either the caught exception is thrown or the result is returned, never both.
        if (finalException != null) {
            throw finalException;
        }

        return responseXML;
    }

    /**
     * Fetches url from the target host with GET and returns the whole body as a byte array, or
     * null when the response has no entity.
     */
    public byte[] getFileFromURL(final String targetServer,
                                final int targetPort,
                                final String httpProtocol,
                                String url) throws Exception {

        byte[] bytes = null;
        Exception finalException = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        InputStream inputStream = null;

        try {

            // set definition and connect to url
            HttpHost targetHost = new HttpHost(targetServer, targetPort, httpProtocol);

            // Proxy setup is the same as in getXMLFromURL.
            if (this.proxyHost != null) {
                // support proxy settings
                if ((this.proxyUser != null) &&
                    (this.proxyPassword != null)) {
                    // use proxy with authentication
                    AuthScope proxyAuthScope = new AuthScope(this.proxyHost, this.proxyPort);

                    Credentials proxyCreds = null;
                    if (this.proxyDomain != null) {
                        proxyCreds = new NTCredentials(this.proxyUser,
                                                       this.proxyPassword,
                                                       this.proxyHost,
                                                       this.proxyDomain);
                    } else {
                        proxyCreds = new UsernamePasswordCredentials(this.proxyUser,
                                                                     this.proxyPassword);
                    }

                    httpclient.getCredentialsProvider().setCredentials(proxyAuthScope,
                                                                       proxyCreds);
                }

                HttpHost proxy = new HttpHost(this.proxyHost, this.proxyPort);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            HttpGet httpget = new HttpGet(url);

            // The request goes to the target host, as in getXMLFromURL; an error status is thrown.
            HttpResponse response = httpclient.execute(targetHost, httpget);
            // Any status from 300 up is thrown before the body is read; a 404 becomes an
            // HttpResponseException carrying 404 and its reason phrase.
            if (response.getStatusLine().getStatusCode() >= 300) {
                throw new HttpResponseException(response.getStatusLine().getStatusCode(),
                                                response.getStatusLine().getReasonPhrase());
            }
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                // additional process of responce
                inputStream = entity.getContent();
                // The full body is read into memory here, before the connection manager is shut
                // down.
                bytes = IOUtils.toByteArray(inputStream);
            }

        } catch (Exception ex) {
            // As in getXMLFromURL, the error is held so cleanup can run before it is rethrown.
            finalException = ex;
        } finally {

            httpclient.getConnectionManager().shutdown();

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception c) {
                    /* ignore */
                }
            }

        }

        if (finalException != null) {
            throw finalException;
        }

        return bytes;
    }

    /**
     * Downloads url and writes its bytes to saveAsFilePath, returning that same path when done.
     */
    public String saveFileFromURL(final String targetServer,
                                 final int targetPort,
                                 final String httpProtocol,
                                 String url,
                                 String saveAsFilePath) throws Exception {

        // A failed download throws here, before any file is opened, so no file is created or
        // truncated for it.
        byte[] bytes = this.getFileFromURL(targetServer, targetPort, httpProtocol, url);

        Exception finalException = null;
        FileOutputStream fileOutputStream = null;

        try {

            // FileOutputStream creates the file or truncates an existing one, so its old content
            // is replaced.
            fileOutputStream = new FileOutputStream(saveAsFilePath);
            fileOutputStream.write(bytes);

        } catch (Exception ex) {
            // A write error is rethrown only after the stream has been closed.
            finalException = ex;
        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception c) {
                    /* ignore */
                }
            }

        }

        if (finalException != null) {
            throw finalException;
        }

        // The returned value is the argument itself, not a resolved path.
        return saveAsFilePath;
    }

    /**
     * Returns the downloaded body as an in-memory stream that stays readable after the client has
     * been shut down.
     */
    public InputStream getStreamFromURL(final String targetServer,
                                final int targetPort,
                                final String httpProtocol,
                                String url) throws Exception {

        // The whole body is loaded first, so any HTTP or network error is thrown here and never
        // while the returned stream is read.
        byte[] bytes = this.getFileFromURL(targetServer, targetPort, httpProtocol, url);

        // ByteArrayInputStream needs no close to free a connection.
        return new ByteArrayInputStream(bytes);
    }

}
