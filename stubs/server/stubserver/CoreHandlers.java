/* Stand-in server (see StubServer): the core endpoints. */
package stubserver;

final class CoreHandlers {
    private CoreHandlers() {
    }

    static void register() {
    }
}
