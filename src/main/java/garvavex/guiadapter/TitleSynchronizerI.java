package garvavex.guiadapter;

/**
 * Marker for a synchronizer that wants to change the window title.
 */
public interface TitleSynchronizerI {
} // TitleSynchronizerI
