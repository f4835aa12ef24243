/*
 * Holds a user name and password. The three-argument constructor requires user id, user name and
 * password to be non-null but keeps only the last two.
 */
package ui.adapters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserCredentials {
    private String password;
    private String userName;

    public UserCredentials() {
        // Mask 7 sets bits 1, 2 and 4, so all three arguments become empty strings and both
        // getters return "".
        this((String) null, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
    }

    public UserCredentials(String userid, @NotNull String userName, @NotNull String password) {
        // checkNotNullParameter throws on a null argument before any field is set.
        Intrinsics.checkNotNullParameter(userid, "userid");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(password, "password");
        this.userName = userName;
        this.password = password;
    }

    // Default-arguments constructor: each set bit of the mask replaces its argument with an empty string
    public UserCredentials(String userid, String userName, String password, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? "" : userid, (defaultsMask & 2) != 0 ? "" : userName, (defaultsMask & 4) != 0 ? "" : password);
    }

    @NotNull
    public final String getPassword() {
        return this.password;
    }

    @NotNull
    public final String getUserName() {
        return this.userName;
    }
}
