/* Stand-in server routes (see StandInServer). */
package standin;

final class AdvertRoutes {
    private AdvertRoutes() {
    }

    static void register() {
    }
}
