/* Stand-in of the integration platform's adapter SDK: one HTTP exchange for the REST and SOAP endpoints. */
package oracle.cloud.connector.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.api.MessageHeader;

final class HttpCall {

    static final int CONNECT_TIMEOUT_MS = 15000;
    static final int READ_TIMEOUT_MS = 120000;

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, List<String>> responseHeaders;

    private HttpCall(int status, String contentType, byte[] body, Map<String, List<String>> responseHeaders) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.responseHeaders = responseHeaders;
    }

    /** Sends the request; headers set earlier in the list are replaced by later ones of the same name. */
    static HttpCall send(String method, String url, List<MessageHeader> headers, byte[] body)
        throws CloudInvocationException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            for (MessageHeader header : headers) {
                boolean first = true;
                for (String value : header.getValues()) {
                    if (header.getName() == null || value == null) {
                        continue;
                    }
                    if (first) {
                        conn.setRequestProperty(header.getName(), value);
                        first = false;
                    } else {
                        conn.addRequestProperty(header.getName(), value);
                    }
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                try (InputStream stream = in) {
                    bytes = stream.readAllBytes();
                }
            }
            return new HttpCall(status, conn.getContentType(), bytes, conn.getHeaderFields());
        } catch (IOException e) {
            throw new CloudInvocationException(method + " " + url + " failed: " + e, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    String charset() {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    String bodyText() {
        try {
            return new String(body, charset());
        } catch (IOException e) {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
