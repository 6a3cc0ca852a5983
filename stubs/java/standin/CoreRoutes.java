/* Stand-in server routes (see StandInServer). */
package standin;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register() {
    }
}
