/*
 * Sends a multipart/form-data body through Volley and delivers the raw NetworkResponse. getBody
 * builds the whole body in memory: a text part for each getParams entry, then a file part for each
 * entry a subclass returns from getByteData, then the closing delimiter. The boundary field is
 * used both in that body and in getBodyContentType, so the two always match. cancel clears the
 * listener under a lock, so that deliverResponse, which reads the listener under the same lock,
 * drops a response that arrives after cancellation.
 */
package com.nordalix.android.dlgico.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request with a multipart/form-data body: one text part per getParams() entry and one file
 * part per getByteData() entry. The raw NetworkResponse is delivered to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";

    /**
     * Fixed for the life of one request, for example "apiclient-" followed by the current
     * milliseconds.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    /**
     * Guards mListener between cancel and deliverResponse.
     */
    private final Object mLock = new Object();
    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default params encoding is UTF-8. It is used for every header and text
            // value, and it is also named in each text part's Content-Type.
            String charset = getParamsEncoding();

            // Volley's base getParams returns null unless a subclass overrides it, and null adds
            // no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeTextPart(bos, entry.getKey(), entry.getValue(), charset);
                }
            }

            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    writeFilePart(bos, entry.getKey(), entry.getValue(), charset);
                }
            }

            // The closing delimiter "--" + boundary + "--" ends the body. With no parts at all,
            // the body is this single line.
            bos.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes(charset));
            return bos.toByteArray();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the IOException is wrapped in an
            // unchecked exception.
            throw new RuntimeException("Unable to build the multipart body", e);
        }
    }

    /**
     * File parts of the body, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Subclasses override this to add files. The key becomes the form field name.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The raw response is passed through unchanged, with its cache entry taken from the
        // headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        Response.Listener<NetworkResponse> listener;
        synchronized (mLock) {
            // The reference is copied under the lock and called outside it, so listener code never
            // runs while holding mLock.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * A null value is sent as an empty field.
     */
    private void writeTextPart(ByteArrayOutputStream out, String name, String value, String charset)
            throws IOException {
        // Resulting part: "--apiclient-123\r\nContent-Disposition: form-data;
        // name=\"k\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nv\r\n".
        StringBuilder part = new StringBuilder();
        part.append(TWO_HYPHENS).append(boundary).append(LINE_END);
        part.append("Content-Disposition: form-data; name=\"").append(escape(name)).append("\"").append(LINE_END);
        part.append("Content-Type: text/plain; charset=").append(charset).append(LINE_END);
        part.append(LINE_END);
        part.append(value != null ? value : "");
        part.append(LINE_END);
        out.write(part.toString().getBytes(charset));
    }

    private void writeFilePart(ByteArrayOutputStream out, String name, DataPart dataPart, String charset)
            throws IOException {
        // A null part is skipped completely, with no header written.
        if (dataPart == null) {
            return;
        }
        StringBuilder header = new StringBuilder();
        header.append(TWO_HYPHENS).append(boundary).append(LINE_END);
        // Without a file name, the field name is used as the filename.
        header.append("Content-Disposition: form-data; name=\"").append(escape(name)).append("\"; filename=\"")
                .append(escape(dataPart.getFileName() != null ? dataPart.getFileName() : name)).append("\"")
                .append(LINE_END);
        String type = dataPart.getType();
        // A null or empty type becomes application/octet-stream.
        header.append("Content-Type: ").append(type != null && !type.isEmpty() ? type : "application/octet-stream")
                .append(LINE_END);
        header.append(LINE_END);
        out.write(header.toString().getBytes(charset));

        byte[] content = dataPart.getContent();
        if (content != null) {
            // The file bytes are written as they are, with no charset conversion. A null array
            // gives an empty part.
            out.write(content);
        }
        // Ends the content so the next delimiter starts on its own line.
        out.write(LINE_END.getBytes(charset));
    }

    private static String escape(String value) {
        // CR and LF are removed so a value cannot end the header line early, and quotes become %22
        // so the quoted value stays closed. For example, a"b followed by a newline becomes a%22b.
        return value == null ? "" : value.replace("\r", "").replace("\n", "").replace("\"", "%22");
    }

    /**
     * One file part: the file name sent in Content-Disposition, the raw bytes and the MIME type.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            // The array is stored without copying, so changes made to it before the body is built
            // are what gets sent.
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
