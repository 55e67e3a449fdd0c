/*
 * Part of the stand-in for the app's back end (see BackEnd): one request body as the stand-in
 * received and kept it.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * What one POST carried.
 *
 * @param path      the request path (the path of the absolute URI for proxy-form requests)
 * @param orderCode the order the stand-in filed it under: the orderCode (or orderNo) field, or the
 *                  code it gave a new order on upload.action; null when there is none
 * @param fields    the text fields (form fields and multipart parts without a file name), in the
 *                  order received; a repeated name keeps its last value
 * @param files     the file parts (multipart parts with a file name), in the order received
 */
public record Upload(String path, String orderCode, Map<String, String> fields, List<FilePart> files) {

    /** One file part. */
    public record FilePart(String name, String filename, String contentType, byte[] bytes) {

        /** The bytes read as UTF-8 text. */
        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The text field called name, or null. */
    public String field(String name) {
        return fields.get(name);
    }

    /** The first file part called name, or null. */
    public FilePart file(String name) {
        for (FilePart part : files) {
            if (part.name().equals(name)) {
                return part;
            }
        }
        return null;
    }
}
