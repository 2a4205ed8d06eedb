package dev.peldezo.eventforge.api;

/**
 * Immutable outcome of EventObjectiveHandler.load: the loaded data, or the reason it failed.
 */
public final class ObjectiveLoadResult<T extends EventObjectiveData> {

    private final T data;
    private final String reason;

    /**
     * Results come only from success() and failed(). A null reason becomes "".
     */
    private ObjectiveLoadResult(T data, String reason) {
        this.data = data;
        this.reason = reason == null ? "" : reason;
    }

    /**
     * @param data loaded objective data, not null
     * @return successful result
     */
    public static <T extends EventObjectiveData> ObjectiveLoadResult<T> success(T data) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        return new ObjectiveLoadResult<>(data, "");
    }

    /**
     * @param reason why the objective could not load
     * @return failed result
     */
    public static <T extends EventObjectiveData> ObjectiveLoadResult<T> failed(String reason) {
        return new ObjectiveLoadResult<>(null, reason);
    }

    public boolean isSuccess() {
        return data != null;
    }

    /**
     * @return loaded data, or null for a failed result
     */
    public T getData() {
        return data;
    }

    /**
     * @return failure reason, or "" for a successful result
     */
    public String getReason() {
        return reason;
    }
}
