/* Stand-in server routes (see StandInServer). */
package standin;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register() {
    }
}
