/* Stand-in for the office server: the client's installation package, at the DOWNLOAD_ADDRESS that login hands out. */
package standin.office;

/**
 * The app's update. Login answers NEW_VERSION, UPDATE_MSG, CLIENT_SIZE and IS_ENFORCE from the seed's login
 * settings ({@link Store#loginSettings()}) and DOWNLOAD_ADDRESS {@code /download/client.apk}, which serves the
 * newest stored file of kind {@value #KIND} (a release put with {@link Store#saveFile}); 404 when there is none.
 */
public class AppEndpoints implements OfficeServer.Module {

    /** The stored files' kind of the client's packages. */
    public static final String KIND = "client";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.open("/download/client.apk", req -> {
            Store.StoredFile latest = null;
            for (Store.StoredFile file : store.files(KIND)) {
                latest = file;
            }
            return latest == null ? Reply.status(404, "没有安装包") : Reply.bytes(latest.content, latest.contentType);
        });
    }
}
