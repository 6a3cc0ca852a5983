/* Stand-in server routes (see StandInServer). */
package standin;

final class FloatRoutes {
    private FloatRoutes() {
    }

    static void register() {
    }
}
