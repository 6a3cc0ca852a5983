/* Stand-in server routes (see StandInServer). */
package standin;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register() {
    }
}
