/*
 * Part of the stand-in for the app's back end (see BackEnd): reads request bodies sent as
 * multipart/form-data or application/x-www-form-urlencoded.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a body into text fields and file parts. Text is UTF-8.
 */
final class FormParser {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern PARAM = Pattern.compile(";\\s*(name|filename)=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<Upload.FilePart> files = new ArrayList<>();

    /**
     * Parses body by its Content-Type: multipart (boundary taken from the type) or url-encoded
     * form; any other type gives no fields.
     */
    static FormParser parse(String contentType, byte[] body) {
        FormParser form = new FormParser();
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) {
                form.multipart(body, m.group(2) != null ? m.group(2) : m.group(1));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form.urlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    private void urlEncoded(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Each part sits between "--boundary" lines: headers, a blank line, then the content up to
     * the CRLF before the next "--boundary".
     */
    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = {'\r', '\n', '\r', '\n'};
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return; // the closing "--boundary--"
            }
            partStart += 2; // the CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            part(headers, content);
            at = next;
        }
    }

    private void part(String headers, byte[] content) {
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                Matcher m = PARAM.matcher(line);
                while (m.find()) {
                    if (m.group(1).equals("name")) {
                        name = m.group(2);
                    } else {
                        filename = m.group(2);
                    }
                }
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (filename == null) {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        } else {
            files.add(new Upload.FilePart(name, filename, type, content));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
