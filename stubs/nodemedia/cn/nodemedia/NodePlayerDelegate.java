package cn.nodemedia;

/** Part of the NodeMedia player stand-in (see {@link NodePlayer}): told of the player's events. */
public interface NodePlayerDelegate {
    void onEventCallback(NodePlayer player, int event, String message);
}
