// Stand-in for the app's own HTTP server, which can't be had here: group game (host games).
package server;

/**
 * Group game (/api/ixtetec/tdk/game) of the server stand-in (the app's server can't be had here):
 * net/NetSport's SendTdkGame call. The host games are seed data ("hostGames",
 * logic/data/GameInfoData); the answer is their array.
 */
public class GameApi implements Server.Group {
    @Override
    public void register(Server s) {
        s.on("game", "/ixtetec/tdk/game/getHostGame", r -> s.db.seed("hostGames").getAsJsonArray().deepCopy());
    }
}
