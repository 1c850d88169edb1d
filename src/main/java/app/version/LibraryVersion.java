/*
 * Value object pairing a library name with a version string, with equality and hashing over both
 * fields and a readable toString.
 */
package app.version;

import app.util.FormatUtil;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String name, String versionName) {
        libraryName = name;
        // Only version is checked for null; equals and hashCode call methods on libraryName, so it
        // must also be non-null for them.
        if (versionName == null) {
            throw new NullPointerException("Null version");
        } else {
            version = versionName;
            return;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean flag = false;
        // instanceof is false for null, so equals(null) returns false; two distinct objects are
        // equal only when both name and version match.
        if (obj != this) {
            if (obj instanceof LibraryVersion) {
                obj = (LibraryVersion)obj;
                if (libraryName.equals(((LibraryVersion) (obj)).libraryName) && version.equals(((LibraryVersion) (obj)).version)) {
                    flag = true;
                }
            } else {
                return false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR. Example: a name hash of 0 gives (0 ^ 1000003) *
        // 1000003, which wraps in int arithmetic to -721379959 and is then XORed with the
        // version's hash.
        return (libraryName.hashCode() ^ 0xf4243) * 0xf4243 ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return FormatUtil.concat(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
    }
}
