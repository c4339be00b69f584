package garvavex.guiadapter;

/** input processing state of FieldSynchronizer */
public enum InputState {
    /**
     * Labels start as valid because they never take input.
     */
    unprocessed,
    valid,
    invalid
}
