/* Stand-in server routes (see StandInServer). */
package standin;

final class ChannelRoutes {
    private ChannelRoutes() {
    }

    static void register() {
    }
}
