package app.market;

/**
 * Value built by {@link MarketPanel#build()} (the Firebase-Installations-style builder merged into that class):
 * token, registration status, fid, refresh token, expiry and creation times, error text.
 */
public final class RegistrationToken {
    public final String token;
    public final int registrationStatus;
    public final String fid;
    public final String refreshToken;
    public final Long expiresInSecs;
    public final Long tokenCreationEpochInSecs;
    public final String error;

    public RegistrationToken(String token, int registrationStatus, String fid, String refreshToken,
                             Long expiresInSecs, Long tokenCreationEpochInSecs, String error) {
        this.token = token;
        this.registrationStatus = registrationStatus;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.error = error;
    }
}
