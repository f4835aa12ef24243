package config;

/** The servers the app asks for its configuration, tried in this order when one cannot answer. */
public final class ServerUrls {
    public static final String[] SERVER_URL_ARRAY = {utils.SessionManager.DEFAULT_SERVER_URL};

    private ServerUrls() {
    }
}
