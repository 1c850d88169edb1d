package proto;

// Firebase sender that app/tasks2/FocusRunnable (library kind 26) hands a key and a value to
public interface ProtoSender {
    void send(Object key, Object value);
}
