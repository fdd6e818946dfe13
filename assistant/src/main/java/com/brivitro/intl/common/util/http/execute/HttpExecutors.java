/*
 * Sends one HTTP or HTTPS GET or POST through java.net.HttpURLConnection and returns the response
 * body as a string. A Builder collects the URL, headers, params, optional text body, timeouts,
 * content type, gzip flag and SSL flag, and build() hands them to the private constructor, which
 * stores them in final fields. httpGet() or httpPost() then opens the connection, sets timeouts
 * and headers, writes the body for POST, and decodes the reply. The charset comes from the
 * configured content type, falling back to UTF-8, and is used both to URL-encode params and to
 * encode the body. Whenever the server supplies an error stream, its content is thrown as an
 * IOException instead of being returned.
 */
package com.brivitro.intl.common.util.http.execute;

import com.google.common.collect.Maps;
import com.brivitro.intl.common.enums.HttpMethod;
import org.apache.http.entity.ContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Joiner;
import java.util.Arrays;
import org.apache.commons.lang3.StringUtils;

/**
 * <h3>http客户端工具</h3>
 */
public final class HttpExecutors {

    /**
     * Compared case-insensitively with the response Content-Encoding, and sent as the request
     * Content-Encoding when gzip compression is on.
     */
    private static final String GZIP_CODING = "gzip";
    private static final Logger log = LoggerFactory.getLogger(HttpExecutors.class);
    private static final String DEFAULT_CHARSET = StandardCharsets.UTF_8.name();
    private static final String METHOD_POST = HttpMethod.POST.name();
    private static final String METHOD_GET = HttpMethod.GET.name();
    /**
     * Joins the base URL and the query with '?' when the URL has no query yet; SPLITTER uses the
     * same separator to detect an existing one.
     */
    private static final Joiner JOINER = Joiner.on("?");
    private static final Splitter SPLITTER = Splitter.on("?");
    /**
     * Turns an already encoded map into key=value pairs separated by '&', for example {a=1, b=2}
     * gives a=1&b=2.
     */
    private static final Joiner.MapJoiner QUERY_JOINER = Joiner.on("&").withKeyValueSeparator("=");
    private static final ContentType APPLICATION_JSON = ContentType.create("application/json", DEFAULT_CHARSET);
    /**
     * Used by httpPost in place of the configured type whenever the text body is blank, because
     * the params are then sent form-encoded.
     */
    private static final ContentType APPLICATION_FORM_URLENCODED = ContentType.create("application/x-www-form-urlencoded", DEFAULT_CHARSET);

    /**
     * Set once by the private constructor; headers and params may be null, and both request paths
     * handle a null map.
     */
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, Object> params;
    private final String textBody;
    /**
     * Timeouts in milliseconds passed straight to HttpURLConnection; the Builder default is 15000
     * for each.
     */
    private final int connectTimeout;
    private final int readTimeout;
    private final ContentType contentType;
    private final boolean gzipCompress;
    /**
     * When true, HTTPS connections get a new TLS socket factory built around TrustAllCertificates,
     * which delegates every check to the platform default trust manager.
     */
    private final boolean ignoreSSLCheck;

