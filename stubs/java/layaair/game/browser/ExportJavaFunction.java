/* Stand-in for the LayaAir engine's Java-to-script call (layaair.game.browser.ExportJavaFunction): prints each message to the game script on standard output. */
package layaair.game.browser;

public class ExportJavaFunction {

    /** One line per message: "to game: MSG" for the script's receiveMessage, "to game (FUNCTION): MSG" for another function. */
    public static void CallBackToJS(Class<?> cls, String function, String message) {
        if ("receiveMessage".equals(function)) {
            System.out.println("to game: " + message);
        } else {
            System.out.println("to game (" + function + "): " + message);
        }
    }
}
