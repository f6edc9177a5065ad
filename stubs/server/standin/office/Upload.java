/* Stand-in for the office server: one file of a multipart upload. */
package standin.office;

/** A file part of a multipart request, as received. */
public final class Upload {
    public final String field;
    public final String name;
    public final String contentType;
    public final byte[] content;

    public Upload(String field, String name, String contentType, byte[] content) {
        this.field = field;
        this.name = name;
        this.contentType = contentType;
        this.content = content;
    }
}
