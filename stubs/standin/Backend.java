// Stand-in for the app's back end, which can't be had here: routes each request that reaches
// GameServer by host to the part that answers it, and keeps the little state a result depends on.
package standin;

public class Backend implements GameServer.Handler {

    private GameRoutes game = new GameRoutes();
    private final AdRoutes ads = new AdRoutes();

    /** Forgets the game state (balance, sign-in days, nickname, bound phone, ...). */
    public synchronized void reset() {
        game = new GameRoutes();
    }

    public GameRoutes game() {
        return game;
    }

    @Override
    public GameServer.Response handle(GameServer.Request request) {
        GameServer.Response response = ads.handle(request);
        if (response == null) {
            response = game.handle(request);
        }
        return response != null ? response
                : new GameServer.Response(404, "text/plain", ("no stand-in for " + request.host + request.path).getBytes());
    }

    public AdRoutes ads() {
        return ads;
    }
}
