package billing;

// Play Billing error reporter that app/messenger/MessengerIpcClient (library kind 2, billing override) reports to
public interface SettingsTarget {
    void report(int code, int apiVersion, ErrorSource source);
}