    /**
     * Sets the fixed Accept and User-Agent headers, the Content-Type and, with gzip on,
     * Content-Encoding, then the caller's headers last; setRequestProperty replaces an existing
     * value, so a caller header with the same name overrides a fixed one. It must run before the
     * connection is made, because HttpURLConnection rejects request properties once connected.
     */
    private void addHeaders(String mimeType, Map<String, String> headers, HttpURLConnection conn) {
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("User-Agent", "top-sdk-java");
        conn.setRequestProperty("Content-Type", mimeType);
        if (gzipCompress) {
            conn.setRequestProperty("Content-Encoding", GZIP_CODING);
        }
        // append bizHeaders
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 拼接url编码后的查询串
     */
    private static String buildQueryString(Map<String, Object> params, String charset) {
        // Null or empty params give an empty string.
        if (MapUtils.isEmpty(params)) {
            return "";
        }
        // Values are encoded with urlEncode in the key order of params, keys are left as they are,
        // and a null value becomes the text null through String.valueOf; for example {q=a b} with
        // UTF-8 gives q=a+b.
        Map<String, String> encoded = Maps.toMap(
                params.keySet(), key -> urlEncode(String.valueOf(params.get(key)), charset)
        );
        return QUERY_JOINER.appendTo(new StringBuilder(), encoded).toString();
    }

    /**
     * 构建请求的完整地址
     */
    public static String buildRealUrl(String url, final Map<String, Object> params, String charset) {
        Preconditions.checkNotNull(url, "url must be not null");
        // Null or empty params leave the URL unchanged.
        if (params != null && params.size() > 0) {
            String query = buildQueryString(params, charset);
            final String ampersand = "&";
            // 已带查询串时用&拼接, 否则用?拼接
            String join = (hasQueryString(url) ? Joiner.on(ampersand) : JOINER)
                    .join(Arrays.asList(new String[]{url, query}));
            url = join;
            // 去掉多余的&
            if (url.indexOf("?&") > 0) {
                url = url.replaceFirst("&", "");
            }
        }
        return url;
    }

    /**
     * Http/Https协议均支持
     */
    private HttpURLConnection getConnection(URL url, String method) throws IOException {
        HttpURLConnection conn;
        conn = (HttpURLConnection) url.openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection connHttps = (HttpsURLConnection) conn;
            if (ignoreSSLCheck) {
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    X509TrustManager trustManager = new TrustAllCertificates();
                    sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                    connHttps.setSSLSocketFactory(socketFactory);
                    connHttps.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    conn = connHttps;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * 处理成功和报错的情况
     */
    private static String getResponseAsString(HttpURLConnection conn) throws IOException {
        // Reading the content type makes the connection implicitly, so the request is sent and the
        // response headers are in place before the error stream is checked.
        String charset = getResponseCharset(conn.getContentType());
        // 请求发生异常
        InputStream esStream = conn.getErrorStream();
        if (esStream != null) {
            // The error body is decompressed as well when the server marked it as gzip.
            if (GZIP_CODING.equalsIgnoreCase(conn.getContentEncoding())) {
                esStream = new GZIPInputStream(esStream);
            }
            String msg = getStreamAsString(esStream, charset);
            if (StringUtils.isBlank(msg)) {
                throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
            } else {
                throw new IOException(msg);
            }
        }
        InputStream s = conn.getInputStream();
        if (GZIP_CODING.equalsIgnoreCase(conn.getContentEncoding())) {
            s = new GZIPInputStream(s);
        }
        return getStreamAsString(s, charset);
    }

    /**
     * Returns the value of the first parameter beginning with charset, so text/html;
     * charset=ISO-8859-1 yields ISO-8859-1; a missing header, no charset parameter, or a charset
     * with an empty or missing value leaves UTF-8.
     */
    private static String getResponseCharset(String contentType) {
        String charset = DEFAULT_CHARSET;
        if (!StringUtils.isEmpty(contentType)) {
            String[] params = contentType.split(";");
            for (String param : params) {
                param = param.trim();
                if (param.regionMatches(true, 0, "charset", 0, "charset".length())) {
                    String[] pair = param.split("=", 2);
                    if (pair.length == 2) {
                        if (!StringUtils.isEmpty(pair[1])) {
                            charset = pair[1].trim();
                        }
                    }
                    break;
                }
            }
        }
        return charset;
    }

    /**
     * Decodes the whole stream in chunks of up to 1024 chars until read returns -1, and closes the
     * stream in finally even when decoding fails or the charset name is unsupported.
     */
    private static String getStreamAsString(InputStream stream, String charset) throws IOException {
        try {
            Reader reader = new InputStreamReader(stream, charset);
            StringBuilder response = new StringBuilder();
            final char[] buff = new char[1024];
            int length = 0;
            while ((length = reader.read(buff)) > 0) {
                response.append(buff, 0, length);
            }
            return response.toString();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * 判断有参: qs
     */
    private static boolean hasQueryString(String url) {
        // True when the URL contains at least one '?', including a trailing one: both a?b=1 and a?
        // split into two parts, while a blank URL counts as having none.
        if (StringUtils.isBlank(url)) {
            return false;
        }
        List<String> parts = SPLITTER.splitToList(url);
        return CollectionUtils.isNotEmpty(parts) && parts.size() > 1;
    }

    /**
     * A blank value encodes to an empty string, so a param of spaces is sent as k=; an unknown
     * charset name is logged and the value is sent unencoded. URLEncoder uses form encoding, so a
     * space becomes +.
     */
    private static String urlEncode(String value, String charset) {
        if (StringUtils.isBlank(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            log.error("不支持 {} 编码", charset, e);
            return value;
        }
    }


    public String httpGet() throws IOException {
        HttpURLConnection conn = null;
        try {
            // The charset of the configured content type is used if present, otherwise UTF-8, and
            // it drives the URL encoding of the params.
            final String encoding = Optional.ofNullable(contentType.getCharset()).map(Charset::name).orElse(null);
            final String charset = StringUtils.defaultIfBlank(encoding, DEFAULT_CHARSET);
            final String realUrl = buildRealUrl(url, params, charset);
            conn = getConnection(new URL(realUrl), METHOD_GET);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Headers are set before getResponseAsString, which is the first call that connects.
            addHeaders(contentType.getMimeType(), headers, conn);
            return getResponseAsString(conn);
        } finally {
            // disconnect runs even when response handling throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String httpPost() throws IOException {
        HttpURLConnection conn = null;
        OutputStream out = null;
        String rsp = null;
        try {
            final String encoding = Optional.ofNullable(contentType.getCharset()).map(Charset::name).orElse(null);
            final String charset = StringUtils.defaultIfBlank(encoding, DEFAULT_CHARSET);
            // With no text body the params are sent form-encoded under
            // application/x-www-form-urlencoded; otherwise the text body goes out as is under the
            // configured type. Only the MIME type part of newType reaches the Content-Type header.
            final ContentType newType =
                    (StringUtils.isBlank(textBody) ? APPLICATION_FORM_URLENCODED : contentType).withCharset(charset);
            final String query = StringUtils.isBlank(textBody) ? buildQueryString(params, charset) : textBody;

            // When both the query and the text body are empty, content stays empty and no payload
            // bytes are written.
            byte[] content = {};
            if (StringUtils.isNotEmpty(query)) {
                content = query.getBytes(charset);
            }

            conn = getConnection(new URL(url), METHOD_POST);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // Headers must be set before getOutputStream, which connects.
            addHeaders(newType.getMimeType(), headers, conn);
            out = gzipCompress ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream();
            out.write(content);
            // finish writes the gzip trailer, so the server has a complete stream before the
            // response is read.
            if (out instanceof GZIPOutputStream) {
                ((GZIPOutputStream) out).finish();
            }
            out.flush();
            // The output stream is closed only in finally, after the response has been read.
            rsp = getResponseAsString(conn);
        } finally {
            if (out != null) {
                out.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return rsp;
    }

    /**
     * Despite the name, forwards the client check, the server check and the accepted-issuer query
     * to the platform's default X509TrustManager, so certificates are still verified against the
     * default trust material.
     */
    public static class TrustAllCertificates implements X509TrustManager {
        private final X509TrustManager delegate = defaultTrustManager();

        /**
         * Takes the first X509TrustManager from the default TrustManagerFactory, initialised with
         * a null KeyStore, which selects the platform defaults; if setup fails or no such manager
         * exists, construction fails with IllegalStateException instead of leaving the delegate
         * unset.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string)
                throws CertificateException {
            delegate.checkClientTrusted(xcs, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string)
                throws CertificateException {
            delegate.checkServerTrusted(xcs, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

    }

    /**
     * Reached only through Builder.build, which has already checked that url is non-null; the
     * header and param maps are stored as given.
     */
    private HttpExecutors(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.params = builder.params;
        this.textBody = builder.textBody;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.contentType = builder.contentType;
        this.gzipCompress = builder.gzipCompress;
        this.ignoreSSLCheck = builder.ignoreSSLCheck;
    }

    /**
     * <h3>构造器</h3>
     */
    public static class Builder {

        private String url;
        /**
         * Defaults: an empty header map, no params, no text body, 15000 ms connect and read
         * timeouts, JSON in UTF-8, no gzip and standard SSL handling.
         */
        private Map<String, String> headers = Maps.newHashMap();
        private Map<String, Object> params = null;
        private String textBody = null;
        private int connectTimeout = 15000;
        private int readTimeout = 15000;
        private ContentType contentType = APPLICATION_JSON;
        private boolean gzipCompress = false;
        private boolean ignoreSSLCheck = false;

        /**
         * url is the only required setting; every other setting keeps its default.
         */
        public HttpExecutors build() {
            Preconditions.checkNotNull(url, "url must be not null");
            return new HttpExecutors(this);
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setContentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setGzipCompress(boolean gzipCompress) {
            this.gzipCompress = gzipCompress;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setIgnoreSSLCheck(boolean ignoreSSLCheck) {
            this.ignoreSSLCheck = ignoreSSLCheck;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setTextBody(String textBody) {
            this.textBody = textBody;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * A null url is accepted here and rejected only later by build.
     */
    public static Builder create(String url) {
        return new Builder().setUrl(url);
    }

    public String getUrl() {
        return url;
    }
}
