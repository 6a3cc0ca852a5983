/* Stand-in for the LayaAir engine's runtime proxy interface: how the game script calls a static Java method by name (game.RuntimeProxy implements it). */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object invokeMethod(String className, String methodName, String[] args) throws Exception;
}
