package callback;

// The callback type support.NoOpCallback stands for (library internals of Firebase components); no members are used.
public interface Callback {
}
